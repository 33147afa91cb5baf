/*
 * Shows the logged-in user's shopping cart as a refreshable list of shops, each with a nested list
 * of goods, plus a footer that lists shops whose goods have failed. Loading, check toggles,
 * quantity changes and deletions each send a request, and most replies reach handleResponse, which
 * rebuilds both lists, the totals and the footer from the returned cart data and then asks for the
 * cart count. Several fields hold UI state shared across the adapters. editMode turns the bottom
 * button from ordering into deleting the checked goods, and deleteVisible shows a delete button on
 * every goods row. pendingNum and amountView let a failed quantity update be rolled back.
 * Deletions go through a confirmation dialog whose params carry the cart ids to send.
 */
package com.yc.ycshop.shopping;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmevia.yxgongying.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.listview.Callback;
import com.quavitec.bzframeworkcomponent.recycleview.DividerItemDecoration;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.BZAppManager;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkpublic.log.Logger;
import com.quavitec.bzframeworkui.RefreshRecyclerFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.ProductBadgeHelper;
import com.yc.ycshop.common.TitleActionProvider;
import com.yc.ycshop.main.MainActivity;
import com.yc.ycshop.utils.behavior.BehaviorReporter;
import com.yc.ycshop.weight.AmountView;
import com.yc.ycshop.weight.LottieRefreshHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The fragment is itself the click listener, page-change listener, framework callback and
 * item-click listener, so all those entry points run here. Of the page callbacks only
 * onPageSelected acts, and the item click does nothing.
 */
