/*
 * Shows one goods item, fetched by the s_goods_id argument, and lets the user pick a spec, add it
 * to the cart or change its quantity there, follow it, open its coupons and share it. onLazyLoad
 * requests the detail with request code 1. handleResponse then fills the shop, banner, price,
 * stock, spec, comment and description views and keeps the detail map as the content view's tag,
 * which later clicks and sharing check to tell that the page has loaded. A spec choice arrives
 * either from SKURecyclerView or as an EventBus message; it overwrites the shared sku fields and
 * then runs refreshPriceSteps, refreshStock and refreshSeckill in that order. Cart replies reload
 * the page and post code 74040 for the cart screen, while a per-second run() loop and a 100 ms
 * CountDownTimer drive the seckill clock.
 */
package com.yc.ycshop.shopping;

import android.Manifest;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import q.rorbin.badgeview.QBadgeView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.BZScrollView;
import com.quavitec.bzframeworkcomponent.viewpager.BannerPagerAdapter;
import com.quavitec.bzframeworkcomponent.viewpager.ViewPagerIndicator;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkpublic.BZService;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworksharebase.BZShare;
import com.quavitec.bzframeworkui.BaseRequestFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.BadgeCountHelper;
import com.yc.ycshop.common.EventbusMessage;
import com.yc.ycshop.common.GoodsViewHelper;
import com.yc.ycshop.common.ProductBadgeHelper;
import com.yc.ycshop.common.TextHelper;
import com.yc.ycshop.mvp.bean.Coupon;
import com.yc.ycshop.mvp.coupon.JsonUtils;
import com.yc.ycshop.mvp.coupon.dialogGoods.CouponDialogFragment;
import com.yc.ycshop.shop.GoodsMenuPopup;
import com.yc.ycshop.shop.ShopIndexFragment;
import com.yc.ycshop.utils.behavior.BehaviorReporter;
import com.yc.ycshop.weight.AmountView;
import com.yc.ycshop.weight.DiscountTextAdapter;
import com.yc.ycshop.weight.GoodsCommentAdapter;
import com.yc.ycshop.weight.PriceStepView;
import com.yc.ycshop.weight.SKURecyclerView;
import com.yc.ycshop.weight.ShapeBuilder;
import com.yc.ycshop.weight.badgeview.BadgeUtils2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class GoodsDetailFrag extends BaseRequestFragment implements View.OnClickListener, Runnable {

    /**
     * Spec data from the detail response: skuMap is set when is_sync_erp is not 1 and holds an
     * "item" map keyed by spec, and skuList is set when it is 1. refreshSeckill reads skuMap first
     * and falls back to skuList only when skuMap is null.
     */
    private Map<String, Object> skuMap;
    private List<Map<String, Object>> skuList;
    private QBadgeView cartBadge;

    /**
     * State of the currently selected spec, written by applySku or onEvent and read by the refresh
     * methods. When tier pricing applies, realPrice is replaced by the first tier's price.
     */
    private String realPrice;
    private String oldPrice;
    private String skuId;
    private String stock;  //库存
    private String specUnit;
    /**
     * Flat tier list that refreshPriceSteps reads by index: indexes 1 to 9 form three (min, max,
     * price) triples, and index 0 is not read.
     */
    private List leaderPriceList;
    /**
     * An empty cartId means the spec is not in the cart yet, so refreshPriceSteps shows the buy
     * button instead of the amount stepper.
     */
    private String cartId;   //购物车id
    private int cartNum;

    /**
     * When false, refreshStock shows only in-stock or out-of-stock text instead of the count. Each
     * detail response sets it from is_stock_visible.
     */
    private boolean isStockVisible = true;
    private boolean isSeckill;  //是否秒杀
    /**
     * A value of 0 turns off the purchase-limit check in addToCart and updateCartNum.
     * refreshSeckill resets it to 0 when the selected spec has no seckill entry.
     */
    private int canCount = 0;//秒杀限购数目

    /**
     * Both are set from the detail response: shopId goes into favorite requests and behavior
     * reports, and the more menu dials shopPhone.
     */
    private String shopId;
    private String shopPhone;

    private View lineView;
    private RelativeLayout toolbar;
    private RelativeLayout titleBar;
    private TextView titleGoodsView;
    private TextView titleInfoView;

    private TextView priceView;// 价格
    private AmountView amountView; // 数量
    private TextView buyButton;
    private TextView commentButton;

    /**
     * countDownTimer only animates the tenths digit. The hour, minute and second digits come from
     * remainSeconds, which run() lowers once a second.
     */
    private CountDownTimer  countDownTimer;
    private TextView timerView;
    private int timerCounter;
    /**
     * Seconds left until the seckill starts or ends, set by refreshSeckill; run() stops lowering
     * it once it reaches 0.
     */
    private long remainSeconds = 100000;
    private boolean secondTickerStarted;

    /**
     * Rebuilt on each tiered refreshPriceSteps call; each map holds one tier for PriceStepView
     * under the keys mix, max and pic.
     */
    List<Map> priceStepList = new ArrayList<>();

    @Override
    protected boolean isTitleBarEnabled() {
        // Turns off the base fragment's title bar; initData also hides that view, and the toolbar
        // and ll_titlebar views serve as the header instead.
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.lay_goods_detail_new;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        UltimateViewHelper.setStateBackground(findView(R.id.btn), new ColorDrawable(getResColor(R.color.color_theme))
                , null, null, new ColorDrawable(getResColor(R.color.color_bbbbbb))
        );

        final TextView priceButtonView = findView(R.id.tv_old_price);
        // The strike-through flag is set on the view's paint, so it stays in place across later
        // setText calls on the old price.
        priceButtonView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // One listener handles all of these views, and onClick switches on the view id.
        setOnClickListeners(this, R.id.ttv_menu, R.id.tv_shop, R.id.iv_shop, R.id.ll_cart
                , R.id.tv_cart, R.id.btn, R.id.iv_follow, R.id.tv_follow
                , R.id.tv_title_goods, R.id.tv_title_info, R.id.tftv_close
                , R.id.tv_go_shop, R.id.iv_arrow);

        SKURecyclerView skuRecyclerView = findView(R.id.goodsdetail_skulist);
        skuRecyclerView.setTitleVisibility(false);

        // Picking a spec in the list passes its map straight to applySku, which refreshes the
        // price, stock and seckill views.
        skuRecyclerView.setSKUChangeListener(new SKURecyclerView.SkuChangeListener() {
            @Override
            public void onSkuChanged(Map<String, Object> res) {
                applySku(res);
            }
        });
        skuRecyclerView.setSelectStatus(true);

        priceView = findView(R.id.tv_price);


        titleBar = findView(R.id.ll_titlebar);
        // The title tabs and the toolbar background start fully transparent and fade in as the
        // page scrolls.
        titleBar.setAlpha(0.0f);

        toolbar = findView(R.id.toolbar);
        toolbar.getBackground().setAlpha(0);

        BZScrollView scrollView = findView(R.id.scrollView);
        scrollView.setOnScrollChangeListener(new BZScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollToTarget(View sView, View targetView, int position) {

            }

            @Override
            public void onScrollChange(View sView, int scrollX, int scrollY, int i2, int i3) {
                // Opacity grows linearly with scroll distance: scrollY 50 gives detAlpha 0.5 and a
                // drawable alpha of 127, and from scrollY 100 on the drawable alpha is capped at
                // 255.
                float detAlpha = (float) scrollY / 100;

                // The title tabs accept clicks only once detAlpha exceeds 0.1, which means scrollY
                // above 10, so they cannot be tapped while still nearly invisible.
                if (detAlpha > 0.1) {
                    titleGoodsView.setClickable(true);
                    titleInfoView.setClickable(true);
                } else {
                    titleInfoView.setClickable(false);
                    titleGoodsView.setClickable(false);
                }

                titleBar.setAlpha(detAlpha);

                int alpha = (int) (255 * detAlpha);
                // Drawable alpha has to stay within 0 to 255, but detAlpha keeps growing past 1.0
                // as scrolling continues.
                if (alpha > 255) {
                    alpha = 255;
                }

                lineView.getBackground().setAlpha(alpha);
                toolbar.getBackground().setAlpha(alpha);

            }
        });

        getTitleBarView().setVisibility(View.GONE);
    }

    /**
     * Formats a numeric price as ¥ with two decimals and draws the integer part 1.6 times larger.
     * Example: "12.5" becomes "¥12.50"; the span over indexes 1 to 3 enlarges "12", while "¥" and
     * ".50" keep normal size.
     */
    private void setPriceText(String str) {
        DecimalFormat format = null;

        boolean floatTest = isNumeric(str);

        // Non-numeric input, such as text that already carries a currency sign, skips formatting
        // and is matched against the pattern as given.
        if (floatTest) {
            format = new DecimalFormat("¥#0.00");
            str = format.format(BZValue.toDouble(str));
        }

        String numberRegex = "¥[0-9]*.[0-9]*";
        Pattern p = Pattern.compile(numberRegex);
        Matcher m = p.matcher(str);

        // Text that does not match the pattern is shown as plain text, with no size spans.
        if (TextUtils.isEmpty(str) || !m.matches()) {
            priceView.setText(str);
            return;
        }

        // 放大整数部分
        SpannableString ss = new SpannableString(str);
        RelativeSizeSpan ssp1 = new RelativeSizeSpan(1f);
        ss.setSpan(ssp1, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        RelativeSizeSpan ssp2 = new RelativeSizeSpan(1.6f);
        ss.setSpan(ssp2, 1, str.indexOf('.'), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        ss.setSpan(ssp1, str.indexOf('.'), str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        priceView.setText(ss);

    }

    /**
     * Handles a spec selection posted over EventBus by GoodsSpecificationAdapter; messages from
     * any other sender are ignored. The message packs the spec into slots: text 0 sku id, 1 real
     * price, 2 stock, 5 original price, 6 unit, 8 cart id, the payload as tier list and the index
     * as cart quantity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusMessage message) {
        if (message.getFrom().equals("GoodsSpecificationAdapter")) {
            skuId = message.getText0();
            realPrice = BZValue.toStr(message.getText1());
            stock = message.getText2();
            oldPrice = BZValue.toStr(message.getText5());
            specUnit = message.getText6();
            leaderPriceList = BZValue.toList(message.getPayload());
            cartId = BZValue.toStr(message.getText8());
            cartNum = BZValue.toInt(message.getIndex());

            // Order matters: refreshPriceSteps reads isSeckill before refreshSeckill sets it for
            // this spec.
            refreshPriceSteps();
            refreshStock();
            refreshSeckill();

        }
    }

    @Override
    public void onReceivedEventMessageWithMain(BZEventMessage msg) {
        if (msg.isTarget(this)) {
            switch (msg.getCode()) {
                case 74041:
                    onLazyLoad();
                    break;
            }
        }
    }

    /**
     * Finds the selected spec's entry and, when it has a seckill list, shows the seckill block
     * with the first entry's prices, limit and clock. The candidate starts as the first non-null
     * entry in the map's iteration order, or the list's first element. It is replaced by any entry
     * whose sku_id equals skuId, so an unmatched skuId falls back to that first entry. Without a
     * seckill value the block is hidden and canCount goes back to 0.
     */
    private void refreshSeckill() {
        Map<String, Object> item = null;
        if (skuMap != null) {
            Map<String, Object> skuSubMap = (Map<String, Object>) skuMap.get("item");

            if (!BZUtils.isEmptyMap(skuSubMap)) {
                Set<Map.Entry<String, Object>> skuSubSet = skuSubMap.entrySet();
                for(Map.Entry<String, Object> subEntry : skuSubSet) {
                    String key = subEntry.getKey();
                    Map<String, Object> subValue = (Map<String, Object>) skuSubMap.get(key);

                    if (subValue != null) {
                        if (item == null) {
                            item = subValue;
                        }

                        if (skuId != null && skuId.equals(BZValue.toStr(subValue.get("sku_id")))) {
                            item = subValue;
                        }
                    }
                }
            }
        } else if (skuList.size() > 0){

            // Reached only when skuMap is null and skuList has entries; as in the map loop, the
            // last matching sku_id wins.
            item = skuList.get(0);

            for(Map<String, Object> bean : skuList){
                if (skuId != null && skuId.equals(BZValue.toStr(bean.get("sku_id")))) {
                    item = bean;
                }
            }
        }

        // BZUtils.isAnyEmpty decides whether the seckill value counts as present; the cast below
        // then takes the first element of that list.
        isSeckill = item != null && !BZUtils.isAnyEmpty(item.get("seckill"));

        if (isSeckill) {
            findView(R.id.second_kill).setVisibility(View.VISIBLE);
        } else {
            canCount = 0;
            findView(R.id.second_kill).setVisibility(View.GONE);
            return;
        }

        // Only the first seckill entry is used: its discount replaces the shown price, and its
        // real_price fills the struck-through old price.
        Map<String, Object> seckillMap = ((List<Map<String, Object>>) item.get("seckill")).get(0);
        TextHelper.setText(getContext(), findView(R.id.tv_price)
                , BZValue.toStr(seckillMap.get("discount")));
        TextHelper.setText(getContext(), findView(R.id.tv_old_price)
                , String.format("¥%s", seckillMap.get("real_price")));
        setText(R.id.tv_goods_count, seckillMap.get("can_count_info"));
        canCount = BZValue.toInt(seckillMap.get("can_count"));
        // start_time and end_time are compared with the clock in seconds. Example: start 1000, end
        // 4600 and now 2000 pick the running branch and set remainSeconds to 2600, which run()
        // shows as 0 h 43 min 20 s.
        long startTime = BZValue.toLong(seckillMap.get("start_time"));
        long endTime = BZValue.toLong(seckillMap.get("end_time"));

        if (System.currentTimeMillis() / 1000 > startTime && System.currentTimeMillis() / 1000 < endTime) {
            setText(R.id.sec_title, "距结束还剩");
            remainSeconds = endTime - System.currentTimeMillis() / 1000;
        } else if (System.currentTimeMillis() / 1000 <= startTime) {
            // This branch also applies when the clock equals startTime exactly, and remainSeconds
            // then becomes 0.
            setText(R.id.sec_title, "距抢购开始");
            remainSeconds = startTime - System.currentTimeMillis() / 1000;
        } else if (System.currentTimeMillis() / 1000 >= endTime) {
            setText(R.id.sec_title, "抢购已结束");
            remainSeconds = 0;
        }

        // The tenths animation restarts on every seckill refresh, including after the sale has
        // ended.
        startCountdown();
    }

    /**
     * Example: with isStockVisible false, stock "0" shows "库存 无货" and "15" shows "库存 有货"; with it
     * true, the raw stock string is shown.
     */
    private void refreshStock() {
        String stockStr = "";
        if (isStockVisible) {
            stockStr = stock;
        } else {
            // 不显示库存数量时只显示有货/无货
            boolean isStockExist = BZValue.toInt(stock) > 0;
            stockStr = isStockExist ? "有货" : "无货";
        }

        setText(R.id.tv_repertory, String.format("库存 %s", stockStr));
    }

    /**
     * Rebuilds the price area for the current spec: either the tiers or the plain old price, then
     * the formatted main price, the cart controls and the buy button's state. Tier pricing needs a
     * non-empty leaderPriceList whose first two tier prices, at indexes 3 and 6, are non-zero;
     * otherwise the tier views are hidden.
     */
    private void refreshPriceSteps() {
        final PriceStepView priceStepView = findView(R.id.stepprice);


        // Short-circuiting keeps get(3) and get(6) from running on an empty list. The tier branch
        // reads up to index 9, so a tiered list needs at least ten elements.
        if (BZUtils.isEmpty((Object) leaderPriceList) || BZValue.toDouble(leaderPriceList.get(3)) == 0 || BZValue.toDouble(leaderPriceList.get(6)) == 0) {
            setViewVisibility(R.id.tv_old_price, View.VISIBLE);
            setViewVisibility(R.id.stepprice, View.GONE);
            setViewVisibility(R.id.ll_stepprice, View.GONE);
        } else {
            setViewVisibility(R.id.tv_old_price, View.GONE);
            setViewVisibility(R.id.ll_stepprice, isSeckill ? View.GONE : View.VISIBLE);
            setViewVisibility(R.id.stepprice, isSeckill ? View.GONE : View.VISIBLE);


            priceStepList.clear();
            Map<String, Object> map = new HashMap<>();
            map.put("mix", leaderPriceList.get(1));
            map.put("max", leaderPriceList.get(2));
            map.put("pic", leaderPriceList.get(3));
            priceStepList.add(map);
            // The first tier's price becomes the main price that setPriceText shows below.
            // Example: [x, 1, 9, 5.5, 10, 49, 5.0, 50, 999, 4.5] gives tiers 1–9 at 5.5, 10–49 at
            // 5.0 and 50–999 at 4.5, and a main price of ¥5.50.
            realPrice = BZValue.toStr(leaderPriceList.get(3));
            map = new HashMap<>();
            map.put("mix", leaderPriceList.get(4));
            map.put("max", leaderPriceList.get(5));
            map.put("pic", leaderPriceList.get(6));
            priceStepList.add(map);
            map = new HashMap<>();
            map.put("mix", leaderPriceList.get(7));
            map.put("max", leaderPriceList.get(8));
            map.put("pic", leaderPriceList.get(9));
            priceStepList.add(map);

            priceStepView.setSteps(priceStepList, specUnit);
        }


        setPriceText(realPrice);

        // A numeric old price gets the same ¥#0.00 format as the main price, so "20" becomes
        // "¥20.00"; any other text is shown as is.
        if (isNumeric(oldPrice)) {
            DecimalFormat format = new DecimalFormat("¥#0.00");

            TextHelper.setText(getContext(), findView(R.id.tv_old_price)
                    , "" + format.format(BZValue.toDouble(oldPrice)));
        } else {
            TextHelper.setText(getContext(), findView(R.id.tv_old_price), oldPrice);
        }

        // A spec already in the cart swaps the buy button for the amount stepper preset to its
        // cart quantity, and the cart badge shows that quantity; otherwise the badge is set to 0.
        if (!TextUtils.isEmpty(cartId)) {
            buyButton.setVisibility(View.GONE);
            amountView.setVisibility(View.VISIBLE);
            amountView.setNum(cartNum);

            updateCartBadge(cartNum);
        } else {
            buyButton.setVisibility(View.VISIBLE);
            amountView.setVisibility(View.GONE);

            updateCartBadge(0);
        }

        // selectCount is read after the setNum above, so for a spec already in the cart it equals
        // the cart quantity.
        int stockCount = BZValue.toInt(stock);
        int selectCount = ((AmountView)findView(R.id.amoutview)).getNum();

        // A null or "0" sku id means no concrete spec is selected, so the button stays disabled.
        // Otherwise it is enabled only when stock is positive and not below the stepper count; for
        // example, stock 3 with a count of 5 shows "库存不足".
        if (skuId == null || skuId.equals("0")) {
            buyButton.setText("加入购物篮");
            buyButton.setEnabled(false);
            buyButton.setClickable(false);
        } else {
            if (selectCount > stockCount || stockCount == 0) {
                buyButton.setText("库存不足");
                buyButton.setEnabled(false);
                buyButton.setClickable(false);
            } else {
                buyButton.setText("加入购物篮");
                buyButton.setEnabled(true);
                buyButton.setClickable(true);
            }
        }
    }

    /**
     * Dispatches on the request code given when each request was sent: 1 loads the detail, 4
     * toggles the favorite, 11 adds to the cart, 12 changes the quantity and 42 removes the item
     * from the cart.
     */
    @Override
    public void handleResponse(String response, int reqCode, Object... params) {
        switch (reqCode) {
            case 1:
                Map<String, Object> resultMap = BZJson.parseMap(response);

                Map<String, Object> data = (Map<String, Object>) resultMap.get("data");

                // The whole detail map becomes the content view's tag. shareGoods and
                // onOptionsItemSelected treat an empty tag as still loading, and they take the
                // share image from it.
                getContentView().setTag(data);

                // An empty data map means the goods no longer exist, so an empty layout replaces
                // the page.
                if (BZUtils.isEmptyMap(data)) {
                    setPageTitle("商品过期不存在");
                    showEmptyLayout(R.layout.lay_empty_goods);
                } else {
                    setViewEnabled(R.id.btn, true);

                    // 店铺信息处理================================================================================

                    if (!BZUtils.isEmptyMap((Map<String, Object>) data.get("shop"))) {
                        shopPhone = BZValue.toStr(((Map<String, Object>)data.get("shop")).get("phone"));
                    }

                    // The buy button acts only when its tag is a Map, as onClick checks, so
                    // tagging it here is what lets it add to the cart.
                    setViewTag(R.id.btn, data);

                    if (BZValue.toInt(data.get("is_sync_erp")) == 1) {
                        skuList = (ArrayList<Map<String, Object>>) data.get("sku");
                    } else {
                        skuMap = (Map<String, Object>) data.get("sku");
                    }

                    setText(R.id.shopdetail_name, ((Map) data.get("shop")).get("shop_name"));
                    setText(R.id.tv_all_goods_num, ((Map) data.get("shop")).get("goods_count"));
                    setText(R.id.tv_attention_num, ((Map) data.get("shop")).get("attention_count"));
                    setText(R.id.tv_sale_num, ((Map) data.get("shop")).get("sales_volume"));
                    setText(R.id.tv_describe, ((Map) data.get("shop")).get("shop_info"));

                    shopId = BZValue.toStr(((Map) data.get("shop")).get("id"));

                    BZImageLoader.getInstance().display(((Map) data.get("shop")).get("avatar")
                            , findView(R.id.shopdetail_headimg), BZImageLoader.LoadType.HTTP, new BZImageLoader.Options(getContext())
                            , R.drawable.goods_index_default_shop, R.drawable.goods_index_default_shop);

                    // onClick passes the shop id tag on each of these four views to
                    // ShopIndexFragment; while the tag is null, a click only shows a loading
                    // toast.
                    findView(R.id.iv_shop).setTag(((Map) data.get("shop")).get("id")); // 跳转店铺
                    findView(R.id.tv_shop).setTag(((Map) data.get("shop")).get("id")); // 跳转店铺
                    findView(R.id.iv_arrow).setTag(((Map) data.get("shop")).get("id")); // 跳转店铺
                    findView(R.id.tv_go_shop).setTag(((Map) data.get("shop")).get("id")); // 跳转店铺

                    // 轮播图处理================================================================================

                    ViewPagerIndicator vp = findView(R.id.vp);

                    // Each pic entry's image value becomes one banner page; an empty or absent
                    // list leaves the banner untouched.
                    List<Map<String, Object>> bannerImages = (List<Map<String, Object>>)data.get("pic");

                    if (!BZUtils.isEmpty((Object) bannerImages)) {
                        List<BannerPagerAdapter.BannerItem> bannerItems = new ArrayList<>();
                        for(Map<String, Object> bean : bannerImages) {
                            BannerPagerAdapter.BannerItem bannerItem =
                                    new BannerPagerAdapter.BannerItem(bean.get("image"), BZImageLoader.LoadType.HTTP, null);
                            bannerItems.add(bannerItem);
                        }

                        vp.setImageAdapter(bannerItems);
                    }

                    // 商品详情数据处理================================================================================

                    TextView goodsName = findView(R.id.tv_name);
                    GoodsViewHelper.setGoodsNameSpans(getContext(), data, goodsName, 35);

                    TextView goodsPrice = findView(R.id.tv_price);
                    // These are "¥" plus the raw server value. refreshPriceSteps replaces them
                    // with formatted text whenever applySku or onEvent runs.
                    TextHelper.setText(getContext(), goodsPrice, String.format("¥%s", data.get("real_price"))
                    );

                    TextView oldPrice = findView(R.id.tv_old_price);
                    TextHelper.setText(getContext(), oldPrice, String.format("¥%s", data.get("price")));

                    TextView goodsTitleView = findView(R.id.tv_sale);
                    setViewText(goodsTitleView, String.format("已售: %s件", BZValue.toInt(data.get("sales"))));

                    // The goods-level stock is shown until a spec is applied; applySku and onEvent
                    // then overwrite stock with that spec's value.
                    stock = BZValue.toStr(data.get("stock"));
                    isStockVisible = BZValue.toInt(data.get("is_stock_visible")) == 1;
                    refreshStock();

                    // Starts the per-second run() chain once; run() reschedules itself after every
                    // tick.
                    if (!secondTickerStarted) {
                        secondTickerStarted = true;
                        runDelayed((Runnable)this, 1000);
                    }

                    // The mansong list feeds the discount rows, and their container is hidden when
                    // the list is empty or absent.
                    RecyclerView discountListView = findView(R.id.discount_list);
                    List<Map<String, Object>> mansongList = (List<Map<String, Object>>) data.get("mansong");
                    if (BZUtils.isEmpty((Object) mansongList)) {
                        findView(R.id.discount_list_ll).setVisibility(View.GONE);
                    } else {
                        findView(R.id.discount_list_ll).setVisibility(View.VISIBLE);

                        DiscountTextAdapter discountTextAdapter = new DiscountTextAdapter(getContext());
                        discountListView.setLayoutManager(new LinearLayoutManager(getContext()));
                        discountListView.setAdapter(discountTextAdapter);

                        discountTextAdapter.setData(mansongList);
                    }


                    // 规格列表
                    SKURecyclerView skuRecyclerView = findView(R.id.goodsdetail_skulist);
                    // The wrapper copies the spec list's visibility after setSkuInfo, so it hides
                    // together with the list.
                    skuRecyclerView.setSkuInfo(data);
                    findView(R.id.ll_goodsdetail_skulist).setVisibility(skuRecyclerView.getVisibility());

                    // The Boolean tag on tv_follow records the current favorite state. onClick
                    // treats an empty tag as not yet loaded, and reply code 4 flips it.
                    boolean isCollected = BZValue.toInt(data.get("is_collected")) == 1;
                    findView(R.id.tv_follow).setTag(isCollected);

                    if (isCollected) {
                        ((ImageView) findView(R.id.iv_follow)).setImageResource(R.drawable.goods_index_follow);
                    } else {
                        ((ImageView) findView(R.id.iv_follow)).setImageResource(R.drawable.goods_index_follow_no);
                    }

                    List<Map<String, Object>> commentatorSource = (List<Map<String, Object>>)data.get("evaluation");
                    if (BZUtils.isEmpty((Object) commentatorSource)) {
                        setViewVisibility(R.id.goodsdetail_commontlist, View.GONE);
                        setViewVisibility(R.id.tv_all_comment, View.GONE);
                    } else {
                        setViewVisibility(R.id.goodsdetail_commontlist, View.VISIBLE);
                        setViewVisibility(R.id.tv_all_comment, View.VISIBLE);

                        // The comment button gets a rounded white background with a green border
                        // of width 2. The header count below uses the list size, or 0 when the
                        // list is absent.
                        int topLRadius = 60;
                        GradientDrawable commentDrawable = new ShapeBuilder()
                                .setCornerRadius(topLRadius)
                                .setStrokeWidth(2)
                                .setStrokeColor(getResColor(R.color.color_48c230))
                                .setColor(getResColor(R.color.color_ffffff))
                                .build();
                        commentButton.setBackground(commentDrawable);
                        commentButton.setOnClickListener(this);

                        RecyclerView commentRecyclerView = findView(R.id.goodsdetail_commontlist);

                        if (commentRecyclerView != null) {

                            GoodsCommentAdapter goodsCommentAdapter = new GoodsCommentAdapter(getContext());
                            commentRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                            commentRecyclerView.setAdapter(goodsCommentAdapter);

                            goodsCommentAdapter.setData(commentatorSource);
                        }
                    }

                    setText(R.id.tv_comments, String.format("用户评价  (%s)", BZValue.toStr(commentatorSource == null ? 0 : commentatorSource.size())));

                    StringBuffer buffer = new StringBuffer();
                    // The viewport meta tag is prepended so the WebView lays out the description
                    // HTML at device width.
                    buffer.append("<meta name='viewport' content='width=device-width' />");
                    buffer.append(data.get("description"));

                    WebView webView = findView(R.id.webView);
                    webView.loadData(buffer.toString(), "text/html;charset=UTF-8",null);
                    ProductBadgeHelper.updateProductTags((Map)data.get("iconv"), getContentView());

                    // A JSON round trip turns the coupons value into Coupon objects. Only a
                    // non-empty result shows the coupon entry, and the stored list is what the
                    // coupon dialog opens with.
                    List<Coupon> cps = (List<Coupon>) JsonUtils.fromJsonList(JsonUtils.toJson(data
                            .get("coupons")), Coupon.class);
                    if (cps != null && cps.size() > 0) {
                        coupons = new ArrayList<Coupon>();
                        coupons.addAll(cps);
                        findView(R.id.tv_shop_coupon).setVisibility(View.VISIBLE);
                        findView(R.id.tv_shop_coupon).setOnClickListener(this);

                    } else {
                        findView(R.id.tv_shop_coupon).setVisibility(View.GONE);
                    }

                }
                break;
            case 4:

                // The reply's msg is shown as a toast, and the icon, label and tag are flipped
                // from their previous state.
                Map<String, Object> resultuMap = BZJson.parseMap(response);

                BZToast.show(BZValue.toStr(resultuMap.get("msg")));

                if (BZValue.toBool(findView(R.id.tv_follow).getTag())) {
                    ((ImageView) findView(R.id.iv_follow)).setImageResource(R.drawable.goods_index_follow_no);
                    setText(R.id.tv_follow, "加入清单");

                    findView(R.id.tv_follow).setTag(false);
                } else {
                    ((ImageView) findView(R.id.iv_follow)).setImageResource(R.drawable.goods_index_follow);
                    setText(R.id.tv_follow, "已加入清单");

                    findView(R.id.tv_follow).setTag(true);
                }

                break;
            case 11: // 添加购物车

                // Posts code 74040 addressed by ShoppingCartFrag's simple name, then reloads so
                // the spec's new cart id and quantity come back from the server.
                EventBus.getDefault().post(BZEventMessage.create(ShoppingCartFrag.class.getSimpleName(), 74040));
                resultuMap = BZJson.parseMap(response);
                BZToast.show(BZValue.toStr(resultuMap.get("msg")));

                onLazyLoad();
                break;
            case 12: // 更新购物车

                EventBus.getDefault().post(BZEventMessage.create(ShoppingCartFrag.class.getSimpleName(), 74040));
                resultuMap = BZJson.parseMap(response);
                BZToast.show(BZValue.toStr(resultuMap.get("msg")));

                onLazyLoad();
                break;
            case 42: // 删除购物车
                // Clears the deleted line's id so no quantity change made before the reload
                // arrives refers to it.
                cartId = null;
                onLazyLoad();

                EventBus.getDefault().post(BZEventMessage.create(ShoppingCartFrag.class.getSimpleName(), 74040));
                resultuMap = BZJson.parseMap(response);
                BZToast.show(BZValue.toStr(resultuMap.get("msg")));
                break;
        }
    }

    /**
     * Creates the badge on first use and binds it to the cart icon's top-end corner; later calls
     * only update the count through BadgeCountHelper.
     */
    private void updateCartBadge(int num) {
        if (cartBadge == null) {
            cartBadge = new QBadgeView(getContext());
            cartBadge.setBadgeTextSize(BadgeUtils2.dpToPx(getContext(), 4), true);

            cartBadge.setBadgePadding(0, true);

            cartBadge.bindTarget(findView(R.id.iv_cart)).setBadgeGravity(Gravity.END | Gravity.TOP);
        }

        BadgeCountHelper.setBadgeCount(cartBadge, num);
    }

    /**
     * Copies one spec map from SKURecyclerView into the shared fields and refreshes the views in
     * the same order as onEvent. Unlike onEvent, it leaves specUnit unchanged, so the tier labels
     * keep the last unit that was set.
     */
    private void applySku(Map<String, Object> res) {
        realPrice = BZValue.toStr(res.get("real_price"));
        oldPrice = BZValue.toStr(res.get("price"));

        skuId = BZValue.toStr(res.get("sku_id"));

        leaderPriceList = BZValue.toList(res.get("leader_price"));

        stock = BZValue.toStr(res.get("stock"));
        cartId = BZValue.toStr(res.get("cart_id"));
        cartNum = BZValue.toInt(res.get("cart_num"));

        refreshPriceSteps();
        refreshStock();
        refreshSeckill();
    }

    @Override
    protected void initView() {
        // A minimum of 0 lets the stepper reach zero, which updateCartNum turns into a cart delete
        // request.
        amountView = findView(R.id.amoutview);
        amountView.setMinNum(0);

        amountView.setOnAmountChangeListener(new AmountView.AmountChangeListener() {
            @Override
            public void onAmountChange(AmountView view, int amount, int maxAmout) {
                updateCartNum();
            }
        });

        lineView = findView(R.id.v_line);
        buyButton = findView(R.id.btn);
        titleGoodsView = findView(R.id.tv_title_goods);
        titleInfoView = findView(R.id.tv_title_info);
        commentButton = findView(R.id.tv_all_comment);

        // The arguments must carry s_goods_id; it is read here and for every request and share
        // link.
        BehaviorReporter.reportGoodsView(getArguments().getString("s_goods_id"));

        // Starts on the goods tab, which also scrolls to the top.
        switchTitleTab(true);
    }

    /**
     * Each call cancels the previous timer and builds a fresh one. Long.MAX_VALUE keeps it from
     * finishing, and each 100 ms tick shows 9, 8 … 0 and then wraps back to 9.
     */
    private void startCountdown() {
        timerView = findView(R.id.tv_timer);
        // Resetting the counter makes each new timer start its display at 9.
        timerCounter = 0;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 每100毫秒刷新一次秒数后的十分位
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerView.setText("" + (9 - timerCounter));

                timerCounter++;
                if (timerCounter > 9) {
                    timerCounter = 0;
                }
            }

            @Override
            public void onFinish() {

            }
        };

        countDownTimer.start();
    }

    /**
     * Highlights the chosen tab and scrolls: to the top for the goods tab, or to the top of
     * ll_goodsinfo for the info tab. The scroll is skipped while the view is already scrolling, so
     * a tap during a fling only changes the tab style.
     */
    private void switchTitleTab(boolean isLeft) {
        setTabStyle(titleGoodsView, isLeft);
        setTabStyle(titleInfoView, !isLeft);

        BZScrollView scrollView = findView(R.id.scrollView);
        if (!scrollView.isScrolling()) {
            if (isLeft) {
                scrollView.smoothScrollTo(0, 0);
            } else {
                scrollView.smoothScrollTo(0, findView(R.id.ll_goodsinfo).getTop());
            }
        }
    }

    /**
     * The active tab shows white text on a filled grey shape; the inactive one shows grey text on
     * a light fill with a grey border of width 2.
     */
    private void setTabStyle(TextView titleView, boolean available) {
        if (available) {
            titleView.setTextColor(getResColor(R.color.color_ffffff));
            titleView.setBackground(new ShapeBuilder().setCornerRadius(2)
                    .setColor(getResColor(R.color.color_999999))
                    .build());
        } else {
            titleView.setTextColor(getResColor(R.color.color_999999));
            titleView.setBackground(new ShapeBuilder().setStrokeColor(getResColor(R.color.color_999999))
                    .setStrokeWidth(2)
                    .setCornerRadius(2)
                    .setColor(getResColor(R.color.color_f7f7f7))
                    .build());
        }
    }

    /**
     * Loads the goods detail with request code 1. It runs again after every cart change and on
     * event code 74041, and each time handleResponse reapplies the whole response.
     */
    @Override
    public void onLazyLoad() {
        sendRequestWithMethod(ApiUrls.shopAppPath("goods/item/detail/") + getArguments().getString("s_goods_id"),
                0,
                new BBCRequestParams(), 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shop:
            case R.id.tv_shop:
            case R.id.iv_arrow:
            case R.id.tv_go_shop:

                // Only the detail response sets the shop tags, so a null tag means the response
                // has not arrived yet.
                if (v.getTag() == null) {
                    BZToast.show("正在加载数据");
                    return;
                }

                startFragment(new ShopIndexFragment().putArguments(new String[]{"s_shop_id"}
                        , new Object[]{v.getTag()}), true);
                break;
            case R.id.tv_cart:
            case R.id.ll_cart: {

                jumpActivity(ShoppingCartAct.class
                        , new String[]{"what_ultimate_key", "ultimate_jump_class", "needback"}
                        , new Object[]{"key_ultimate_frag_jump", ShoppingCartFrag.class, true}
                        , false);

                break;
            }
            case R.id.btn:
                // Only a loaded page, whose Map tag handleResponse has set, adds to the cart.
                if (v.getTag() instanceof Map) {
                    addToCart();
                }
                break;
            case R.id.iv_follow:
            case R.id.tv_follow:
                // An empty follow tag means the favorite state has not loaded yet; after the
                // request, reply code 4 flips the shown state.
                boolean isCollect = anyEmpty(findView(R.id.tv_follow).getTag());
                if (isCollect) {
                    BZToast.show("正在加载数据");
                    return;
                }

                sendRequest(ApiUrls.shopAppPath("favorites/goods/add"),
                        new BBCRequestParams(new String[] {"goods_id", "shop_id"}
                                , new String[] {getArguments().getString("s_goods_id"), shopId}
                        ),
                        4);
                break;
            case R.id.tftv_close:
                finishPage(true);
                break;
            case R.id.tv_title_goods:
                switchTitleTab(true);
                break;
            case R.id.tv_title_info:
                switchTitleTab(false);
                break;
            case R.id.ttv_menu:
                showMoreMenu();
                break;
            case R.id.tv_all_comment:
                jumpActivity(ShoppingAct.class, new String[]{"what_ultimate_key"
                                , "ultimate_jump_class"
                                , "s_goods_id"}
                        , new Object[]{"key_ultimate_frag_jump"
                                , GoodsCommentFragment.class
                                , getArguments().getString("s_goods_id")
                        }
                        , false);
                break;

            case R.id.tv_shop_coupon:
                // Only a detail response that carries coupons fills coupons, so the dialog can
                // open only after such a response.
                if (coupons != null && coupons.size() > 0) {
                    CouponDialogFragment.newInstance(coupons).show(getChildFragmentManager(), "");
                }
                break;
        }
    }

    private GoodsMenuPopup menuPopup;

    private ArrayList<Coupon> coupons;

    /**
     * Builds a new popup on each call. Item 0 shares: it needs a login token and then goes through
     * StoragePermissionHelper. Any other item dials the shop phone, or shows a toast when no phone
     * was loaded.
     */
    private void showMoreMenu(){
        menuPopup = new GoodsMenuPopup(getContext());
        menuPopup.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                menuPopup.dismiss();

                if (position == 0) {
                    if (anyEmpty(getToken())) {
                        BZToast.showWarning("请先登录");
                        return;
                    }

                    StoragePermissionHelper.checkStoragePermission(GoodsDetailFrag.this);
                } else {
                    if (TextUtils.isEmpty(shopPhone)) {
                        BZToast.show("暂无电话号码");
                    } else {
                        BZService.callPhone(getContext(), shopPhone);
                    }
                }

            }
        });

        menuPopup.showAsDropDown(findView(R.id.v_menu));
    }

    /**
     * Runs once PermissionsDispatcher has write-storage permission. It shares the same
     * mini-program path, name and image as onOptionsItemSelected, and only shows a toast while the
     * detail tag is empty.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void shareGoods() {
        Map<String, Object> data = new HashMap<String, Object>();
        Object tag = getContentView().getTag();
        if (BZUtils.isEmptyMap((Map<String, Object>) tag)) {
            BZToast.show("正在加载数据");
            return;
        }
        data.put("show_html"
                , "/pages/goods_detail/goods_detail?goods_id=" + getArgumentValues(new String[]{"s_goods_id"}).get("s_goods_id"));
        data.put("show_name", getViewText(R.id.tv_name));
        data.put("show_description", "示例商城");
        data.put("show_image", ((Map<String, Object>) tag)
                .get("image"));

        shareToWechat(data);
    }

    /**
     * Sends the stepper's new count to the cart. Zero removes the line through cart/del, with a
     * JSON array holding the one cart id (code 42). Other counts must pass the purchase-limit and
     * stock checks before cart/updateNum (code 12). Example: canCount 2 and a count of 3 is
     * refused with "超出限购数量", and no request is sent.
     */
    private void updateCartNum() {
        int updateNum = amountView.getNum();

        if (updateNum == 0) {
            String cartIDStr = BZValue.toStr(cartId);
            List<String> cartIDList = new ArrayList<>();
            cartIDList.add(cartIDStr);

            sendRequestWithMethod(ApiUrls.shopAppPath("cart/del"),
                    3,
                    new BBCRequestParams(new String[]{"cart_id"}
                            , new String[]{BZJson.toJson(cartIDList)}),
                    42);
        } else {
            // 秒杀商品限购数目
            if (canCount != 0 && updateNum > canCount) {
                BZToast.showWarning("超出限购数量");
                return;
            }

            if (updateNum > BZValue.toInt(stock)) {
                BZToast.showWarning("库存不足");
                return;
            }

            sendRequestWithMethod(ApiUrls.shopAppPath("cart/updateNum"),
                    2,
                    new BBCRequestParams(new String[]{"cart_id", "num"}
                            , new String[]{cartId, String.valueOf(updateNum)}),
                    12);

            BehaviorReporter.reportGoodsInShop(shopId, getArguments().getString("s_goods_id"));
        }
    }

    // 添加购物车
    private void addToCart() {
        // The request always asks for one unit; the stepper count is used only for the limit and
        // stock checks.
        int updateNum = amountView.getNum();

        if (canCount != 0 && updateNum > canCount) {
            BZToast.showWarning("超出限购数量");
            return;
        }

        if (updateNum > BZValue.toInt(stock)) {
            BZToast.showWarning("库存不足");
            return;
        }

        sendRequest(ApiUrls.shopAppPath("cart/add"),
                new BBCRequestParams(new String[]{"sku_id", "num"}
                        , new String[]{skuId, "1"}),
                11);

        BehaviorReporter.reportGoodsInShop(shopId, getArguments().getString("s_goods_id"));
    }

    // 秒杀倒计时，每秒刷新时分秒
    @Override
    public void run() {
        // Counts down once per call and splits remainSeconds into hours, minutes and seconds.
        // Example: 3725 drops to 3724 and shows 1, 2 and 4.
        if (remainSeconds > 0) {
            remainSeconds--;
        }
        ((TextView) findView(R.id.hour)).setText("" + BZValue.toInt(remainSeconds / 3600));
        ((TextView) findView(R.id.minute)).setText("" + BZValue.toInt((remainSeconds % 3600)/60));
        ((TextView) findView(R.id.second)).setText("" + BZValue.toInt(remainSeconds % 60));

        // Rescheduled on every call, even when remainSeconds is 0, so the chain never ends by
        // itself.
        runDelayed((Runnable) this, 1000);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Adds one always-visible menu item with id 1; onOptionsItemSelected treats every item
        // except home as share.
        MenuItem item = menu.add(0, 1, 0, "");
        item.setIcon(R.drawable.titlebar_menu);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes to the base class. Any other item shares the loaded goods directly, without
        // the storage-permission step the popup menu uses, and it reports the event handled even
        // while the page is still loading.
        if (item.getItemId() == android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            Map<String, Object> data = new HashMap<String, Object>();
            Object tag = getContentView().getTag();
            if (BZUtils.isEmptyMap((Map<String, Object>) tag)) {
                BZToast.show("正在加载数据");

                return true;
            }
            data.put("show_html"
                    , "/pages/goods_detail/goods_detail?goods_id=" + getArgumentValues(new String[]{"s_goods_id"}).get("s_goods_id"));
            data.put("show_name", getViewText(R.id.tv_name));
            data.put("show_description", "示例商城");
            data.put("show_image", ((Map<String, Object>) tag)
                    .get("image"));

            shareToWechat(data);

            return true;
        }
    }

    /**
     * Shares the goods as a WeChat mini-program card built from the map's show_html path and its
     * show_name, show_description and show_image values.
     */
    void shareToWechat(Map<String, Object> msg) {
        BZShare.share2(getActivity()
                , new BZShare.ShareItem(BZShare.BZShareMedia.WECHAT_MINI
                        , BZValue.toStr(msg.get("show_html"))
                        , BZValue.toStr(msg.get("show_name"))
                        , BZValue.toStr(msg.get("show_description"))
                        , BZValue.toStr(msg.get("show_image"))
                ).withUserName("YOUR_MINI_PROGRAM_ID")
        );

    }

    @Override
    public boolean shouldShowDialog(int reqCode) {
        // Every request except code 5 shows the base class's dialog.
        return reqCode != 5;
    }

    @Override
    public void onStop() {
        // Stopping and resuming only affect the tenths animation; this does not pause run()'s
        // per-second chain.
        super.onStop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (countDownTimer != null) {
            // CountDownTimer.start runs from the full duration again, and timerCounter continues
            // from its last value, so the tenths digit picks up where it left off.
            countDownTimer.start();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels and clears the timer so no tick touches timerView after destruction.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * True when Double.parseDouble accepts the text, including forms such as " 3 ", "1e3" or
     * "NaN". setPriceText and refreshPriceSteps use it to decide whether to apply the ¥#0.00
     * format.
     */
    public static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }

        return true;
    }


}
