/*
 * Builds a product detail screen from one detail request and keeps its price, stock and cart
 * button in step with the chosen SKU. openUrl sends the detail request (code 1) and a cart count
 * request (code 5), and onConnComplete fills the banner, shop card, prices, flash-sale block,
 * discounts, SKU list, reviews, HTML description and coupons from the returned map. A SKU choice
 * from the SKU list listener or from an EventBus message writes the shared price, stock, SKU and
 * tier fields and then calls updateStock and updatePrice, which together set the stock text, price
 * display and add-to-cart button. Clicks send add-to-cart (code 11) and favorite (code 4) requests
 * whose replies come back through onConnComplete by code, and run() reposts itself every second to
 * drive the flash-sale countdown.
 */
package com.yc.ycshop.shopping;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.BZScrollView;
import com.quavitec.bzframeworkcomponent.viewpager.BannerPagerAdapter;
import com.quavitec.bzframeworkcomponent.viewpager.ViewPagerIndicator;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkimageloader.GlideCircleTransform;
import com.quavitec.bzframeworkpublic.BZService;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworksharebase.BZShare;
import com.quavitec.bzframeworkui.BZNetFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.EventbusMessage;
import com.yc.ycshop.common.GoodsHolder;
import com.yc.ycshop.common.GoodsProcess;
import com.yc.ycshop.common.NotifyHandler;
import com.yc.ycshop.common.UtilsPrice;
import com.yc.ycshop.mvp.bean.Coupon;
import com.yc.ycshop.mvp.coupon.JsonUtils;
import com.yc.ycshop.mvp.coupon.dialogGoods.CouponDialogFrag;
import com.yc.ycshop.shop.ShopIndexFrag;
import com.yc.ycshop.utils.TabLayoutUtils;
import com.yc.ycshop.utils.monitor.MonitorFactory;
import com.yc.ycshop.weight.AmountView;
import com.yc.ycshop.weight.GoodsCommentListAdapter;
import com.yc.ycshop.weight.GoodsDiscountListAdapter;
import com.yc.ycshop.weight.PriceStepView;
import com.yc.ycshop.weight.SKURecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

/**
 * Serves as the click listener for its own views and as the Runnable that is posted once a second
 * for the countdown.
 */
public class GoodsFrag extends BZNetFrag implements View.OnClickListener, Runnable {

    /**
     * Current sale price and list price of the selected SKU, or of the goods until a SKU is
     * chosen; updatePrice formats both to two decimals.
     */
    private double mGoodsPrice = 0;
    private double mOldPrice = 0;
    /**
     * Stock kept as the server's string and parsed to int where it is compared; mShowStock decides
     * whether the number itself or only an in-stock or out-of-stock word is shown.
     */
    private String mStock;
    private String mShopId;
    private boolean mShowStock = true;
    private QBadgeView mBadgeView;

