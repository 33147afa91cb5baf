/*
 * Shows one shop's home page: the shop's details, its coupons, its category tree and a paged list
 * of its goods, filtered by category and sorted by a chosen sort value. Every network reply comes
 * back through onRequestSuccess, keyed by an integer flag, and any flag without its own case goes
 * to the ListPager as a goods page. The needCategoryLoad flag sets the order of the first load:
 * loadData first fetches the categories (flag 8), and that reply picks the first top-level
 * category, clears the flag and calls loadData again for goods. The category lists, the filter
 * popup, the sort popup and event messages all write categoryIdParam or sortValue and then call
 * refresh, so the next goods request picks them up. The coupon list and the goods list share one
 * area, and the tabs switch between them by making one visible and the other invisible.
 */
package com.yc.ycshop.shop;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velmevia.yxgongying.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.quavitec.bzframeworkcomponent.listview.Callback;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkcomponent.textview.TypefaceTextView;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkimageloader.GlideRoundTransform;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkpublic.BZService;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkpublic.log.Logger;
import com.quavitec.bzframeworksharebase.BZShare;
import com.quavitec.bzframeworkui.MaterialRecyclerFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.GoodsViewHelper;
import com.yc.ycshop.common.ListPager;
import com.yc.ycshop.common.ProductBadgeHelper;
import com.yc.ycshop.common.TextHelper;
import com.yc.ycshop.mvp.bean.Category;
import com.yc.ycshop.mvp.bean.Coupon;
import com.yc.ycshop.mvp.bean.SortType;
import com.yc.ycshop.mvp.coupon.JsonUtils;
import com.yc.ycshop.mvp.coupon.pay.PayFragment;
import com.yc.ycshop.mvp.coupon.shop.ShopIndexCouponAdapter;
import com.yc.ycshop.own.OwnAct;
import com.yc.ycshop.shopping.GoodsDetailFrag;
import com.yc.ycshop.shopping.SearchInShopFragment;
import com.yc.ycshop.shopping.ShoppingAct;
import com.yc.ycshop.shopping.ShoppingCartFrag;
import com.yc.ycshop.utils.ImageUtils;
import com.yc.ycshop.utils.behavior.BehaviorReporter;
import com.yc.ycshop.weight.AutoDismissDialog;
import com.yc.ycshop.weight.CategoryPopupWindow;
import com.yc.ycshop.weight.ColorHelper;
import com.yc.ycshop.weight.GoodsSpecificationPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 店铺首页
 */