public class ShoppingCartFrag
        extends RefreshRecyclerFragment<BZBaseAdapter2<Map<String, Object>>, Map<String, Object>>
        implements ViewPager.OnPageChangeListener, View.OnClickListener,
        Callback, BZBaseAdapter2.OnItemClickListener<Map<String, Object>> {

    /**
     * Quantity widget from the most recent quantity change. handleFailure resets it to pendingNum
     * when the update request for tag 1 fails.
     */
    private AmountView amountView;
    /**
     * True while the bottom button deletes the checked goods instead of opening order
     * confirmation. Only toggleEditMode flips it.
     */
    private boolean editMode;
    private TextView cartEditView;
    private TextView headEditView;
    private Button submitButton;
    /**
     * When true, the valid-goods adapter and the failed-goods adapter both show a delete button on
     * each row.
     */
    private boolean deleteVisible = false;
    private TitleActionProvider titleActionProvider;
    private RecyclerView failRecycler;
    private TextView failCountView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Sum of the valid and failed goods counts from the last goodsNum reply.
     */
    private int cartCount;
    private TextView cartNumView;
    private View bottomBar;
    private View priceView;
    private View countView;
    private View yunfeiView;
    /**
     * Quantity the row had before its last change, kept so the widget can be restored if the
     * update fails.
     */
    private int pendingNum;

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.lay_shopping_cart_shop_item;
    }

    @Override
    protected boolean isCacheEnabled() {
        return false;
    }

    /**
     * Binds one shop row of the valid cart: the header, the discount and promotion labels, the
     * shipping label, the shop-level check box and a nested list of that shop's goods.
     */
    @Override
    protected void convert2(Map<String, Object> map, BZViewHolder holder, int position) {
        // Only the first shop shows the iv_bg1 background, so that decoration appears once, at the
        // top of the list.
        if (position == 0) {
            holder.setVisibility(R.id.iv_bg1, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_bg1, View.GONE);
        }

        if (isEmpty(map.get("wholesale"))) {
            holder.findView(R.id.discount_ll).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.discount_ll).setVisibility(View.VISIBLE);
            setText(holder.findView(R.id.discount_ll_text), map.get("wholesale"));
        }

        // 优惠金额
        if (BZUtils.isAnyEmpty(map.get("promotion_price"))) {

            holder.setVisibility(R.id.money_shop_youhui_title, View.GONE);
        } else {
            holder.setVisibility(R.id.money_shop_youhui_title, View.VISIBLE);
            holder.setText4(R.id.money_shop_youhui_title, map.get("promotion_price"));
        }

        // 运费
        TextView yunfeiView = (TextView) holder.findView(R.id.money_shop_yunfei);
        String zhekou = (String) map.get("post_price");

        // The shipping text is cleared as well as hidden, so a recycled row cannot keep a previous
        // shop's text.
        if (BZUtils.isAnyEmpty(zhekou)) {
            yunfeiView.setVisibility(View.GONE);
            yunfeiView.setText("");
        } else {
            yunfeiView.setVisibility(View.VISIBLE);
            yunfeiView.setText(zhekou);
        }

        if (BZValue.toInt(map.get("shop_all_checked")) == 1) {
            ((ImageView) holder.findView(R.id.select_radio_shop)).setImageDrawable(getResDrawable(R.drawable.cart_goods_checked));
        } else {
            ((ImageView) holder.findView(R.id.select_radio_shop)).setImageDrawable(getResDrawable(R.drawable.cart_goods_no_check));
        }

        // The local map and the icon change at once, before the server answers. checkedCart is
        // sent with type "2" and this shop's id, and tag 4 makes handleResponse parse the reply as
        // a full cart that replaces the list.
        holder.findView(R.id.select_radio_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BZValue.toInt(map.get("shop_all_checked")) == 1) {
                    map.put("shop_all_checked", 0);
                    ((ImageView) holder.findView(R.id.select_radio_shop)).setImageDrawable(getResDrawable(R.drawable.cart_goods_no_check));

                    sendRequest(ApiUrls.shopAppPath("cart/checkedCart"), 2, new BBCRequestParams(new String[]{"cart_id", "is_check", "shop_id", "type"},
                            new String[]{BZValue.toStr(map.get("cart_id")), "0", BZValue.toStr(map.get("shop_id")), "2"}), 4);
                } else {
                    map.put("shop_all_checked", 1);
                    ((ImageView) holder.findView(R.id.select_radio_shop)).setImageDrawable(getResDrawable(R.drawable.cart_goods_checked));

                    sendRequest(ApiUrls.shopAppPath("cart/checkedCart"), 2, new BBCRequestParams(new String[]{"cart_id", "is_check", "shop_id", "type"},
                            new String[]{BZValue.toStr(map.get("cart_id")), "1", BZValue.toStr(map.get("shop_id")), "2"}), 4);
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.shopping_goods_list);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A new goods adapter is built on every bind directly from this shop's goods_list, so the
        // rows always match the current map.
        ShoppingGoodsListAdapter goodsListAdapter = new ShoppingGoodsListAdapter((List<Map<String, Object>>) map.get("goods_list"));
        // Long-pressing a goods row opens delete dialog 1 with a one-element array holding that
        // row's cart id.
        goodsListAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                ShoppingCartFrag.this.showDialog(1, null, new String[]{BZValue.toStr(((Map) adapter.getItem(position)).get("cart_id"))});
                return true;
            }
        });
        recyclerView.setAdapter(goodsListAdapter);
        holder.setText4(R.id.tv_total_price, String.format("", map.get("order_money")));

        // The promotion strip appears only when manjian_name has a value.
        if (BZUtils.isAnyEmpty(map.get("manjian_name"))) {
            holder.setVisibility(R.id.lin_promotion, View.GONE);
        } else {
            holder.setVisibility(R.id.lin_promotion, View.VISIBLE);
            holder.setText4(R.id.tv_promotion_name, map.get("manjian_name"));
            holder.setText4(R.id.tv_promotion_type, "");
        }
    }


    @Override
    public void onItemClick2(Map<String, Object> item, View parent, int position, long id, int viewType) {
    }

    /**
     * Looks up the views that response handling and edit mode reuse later. It hides the framework
     * toolbar because the layout supplies its own header and app bar.
     */
    @Override
    protected void initViews() {
        setToolbarEnabled(false);
        refreshLayout = (SmartRefreshLayout) findView(R.id.smartrl);

        headEditView = (TextView) findView(R.id.tv_head_edit);
        cartEditView = (TextView) findView(R.id.tv_cart_edit);
        submitButton = (Button) findView(R.id.btn_submit);
        cartNumView = (TextView) findView(R.id.tv_cart_num);
        setOnClickListeners(this, new int[]{R.id.tv_head_edit, R.id.tv_cart_edit});


        bottomBar = findView(R.id.rl_bottom);
        countView = findView(R.id.tv_count);
        priceView = findView(R.id.tv_price);
        yunfeiView = findView(R.id.yunfei_youhui);

        getToolbar().setBackgroundColor(Color.TRANSPARENT);
        getAppBarLayout().setBackgroundColor(Color.TRANSPARENT);
        getAppBarLayout().setElevationStateListAnimator(0f);
        getToolbar().setVisibility(View.GONE);

        // The loading view is hidden up front, and refresh feedback comes from the pull-to-refresh
        // header instead.
        getLoadingView().hide();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Reports a behavior event every time the fragment becomes visible, for example on
            // each swipe to this page.
            BehaviorReporter.reportBehavior2();
        }
    }

    @Override
    public void initToolbar() {
        setToolbarTitle((CharSequence) "");
        if (!hasBackNavigation()) {
            getToolbar().setNavigationIcon(null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.title_right_menu, menu);
        titleActionProvider = (TitleActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.menu_right));
        titleActionProvider.setText("");
        titleActionProvider.setTextColor(Color.WHITE);
        titleActionProvider.setOnClickListener(0, new TitleActionProvider.OnActionClickListener() {
            @Override
            public void onClicked(int which) {
                // The right menu item flips deleteVisible, then redraws every shop so each goods
                // row shows or hides its delete button.
                toggleManageMode();
                getAdapter2().notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Wires pull-to-refresh, the failed-goods footer, the fading collapsing header and the
        // optional back button, then loads the cart straight away.
        setLazyLoadEnabled(true);
        super.onViewCreated(savedInstanceState);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setRefreshHeader(new LottieRefreshHeader(getContext()));
        // Pull-to-refresh reruns onLazyLoad, which loads the cart, or clears the screen when there
        // is no token.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                onLazyLoad();
            }
        });
        setItemClickListener(this);

        setOnClickListeners(this, new int[]{R.id.btn_submit});
        getAdapter2().setEmptyViewOnInitPolicy(UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);

        // The footer stays hidden until a reply contains failed goods.
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.lay_shopping_cart_footer, null);
        addFooterView(footer);
        if (getFooterViews().size() > 0) {
            ((View) getFooterViews().get(0)).setVisibility(View.GONE);
        }
        // tv inside the footer is the clear-failed-goods button that onClick handles.
        setOnClickListeners(this, new View[]{footer.findViewById(R.id.tv)});
        failRecycler = (RecyclerView) footer.findViewById(R.id.rv);
        // Scrolling is turned off on the footer list, so the whole failed list is laid out inside
        // the outer list and scrolls with it.
        failRecycler.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        failRecycler.addItemDecoration(new DividerItemDecoration(getContext(),
                1, 1, ResourcesCompat.getColor(getResources(), R.color.color_f7f7f7, getContext().getTheme())));
        failCountView = (TextView) footer.findViewById(R.id.tv_fail);

        final View head = findView(R.id.ll_cart_head);
        ((AppBarLayout) findView(R.id.cart_abl)).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Header alpha follows the collapse. For example, an offset of -60 with a scroll
                // range of 120 gives 0.5, and a fully collapsed bar gives 1.
                float offset = (float) Math.abs(verticalOffset);
                float start = (float) appBarLayout.getTotalScrollRange();
                float percentage = offset / start;
                head.setAlpha(percentage);
            }
        });
        // Back controls appear only when the fragment is opened with needback set to true. Both
        // the back view and the cart title then call goBack.
        if (getArguments() != null && getArguments().getBoolean("needback", false)) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack(true);
                }
            };
            View backView = findView(R.id.ttv_back);
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(onClickListener);
            findView(R.id.tv_cart).setOnClickListener(onClickListener);
        }

        updateEmptyView();
        onLazyLoad();
    }

    @Override
    public void onLazyLoad() {
        // Requests the cart list only when a token exists. Without one, it resets the screen to
        // the empty state and sends nothing.
        if (!TextUtils.isEmpty(getToken())) {
            // The reply arrives in handleResponse with tag 0.
            sendRequestWithType(ApiUrls.shopAppPath("cart/cartList"), 0, new BBCRequestParams());

        } else {
            // 未登录执行的,只清空数据 和 动画停止
            refreshLayout.finishRefresh();
            bottomBar.setVisibility(View.GONE);
            headEditView.setVisibility(View.GONE);
            cartEditView.setVisibility(View.GONE);
            setCartCount(0);
            updateEmptyView();
            // Posts CarNum 0 so other screens can show an empty cart badge.
            EventBus.getDefault().post(BZEventMessage.create("CarNum", 0));
        }
    }

    private void toggleManageMode() {
        // Flips deleteVisible with XOR. Callers that need it to end up false first set it to true
        // and then call this.
        deleteVisible ^= true;
        titleActionProvider.setText(deleteVisible ? "" : "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The price area is made invisible when logged out, so it keeps its space in the layout.
        if (getToken() == null || getToken().equals("")) {
            findView(R.id.price_all).setVisibility(View.INVISIBLE);
        } else {
            findView(R.id.price_all).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleResponse(String responseString, int callTag, Object... tag) {
        // Dispatches replies by call tag. Tags 1 (quantity) and 3 (delete) post an event first,
        // then share the rebuild used by 0 (list) and 4 (check). Tag 5 is the cart count.
        switch (callTag) {
            case 1:
            case 3:
                // 修改购物车,删除
                EventBus.getDefault().post(BZEventMessage.create(GoodsDetailFrag.class.getSimpleName(), 74041));
            // There is no break above, so tags 1 and 3 also rebuild the cart. Their replies must
            // therefore carry data.cart_list, just like the list reply.
            case 0:
            case 4:
                super.handleResponse(responseString, callTag, tag);

                refreshLayout.finishRefresh();
                Map<String, Object> jsonMap = BZJson.toMap(responseString);
                Map<String, Object> data = (Map<String, Object>) jsonMap.get("data");
                Map<String, Object> cartList = (Map<String, Object>) data.get("cart_list");
                // noFaild holds the valid shops shown in the main list, and failded holds the
                // shops with failed goods shown in the footer.
                final List<Map<String, Object>> passList = (List<Map<String, Object>>) cartList.get("noFaild");

                setData(passList, true);

                List<Map<String, Object>> failList = (List<Map<String, Object>>) cartList.get("failded");
                if (!BZUtils.isEmpty(failList)) {
                    if (getFooterViews().size() > 0) {
                        ((View) getFooterViews().get(0)).setVisibility(View.VISIBLE);
                    } else {
                        Logger.debug("size == 0");
                    }

                    // The failed-shop adapter is created on the first reply and only cleared and
                    // refilled after that, so repeated refreshes reuse it.
                    FailShopAdapter failShopAdapter = (FailShopAdapter) failRecycler.getAdapter();
                    if (failShopAdapter == null) {
                        failShopAdapter = new FailShopAdapter(getContext(), failList);
                        failRecycler.setAdapter(failShopAdapter);
                    } else {
                        failShopAdapter.clearData();
                        failShopAdapter.addData(failList);
                    }
                    // The failed count is summed over the shops. For example, shops with goods_num
                    // 2 and 1 give 3.
                    int num = 0;
                    for (Map<String, Object> shop : failList) {
                        num += BZValue.toInt(shop.get("goods_num"));
                    }
                    setText(failCountView, String.format("", num));

                } else {
                    if (getFooterViews().size() > 0) {
                        ((View) getFooterViews().get(0)).setVisibility(View.GONE);
                    } else {
                        Logger.debug("size == 0");
                    }
                }

                // When both lists are empty, the edit buttons and the bottom bar hide and the
                // empty view is shown.
                if (BZUtils.isEmpty(failList) && BZUtils.isEmpty(passList)) {
                    cartEditView.setVisibility(View.GONE);
                    headEditView.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    updateEmptyView();
                } else {
                    cartEditView.setVisibility(View.VISIBLE);
                    headEditView.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                }

                // 设置总价
                double totalPrice = BZValue.toDouble(data.get("total_price"));
                // A total of zero or less greys out the submit button and makes it unclickable.
                // setViewEnabled below is applied separately and depends on whether the valid list
                // is empty.
                if (totalPrice <= 0) {
                    submitButton.setBackgroundColor(getResColor(R.color.color_666666));
                    submitButton.setClickable(false);
                    submitButton.setTextColor(getResources().getColor(R.color.color_c3c3c3));
                } else {
                    submitButton.setBackgroundColor(getResColor(R.color.color_24C360));
                    submitButton.setClickable(true);
                    submitButton.setTextColor(-1);
                }


                // The shipping and discount summary is shown again only outside edit mode, because
                // edit mode keeps it invisible.
                if (!editMode) {
                    findView(R.id.yunfei_youhui).setVisibility(View.VISIBLE);
                }
                setText(R.id.tv_price, String.format("", totalPrice));

                setText(R.id.money_yunfei, data.get("post_price"));
                setText(R.id.money_youhui, data.get("promotion_price"));
                // 全选
                if (BZValue.toInt(data.get("cart_all_checked")) == 1) {
                    ((ImageView) findView(R.id.select_radio_all)).setImageDrawable(getResDrawable(R.drawable.cart_goods_checked));
                } else {
                    ((ImageView) findView(R.id.select_radio_all)).setImageDrawable(getResDrawable(R.drawable.cart_goods_no_check));
                }

                // The select-all listener is reattached on every reply and captures that reply's
                // data map, so a tap flips the flag in that map. It sends checkedCart with type
                // "3" for the whole cart, and the tag 4 reply rebuilds the list.
                findView(R.id.layout_select_all).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BZValue.toInt(data.get("cart_all_checked")) == 1) {
                            data.put("cart_all_checked", 0);
                            ((ImageView) findView(R.id.select_radio_all)).setImageDrawable(getResDrawable(R.drawable.cart_goods_no_check));

                            sendRequest(ApiUrls.shopAppPath("cart/checkedCart"), 2, new BBCRequestParams(new String[]{"type", "is_check"},
                                    new String[]{"3", "0"}), 4);
                        } else {
                            data.put("cart_all_checked", 1);
                            ((ImageView) findView(R.id.select_radio_all)).setImageDrawable(getResDrawable(R.drawable.cart_goods_checked));

                            sendRequest(ApiUrls.shopAppPath("cart/checkedCart"), 2, new BBCRequestParams(new String[]{"type", "is_check"},
                                    new String[]{"3", "1"}), 4);
                        }
                    }
                });

                // 设置下方按钮
                boolean enabled = !BZUtils.isEmpty((Object) passList);

                // The submit button and the first toolbar menu item are enabled only while at
                // least one valid shop is listed.
                setViewEnabled(submitButton, enabled);
                getToolbar().getMenu().getItem(0).setEnabled(enabled);

                // With no valid shops, delete buttons are forced off: deleteVisible is set to true
                // and the toggle then turns it false.
                if (!enabled) {
                    deleteVisible = true;
                    toggleManageMode();
                }

                // Every rebuild ends by requesting goodsNum with tag 5, so the badge matches the
                // cart that was just shown.
                sendRequest(ApiUrls.shopAppPath("cart/goodsNum"), 0, new BBCRequestParams(), 5);
                break;

            case 5:
                Map<String, Object> map = BZJson.toMap(responseString);
                Map<String, Object> map1 = (Map<String, Object>) map.get("data");
                // The badge count adds valid and failed goods. For example, 3 + 2 gives 5, which
                // is shown and also posted as CarNum.
                cartCount = BZValue.toInt(map1.get("notFailded")) + BZValue.toInt(map1.get("failded"));
                setCartCount(cartCount);
                EventBus.getDefault().post(BZEventMessage.create("CarNum", cartCount));
                break;
        }
    }

    @Override
    public void handleFailure(String responseString, int callTag, Object... tag) {
        // The server message is shown as a toast, except when the code is 405 or the failed
        // request is the list load (tag 0). Recovery then depends on the tag.
        if (BZValue.toInt(BZJson.toMap(responseString).get("code")) != 405
                && callTag != 0)
            BZToast.show(BZValue.toStr(BZJson.toMap(responseString).get("msg")));

        switch (callTag) {
            case 0:
                refreshLayout.finishRefresh();
                // When the first load fails with no data, the list is cleared. Otherwise the
                // loading view shows an error.
                if (isFirstPage() && isDataEmpty()) {
                    startRefresh();
                    clearData();
                } else {
                    getLoadingView().showError((String) null);
                }
                // A failed list load zeroes the badge and the price, disables submit and the menu
                // item, and forces delete buttons off.
                EventBus.getDefault().post(BZEventMessage.create("CarNum", 0));
                findView(R.id.yunfei_youhui).setVisibility(View.GONE);
                setText(R.id.tv_price, "0");
                setViewEnabled(R.id.btn_submit, false);
                getToolbar().getMenu().getItem(0).setEnabled(false);
                deleteVisible = true;
                toggleManageMode();
                break;

            case 1:
                // When a quantity update fails, the widget is returned to the quantity it had
                // before the change, and then the cart reloads.
                if (amountView != null) {
                    amountView.setNum(pendingNum);
                }

                reload();
                break;
        }
        // A 405 code clears the list whatever the tag was.
        if (BZValue.toInt(BZJson.toMap(responseString).get("code")) == 405) {
            clearData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_edit:
            case R.id.tv_cart_edit:
                // Edit mode can be entered or left only while the main list holds at least one
                // shop.
                if (getAdapter2() != null && getAdapter2().getData() != null
                        && getAdapter2().getData().size() > 0) {
                    toggleEditMode();
                }
                break;

            case R.id.btn_submit:
                // 下单点击事件
                if (editMode) {
                    // 删除选中的
                    submitChecked();
                } else {
                    // In normal mode, submit opens order confirmation with request code 1.
                    // onActivityResult reloads the cart on return.
                    startActivityWithExtras(ShoppingAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class"},
                            new Object[]{"key_ultimate_frag_jump", ConfirmOrderFragment.class}, 1);
                }
                break;

            case R.id.tv:
                // 清空无效商品 按钮
                if (!BZUtils.isEmpty((Object) getFooterViews())) {
                    View view0 = (View) getFooterViews().get(0);
                    RecyclerView recyclerView = (RecyclerView) view0.findViewById(R.id.rv);
                    BZBaseAdapter2<Map<String, Object>> failShopAdapter = (BZBaseAdapter2<Map<String, Object>>) recyclerView.getAdapter();
                    List<Map<String, Object>> shopList = failShopAdapter.getData();
                    List<String> arrayList = new ArrayList<>();
                    for (Map<String, Object> shop : shopList) {
                        List<Map<String, Object>> cartList = (List<Map<String, Object>>) shop.get("goods_list");
                        for (Map<String, Object> cart : cartList) {
                            arrayList.add(BZValue.toStr(cart.get("cart_id")));
                        }
                    }
                    showDialog(666, null, arrayList);
                }
                break;
        }
    }

    private void toggleEditMode() {
        // Swaps the button texts and shows or hides the count, price and shipping summary.
        // editMode is flipped at the end, so the branch reads the state from before the switch.
        // INVISIBLE keeps the layout space of the hidden views.
        if (editMode) {
            // 退出编辑模式,恢复下方价格显示
            cartEditView.setText("");
            headEditView.setText("");
            submitButton.setText("");

            countView.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.VISIBLE);
            yunfeiView.setVisibility(View.VISIBLE);
        } else {
            cartEditView.setText("");
            headEditView.setText("");
            submitButton.setText("");

            countView.setVisibility(View.INVISIBLE);
            priceView.setVisibility(View.INVISIBLE);
            yunfeiView.setVisibility(View.INVISIBLE);
        }
        editMode ^= true;
    }

    private void submitChecked() {
        // 获取原数据
        final BZBaseAdapter2<Map<String, Object>> dataAdapter = getAdapter2();
        List<Map<String, Object>> dataList = dataAdapter.getData();
        List<String> cartIds = new ArrayList<>();
        for (Map<String, Object> shop : dataList) {
            List<Map<String, Object>> goodsList = (List<Map<String, Object>>) shop.get("goods_list");
            if (goodsList == null || goodsList.size() <= 0) {
                continue;
            }
            for (Map<String, Object> goods : goodsList) {
                if (BZValue.toInt((goods.get("is_check"))) == 1) {
                    cartIds.add(BZValue.toStr(goods.get("cart_id")));
                }
            }
        }
        showDialog(7, null, cartIds);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cart reloads after any returning activity, whatever the request or result code.
        reload();
    }

    @Override
    protected Dialog createDialog(int id, Bundle args, Object params) {
        // Dialog 666 gets the clear-failed-goods message, and every other id shares the generic
        // delete dialog. Both confirm through DeleteConfirmListener.
        if (id != 666) {
            return new BZAlertDialog(getContext()).setMessage("").setOnButtonClickListener(
                    new DeleteConfirmListener());
        } else {
            return new BZAlertDialog(getContext()).setMessage("确定清空无效商品?").setOnButtonClickListener(
                    new DeleteConfirmListener());
        }
    }

    @Override
    public boolean shouldShowDialog(int id) {
        return true;
    }

    /**
     * Attaches the ids passed to showDialog, so the button listener receives them as params.
     */
    @Override
    protected void prepareDialog(int id, Dialog dialog, Bundle args, Object params) {
        ((BZAlertDialog) dialog).setParams(params);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.lay_shopping_cart;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void onInitData() {
        // Installs the empty-cart view. Its button switches MainActivity to QuickBuyFrag and
        // finishes every other activity.
        setEmptyView2(R.layout.lay_empty_view_shopcar);
        updateEmptyView();
        getEmptyView2().findViewById(R.id.tv_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) BZAppManager.getInstance().getActivity(MainActivity.class)).selectFragment(QuickBuyFrag.class);
                BZAppManager.getInstance().finishAllExcept(new Class[]{MainActivity.class});
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting a pager page reloads the cart.
        reload();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void execute() {
        // The framework callback reloads through onLazyLoad, so a missing token clears the screen
        // here too.
        onLazyLoad();
    }

    @Override
    public void onReceivedEventMessageWithMain(BZEventMessage message) {
        // A main-thread event aimed at this fragment with code 74040 runs onLazyLoad and then
        // reload.
        if (message.isTarget(this) && message.getCode() == 74040) {
            onLazyLoad();
            reload();
        }
    }

    private void setCartCount(int cartCount) {
        // The badge is hidden at zero and otherwise shows the count.
        if (cartCount == 0) {
            cartNumView.setVisibility(View.GONE);
            cartNumView.setText("");
        } else {
            cartNumView.setVisibility(View.VISIBLE);
            cartNumView.setText("" + cartCount + "");
        }
    }

    /**
     * The positive button sends cart/del with the params serialized to JSON. Those params are
     * either a one-element array from a single delete or a list from a bulk action. Tag 3 then
     * posts an event and rebuilds the cart.
     */
    private class DeleteConfirmListener implements BZAlertDialog.OnButtonClickListener {
        @Override
        public void onDialogButtonClick(View v, Object params, int id) {
            if (v.getId() == R.id.btn_positive) {
                sendRequest(ApiUrls.shopAppPath("cart/del"), 3, new BBCRequestParams(
                        new String[]{"cart_id"},
                        new String[]{BZJson.toJson(params)}
                ), 3);
            }
        }
    }

    /**
     * Goods rows inside one valid shop. Each row edits its quantity, its check state and its
     * deletion against the server.
     */
    public class ShoppingGoodsListAdapter extends BaseItemDraggableAdapter {

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (Map<String, Object>) item);
        }

        ShoppingGoodsListAdapter(List<Map<String, Object>> data) {
            super(R.layout.lay_shopping_cart_item, data);
        }

        /**
         * Binds one goods row from its map. The listeners below capture that map, so a later tap
         * reads and writes the same entry.
         */
        protected void bindItem(BaseViewHolder holder, Map<String, Object> data) {
            ShoppingCartFrag.this.setText(holder.getView(R.id.tv_name), data.get("goods_name"));
            BZImageLoader.getInstance().load(data.get("image"), (ImageView) holder.getView(R.id.iv_img));
            holder.setText(R.id.tv_price, String.format("", data.get("price")));
            holder.setText(R.id.tv_weight, String.format("", data.get("weight")));

            // Delete button visibility follows the fragment's deleteVisible, so a redraw is needed
            // after it changes.
            if (deleteVisible) {
                holder.getView(R.id.btn).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.btn).setVisibility(View.GONE);
            }

            // Tapping a row opens the goods detail page for its goods_id.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShoppingCartFrag.this.startActivityWithExtras(ShoppingAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "s_goods_id"},
                            new Object[]{"key_ultimate_frag_jump", GoodsDetailFrag.class, data.get("goods_id")}, false);
                }
            });


            final AmountView mAmountView = (AmountView) holder.getView(R.id.v);

            // The old quantity is seeded from the server value, so onAmountChange can report what
            // the row held before the change.
            mAmountView.setOldNum(BZValue.toInt(data.get("num")));

            mAmountView.setOnAmountChangeListener(new AmountView.AmountChangeListener() {
                @Override
                public void onAmountChange(AmountView amountView, int oldNum, int num) {
                    // Before updateNum is sent with tag 1, the previous quantity and the widget
                    // are stored on the fragment so handleFailure can restore them. A successful
                    // reply rebuilds the cart through handleResponse.
                    pendingNum = oldNum;
                    ShoppingCartFrag.this.amountView = amountView;
                    ShoppingCartFrag.this.sendRequest(ApiUrls.shopAppPath("cart/updateNum"), 2, new BBCRequestParams(
                                    new String[]{"cart_id", "num"},
                                    new String[]{BZValue.toStr(data.get("cart_id")), String.valueOf(num)}
                            ), 1
                    );
                }
            });

            holder.setOnClickListener(R.id.btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShoppingCartFrag.this.showDialog(1, null, new String[]{BZValue.toStr(data.get("cart_id"))});
                }
            });

            if (!ShoppingCartFrag.this.isEmpty(data.get(""))) {
                holder.setText(R.id.tv_specification, String.format("", data.get("")));
            } else {
                holder.setText(R.id.tv_specification, "");
            }

            if (BZValue.toInt(data.get("is_check")) == 1) {
                ((ImageView) holder.getView(R.id.select_radio)).setImageDrawable(ShoppingCartFrag.this.getResDrawable(R.drawable.cart_goods_checked));
            } else {
                ((ImageView) holder.getView(R.id.select_radio)).setImageDrawable(ShoppingCartFrag.this.getResDrawable(R.drawable.cart_goods_no_check));
            }


            holder.getView(R.id.select_radio).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check state changes locally first. checkedCart is then sent with type
                    // "1" for this single cart id and its shop, and the tag 4 reply rebuilds the
                    // list.
                    if (BZValue.toInt(data.get("is_check")) == 1) {
                        data.put("is_check", 0);
                        ((ImageView) holder.getView(R.id.select_radio)).setImageDrawable(ShoppingCartFrag.this.getResDrawable(R.drawable.cart_goods_no_check));

                        ShoppingCartFrag.this.sendRequest(ApiUrls.shopAppPath("cart/checkedCart"), 2, new BBCRequestParams(
                                        new String[]{"cart_id", "is_check", "type", "shop_id"},
                                        new String[]{BZValue.toStr(data.get("cart_id")), "0", "1", BZValue.toStr(data.get("shop_id"))}
                                ), 4
                        );
                    } else {
                        data.put("is_check", 1);
                        ((ImageView) holder.getView(R.id.select_radio)).setImageDrawable(ShoppingCartFrag.this.getResDrawable(R.drawable.cart_goods_checked));

                        ShoppingCartFrag.this.sendRequest(ApiUrls.shopAppPath("cart/checkedCart"), 2, new BBCRequestParams(
                                        new String[]{"cart_id", "is_check", "type", "shop_id"},
                                        new String[]{BZValue.toStr(data.get("cart_id")), "1", "1", BZValue.toStr(data.get("shop_id"))}
                                ), 4
                        );
                    }
                }
            });

            // Promotion icons are refreshed last, from the same map.
            ProductBadgeHelper.updatePromotionIcons(data, holder.getConvertView());
        }


    }

    /**
     * Failed goods rows inside a failed shop. They can only open the detail page or be deleted,
     * with no quantity or check controls.
     */
    public class FailGoodsAdapter extends BZBaseAdapter2<Map<String, Object>> {

        public FailGoodsAdapter(Context context, List<Map<String, Object>> list) {
            super(context);
            addData(list);
        }

        @Override
        protected void convert2(final Map<String, Object> data, BZViewHolder holder, int position) {
            // Gives the image view a rounded color_fafafa background with radius 10 before the
            // image is loaded into it.
            UltimateViewHelper.setRoundedBackground(holder.findView(R.id.iv_img), ShoppingCartFrag.this.getResColor(R.color.color_fafafa), 10);
            holder.setText4(R.id.tv_name, data.get("goods_name"));
            holder.setImage(data.get("image"), R.id.iv_img, BZImageLoader.LoadType.HTTP);
            holder.setText4(R.id.tv_weight, String.format("", data.get("weight")));
            holder.setText4(R.id.tv_price, String.format("", data.get("price")));

            // Delete buttons here follow the same deleteVisible flag as the valid rows.
            if (deleteVisible) {
                holder.findView(R.id.btn).setVisibility(View.VISIBLE);
            } else {
                holder.findView(R.id.btn).setVisibility(View.GONE);
            }

            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShoppingCartFrag.this.startActivityWithExtras(ShoppingAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "s_goods_id"},
                            new Object[]{"key_ultimate_frag_jump", GoodsDetailFrag.class, data.get("goods_id")}, false);
                }
            });

            holder.setOnClickListener(R.id.btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShoppingCartFrag.this.showDialog(1, null, new String[]{BZValue.toStr(data.get("cart_id"))});
                }
            });
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.lay_shopping_cart_fail_item;
        }
    }

    /**
     * One row per failed shop, each hosting a nested FailGoodsAdapter for that shop's goods_list.
     */
    public class FailShopAdapter extends BZBaseAdapter2<Map<String, Object>> {

        public FailShopAdapter(Context context, List<Map<String, Object>> list) {
            super(context);
            addData(list);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.lay_shopping_cart_shop_fail_item;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void convert2(Map<String, Object> data, final BZViewHolder holder, int position) {
            // A recycled row already holds a nested adapter, which is cleared and refilled rather
            // than replaced.
            FailGoodsAdapter failGoodsAdapter = (FailGoodsAdapter) ((RecyclerView) holder.
                    findView(R.id.shopping_goods_list)).getAdapter();
            if (failGoodsAdapter == null) {
                failGoodsAdapter = new FailGoodsAdapter(getContext2(), (List<Map<String, Object>>) data.get("goods_list"));
                ((RecyclerView) holder.findView(R.id.shopping_goods_list)).setAdapter(failGoodsAdapter);
            } else {
                failGoodsAdapter.clearData();
                failGoodsAdapter.addData((List<Map<String, Object>>) data.get("goods_list"));
            }


        }

    }

}