    /**
     * Countdown in seconds, set from the flash-sale start or end time and lowered by one on each
     * tick of run() until it reaches zero.
     */
    private long time = 100000;//秒杀时间
    /**
     * Flash-sale end time in epoch seconds, kept so run() can switch from the start countdown to
     * the end countdown without reloading the detail.
     */
    private long mSeckillEnd;
    /**
     * Selected SKU id; null or "0" means no SKU is chosen, which keeps the cart button disabled.
     */
    private String Skuid;
    /**
     * Tier price list of the selected SKU; updatePrice reads indexes 1 to 9 as three groups of
     * lower bound, upper bound and price.
     */
    private List leader_price;

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        // The button uses the theme color normally and a grey drawable in its disabled state, so
        // updatePrice can show "not available" just by disabling it.
        UltimateViewHelper.setBackgroundDrawableWithStates(findViewById(R.id.btn),
                new ColorDrawable(getColor(R.color.color_theme)), null, null,
                new ColorDrawable(getColor(R.color.color_bbbbbb)));
        ((TextView) findViewById(R.id.tv_old_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        ((TextView) findViewById(R.id.sec_price_old)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Each listed view routes to onClick below, which switches on the view id.
        setOnClick(this, R.id.lin_service, R.id.lin_home, R.id.lin_shopping_cart,
                R.id.btn, R.id.lin_list, R.id.editnum);
        SKURecyclerView sm = findViewById(R.id.goodsdetail_skulist);
        sm.setSKUChangeListener(new SKURecyclerView.SkuChangeListener() {
            @Override
            public void onSkuChanged(Map<String, Object> data) {
                // A SKU picked in the list takes the same update path as the EventBus message
                // handled in onEvent.
                getSkuData(data);
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusMessage messageEvent) {
        // Only messages tagged as coming from GoodsSpecificationAdapter are handled; text0, text1,
        // text2, text5, text6 and the payload carry SKU id, price, stock, list price, SKU name and
        // tier list in that order.
        if (messageEvent.getFrom().equals("GoodsSpecificationAdapter")) {
            Skuid = messageEvent.getText0();
            mGoodsPrice = BZValue.doubleValue(messageEvent.getText1());
            mStock = messageEvent.getText2();
            mOldPrice = BZValue.doubleValue(messageEvent.getText5());
            mSkuName = messageEvent.getText6();
            leader_price = BZValue.listValue(messageEvent.getPayload());
            // updatePrice runs before updateStock here, while getSkuData runs them in the reverse
            // order; the two touch different views, so the order does not change the result.
            updatePrice();
            updateStock();
        }

    }

    private void updateStock() {
        // With mShowStock false, a stock of "3" shows 有货 and "0" shows 无货; with it true the raw
        // string is shown.
        String stockName = mShowStock ? mStock : ((BZValue.intValue(mStock)) > 0 ? "有货" : "无货");//是否显示有货无货
        setText(R.id.tv_repertory, String.format("(库存%s)", stockName));
    }

    private String mSkuName;
    List<Map> stepData = new ArrayList<>();

    /**
     * Chooses between tier pricing and plain prices, rewrites both price texts, then sets the cart
     * button from SKU, quantity and stock.
     */
    private void updatePrice() {
        PriceStepView stepprice = findViewById(R.id.stepprice);
        // Tier mode needs a non-empty list whose first two tier prices (indexes 3 and 6) are
        // non-zero; the third tier at index 9 is read but not checked, and index 0 is never used.
        if (!BZUtils.isCollectionEmpty(leader_price) && ((BZValue.doubleValue(leader_price.get(3))) != 0) && ((BZValue.doubleValue(leader_price.get(6))) != 0)) {
            setViewVisible(R.id.tv_price, View.GONE);
            setViewVisible(R.id.tv_old_price, View.GONE);
            // In a flash sale the tier view stays hidden even when tiers exist, since the
            // flash-sale block replaces the normal price area.
            setViewVisible(R.id.stepprice, mIsSeckill ? View.GONE : View.VISIBLE);
            // stepData is cleared and refilled on each call so repeated SKU changes never add to
            // the previous tiers.
            stepData.clear();
            HashMap hashMap = new HashMap<>();
            // Each tier map uses the keys "mix", "max" and "pic" for lower bound, upper bound and
            // price; for example indexes 4, 5 and 6 make up the second tier.
            hashMap.put("mix", leader_price.get(1));
            hashMap.put("max", leader_price.get(2));
            hashMap.put("pic", leader_price.get(3));
            stepData.add(hashMap);
            hashMap = new HashMap<>();
            hashMap.put("mix", leader_price.get(4));
            hashMap.put("max", leader_price.get(5));
            hashMap.put("pic", leader_price.get(6));
            stepData.add(hashMap);
            hashMap = new HashMap<>();
            hashMap.put("mix", leader_price.get(7));
            hashMap.put("max", leader_price.get(8));
            hashMap.put("pic", leader_price.get(9));
            stepData.add(hashMap);
            stepprice.setSteps(stepData, mSkuName);
        } else {
            setViewVisible(R.id.tv_price, View.VISIBLE);
            setViewVisible(R.id.tv_old_price, View.VISIBLE);
            setViewVisible(R.id.stepprice, View.GONE);
        }
        // The price texts are refreshed even when hidden in tier mode, so they are already correct
        // if a later SKU has no tiers.
        UtilsPrice.upPrice(getContext(), (TextView) findViewById(R.id.tv_price), new DecimalFormat("#0.00").format(mGoodsPrice) + "");
        UtilsPrice.upPrice(getContext(), (TextView) findViewById(R.id.tv_old_price), new DecimalFormat("#0.00").format(mOldPrice) + "");
        int stock = BZValue.intValue(mStock);
        int num = ((AmountView) findViewById(R.id.editnum)).getNum();
        // Button states in priority order: no SKU chosen, then not enough stock, then enabled; for
        // stock "5" and quantity 6, or stock "0", it shows 库存不足 and is disabled.
        if (Skuid == null || Skuid.equals("0")) {
            ((Button) findViewById(R.id.btn)).setText("请选择规格");
            ((Button) findViewById(R.id.btn)).setEnabled(false);
            ((Button) findViewById(R.id.btn)).setClickable(false);
        } else if (num > stock || stock == 0) {
            ((Button) findViewById(R.id.btn)).setText("库存不足");
            ((Button) findViewById(R.id.btn)).setEnabled(false);
            ((Button) findViewById(R.id.btn)).setClickable(false);
        } else {
            ((Button) findViewById(R.id.btn)).setText("加入购物车");
            ((Button) findViewById(R.id.btn)).setEnabled(true);
            ((Button) findViewById(R.id.btn)).setClickable(true);
        }

    }

    /**
     * True when the detail carries a non-empty seckill list; read by updatePrice to hide tiers and
     * by run() to restart the countdown.
     */
    private boolean mIsSeckill;

    @Override
    public void onConnComplete(String result, int reqCode, Object... ext) {
        // Request codes: 1 is the goods detail, 4 the favorite toggle, 5 the cart count and 11
        // add-to-cart.
        switch (reqCode) {
            case 1:
                Map<String, Object> map = (Map<String, Object>) BZJson.toMap(result).get("data");
                // The detail map is stored as the content view's tag before the empty check;
                // onOptionsItemSelected reads it to know whether the page has loaded.
                getContentView().setTag(map);
                // An empty data map swaps the whole layout for the empty-goods layout and skips
                // all view setup, since those views no longer exist.
                if (BZUtils.isMapEmpty(map)) {
                    setFlexTitle("商品过期不存在");
                    setContentView(R.layout.lay_empty_goods);
                    return;
                }
                setEnable(R.id.btn, true, new boolean[0]);
                // The service entry gets only the shop map, which onClick reads for "phone", while
                // the home entry and button get the full detail map.
                setViewTag(R.id.lin_service, map.get("shop"));
                setViewTag(R.id.lin_home, map);
                setViewTag(R.id.btn, map);
                mIsSeckill = !BZUtils.isCollectionEmpty(map.get("seckill"));
                if (mIsSeckill) {
                    findViewById(R.id.second_kill).setVisibility(View.VISIBLE);
                    findViewById(R.id.price_ll).setVisibility(View.GONE);
                    long start_time;
                    long end_time;
                    // Only the first entry of the seckill list is used.
                    Map seckillmap = (Map) ((ArrayList) map.get("seckill")).get(0);
                    UtilsPrice.upPrice(getContext(), (TextView) findViewById(R.id.sec_price), BZValue.stringValue(seckillmap.get("discount")));
                    UtilsPrice.upPrice(getContext(), (TextView) findViewById(R.id.sec_price_old), String.format("¥%s", seckillmap.get("real_price")));
                    setText(R.id.sec_num, seckillmap.get("can_count_info"));

                    start_time = BZValue.longValue(seckillmap.get("start_time"));
                    end_time = BZValue.longValue(seckillmap.get("end_time"));
                    mSeckillEnd = end_time;
                    // Times are epoch seconds, so the clock is divided by 1000; with start 900,
                    // end 1600 and now 1000 the title is 距结束还剩 and time is 600.
                    if (System.currentTimeMillis() / 1000 > start_time && (System.currentTimeMillis() / 1000 < end_time)) {
                        setText(R.id.sec_title, "距结束还剩");
                        time = end_time - (System.currentTimeMillis() / 1000);
                    } else if ((System.currentTimeMillis() / 1000) <= start_time) {
                        setText(R.id.sec_title, "距抢购开始");
                        time = start_time - (System.currentTimeMillis() / 1000);
                    } else if ((System.currentTimeMillis() / 1000) >= end_time) {
                        setText(R.id.sec_title, "抢购已结束");
                        time = 0;
                    }
                } else {
                    findViewById(R.id.second_kill).setVisibility(View.GONE);
                    findViewById(R.id.price_ll).setVisibility(View.VISIBLE);

                }
                // The shop card reads everything from the "shop" sub-map, which is assumed present
                // whenever the detail map is non-empty.
                setText(R.id.shopdetail_name, ((Map) map.get("shop")).get("shop_name"));
                setText(R.id.tv_all_goods_num, ((Map) map.get("shop")).get("goods_count"));
                setText(R.id.tv_attention_num, ((Map) map.get("shop")).get("attention_count"));
                setText(R.id.tv_sale_num, ((Map) map.get("shop")).get("sales_volume"));
                setText(R.id.tv_describe, ((Map) map.get("shop")).get("shop_info"));
                mShopId = BZValue.stringValue(((Map) map.get("shop")).get("id"));
                BZImageLoader.getInstance().loadImage(((Map) map.get("shop")).get("avatar"), (ImageView) findViewById(R.id.shopdetail_headimg), BZImageLoader.LoadType.HTTP, new GlideCircleTransform(getContext()));
                findViewById(R.id.shopdetail_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click reads the shop id from the captured map at click time and
                        // opens the shop index fragment in a new ShoppingAct.
                        startActivity(ShoppingAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "s_shop_id"}, new Object[]{"key_ultimate_frag_jump", ShopIndexFrag.class, ((Map) map.get("shop")).get("id")}, false);
                    }
                });
                List<Map<String, Object>> imgList = (List<Map<String, Object>>) map.get("pic");
                // Without pictures the banner adapter is never set.
                if (!BZUtils.isCollectionEmpty(imgList)) {
                    List<BannerPagerAdapter.BannerItem> datas = new ArrayList<>();
                    for (Map<String, Object> imgp : imgList) {
                        datas.add(new BannerPagerAdapter.BannerItem(imgp.get("image"), BZImageLoader.LoadType.HTTP, null));
                    }
                    ((ViewPagerIndicator) findViewById(R.id.vp)).setImageAdapter(datas);
                }
                GoodsHolder.setupGoodsName(getContext(), map, (TextView) findViewById(R.id.tv_name), 35);
                // These texts carry a ¥ prefix, but the updatePrice call further down rewrites
                // both with the two-decimal values of the same fields.
                UtilsPrice.upPrice(getContext(), (TextView) findViewById(R.id.tv_price), String.format("¥%s", map.get("real_price")));
                UtilsPrice.upPrice(getContext(), (TextView) findViewById(R.id.tv_old_price), String.format("¥%s", map.get("price")));
                setText(findViewById(R.id.tv_sale), String.format("已售: %s", BZValue.intValue(map.get("sales"))));

                mStock = BZValue.stringValue(map.get("stock"));
                mGoodsPrice = BZValue.doubleValue(map.get("real_price"));
                mOldPrice = BZValue.doubleValue(map.get("price"));
                // Stock numbers are shown only when is_stock_visible is exactly 1.
                mShowStock = BZValue.intValue(map.get("is_stock_visible")) == 1;
                updateStock();
                // Starts the once-a-second countdown; run() reposts itself after that, even when
                // the goods has no flash sale.
                postDelay(this, 1000);
                RecyclerView discount_list = findViewById(R.id.discount_list);
                // The "mansong" list fills the discount section; an empty or missing list hides
                // the section.
                List<Map<String, Object>> discountlist = (List<Map<String, Object>>) map.get("mansong");
                if (BZUtils.isCollectionEmpty(discountlist)) {
                    findViewById(R.id.discount_list_ll).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.discount_list_ll).setVisibility(View.VISIBLE);
                    GoodsDiscountListAdapter adapterz = new GoodsDiscountListAdapter(getContext());
                    discount_list.setLayoutManager(new LinearLayoutManager(getContext()));
                    discount_list.setAdapter(adapterz);
                    adapterz.addData(discountlist);
                }

                SKURecyclerView sm = findViewById(R.id.goodsdetail_skulist);
                // The SKU list is built from the whole detail map; choosing a SKU in it calls
                // getSkuData through the listener set in initEvent.
                sm.setSkuInfo(map);

                // Unless a SKU id has already been set, this call leaves the cart button on 请选择规格
                // and disabled, overriding the setEnable call above.
                updatePrice();
                boolean isCollect = BZValue.intValue(map.get("is_collected")) == 1;
                // The collected state is kept as a Boolean tag under the key R.id.lin_list; case 4
                // flips it and onClick uses its presence as a loaded check.
                findViewById(R.id.lin_list).setTag(R.id.lin_list, isCollect);
                if (isCollect) {
                    ((ImageView) findViewById(R.id.iv_list)).setImageResource(R.drawable.ic_list_normal);
                    setText(R.id.tv_list, "已加入清单");
                } else {
                    ((ImageView) findViewById(R.id.iv_list)).setImageResource(R.drawable.ic_list_choose);
                    setText(R.id.tv_list, "加入清单");
                }
                List<Map<String, Object>> evaluationlist = (List<Map<String, Object>>) map.get("evaluation");
                if (BZUtils.isCollectionEmpty(evaluationlist)) {
                    setViewVisible(R.id.goodsdetail_commontlist, View.GONE);
                } else {
                    setViewVisible(R.id.goodsdetail_commontlist, View.VISIBLE);
                    RecyclerView goodsDetailCommentList = findViewById(R.id.goodsdetail_commontlist);
                    if (goodsDetailCommentList != null) {
                        GoodsCommentListAdapter commentListAdapter = new GoodsCommentListAdapter(getContext());
                        goodsDetailCommentList.setLayoutManager(new LinearLayoutManager(getContext()));
                        goodsDetailCommentList.setAdapter(commentListAdapter);
                        commentListAdapter.addData(evaluationlist);
                    }
                }
                // A missing evaluation list counts as 0, so the heading always shows a number.
                setText(R.id.tv_comments, String.format("用户评价  (%s)", BZValue.stringValue(evaluationlist == null ? 0 : evaluationlist.size())));
                StringBuffer sb = new StringBuffer();
                // A viewport meta tag is placed before the description HTML so the WebView lays it
                // out at device width.
                sb.append("<meta name='viewport' content='width=device-width' />");
                sb.append(map.get("description"));
                ((WebView) findViewById(R.id.webView)).loadData(sb.toString(), "text/html;charset=UTF-8", null);

                GoodsProcess.activitySetup(((Map) map.get("iconv")), getContentView());
                // Coupons are converted by serializing the raw value to JSON and parsing it back
                // as Coupon objects.
                String couponStr = JsonUtils.toJson(map.get("coupons"));
                List<Coupon> coupons = JsonUtils.fromJsonList(couponStr, Coupon.class);
                if (coupons == null || coupons.size() <= 0) {
                    findViewById(R.id.tv_shop_coupon).setVisibility(View.GONE);
                } else {
                    // mCoupons is only assigned when coupons exist, so it stays null for goods
                    // without coupons and the coupon view stays hidden.
                    mCoupons = new ArrayList<>();
                    mCoupons.addAll(coupons);
                    findViewById(R.id.tv_shop_coupon).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_shop_coupon).setOnClickListener(this);
                }
                break;
            case 4:
                BZToast.showShort(BZValue.stringValue(BZJson.toMap(result).get("msg")));
                // The icon and text are flipped from the stored tag after the reply, with the
                // server message shown as a toast first.
                boolean isSelect = BZValue.boolValue(findViewById(R.id.lin_list).getTag(R.id.lin_list));
                if (isSelect) {
                    ((ImageView) findViewById(R.id.iv_list)).setImageResource(R.drawable.ic_list_choose);
                    setText(R.id.tv_list, "加入清单");
                    findViewById(R.id.lin_list).setTag(R.id.lin_list, false);
                } else {
                    ((ImageView) findViewById(R.id.iv_list)).setImageResource(R.drawable.ic_list_normal);
                    setText(R.id.tv_list, "已加入清单");
                    findViewById(R.id.lin_list).setTag(R.id.lin_list, true);
                }
                break;
            case 5:
                // The cart count is read from data.notFailded in the reply.
                int notFailded = BZValue.intValue(((Map) ((Map<String, Object>) BZJson.toMap(result).get("data"))).get("notFailded"));
                setCartNum(notFailded);
                break;
            case 11:
                // Tells the shopping cart fragment to refresh with event code 74040, then reloads
                // the badge count.
                EventBus.getDefault().post(BZEventMessage.getEventMessage(ShoppingCartFrag.class.getSimpleName(), 74040));
                BZToast.showShort("加入购物车成功");
                obtainCartNum();
                break;
        }
    }