@RuntimePermissions
public class ShopIndexFragment extends MaterialRecyclerFragment<BZBaseAdapter2<Map<String, Object>>, Map<String, Object>>
        implements View.OnClickListener, UltimateRecyclerView.OnLoadMoreListener, Callback, BZBaseAdapter2.OnItemClickListener<Map<String, Object>> {

    // 接口相关参数
    /**
     * 店铺名称
     */
    private String shopName;
    /**
     * Sent as sort_type in every goods request; stays empty until a sort is picked in the sort
     * popup, which also receives it to mark the current entry.
     */
    private String sortValue = "";
    /**
     * Starts from the server's is_collected value in the shop detail reply, then is flipped
     * locally on each follow reply (flag 2) instead of reloading the detail.
     */
    private Boolean followed = false;
    /**
     * 店铺ID
     */
    private String shopId = "";
    /**
     * 分类ID
     */
    private String categoryIdParam = "";
    /**
     * Owns the goods page number: execute resets it, the default branch of onRequestSuccess feeds
     * it each page reply, and getPage supplies the page parameter.
     */
    private ListPager pageHelper = new ListPager();
    // 非接口参数
    /**
     * 顶级分类
     */
    private List<Category> topCategories = new ArrayList<Category>();
    /**
     * Keyed by parent category id; each list begins with a synthetic "全部" entry at index 0, so a
     * real sub-category's adapter position equals its index in the list.
     */
    private Map<Integer, ArrayList> secondCategoryMap = new HashMap<Integer, ArrayList>();
    /**
     * Same layout as secondCategoryMap, one level down, keyed by the second-level parent id; the
     * category filter popup reads it.
     */
    private Map<Integer, ArrayList> thirdCategoryMap = new HashMap<>();
    /**
     * While true, loadData requests the category tree instead of goods; only the flag 8 reply sets
     * it to false.
     */
    private boolean needCategoryLoad = true;

    /**
     * 店铺基本信息
     */
    private String shopPhone;
    /**
     * Taken from store_id in the shop detail reply and sent as referrer_store in the share link.
     */
    private int storeId;
    private String shopDescription;
    private String shopAvatar;

    /**
     * 店铺TAG
     */
    private final String tag = "ShopIndexFrag";

    private RecyclerView topClassList;
    private ShopTopCategoryAdapter topCategoryAdapter;
    private RecyclerView secondCategoryList;
    private ShopIndexSecondCategoryAdapter secondCategoryAdapter;
    /**
     * The selected top-level category; choosing "全部" in the second-level list, or resetting the
     * filter, falls back to its id.
     */
    private Category currentCategory;
    /**
     * The selected second-level category, or null while "全部" is chosen; its id picks the
     * third-level list shown in the filter popup.
     */
    private Category selectedSubCategory;
    /**
     * Mirrors the chosen category as an int; the goods request itself sends the string
     * categoryIdParam.
     */
    private int categoryId;
    private int page;
    private RecyclerView couponList;
    private ShopIndexCouponAdapter couponAdapter;
    private TextView marqueeNoticeView;
    private TextView noticeView;

    private TextView sortView;
    private TextView couponTextView;
    private View menuIcon;
    private View emptyView;
    private TypefaceTextView sortArrowView;

    @Override
    protected int getLayoutResId() {
        return R.layout.lay_shop_index_fragment;
    }

    @Override
    protected void initViews() {
        // Goods list empty state uses the shared empty layout with the goods_list_null picture.
        setEmptyLayout(R.layout.lay_empty_view);
        ((ImageView) getEmptyView().findViewById(R.id.iv_empty)).setImageResource(R.drawable.goods_list_null);
        ((Toolbar) findView(R.id.toolbar)).setNavigationIcon(null);
        ((ImageView) findView(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(true);
            }
        });

        // Search opens SearchInShopFragment inside ShoppingAct and passes the shop id under the
        // key "s_shopid".
        findView(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shopId = getArguments().getString("s_shop_id");
                launch(ShoppingAct.class,
                        new String[]{"what_ultimate_key", "ultimate_jump_class", "s_shopid"},
                        new Object[]{"key_ultimate_frag_jump", SearchInShopFragment.class, shopId}
                        , false);
            }
        });
        // "s_params" carries the category to start with, so an incoming category filter is applied
        // before the category tree has loaded.
        Map<String, Object> params = getArgumentValues(new String[]{"s_showType", "s_params"});
        shopId = getArguments().getString("s_shop_id");
        categoryIdParam = String.valueOf(params.get("s_params"));
        loadShopDetail();
        // The phone number lives in this view's tag, which the shop detail reply sets; until then
        // the tag is empty and a tap only shows the "no phone number" toast.
        findView(R.id.tv_contacts_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmpty(new Object[]{v.getTag()})) {
                    BZToast.show("暂无电话号码");
                    return;
                }
                BZService.callPhone(getContext(), BZValue.toStr(v.getTag()));
            }
        });
        // Paying needs a login token; shopName is whatever the shop detail reply stored, and it is
        // still null if that reply has not arrived.
        findView(R.id.lay_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmpty(new Object[]{getToken()})) {//判断是否登录
                    BZToast.showWarning("请先进行登录");
                } else {
                    launch(OwnAct.class,
                            new String[]{"what_ultimate_key", "ultimate_jump_class", "shopName", "shopId"},
                            new Object[]{"key_ultimate_frag_jump", PayFragment.class, shopName, getArguments().getString("s_shop_id")}
                            , false);
                }
            }
        });
        sortView = (TextView) findView(R.id.tv_sort);
        couponTextView = (TextView) findView(R.id.tv_coupon);
        menuIcon = findView(R.id.iv_menu);
        noticeView = (TextView) findView(R.id.tv_notice);
        marqueeNoticeView = (TextView) findView(R.id.mtv_notice);
        couponList = (RecyclerView) findView(R.id.rv_coupon);
        couponList.setLayoutManager(new LinearLayoutManager(getContext()));
        initCouponList();
        // The sort tab starts selected; onClick and showSortPopup move the selection between the
        // sort tab and the coupon tab.
        sortView.setSelected(true);
        sortArrowView = (TypefaceTextView) findView(R.id.tyt_sort);
        emptyView = findView(R.id.iv_empty);
        // Logged-out users get no coupon tab, and the divider next to it is hidden as well.
        if (isEmpty(new Object[]{getToken()})) {
            couponTextView.setVisibility(View.GONE);
            findView(R.id.v_coupon_line).setVisibility(View.GONE);
        }
    }

    /**
     * Requests the shop detail for the shop in the arguments under flag 1; it runs from initViews
     * and again when an event targeted at this fragment's tag arrives.
     */
    public void loadShopDetail() {
        requestWithMethod(ApiUrls.getApiUrl("shop/detail/") + getArguments().getString("s_shop_id"), 0,
                new BBCRequestParams(),
                1);
    }

    @Override
    public void onRequestSuccess(String ret_json, int flag, RequestParams rps, Object... cookies) {
        switch (flag) {
            case 1: // 店铺详情
                // Keeps the fields the share link, the pay screen and the more menu read later,
                // then fills the header and the shop info panel from the same map.
                Map<String, Object> shopInfo = (Map<String, Object>) BZJson.parse(ret_json).get("data");
                storeId = BZValue.toInt(shopInfo.get("store_id"));
                shopName = BZValue.toStr(shopInfo.get("shop_name"));
                shopDescription = BZValue.toStr(shopInfo.get("shop_description"));
                shopAvatar = BZValue.toStr(shopInfo.get("shop_avatar"));
                shopPhone = BZValue.toStr(shopInfo.get("shop_phone"));
                setViewText(R.id.shop_name, BZValue.toStr(shopInfo.get("shop_name")));//名称
                setViewText(R.id.shop_name_desc, BZValue.toStr(shopInfo.get("shop_description")));//描述
                setViewText(R.id.shop_fans_num, BZValue.toStr(shopInfo.get("shop_attention_count")));//关注数量
                setViewText(R.id.shop_name_open, BZValue.toStr(shopInfo.get("shop_name")));//店铺信息
                setViewText(R.id.tv_contacts, BZValue.toStr(shopInfo.get("contacts_name")));//联系人
                setViewText(R.id.tv_contacts_phone, BZValue.toStr(shopInfo.get("shop_phone")));//电话
                setViewText(R.id.tv_shop_time, BZValue.toStr(shopInfo.get("created_at")));
                setViewText(R.id.tv_shop_desc, BZValue.toStr(shopInfo.get("shop_description")));
                setViewText(R.id.tv_shop_address, BZValue.toStr(shopInfo.get("shop_address")));
                setViewText(R.id.tv_goods_num, BZValue.toStr(shopInfo.get("goods_nums")));
                setViewText(R.id.tv_news_num, BZValue.toStr(shopInfo.get("goods_new_num")));
                // The license image is only loaded when store_avatar is non-empty, so a shop
                // without one keeps the view's default picture.
                if (!TextUtils.isEmpty(BZValue.toStr(shopInfo.get("store_avatar")))) {
                    BZImageLoader.getInstance().load(BZValue.toStr(shopInfo.get("store_avatar")), (ImageView) findView(R.id.iv_shop_license));
                }

                // Stored as a tag for the phone click handler set in initViews.
                setViewTag(R.id.tv_contacts_phone, BZValue.toStr(shopInfo.get("shop_phone")));//电话

                String shopNotice = BZValue.toStr(shopInfo.get("shop_notice"));
                // A marquee TextView only scrolls while it is selected, so selection is set after
                // the first layout pass; the listener then removes itself, so it runs once per
                // notice.
                if (!BZUtils.isEmpty(new Object[]{shopNotice})) {
                    marqueeNoticeView.setText(shopNotice);
                    marqueeNoticeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            marqueeNoticeView.setSelected(true);
                            marqueeNoticeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                } else {
                    noticeView.setVisibility(View.GONE);
                    marqueeNoticeView.setVisibility(View.GONE);
                }
                // A value of 1 means the user already follows the shop; anything else, including a
                // missing field, counts as not followed.
                followed = BZValue.toInt(shopInfo.get("is_collected")) == 1;
                if (followed) {
                    ((TextView) findView(R.id.ttv_follow)).setText(getString(R.string.shop_index_follow));
                    ((TextView) findView(R.id.ttv_follow)).setTextColor(ColorHelper.getColor(R.color.color_48D362));
                } else {
                    ((TextView) findView(R.id.ttv_follow)).setText(getString(R.string.shop_index_no_follow));
                    ((TextView) findView(R.id.ttv_follow)).setTextColor(ColorHelper.getColor(R.color.color_ffffff));
                }

                // The logo is drawn with a rounded transform of 10, and the default shop logo is
                // used both while loading and on failure.
                BZImageLoader.getInstance().display(shopInfo.get("shop_avatar"), (ImageView) findView(R.id.shop_logo), BZImageLoader.LoadType.HTTP, new GlideRoundTransform(getContext(), 10), R.drawable.ic_default_shop_logo, R.drawable.ic_default_shop_logo);
                // This listener is only attached once a detail reply arrives. Logged-out users are
                // sent to login. Otherwise it posts the shop id to the attention endpoint under
                // flag 2, and the same request serves for follow and unfollow.
                findView(R.id.ttv_follow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isEmpty(new Object[]{getToken()})) {//判断是否登录
                            startLogin();
                            return;
                        }
                        request(ApiUrls.getUserApiUrl("user/attention/shop"),
                                new BBCRequestParams(new String[]{"shop_id"},
                                        new String[]{getArguments().getString("s_shop_id")}),
                                2);
                    }
                });
                break;
            case 2: // 关注/取消关注
                BZToast.show(BZValue.toStr(BZJson.parse(ret_json).get("msg")));
                // Flips the local state and adjusts the fan count shown by parsing the displayed
                // text, e.g. "12" becomes "11" on unfollow or "13" on follow.
                if (followed) {
                    followed = false;
                    ((TextView) findView(R.id.ttv_follow)).setText(getString(R.string.shop_index_no_follow));
                    ((TextView) findView(R.id.ttv_follow)).setTextColor(ColorHelper.getColor(R.color.color_ffffff));
                    setViewText(R.id.shop_fans_num, BZValue.toStr(BZValue.toInt(getViewText(R.id.shop_fans_num)) - 1));
                } else {
                    followed = true;
                    ((TextView) findView(R.id.ttv_follow)).setText(getString(R.string.shop_index_follow));
                    ((TextView) findView(R.id.ttv_follow)).setTextColor(ColorHelper.getColor(R.color.color_48D362));
                    setViewText(R.id.shop_fans_num, BZValue.toStr(BZValue.toInt(getViewText(R.id.shop_fans_num)) + 1));
                }

                break;
            // After a successful add, refreshes the cart count and posts event 74040 addressed to
            // the cart fragment by its simple class name so it can react.
            case 4: // 加入购物车
                showToast("加入购物车成功");
                loadCartGoodsNum();
                EventBus.getDefault().post(BZEventMessage.obtain(ShoppingCartFrag.class.getSimpleName(), 74040));
                break;
            case 5: // 购物车数量: this page shows no cart badge, and the reply is not a goods page
                break;
            // Shows the first coupon page, or the coupon empty layout when the reply holds none.
            case 6: { // 优惠券列表
                String data = JsonUtils.toJson(BZJson.parse(ret_json).get("data"));
                List<Coupon> coupons = JsonUtils.fromJsonList(data, Coupon.class);
                if (coupons != null && coupons.size() > 0) {
                    couponAdapter.replaceData(coupons);
                } else {
                    couponAdapter.setEmptyView(R.layout.shop_index_coupon_empty);
                }
                break;
            }
            case 7: // 领取优惠券
                // The reply's code arrives as a string and is parsed; 200 shows the
                // auto-dismissing success dialog, and any other code shows the server's msg as a
                // warning.
                int code = Integer.valueOf((String) BZJson.parse(ret_json).get("code"));
                if (code == 200) {
                    new AutoDismissDialog(getContext(), R.style.CustomDialog).show();
                } else {
                    BZToast.showWarning((String) BZJson.parse(ret_json).get("msg"));
                }
                break;
            // Splits the flat category list by level; the maps are cleared first so a repeated
            // reply does not append duplicates.
            case 8: { // 店铺分类
                String data = JsonUtils.toJson(BZJson.parse(ret_json).get("data"));
                List<Category> categories = JsonUtils.fromJsonList(data, Category.class);
                topCategories.clear();
                secondCategoryMap.clear();
                thirdCategoryMap.clear();
                for (Category category : categories) {
                    if (category.getLevel() == 1) {//一类
                        topCategories.add(category);
                    } else if (category.getLevel() == 2) {//二类
                        // The first child seen for a parent creates its list with the "全部" entry,
                        // e.g. a top category 5 with children B and C yields {5: [全部, B, C]}.
                        if (secondCategoryMap.get(category.getPid()) == null) {
                            ArrayList<Category> childList = new ArrayList<>();
                            Category child = new Category("全部");
                            childList.add(child);
                            secondCategoryMap.put(category.getPid(), childList);
                        }
                        secondCategoryMap.get(category.getPid()).add(category);
                    } else if (category.getLevel() == 3) {
                        if (thirdCategoryMap.get(category.getPid()) == null) {
                            ArrayList<Category> childList = new ArrayList<>();
                            Category child = new Category("全部");
                            childList.add(child);
                            thirdCategoryMap.put(category.getPid(), childList);
                        }
                        thirdCategoryMap.get(category.getPid()).add(category);
                    }
                }
                topCategoryAdapter.setData(topCategories, true);
                // The first top-level category becomes current, and its id becomes the goods
                // filter. Both paths do this; the first one also fills the second-level list. With no
                // top-level category the goods load unfiltered.
                if (topCategories.size() != 0) {
                    if (secondCategoryMap.get(topCategories.get(0).getCategory_id()) != null) {
                        secondCategoryAdapter.replaceData(secondCategoryMap.get(topCategories.get(0).getCategory_id()));

                        this.currentCategory = topCategories.get(0);

                        categoryId = currentCategory.getCategory_id();

                        needCategoryLoad = false;
                        categoryIdParam = currentCategory.getCategory_id() + "";
                        loadData();
                        return;
                    }
                    this.currentCategory = topCategories.get(0);
                    categoryId = currentCategory.getCategory_id();
                    needCategoryLoad = false;
                    categoryIdParam = currentCategory.getCategory_id() + "";
                    loadData();
                } else {
                    needCategoryLoad = false;
                    loadData();
                }
                break;
            }
            default:
                // Goods pages are requested through requestList in loadData, so their replies fall
                // here for ListPager to append and advance the page.
                pageHelper.handleResponse(this, ret_json, flag, rps, cookies);//处理分页请求中的响应
                break;
        }
    }

    /**
     * Also reports the shop view and starts the coupon request, so it relies on shopId being set
     * first.
     */
    public void initCouponList() {
        // Claiming a coupon from the list goes through issueCoupon, whose reply is handled under
        // flag 7.
        couponAdapter = new ShopIndexCouponAdapter();
        couponAdapter.setReceiveListener(new ShopIndexCouponAdapter.CouponReceiveListener() {
            @Override
            public void onReceive(String couponId) {
                issueCoupon(couponId);
            }
        });
        couponAdapter.bindToRecyclerView(couponList);
        BehaviorReporter.reportShopView(shopId);
        loadCoupons();
    }

    /**
     * Fetches only the first 10 coupons for this shop; there is no further paging of coupons.
     */
    public void loadCoupons() {
        Map params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("page", "1");
        params.put("pre_page", "10");
        BBCRequestParams rps = new BBCRequestParams();
        rps.putAll(params);
        requestWithMethod(ApiUrls.getApiUrl("collar/coupons/list"), 0, rps, 6);
    }

    /**
     * The coupon id is part of the URL, and the reply is handled under flag 7.
     */
    public void issueCoupon(String couponId) {
        requestWithMethod(ApiUrls.getApiUrl("shop/issue/coupon/" + couponId), 1, new BBCRequestParams(), 7);
    }

    /**
     * Only runs with a login token; its reply is flag 5.
     */
    private void loadCartGoodsNum() {
        if (!isEmpty(new Object[]{getToken()})) {
            requestWithMethod(ApiUrls.getApiUrl("cart/goodsNum"), 0, new BBCRequestParams(), 5);
        }
    }

    /**
     * The category and sort tabs bring the goods list back and the coupon tab shows coupons;
     * INVISIBLE keeps each list's space in the layout while it is hidden.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_category:
                showCategoryPopup();
                couponList.setVisibility(View.INVISIBLE);
                getListView().setVisibility(View.VISIBLE);
                break;
            case R.id.tv_coupon:
                sortView.setSelected(false);
                couponTextView.setSelected(true);
                couponList.setVisibility(View.VISIBLE);
                getListView().setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_sort:
                showSortPopup();
                break;
            case R.id.iv_menu:
                showMoreMenu();
                break;
            // openPopup(2) leads to onCreatePopupWindow and onShowPopupWindow with what 2, the
            // top-category popup.
            case R.id.tv_more:
                openPopup(2);
                break;
            default:
                break;
        }
    }

    /**
     * Menu position 0 shares the shop, which needs a login and then storage permission through
     * StoragePermissionHelper, ending in shareShop; any other position dials the stored shop
     * phone.
     */
    private void showMoreMenu() {
        final ShopMenuPopup menu = new ShopMenuPopup(getContext());
        menu.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                menu.dismiss();
                if (position == 0) {
                    if (isEmpty(new Object[]{getToken()})) {//判断是否登录
                        BZToast.showWarning("请先登录");
                        return;
                    }
                    StoragePermissionHelper.requestStoragePermission(ShopIndexFragment.this);
                } else {
                    if (TextUtils.isEmpty(shopPhone)) {
                        BZToast.show("暂无电话号码");
                        return;
                    }
                    BZService.callPhone(getContext(), shopPhone);
                }
            }
        });

        menu.showAsDropDown(menuIcon);
    }

    /**
     * Builds the share link from the H5 base plus shop_id, referrer_id (the saved user id) and
     * referrer_store, e.g. "...share/register?shop_id=12&referrer_id=34&referrer_store=56", and
     * offers the same link, title, text and image for WeChat chat and Moments.
     */
    @NeedsPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public void shareShop() {
        Map<String, Object> userInfo = BZPreferenceHelper.read("user_info", new String[]{"s_user_id"});

        String content = ApiUrls.getH5Url("share/register?");
        StringBuffer buffer = new StringBuffer(content);
        buffer.append("shop_id=");
        buffer.append(shopId);
        buffer.append("&referrer_id=");
        buffer.append(userInfo.get("s_user_id"));

        buffer.append("&referrer_store=");
        buffer.append(storeId);

        BZShare.ShareItem wechatShareItem = new BZShare.ShareItem(BZShare.BZShareMedia.WECHAT,
                buffer.toString(),
                shopName,
                shopDescription,
                shopAvatar);

        BZShare.ShareItem momentsShareItem = new BZShare.ShareItem(BZShare.BZShareMedia.WECHAT_MOMENTS,
                buffer.toString(),
                shopName,
                shopDescription,
                shopAvatar);
        BZShare.share2(getActivity(), wechatShareItem, momentsShareItem);
    }

    /**
     * Shown when the user declines storage permission, so sharing does not start.
     */
    @OnPermissionDenied("android.permission.WRITE_EXTERNAL_STORAGE")
    void onWriteStorageDenied() {
        showToast(getString(R.string.BZText_format_permission_denied, "内存卡"));
    }


    /**
     * Shown when the permission is permanently denied, since the system will no longer prompt.
     */
    @OnNeverAskAgain("android.permission.WRITE_EXTERNAL_STORAGE")
    void onWriteStorageNeverAskAgain() {
        showToast(getString(R.string.BZText_format_permission_forbidden, "内存卡"));
    }

    /**
     * Opening the sort popup also switches back to the goods list. A chosen sort ending in "asc"
     * shows the up arrow and any other shows the down arrow. The new value is kept in sortValue
     * and the list is refreshed.
     */
    private void showSortPopup() {
        couponList.setVisibility(View.INVISIBLE);
        getListView().setVisibility(View.VISIBLE);
        couponTextView.setSelected(false);
        sortView.setSelected(true);
        final ShopSortPopup sortPopup = new ShopSortPopup(getContext());
        sortPopup.setSort(sortValue, new ShopSortPopup.SortSelectionListener() {
            @Override
            public void onSortSelected(int position, SortType sort) {
                sortView.setText(sort.getName());
                if (sort.getValue().endsWith("asc")) {
                    sortArrowView.setText(R.string.shop_index_up_arrow);
                } else {
                    sortArrowView.setText(R.string.shop_index_down_arrow);
                }
                sortValue = sort.getValue();
                refresh();
            }
        });
        sortPopup.showAsDropDown(sortView, -10, 0);
    }


    /**
     * Sets up the two category lists before super.onInit, then configures loading, starts the
     * first load and registers for events.
     */
    @Override
    protected void onInit(Bundle savedInstanceState) {
        topClassList = (RecyclerView) findView(R.id.topclass);
        topClassList.setNestedScrollingEnabled(false);
        topClassList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The screen width goes to the top-category adapter together with 4.7.
        WindowManager wm = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        topCategoryAdapter = new ShopTopCategoryAdapter(getContext(), screenWidth, 4.7);
        topClassList.setAdapter(topCategoryAdapter);
        topCategoryAdapter.setOnItemClickListener(new BZBaseAdapter2.OnItemClickListener<Category>() {
            @Override
            public void onItemClick2(Category model, View view, int position, long id, int type) {
                selectTopCategory(position);
            }
        });

        secondCategoryList = (RecyclerView) findView(R.id.lv_two_catgory);
        secondCategoryList.setLayoutManager(new LinearLayoutManager(getContext()));
        secondCategoryAdapter = new ShopIndexSecondCategoryAdapter(getContext(), new ArrayList<Category>());
        secondCategoryAdapter.bindToRecyclerView(secondCategoryList);
        secondCategoryList.setAdapter(secondCategoryAdapter);
        // Position 0 is the synthetic "全部" entry, so the filter falls back to the current top
        // category. Any other position takes the same index from that category's list in
        // secondCategoryMap, which is the list this adapter was given.
        secondCategoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Logger.debug("开始");
                final Category category = (Category) adapter.getItem(position);
                secondCategoryAdapter.setSelectedPosition(position);
                page = 1;
                if (position == 0) {
                    categoryId = currentCategory.getCategory_id();
                    categoryIdParam = BZValue.toStr(currentCategory.getCategory_id());
                    selectedSubCategory = null;
                    refresh();
                } else {
                    selectedSubCategory = category;
                    categoryId = ((Category) secondCategoryMap.get(currentCategory.getCategory_id()).get(position)).getCategory_id();
                    categoryIdParam = BZValue.toStr(((Category) secondCategoryMap.get(currentCategory.getCategory_id()).get(position)).getCategory_id());
                    refresh();
                }
            }
        });

        // All of these go to this fragment's onClick.
        setOnClickListeners(this, new int[]{R.id.tv_category, R.id.tv_coupon, R.id.tv_sort,
                R.id.iv_menu, R.id.tv_more});
        super.onInit(savedInstanceState);

        setCallback(this);

        // Pull-to-refresh is off; pages are added through load more, which calls loadData with the
        // next page from ListPager.
        setRefreshEnabled(false);
        //加载更多监听
        setOnLoadMoreListener(this);
        setItemCountLimit(-1);
        setOnItemClickListener((BZBaseAdapter2.OnItemClickListener<Map<String, Object>>) this);

        // Starts the first load, which fetches the category tree first because needCategoryLoad is
        // still true. A "type" argument of "coupon" opens on the coupon tab instead.
        autoRefresh();
        if (getArguments().getString("type", "").equals("coupon")) {
            sortView.setSelected(false);
            couponTextView.setSelected(true);
            couponList.setVisibility(View.VISIBLE);
            getListView().setVisibility(View.INVISIBLE);
        }

        // Asks JPush for the current alias, passing 0 as the sequence.
        JPushInterface.getAlias(getContext(), 0);
        // Registration is what routes event messages to onReceivedEventMessageWithMain below.
        getEventHelper().register(this);
    }

    /**
     * 选择一级分类
     *
     * @param position
     */
    private void selectTopCategory(int position) {
        topCategoryAdapter.setSelectedPosition(position);
        topClassList.scrollToPosition(position);
        if (secondCategoryMap.get(topCategories.get(position).getCategory_id()) == null) {
            ArrayList<Category> childList = new ArrayList<>();
            Category child = new Category("全部");
            childList.add(child);
            secondCategoryMap.put(topCategoryAdapter.getSelectedItem().getCategory_id(), childList);
        }
        secondCategoryAdapter.replaceData(secondCategoryMap.get(topCategories.get(position).getCategory_id()));
        secondCategoryAdapter.setSelectedPosition(0);
        page = 1;
        currentCategory = topCategoryAdapter.getSelectedItem();
        categoryId = topCategories.get(position).getCategory_id();
        categoryIdParam = BZValue.toStr(topCategoryAdapter.getSelectedItem().getCategory_id());
        refresh();
    }

    /**
     * Third-level options come from the selected second-level category; with "全部" selected an
     * empty list is passed, and a sub-category with no entries in thirdCategoryMap yields null
     * from the lookup.
     */
    private void showCategoryPopup() {
        ArrayList<Category> thirdCategory;
        if (selectedSubCategory != null) {
            thirdCategory = thirdCategoryMap.get(selectedSubCategory.getCategory_id());
        } else {
            thirdCategory = new ArrayList<>();
        }
        CategoryFilterPopup popup = new CategoryFilterPopup
                (
                        getActivity(),
                        thirdCategory,
                        BZValue.toInt(categoryIdParam)
                );
        popup.setListener(new CategoryFilterPopup.FilterListener() {
            @Override
            public void onReset() {
                // Reset goes back to the narrowest category chosen in the lists: the sub-category
                // if one is selected, else the top category, else no filter.
                if (selectedSubCategory != null) {
                    categoryIdParam = BZValue.toStr(selectedSubCategory.getCategory_id());
                } else {
                    if (currentCategory != null) {
                        categoryIdParam = BZValue.toStr(currentCategory.getCategory_id());
                    } else {
                        categoryIdParam = "";
                    }
                }
                refresh();
            }

            @Override
            public void onCategorySelected(int categoryId) {
                // 存储分类ID
                categoryIdParam = BZValue.toStr(categoryId);
                refresh();
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                restoreBackground();
            }
        });
        popup.initContent();
        // The window is dimmed just before the popup shows and restored by the dismiss listener,
        // so every way of closing it undoes the dim.
        dimBackground();
        popup.showAtLocation(getContentView(), Gravity.RIGHT, 0, 0);
    }

    //背景变暗
    private void dimBackground() {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.7f;
        getActivity().getWindow().setAttributes(lp);
    }

    //恢复背景
    private void restoreBackground() {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 1f;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.shop_index_goods_list_item;
    }

    /**
     * Opens the goods detail page for the tapped item's goods_id.
     */
    @Override
    public void onItemClick2(Map<String, Object> model, View view, int position, long id, int type) {
        startFragment(new GoodsDetailFrag().withArguments(new String[]{"s_goods_id"}, new Object[]{model.get("goods_id")}), true);
    }

    /**
     * Called through the Callback set in onInit; resets the paging so the next load starts again
     * from the first page.
     */
    @Override
    public void execute() {
        pageHelper.resetPage(this);
    }

    /**
     * Loads the category tree until it has arrived, and goods after that. Goods requests use the
     * current sort, category and page, 10 items each.
     */
    @Override
    public void loadData() {
        if (needCategoryLoad) {
            requestWithMethod(ApiUrls.getApiUrl("goods/category/list"), 0,
                    new BBCRequestParams(new String[]{"shop_id"}, new String[]{shopId}),
                    8);
        } else {
            Logger.debug("当前页数+" + pageHelper.getPage());
            requestList(ApiUrls.getApiUrl("shop/goods/list/" + shopId), 0,
                    new BBCRequestParams(new String[]{"sort_type", "category_id", "page", "pre_page"},
                            new String[]{sortValue, categoryIdParam, pageHelper.getPage(), "10"}));
        }
    }

    @Override
    public void onLoadComplete() {
    }

    @Override
    public boolean isItemClickable(int adapterPosition) {
        return true;
    }

    /**
     * Every row except the first gets a divider.
     */
    @Override
    protected boolean showDivider(int position) {
        return position != 0;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    /**
     * Needs no arguments, because ListPager keeps the page number.
     */
    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        loadData();
    }

    @Override
    protected boolean isNavigationEnabled() {
        return false;
    }

    /**
     * The quick-add button has two outcomes: it either adds one unit of a known SKU to the cart
     * directly (flag 4) or opens the specification popup. ERP goods carry a list of SKUs and add
     * directly only when there is exactly one. Other goods carry a map whose item.noattr entry,
     * when present, gives the single SKU to add.
     */
    @Override
    protected void bindItem(final Map<String, Object> item, final BZViewHolder helper, int position) {
        GoodsViewHelper.bindGoodsItem(getContext(), item, helper, position);
        TextHelper.setText(getContext(), (TextView) helper.getView(R.id.tv_price), String.format("¥%s", item.get("real_price")));
        helper.getView(R.id.shopinfo).setVisibility(View.GONE);
        ImageUtils.loadGoodsImage(item.get("image"), (ImageView) helper.getView(R.id.iv_img));
        if (BZValue.toStr(item.get("is_sync_erp")).equals("1")) {//ERP商品
            if (BZValue.toInt(((List) item.get("sku")).size()) == 1) {//只有一个SKU直接调接口
                helper.setOnClickListener(R.id.iv_quick_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        request(ApiUrls.getApiUrl("cart/add"),
                                new BBCRequestParams(
                                        new String[]{"sku_id", "num"},
                                        new String[]{BZValue.toStr(((Map) ((List) item.get("sku")).get(0)).get("sku_id")), "1", getToken()}
                                ), 4, helper);
                        BehaviorReporter.reportGoodsInShop(String.valueOf(item.get("shop_id")), String.valueOf(item.get("goods_id")));
                    }
                });
                helper.setVisibility(R.id.iv_quick_add, View.VISIBLE);
                // The out-of-stock mark shows when stock is zero or below; it is toggled both ways
                // because the row view may have shown another item before.
                if (BZValue.toInt(item.get("stock")) <= 0) {
                    helper.setVisibility(R.id.num_null, View.VISIBLE);
                } else {
                    helper.setVisibility(R.id.num_null, View.GONE);
                }
            } else {
                helper.setOnClickListener(R.id.iv_quick_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupWindow(1, null, item);
                    }
                });
            }
        } else {
            if (BZUtils.isEmpty(new Object[]{item.get("sku")})) {
                helper.setOnClickListener(R.id.iv_quick_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupWindow(1, null, item);
                    }
                });
            } else {
                if (((Map) ((Map) item.get("sku")).get("item")).get("noattr") != null) {
                    // The SKU id is read once at bind time and captured by the click listener.
                    final int noattrSkuId = BZValue.toInt(((Map) ((Map) ((Map) item.get("sku")).get("item")).get("noattr")).get("sku_id"));
                    helper.setOnClickListener(R.id.iv_quick_add, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            request(ApiUrls.getApiUrl("cart/add"),
                                    new BBCRequestParams(
                                            new String[]{"sku_id", "num"},
                                            new String[]{BZValue.toStr(noattrSkuId), "1", getToken()}
                                    ), 4, helper);
                            BehaviorReporter.reportGoodsInShop(shopId, String.valueOf(item.get("goods_id")));
                        }
                    });
                    if (BZValue.toInt(item.get("stock")) > 0) {
                        helper.setVisibility(R.id.num_null, View.GONE);
                    } else {
                        helper.setVisibility(R.id.num_null, View.VISIBLE);
                    }
                } else {
                    helper.setOnClickListener(R.id.iv_quick_add, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopupWindow(1, null, item);
                        }
                    });
                }
            }
        }

        // Product tag badges come from the item's iconv map.
        ProductBadgeHelper.updateProductTags((Map) item.get("iconv"), helper.getConvertView());
    }

    /**
     * The same what codes pair with onShowPopupWindow: 1 is the goods specification popup, 2 the
     * top-category popup, and any other value the shop category popup.
     */
    @Override
    protected PopupWindow onCreatePopupWindow(int what, Bundle extras, Object params) {
        if (what == 1) {
            GoodsSpecificationPopup popupWindow = new GoodsSpecificationPopup(getContext(), null);//弹框
            return popupWindow;
        } else if (what == 2) {
            CategoryPopupWindow categoryPopupWindow = new CategoryPopupWindow(getContext(), shopId);
            // Picking a category in this popup goes through the same selectTopCategory path as
            // tapping the top list.
            categoryPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectTopCategory(position);
                }
            });
            return categoryPopupWindow;
        } else {
            ShopCategoryPopup pop = new ShopCategoryPopup(getContext());
            return pop;
        }
    }

    /**
     * Passes the result to StoragePermissionHelper, which ends in shareShop or one of the denial
     * toasts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StoragePermissionHelper.handlePermissionResult(this, requestCode, grantResults);

    }

    @Override
    protected void onShowPopupWindow(int what, PopupWindow w, Bundle extras, Object params) {
        // For what 1, params is the goods item given to showPopupWindow in bindItem; the popup
        // loads it and opens at the bottom.
        if (what == 1) {
            GoodsSpecificationPopup popupWindow = (GoodsSpecificationPopup) w;
            popupWindow.loadGoods((Map) params);
            popupWindow.showAtBottom(getAnchorView());

        } else if (what == 2) {
            CategoryPopupWindow popupWindow = (CategoryPopupWindow) w;
            // Opens under v_anchor with the current top-category position, so it starts on the
            // selected entry.
            popupWindow.show(findView(R.id.v_anchor), topCategoryAdapter.getSelectedPosition());
        } else {
            ShopCategoryPopup popupWindow = (ShopCategoryPopup) w;
            popupWindow.show(getAnchorView());
        }
    }

    /**
     * Event 74040 addressed to this fragment carries a category id as its first parameter and
     * refreshes the goods with that filter. Events whose target equals this fragment's tag reload
     * the shop detail.
     */
    @Override
    public void onReceivedEventMessageWithMain(BZEventMessage message) {
        super.onReceivedEventMessageWithMain(message);

        if (message.isTarget(this) && message.getWhat() == 74040) {
            categoryIdParam = BZValue.toStr(message.getParams()[0]);
            refresh();
        }

        if (message.getTarget().equals(tag)) {
            loadShopDetail();
        }

    }
}
