/*
 * Builds a shop's storefront screen: a collapsing header with the shop's details, a follow toggle,
 * a call button, a cart badge and a pay entry, above a paged list of the shop's goods that can be
 * sorted by tab. Every network call goes through openUrl with an integer request code, and
 * onConnComplete branches on that code to update the screen, so the code sent and the case handled
 * must match. initView reads the shop id, fires the shop-detail, cart-count and coupon requests,
 * and builds the coupon header. initEvent then sets up the sort tabs and triggers the first goods
 * load. Coupon rows, the sort tabs and the goods rows each have their own binding code, and the
 * goods rows open either a direct cart-add or a specification popup.
 */
package com.yc.ycshop.shop;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.quavitec.bzframeworkcomponent.listview.OnRefreshListener;
import com.quavitec.bzframeworkcomponent.listview.adapter.Holder;
import com.quavitec.bzframeworkcomponent.listview.adapter.SingleChooseAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.UltimateMaterialRecyclerView;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkimageloader.GlideRoundTransform;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkpublic.BZService;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.BZMaterialRecyclerFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.GoodsHolder;
import com.yc.ycshop.common.GoodsProcess;
import com.yc.ycshop.common.LoadMoreDelegate;
import com.yc.ycshop.common.NotifyHandler;
import com.yc.ycshop.common.UtilsPrice;
import com.yc.ycshop.databinding.LayCouponShopItemBinding;
import com.yc.ycshop.mvp.BaseDBindRecyclerAdapter;
import com.yc.ycshop.mvp.bean.Coupon;
import com.yc.ycshop.mvp.coupon.JsonUtils;
import com.yc.ycshop.mvp.coupon.pay.BusinessPayFrag;
import com.yc.ycshop.mvp.coupon.shop.ShopCouponFrag;
import com.yc.ycshop.own.OwnAct;
import com.yc.ycshop.shopping.GoodsFrag;
import com.yc.ycshop.shopping.SearchFragment;
import com.yc.ycshop.shopping.SearchInShopFragment;
import com.yc.ycshop.shopping.ShoppingAct;
import com.yc.ycshop.shopping.ShoppingCartAct;
import com.yc.ycshop.shopping.ShoppingCartFrag;
import com.yc.ycshop.utils.ImageLoader;
import com.yc.ycshop.utils.monitor.MonitorFactory;
import com.yc.ycshop.weight.CouponReceiveDialog;
import com.yc.ycshop.weight.GoodsSpecificationPopup;
import com.yc.ycshop.weight.badgeview.BadgeUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import q.rorbin.badgeview.QBadgeView;

/**
 * 店铺详情页
 */