    @Override
    public boolean isShowProgress(int reqCode) {
        // The cart count is fetched in the background, so it is the only request without a
        // progress indicator.
        return reqCode != 5;
    }

    private void obtainCartNum() {
        // Without a user token no count is requested and the badge is left as is.
        if (!isEmpty(getUserToken())) {
            openUrl(ApiUrls.shopAppPath("cart/goodsNum"), 0, new BBCRequestParams(), 5);
        }
    }

    private void setCartNum(int notFailded) {
        // The badge is created once and bound to the cart entry at its top-end corner; later calls
        // only change its number.
        if (mBadgeView == null) {
            mBadgeView = new QBadgeView(getContext());
            mBadgeView.bindTarget(findViewById(R.id.lin_shopping_cart)).setBadgeGravity(Gravity.END | Gravity.TOP);
        }
        NotifyHandler.processBadgeNotifyNumber(mBadgeView, notFailded);
    }



    /**
     * A SKU picked in the list updates the price, SKU and tier fields, then refreshes the stock
     * text and the price display.
     */
    private void getSkuData(Map<String, Object> map) {
        mGoodsPrice = BZValue.doubleValue(map.get("real_price"));
        mOldPrice = BZValue.doubleValue(map.get("price"));
        Skuid = BZValue.stringValue(map.get("sku_id"));
        leader_price = BZValue.listValue(map.get("leader_price"));
        mStock = BZValue.stringValue(map.get("stock"));
        updateStock();
        updatePrice();
    }

    @Override
    protected int setContentView() {
        return R.layout.lay_goods_detail_new;
    }

    @Override
    protected void initView() {
        // The three tabs are 商品, 评价 and 详情 in that order, and their positions are passed to
        // scrollLinked as section indexes.
        final TabLayout tab = new TabLayout(getContext());
        tab.addTab(tab.newTab().setText("商品"));
        tab.addTab(tab.newTab().setText("评价"));
        tab.addTab(tab.newTab().setText("详情"));
        findViewById(R.id.lin_comments).setOnClickListener(this);
        tab.setTabTextColors(getColor(R.color.color_333333), getColor(R.color.color_3dc266));
        tab.setSelectedTabIndicatorColor(getColor(R.color.color_3dc266));
        // Fixed width of 382 pixels and height -1, which is MATCH_PARENT.
        tab.setLayoutParams(new RelativeLayout.LayoutParams(382, -1));
        setCustomFlexTitle(tab);
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab selectedTab) {
                BZScrollView scrollView = findViewById(R.id.scrollView);
                // A tab chosen while the scroll view is already scrolling does not start another
                // linked scroll.
                if (!scrollView.isScrolling()) {
                    scrollView.scrollLinked(selectedTab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab unselectedTab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab reselectedTab) {

            }
        });
        // Tab spacing is applied in a posted Runnable so it runs after the tab layout has been
        // laid out.
        tab.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutUtils.setTabSpacing(tab, 8, 8);
            }
        });
        ((AmountView) findViewById(R.id.editnum)).setOnAmountChangeListener(new AmountView.AmountChangeListener() {
            @Override
            public void onAmountChange(AmountView amountView, int num, int newnum) {
                // A quantity change re-runs updatePrice so the button switches to 库存不足 as soon as
                // the amount exceeds stock.
                updatePrice();
            }
        });
        MonitorFactory.goodsInfo(getArguments().getString("s_goods_id"));
    }

    @Override
    public void openUrl() {
        // The goods id comes from the fragment argument "s_goods_id" and is appended to the detail
        // path.
        openUrl(ApiUrls.shopAppPath("goods/item/detail/") + getArguments().getString("s_goods_id"), 0, new BBCRequestParams(), 1);
        obtainCartNum();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_service:
                // The tag is the shop map set on load; both an empty map and an empty phone show
                // the same no-phone toast.
                if (BZUtils.isMapEmpty(v.getTag())) {
                    BZToast.showShort("暂无电话号码");
                    return;
                }
                Map map = (Map) v.getTag();
                String phone = BZValue.stringValue(map.get("phone"));
                if (TextUtils.isEmpty(phone)) {
                    BZToast.showShort("暂无电话号码");
                    return;
                }
                BZService.callDial(getContext(), BZValue.stringValue(map.get("phone")));
                break;
            case R.id.lin_home:
                // The tag is only set after the detail loads, so an early tap shows a loading
                // toast instead of navigating.
                if (BZUtils.isMapEmpty(v.getTag())) {
                    BZToast.showShort("正在加载数据");
                    return;
                }
                replaceFragment(new ShopIndexFrag()
                        .setArgument(new String[]{"s_shop_id"}, new Object[]{((Map) v.getTag()).get("shop_id")}), true);

                break;
            case R.id.lin_shopping_cart:
                startActivity(ShoppingCartAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class"}, new Object[]{"key_ultimate_frag_jump", ShoppingCartFrag.class}, false);
                break;
            case R.id.btn:
                // The Map tag is set only after the detail loads, so a tap before that does
                // nothing.
                if (!(v.getTag() instanceof Map)) {
                    break;
                }
                // Sends the chosen SKU id and the current amount; the reply arrives as code 11.
                openUrl(ApiUrls.shopAppPath("cart/add"), new BBCRequestParams(new String[]{"sku_id", "num"}, new String[]{Skuid, ((AmountView) findViewById(R.id.editnum)).getNum() + ""}), 11);
                MonitorFactory.addCart(mShopId, getArguments().getString("s_goods_id"));
                break;
            case R.id.lin_list:
                // Before the detail loads the favorite tag is unset, so the tap only shows a
                // loading toast.
                if (isEmpty(v.getTag(R.id.lin_list))) {
                    BZToast.showShort("正在加载数据");
                    return;
                }
                openUrl(ApiUrls.shopAppPath("favorites/goods/add"), new BBCRequestParams(new String[]{"goods_id", "shop_id"}, new String[]{getArguments().getString("s_goods_id"), mShopId}), 4);

                break;
            case R.id.lin_comments:
                startActivity(ShoppingAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "s_goods_id"}, new Object[]{"key_ultimate_frag_jump", GoodsReviewFrag.class, getArguments().getString("s_goods_id")}, false);
                break;
            case R.id.tv_shop_coupon:
                // Opens the coupon dialog only when coupons were loaded.
                if (mCoupons != null && mCoupons.size() > 0) {
                    CouponDialogFrag dialogFrag = CouponDialogFrag.newInstance(mCoupons);
                    dialogFrag.show(getChildFragmentManager(), "");
                }
                break;
        }
    }




    /**
     * Coupons of the current goods, set in onConnComplete and passed to the coupon dialog.
     */
    private ArrayList<Coupon> mCoupons;



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds a single share item with id 1, always shown as an action icon.
        menu.add(0, 1, 0, "").setIcon(R.drawable.ic_action_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item except the home button is handled as the share action.
        if (item.getItemId() != android.R.id.home) {
            Map<String, Object> map = new HashMap<>();
            Map goods = (Map) getContentView().getTag();
            // The content view tag is the detail map stored in onConnComplete, so an empty tag
            // means the page is still loading.
            if (BZUtils.isMapEmpty(goods)) {
                BZToast.showShort("正在加载数据");
                return true;
            }
            // The share path points to the goods detail page of the mini program, with the goods
            // id from the fragment arguments.
            map.put("show_html", "/pages/goods_detail/goods_detail?goods_id=" + getArgument("s_goods_id").get("s_goods_id"));
            map.put("show_name", getTextViewText(R.id.tv_name));
            map.put("show_description", "好物推荐");
            map.put("show_image", goods.get("image"));
            requestedStorage(map);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void requestedStorage(Map<String, Object> map) {
        // Builds a WeChat mini program share item from the map's path, name, description and
        // image, each converted to a string.
        BZShare.ShareItem mediaInfo = new BZShare.ShareItem(BZShare.BZShareMedia.WECHAT_MINI,
                BZValue.stringValue(map.get("show_html")),
                BZValue.stringValue(map.get("show_name")),
                BZValue.stringValue(map.get("show_description")),
                BZValue.stringValue(map.get("show_image")));
        mediaInfo.withUserName("YOUR_MINI_PROGRAM_ID");

        BZShare.share2(getActivity(), mediaInfo);
    }

    @Override
    public void run() {
        // Decrements down to 0; at 0 during a flash sale it switches to the end countdown or
        // 抢购已结束. Then it splits into hours, minutes and seconds without zero padding. For
        // example, 3725 becomes 3724, shown as 1, 2 and 4.
        if (time > 0) {
            // The check keeps time from going below zero when the flash sale has ended or there is
            // no flash sale.
            time -= 1;
        }
        // time reaching zero during a flash sale means either the start countdown ran out or the
        // sale ended; comparing the clock with mSeckillEnd tells the two apart.
        if (time <= 0 && mIsSeckill) {
            long now = System.currentTimeMillis() / 1000;
            if (now < mSeckillEnd) {
                setText(R.id.sec_title, "距结束还剩");
                time = mSeckillEnd - now;
            } else {
                setText(R.id.sec_title, "抢购已结束");
                time = 0;
            }
        }
        ((TextView) findViewById(R.id.hour)).setText(BZValue.intValue(time / 60 / 60) + "");
        ((TextView) findViewById(R.id.minute)).setText(BZValue.intValue((time % (60 * 60)) / 60) + "");
        ((TextView) findViewById(R.id.second)).setText(BZValue.intValue(time % 60) + "");
        // Reposting itself keeps the countdown running once a second for as long as the fragment
        // posts work.
        postDelay(this, 1000);
    }


}