public class ShopIndexFrag extends BZMaterialRecyclerFrag<BZRecycleAdapter<Map<String, Object>>, Map<String, Object>> implements AdapterView
        .OnItemClickListener, BZRecycleAdapter.OnItemClickListener<Map<String, Object>>, OnRefreshListener, View.OnClickListener, UltimateRecyclerView.OnLoadMoreListener {
    /**
     * Request codes used with openUrl and handled in onConnComplete: 0 goods list page, 1 shop
     * detail, 2 follow toggle, 4 cart add, 5 cart count, 6 coupon list, 7 coupon claim.
     */
    private final String TAG = "ShopIndexFrag";
    private GoodsHeaderAdapter mGoodsHeaderAdapter;
    private GridView mGridView;
    /**
     * Current sort key sent as sort_type with each goods-list request; set only by onItemClick.
     */
    private String mSortType;
    /**
     * Mirrors the server's is_collected flag and decides which way the follow button's icon and
     * fan count change when a follow response arrives.
     */
    private Boolean is_collected = false;
    /**
     * Last state seen by the app bar offset listener, kept so the back icon is only reset when the
     * state actually changes.
     */
    private CollapsingToolbarLayoutState state;
    private String mShopName;
    private QBadgeView mBadgeView;
    /**
     * Empty until initView copies s_shop_id from the arguments; the coupon header, list requests
     * and monitoring all read it afterwards, so they must run after that assignment.
     */
    private String mShopId = "";
    /**
     * Category filter for the goods list, replaced when a 74040 event carries a new category id.
     */
    private String mCategoryId = "";
    /**
     * Holds paging state: openUrl reads the current page from it, and list responses and refreshes
     * are handed to it.
     */
    private LoadMoreDelegate mLoadDelegate = new LoadMoreDelegate();
    private UltimateMaterialRecyclerView umrCoupon;
    private CouponListAdapter couponListAdapter;
    /**
     * Header view holding the coupon strip and the notice text; it is inflated once in
     * initCouponView and added to the list only after a non-empty coupon response.
     */
    private View head;
    private boolean isAddHead=false;//是否已添加头部
    /**
     * Lives inside head, so the notice is only seen once the header has been added, which requires
     * at least one coupon.
     */
    private TextView tvNotice;

    /**
     * Routes every request response by its code; codes 0 and any unlisted code go to the paging
     * delegate as goods-list data.
     */
    @Override
    public void onConnComplete(String response, int what, RequestParams params, Object... requestSign) {
        switch (what) {
            case 0:
            default:
                mLoadDelegate.loadComplete(this, response, what, params, requestSign);
                break;
            case 1:
                // Shop detail response: fills the header texts, stores the phone as the call
                // button's tag, shows or hides the notice, sets the follow icon and loads the
                // logo.
                Map<String, Object> result = BZJson.toMap(response);
                Map<String, Object> resultData = (Map<String, Object>) result.get("data");
                // Stored so the pay button can pass the shop name to the payment screen.
                mShopName = (String) resultData.get("shop_name");
                setText(R.id.shop_name, resultData.get("shop_name"));
                setText(R.id.shop_name_desc, resultData.get("shop_description"));
                setText(R.id.shop_fans_num, resultData.get("shop_attention_count"));
                // The phone is kept as a view tag; the connect button's click handler reads it
                // back and toasts instead of dialing when it is empty.
                setViewTag(R.id.connent_shop, resultData.get("shop_phone"));
                //公告
                String notice = BZValue.stringValue(resultData.get("shop_notice"));
                // An empty notice hides the notice view instead of showing blank text.
                if (!BZUtils.isEmpty(notice)){
                    tvNotice.setText(notice);
                    // Selecting the view is deferred until after the next layout, and the listener
                    // removes itself so this runs once per response rather than on every layout
                    // pass.
                    tvNotice.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            tvNotice.setSelected(true);
                            tvNotice.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                }else{
                    tvNotice.setVisibility(View.GONE);
                }

                // Only an is_collected value of 1 counts as followed; any other value, including a
                // missing one, shows the not-followed icon.
                is_collected = BZValue.intValue(resultData.get("is_collected")) == 1;
                if (is_collected) {
                    ((ImageView) findViewById(R.id.shop_concren)).setImageResource(R.drawable.ic_follow);
                } else {
                    ((ImageView) findViewById(R.id.shop_concren)).setImageResource(R.drawable.ic_no_follow);
                }
                BZImageLoader.getInstance().loadImage(
                        resultData.get("shop_avatar"),
                        (ImageView) findViewById(R.id.shop_logo),
                        BZImageLoader.LoadType.HTTP,
                        new GlideRoundTransform(getContext(), 10),
                        R.drawable.ic_default_shop_logo, R.drawable.ic_default_shop_logo);
                // The follow handler is attached only here, so the follow button does nothing
                // until the shop detail has loaded; a repeat detail response simply replaces the
                // handler.
                findViewById(R.id.shop_concren).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a user token the user is sent to the entry screen instead of
                        // sending the follow request.
                        if (isEmpty(getUserToken())) {
                            startMainEntryAct();
                        } else {
                            openUrl(ApiUrls.baseInfoPath("user/attention/shop"), new BBCRequestParams(new
                                            String[]{"shop_id"},
                                    new String[]{getArguments().getString("s_shop_id")}),
                                    2);
                        }
                    }
                });
                break;
            case 2:
                // Follow toggle response: shows the server message, then flips the local state and
                // adjusts the shown fan count by one, for example "12" becomes "13" on follow and
                // "11" on unfollow.
                Map<String, Object> codeMap = BZJson.toMap(response);
                BZToast.showShort(BZValue.stringValue(codeMap.get("msg")));
                // The branch follows the local is_collected flag, not any value in the response,
                // so the local flag must match the server state before the toggle.
                if (is_collected) {
                    is_collected = false;
                    ((ImageView) findViewById(R.id.shop_concren)).setImageResource(R.drawable
                            .ic_no_follow);
                    setText(R.id.shop_fans_num,
                            BZValue.stringValue(BZValue.intValue(getTextViewText(R.id.shop_fans_num)) -
                                    1));
                } else {
                    is_collected = true;
                    ((ImageView) findViewById(R.id.shop_concren)).setImageResource(R.drawable
                            .ic_follow);
                    setText(R.id.shop_fans_num,
                            BZValue.stringValue(BZValue.intValue(getTextViewText(R.id.shop_fans_num)) +
                                    1));
                }
                break;
            case 4:
                // After a successful cart add the badge count is re-fetched and the cart screen is
                // told to refresh through an event with flag 74040.
                toast("加入购物车成功");
                obtainCartNum();
                EventBus.getDefault().post(BZEventMessage.getEventMessage(ShoppingCartFrag.class.getSimpleName(), 74040));
                break;
            case 5:
                Map<String, Object> orderInfo = BZJson.toMap(response);
                Map<String, Object> orderData = (Map<String, Object>) orderInfo.get("data");
                // The badge shows the data.notFailded count from the cart-number response.
                int count = BZValue.intValue(orderData.get("notFailded"));
                setCartNum(count);
                break;
            case 6:
                // The data field is re-serialized to JSON so JsonUtils can parse it into typed
                // Coupon objects.
                String couponStr = JsonUtils.toJson(BZJson.toMap(response).get("data"));

                List<Coupon> couponList = JsonUtils.fromJsonList(couponStr, Coupon.class);

                // The adapter is cleared first so a repeated response replaces the strip rather
                // than appending to it.
                couponListAdapter.clear();
                if (couponList != null && couponList.size() > 0) {
                    // At most three coupons are shown in the strip; with five returned only the
                    // first three appear, and the more button opens the full list.
                    if (couponList.size() <= 3) {
                        couponListAdapter.insertAll(couponList);
                    } else {
                        couponListAdapter.insertAll(couponList.subList(0, 3));
                    }
                    // isAddHead keeps the header from being added twice when coupons are reloaded;
                    // an empty or null list never adds it.
                    if (!isAddHead) {
                        addHeaderView(head);
                        isAddHead = true;
                    }
                }
                break;
            case 7:
                // Coupon claim response: the code field is parsed from a string, and only 200
                // shows the received dialog; any other code shows the server message as a long
                // toast.
                int code = Integer.valueOf((String) BZJson.toMap(response).get("code"));
                if (code == 200) {
                    CouponReceiveDialog couponReceiveDialog = new CouponReceiveDialog(getContext(), R.style
                            .CustomDialog);
                    couponReceiveDialog.show();
                } else {

                    String msg = (String) BZJson.toMap(response).get("msg");
                    BZToast.showLong(msg);
                }
                break;
        }
    }

    @Override
    protected boolean isShowToast(int runWhat) {
        // Toasts are allowed for every request except code 0, the goods list, which is also loaded
        // on each resume and page.
        return runWhat != 0;
    }

    @Override
    protected int setContentView() {
        return R.layout.lay_shop_index_fragment;
    }

    @Override
    protected boolean getFlexibleVisibility() {
        return false;
    }

    @Override
    protected void initView() {
        // The toolbar's own navigation icon is removed so the custom iv_back view acts as the back
        // button.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(null);
        final ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popViewFragmentAnimated(true);
            }
        });
        FrameLayout.LayoutParams statusBarLp = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
        // Pushes the toolbar below the status bar by the status bar height, since the header is
        // drawn under it.
        statusBarLp.setMargins(0, BadgeUtils.getStatusBarHeight(toolbar), 0, 0);
        AppBarLayout appBar = (AppBarLayout) findViewById(R.id.appbar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset 0 means fully expanded (white arrow); an absolute offset at or beyond the
                // total scroll range means collapsed (gray arrow). With a range of 300, an offset
                // of -150 is intermediate.
                if (verticalOffset == 0) {
                    if (state != CollapsingToolbarLayoutState.EXPANDED) {
                        state = CollapsingToolbarLayoutState.EXPANDED;//修改状态标记为展开
                        iv_back.setImageResource(R.drawable.ic_shop_arrow_white);
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                        state = CollapsingToolbarLayoutState.COLLAPSED;//修改状态标记为折叠
                        iv_back.setImageResource(R.drawable.ic_shop_arrow_gray);
                    }
                } else {
                    if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        // When moving from collapsed into the intermediate range the gray arrow is
                        // set again, so the white arrow only returns once the bar is fully
                        // expanded.
                        if (state == CollapsingToolbarLayoutState.COLLAPSED) {
                            iv_back.setImageResource(R.drawable.ic_shop_arrow_gray);
                        }
                        state = CollapsingToolbarLayoutState.INTERNEDIATE;//修改状态标记为中间
                    }
                }
            }
        });
        findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The in-shop search screen is opened in ShoppingAct with the shop id passed as
                // s_shopid.
                String shopid = getArguments().getString("s_shop_id");
                startActivity(ShoppingAct.class, new
                                String[]{"what_ultimate_key", "ultimate_jump_class", "s_shopid"},
                        new Object[]{"key_ultimate_frag_jump", SearchInShopFragment.class, shopid}, false);
            }
        });
        Map<String, Object> mapArguments = getArgument(new String[]{"s_showType",
                "s_params"});
        mShopId = getArguments().getString("s_shop_id");
        // String.valueOf on a missing s_params value yields the text "null", which would then be
        // sent as category_id.
        mCategoryId = String.valueOf(mapArguments.get("s_params"));
        // Must run after mShopId is set; it fires the shop-detail and cart-count requests.
        getShopInfo();
        findViewById(R.id.shop_class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("s_shop_id", mShopId);
                // Popup id 2 opens the shop's goods-category popup; the shop id goes through as
                // the popup's sign object.
                showPopupWindow(2, null, hashMap);
            }
        });
        findViewById(R.id.shop_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(OwnAct.class, new
                                String[]{"what_ultimate_key", "ultimate_jump_class", "s_shopid"},
                        new Object[]{"key_ultimate_frag_jump", ShopInfoFrag.class, getArguments()
                                .getString("s_shop_id")}, 1);
            }
        });
        findViewById(R.id.connent_shop).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set from shop_phone in the shop-detail response; until that arrives,
                // or if it is empty, a toast is shown instead of dialing.
                if (isEmpty(v.getTag())) {
                    BZToast.showShort("暂无电话号码");
                } else {
                    BZService.callDial(getContext(), BZValue.stringValue(v.getTag()));
                }
            }
        });
        findViewById(R.id.layout_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ShoppingCartAct.class, new String[]{"what_ultimate_key",
                                "ultimate_jump_class"},
                        new Object[]{"key_ultimate_frag_jump", ShoppingCartFrag.class}, false);
            }
        });
        //买单
        findViewById(R.id.lay_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(OwnAct.class, new
                                String[]{"what_ultimate_key", "ultimate_jump_class", "shopName", "shopId"},
                        new Object[]{"key_ultimate_frag_jump", BusinessPayFrag.class, mShopName
                                , getArguments().getString("s_shop_id")}, false);
            }
        });
        // Called last so mShopId is already set for the coupon request and the visit record.
        initCouponView();
    }

    public void initCouponView() {
        // Inflated without a parent and scaled by AutoUtils because it is attached to the list
        // later as a header view.
        head = getLayoutInflater().inflate(R.layout.lay_shop_head, null);
        AutoUtils.auto(head);
        tvNotice= (TextView) head.findViewById(R.id.tv_notice);

        //查看更多
        head.findViewById(R.id.tv_more_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(OwnAct.class,
                        new String[]{"what_ultimate_key", "ultimate_jump_class", "shopId"},
                        new Object[]{"key_ultimate_frag_jump", ShopCouponFrag.class, mShopId},
                        false);
            }
        });

        umrCoupon = (UltimateMaterialRecyclerView) head.findViewById(R.id.utl_coupons);
        umrCoupon.setBackgroundColor(getColor(R.color.color_f7f7f7));
        // A one-row grid scrolling horizontally lays the coupons out as a single sideways strip.
        umrCoupon.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false));
        umrCoupon.setRefreshEnable(false);
        umrCoupon.removeCurrentItemDecoration();
        couponListAdapter = new CouponListAdapter(getContext());
        umrCoupon.setAdapter(couponListAdapter);
        // Records the shop visit with the shop id, which initView has already set.
        MonitorFactory.shopVisit(mShopId);
        getShopCoupon();
        couponListAdapter.setOnItemClickListener(new BZRecycleAdapter.OnItemClickListener<Coupon>() {

            @Override
            public void onRecycleItemClickListener(Coupon data, View view, int position, long
                    extraFlag, int viewType) {
                // Only coupons whose getPerson_received() is true start a claim; setModel labels
                // the others as already received.
                if (!data.getPerson_received())
                    return;
                getCoupon(data.getCoupon_id());
            }
        });
    }

    /**
     * Requests the first page of up to ten coupons; the response arrives as code 6, where at most
     * three are kept.
     */
    public void getShopCoupon() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("shop_id", mShopId);
        params.put("page", "1");
        params.put("pre_page", "10");

        BBCRequestParams cloudRequestParams = new BBCRequestParams();
        cloudRequestParams.putAll(params);

        openUrl(ApiUrls.shopAppPath("collar/coupons/list"), 0, cloudRequestParams, 6);
    }

    public void getCoupon(String coupon_id) {
        // Claims one coupon by id; the result arrives as code 7.
        openUrl(ApiUrls.shopAppPath("shop/issue/coupon/" + coupon_id), 1, new BBCRequestParams(), 7);
    }

    /**
     * Reloads the header (code 1) and the cart badge; it is also called when an event is addressed
     * to "ShopIndexFrag".
     */
    public void getShopInfo() {
        openUrl(ApiUrls.shopAppPath("shop/detail/") + getArguments().getString("s_shop_id"), 0,
                new BBCRequestParams(), 1);
        obtainCartNum();
    }

    // 获取购物车数量
    private void obtainCartNum() {
        // The cart count is only requested for a logged-in user, so a guest's badge is never
        // created.
        if (!isEmpty(getUserToken())) {
            openUrl(ApiUrls.shopAppPath("cart/goodsNum"), 0, new
                    BBCRequestParams(), 5);
        }
    }

    // 设置购物车数量
    private void setCartNum(int count) {
        // The badge is created lazily once and bound to the cart icon's top-end corner; later
        // calls only update the number.
        if (mBadgeView == null) {
            mBadgeView = new QBadgeView(getContext());
            mBadgeView.bindTarget(findViewById(R.id.layout_cart)).setBadgeGravity(Gravity.END |
                    Gravity.TOP);
        }
        NotifyHandler.processBadgeNotifyNumber(mBadgeView, count);
    }

    @Override
    public void onClick(View v) {
        replaceFragment(new SearchFragment(), false);
    }

    /**
     * Each resume reloads the goods list, so counts and stock changed on other screens show up on
     * return.
     */
    @Override
    public void onResume() {
        super.onResume();
        backgroundRefresh();
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // The four sort tabs are static maps: text is the label, sort_type the key sent to the
        // server, and the price tab also carries an icon plus the ascending and descending keys it
        // toggles between.
        mGridView = (GridView) findViewById(R.id.gv_screen);
        ArrayList<Map<String, String>> data = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("text", "首页");
        map.put("sort_type", "");
        data.add(map);
        map = new HashMap<>();
        map.put("text", "销量");
        map.put("sort_type", "sales_desc");
        data.add(map);
        map = new HashMap<>();
        map.put("text", "新品");
        map.put("sort_type", "new_desc");
        data.add(map);
        map = new HashMap<>();
        map.put("text", "价格");
        // This initial key is replaced on the first tap of the price tab, which always picks
        // price_asc first.
        map.put("sort_type", "click_desc");
        map.put("sort_icon", getString(R.string.text_ic_sorting_top));
        map.put("sort_top", "price_asc");
        map.put("sort_below", "price_desc");
        data.add(map);
        mGoodsHeaderAdapter = new GoodsHeaderAdapter(getContext(), data);
        mGridView.setAdapter(mGoodsHeaderAdapter);
        mGridView.setOnItemClickListener(this);
        // 初始化首项
        int defaultPosition = BZValue.intValue(getArgument(new String[]{"s_default_position"}).get("s_default_position"));
        onItemClick(mGridView, null, defaultPosition, 0);

        super.initEvent(savedInstanceState);
        setOnRefreshListener(this);
        // Pull-to-refresh is off; the list loads on tab changes, resume, events and load-more.
        setRefreshEnable(false);

        setOnLoadMoreListener(this);
        setBackgroundColor(Color.WHITE);
        setOnItemClickListener(this);
        removeCurrentItemDecoration();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, Object> selectData = (Map<String, Object>) parent.getItemAtPosition(position);
        SingleChooseAdapter singleChooseAdapter = (SingleChooseAdapter) parent.getAdapter();
        // The price tab toggles on each tap: the first tap has no is_sort_top and becomes true
        // (price_asc, up icon), the next becomes false (price_desc, down icon), and so on.
        if (position == 3) {
            boolean is_sort_top = true;
            if (selectData.containsKey("is_sort_top")) {
                is_sort_top = !(((boolean) selectData.get("is_sort_top")));
            }
            selectData.put("is_sort_top", is_sort_top);
            selectData.put("sort_type", mSortType = String.valueOf(selectData.get(is_sort_top ?
                    "sort_top" : "sort_below")));
            selectData.put("sort_icon", getString(is_sort_top ? R.string.text_ic_sorting_top :
                    R.string.text_ic_sorting_below));
        } else {
            // Re-tapping the tab that is already chosen is ignored for the other tabs, so no
            // reload runs; the price tab always reloads because its direction flips.
            if (singleChooseAdapter.getCurrentChooseItemPosition() == position) {
                return;
            }
            mSortType = (String) selectData.get("sort_type");
        }
        singleChooseAdapter.chooseItem(position);
        backgroundRefresh();
    }

    @Override
    public boolean isShowProgress(int runWhat) {
        return true;
    }

    @Override
    public void onRecycleItemClickListener(Map<String, Object> data, View view, int position, long extraFlag, int viewType) {
        // Opening a goods item replaces this fragment with the goods detail, passing goods_id as
        // s_goods_id.
        replaceFragment(new GoodsFrag().setArgument(new String[]{"s_goods_id"}, new Object[]{data.get("goods_id")}), true);
    }

    @Override
    public void onRefresh() {
        // Refresh is handed to the paging delegate, which is expected to reset its page and call
        // openUrl again.
        mLoadDelegate.refreshData(this);
    }

    @Override
    public void openUrl() {
        // Builds the goods-list request from the current sort key, category, the delegate's
        // current page and a fixed page size of 10; the response comes back as code 0.
        openUrl(ApiUrls.shopAppPath("shop/goods/list/" + mShopId), 0,
                new BBCRequestParams(new String[]{"sort_type", "category_id", "page", "pre_page"}, new
                        String[]{mSortType, mCategoryId, mLoadDelegate.getCurrentPage(), "10"}));
    }

    @Override
    protected boolean canSetSystemBar() {
        return false;
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // Load-more reuses openUrl, relying on the delegate to have advanced the page after the
        // last response.
        openUrl();
    }

    @Override
    public void initFlexibleBar() {

    }

    @Override
    public int getItemViewRes(int viewType) {
        return R.layout.lay_goods_list_list_content_item;
    }

    /**
     * Binds one goods row; how the quick-add and specification buttons behave depends on whether
     * the item is ERP-synced and how many SKUs it has.
     */
    @Override
    protected void onBindViewHolder(final Map<String, Object> map, final BZRecycleHolder holder, int position) {
        GoodsHolder.bindHolder(getContext(), map, holder, position);
        TextView tv_price = (TextView) holder.getView(R.id.tv_price);
        UtilsPrice.upPrice(getContext(), tv_price, String.format("¥%s", map.get("real_price")));
        holder.getView(R.id.shopinfo).setVisibility(View.GONE);
        ImageLoader.googs(map.get("image"), (ImageView) holder.getView(R.id.iv_img));
        // For ERP-synced items sku is a list: exactly one entry enables a direct cart add with
        // that SKU, and more than one shows the specification button instead.
        if (BZValue.stringValue(map.get("is_sync_erp")).equals("1")) {
            if (BZValue.intValue(((List) map.get("sku")).size()) == 1) {
                holder.setOnClickListener(R.id.iv_quick_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(ApiUrls.shopAppPath("cart/add"), new
                                        BBCRequestParams(new String[]{"sku_id", "num"}, new
                                        String[]{BZValue.stringValue(((Map) ((List) map.get("sku")).get(0)).get("sku_id")), "1", getUserToken()})
                                , 4, holder);
                        MonitorFactory.addCart(String.valueOf(map.get("shop_id")), String.valueOf(map.get("goods_id")));
                    }
                });
                holder.setVisibility(R.id.iv_quick_add, View.VISIBLE);
                holder.setVisibility(R.id.iv_quick_specification, View.GONE);
                // A stock of zero or less shows the out-of-stock marker while the quick-add button
                // stays visible.
                if (BZValue.intValue(map.get("stock")) <= 0) {
                    holder.setVisibility(R.id.num_null, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.num_null, View.GONE);
                }
            } else {
                holder.setVisibility(R.id.iv_quick_specification, View.VISIBLE);
                holder.setVisibility(R.id.iv_quick_add, View.GONE);
                holder.setOnClickListener(R.id.iv_quick_specification, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupWindow(1, null, map);
                    }
                });
            }
        } else {
            // For other items sku is a map; when it is empty or has no item.noattr entry the goods
            // has attributes to choose, so only the specification button is shown.
            if (BZUtils.isEmpty(map.get("sku")) || ((Map) ((Map) map.get("sku")).get("item")).get
                    ("noattr") == null) {
                holder.setVisibility(R.id.iv_quick_specification, View.VISIBLE);
                holder.setVisibility(R.id.iv_quick_add, View.GONE);
                holder.setOnClickListener(R.id.iv_quick_specification, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupWindow(1, null, map);
                    }
                });
            } else {
                // An item.noattr entry means a single variant without attributes, so its sku_id is
                // read once here for the quick-add request.
                final int mErpSkuid = BZValue.intValue(((Map) ((Map) ((Map) map.get("sku")).get
                        ("item")).get("noattr")).get("sku_id"));
                holder.setOnClickListener(R.id.iv_quick_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(ApiUrls.shopAppPath("cart/add"), new
                                        BBCRequestParams(new String[]{"sku_id", "num"}, new
                                        String[]{BZValue.stringValue(mErpSkuid), "1", getUserToken()})
                                , 4, holder);
                        MonitorFactory.addCart(mShopId, String.valueOf(map.get("goods_id")));
                    }
                });
                // Both stock branches show quick-add and hide the specification button; only the
                // out-of-stock marker differs.
                if (BZValue.intValue(map.get("stock")) <= 0) {
                    holder.setVisibility(R.id.iv_quick_add, View.VISIBLE);
                    holder.setVisibility(R.id.iv_quick_specification, View.GONE);
                    holder.setVisibility(R.id.num_null, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.iv_quick_add, View.VISIBLE);
                    holder.setVisibility(R.id.iv_quick_specification, View.GONE);
                    holder.setVisibility(R.id.num_null, View.GONE);
                }
            }
        }
        // Set after all branches, so the specification button opens popup 1 with this goods map
        // whichever branch ran.
        holder.setOnClickListener(R.id.iv_quick_specification, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(1, null, map);
            }
        });
        // Applies the goods' promotion icons from the iconv map to the row.
        GoodsProcess.activitySetup((Map<String, Object>) map.get("iconv"), holder.getContentView());
    }

    @Override
    protected PopupWindow onCreatePopup(int sing, Bundle params, Object sign) {
        // Popup 1 is the goods specification picker; any other id, in practice 2 from the category
        // button, gets the shop goods-list popup.
        return sing == 1 ? new GoodsSpecificationPopup(getContext(), null) : new
                ShopGoodsListPopup(getContext());
    }

    @Override
    protected void onPreparePopup(int sing, PopupWindow popupWindow, Bundle params, Object sign) {
        // For the specification popup the sign object is the goods row map, which is loaded before
        // the popup is shown at the bottom.
        if (sing == 1) {
            ((GoodsSpecificationPopup) popupWindow).loadGoods((Map<String, Object>) sign);
            ((GoodsSpecificationPopup) popupWindow).showAtBottom(getRootView());
        } else {
            ((ShopGoodsListPopup) popupWindow).show(getRootView());
        }
    }

    @Override
    public void onReceivedEventMessageWithMain(BZEventMessage msg) {
        super.onReceivedEventMessageWithMain(msg);
        if (msg.shouldProcessEvent(this)) {
            // Flag 74040 carries a category id in extra[0]; the list is reloaded with it as the
            // new filter.
            if (msg.getFlag() == 74040) {
                mCategoryId = BZValue.stringValue(msg.getExtra()[0]);
                backgroundRefresh();
            }
        }
        // Messages addressed by the name "ShopIndexFrag" reload the shop header and cart badge,
        // regardless of the event check above.
        if (msg.getReceivedName().equals("ShopIndexFrag")) {
            getShopInfo();
        }
    }

    /**
     * States of the collapsing app bar as the offset listener classifies them: fully expanded,
     * fully collapsed or in between.
     */
    public enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }

    /**
     * Binds coupons to a data-binding layout and sets each row's claim label and its color.
     */
    public class CouponListAdapter extends BZRecycleAdapter<Coupon> {

        public CouponListAdapter(Context context) {
            super(context);

        }

        @Override
        protected void onBindViewHolder(Coupon model, BZRecycleHolder holder, int position) {
            // A recycled row reuses the binding it already has; a new row is bound once here.
            LayCouponShopItemBinding itemBinding = DataBindingUtil.getBinding(holder.itemView);
            setModel(itemBinding != null ? itemBinding : (LayCouponShopItemBinding) DataBindingUtil.bind(holder.itemView), model);
        }

        protected void setModel(LayCouponShopItemBinding itemBinding, Coupon model) {
            itemBinding.setCoupon(model);
            //更改领取状态
            TextView tvReceive = (TextView) itemBinding.getRoot().findViewById(R.id.tv_receive);

            // getPerson_received() false shows "已领取" in green; true with getReceived() false shows
            // "已领完" in green; otherwise "立即领取" in white.
            String str = "立即领取";
            if (!model.getPerson_received()) {
                str = "已领取";
                tvReceive.setTextColor(getContext().getResources().getColor(R.color.color_1AA147));
            } else {
                if (!model.getReceived()) {
                    str = "已领完";
                    tvReceive.setTextColor(getContext().getResources().getColor(R.color
                            .color_1AA147));
                } else {
                    tvReceive.setTextColor(getContext().getResources().getColor(R.color
                            .color_ffffff));
                }
            }

            tvReceive.setText(str);
            // Applies the binding right away so a recycled row doesn't briefly show the previous
            // coupon's values.
            itemBinding.executePendingBindings();
        }

        @Override
        protected int getItemViewResource(int viewType) {
            return R.layout.lay_coupon_shop_item;
        }
    }

    /**
     * Adapter for the sort tabs, with single selection kept by SingleChooseAdapter.
     */
    private class GoodsHeaderAdapter extends SingleChooseAdapter<Map<String, String>> {
        GoodsHeaderAdapter(Context context, List<Map<String, String>> data) {
            super(context);
            addAllData(data);
        }

        @Override
        protected void onCreateViewHolder(Map<String, String> data, Holder holder) {
            LinearLayout linearLayout = (LinearLayout) holder.getContentView();
            // Each tab fills the cell width (-1) with a fixed height of 86 before AutoUtils scales
            // the views.
            linearLayout.setLayoutParams(new AbsListView.LayoutParams(-1, 86));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // text1 holds the tab label and text2 the price sort arrow, padded a little from the
            // label.
            holder.setTextSize(android.R.id.text1, 30);
            holder.setTextSize(android.R.id.text2, 15);
            holder.setPadding(android.R.id.text2, 10, 0, 0, 0);
            AutoUtils.auto(holder.getView(android.R.id.text1));
            AutoUtils.auto(holder.getView(android.R.id.text2));
        }

        @Override
        protected void onBindViewHolder(Map<String, String> data, Holder holder, int position, boolean isChoose) {
            holder.setText(android.R.id.text1, data.get("text"));
            holder.setText(android.R.id.text2, data.get("sort_icon"));
            // The chosen tab is drawn in the theme color and the others in gray, for both the
            // label and the arrow.
            if (isChoose) {
                holder.setTextColor(android.R.id.text1, getColor(R.color.color_theme));
                holder.setTextColor(android.R.id.text2, getColor(R.color.color_theme));
            } else {
                holder.setTextColor(android.R.id.text1, getColor(R.color.c_333333));
                holder.setTextColor(android.R.id.text2, getColor(R.color.c_333333));
            }
        }

        @Override
        protected int getItemViewResource(int viewType) {
            return R.layout.lay_two_text_item;
        }
    }
}
