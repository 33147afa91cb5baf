/*
 * Bottom dialog that lists coupons handed in at creation and lets the user claim them. newInstance
 * stores the list in the arguments, and onCreateView reads it back, fills a CouponDialogAdapter
 * once and binds a CouponPresenterImpl to this fragment as its view. A claim tap calls the
 * presenter's receive, and a successful claim shows a CouponReceiveDialog. The fragment never asks
 * the presenter for coupon pages, and its list callbacks do nothing, so the list stays as passed
 * in.
 */
package com.yc.ycshop.mvp.coupon.dialogGoods;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavitec.bzframeworkcomponent.dialog.LoadingDialog;
import com.quavitec.bzframeworkcomponent.recycleview.DividerItemDecoration;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.yc.ycshop.R;
import com.yc.ycshop.mvp.bean.Coupon;
import com.yc.ycshop.mvp.coupon.CouponConstract;
import com.yc.ycshop.mvp.coupon.CouponPresenterImpl;
import com.yc.ycshop.weight.CouponReceiveDialog;
import com.yc.ycshop.weight.badgeview.BadgeUtils2;

import java.util.ArrayList;
import java.util.List;

public class CouponDialogFrag extends DialogFragment implements CouponConstract.ICouponView<Coupon> {

    private SmartRefreshLayout easylayout;
    private RecyclerView recyclerView;
    private CouponDialogAdapter mCouponDialogAdapter;
    private CouponPresenterImpl mPresenter;
    private LoadingDialog loadingDialog;

    /**
     * Coupon must be Parcelable here; keeping the list in the arguments lets it survive
     * re-creation of the fragment.
     */
    public static CouponDialogFrag newInstance(ArrayList<Coupon> coupons) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("coupons", coupons);
        CouponDialogFrag fragment = new CouponDialogFrag();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        List<Coupon> coupons = getArguments().getParcelableArrayList("coupons");
        // Must run before the dialog's content view is set, which DialogFragment does after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.lay_coupon_dialog, container, false);
        easylayout = (SmartRefreshLayout) view.findViewById(R.id.easylayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.color_f7f7f7));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, BadgeUtils2.dp2px(getActivity(), 13), getResources().getColor(R.color.color_f7f7f7)));
        // The listener reads mPresenter only on tap, by which time it has been assigned below.
        mCouponDialogAdapter = new CouponDialogAdapter(new CouponDialogAdapter.OnCouponReceiveListener() {
            @Override
            public void onReceive(Coupon coupon) {
                mPresenter.receive(coupon.getCoupon_id());
            }
        });
        mCouponDialogAdapter.addData(coupons);
        recyclerView.setAdapter(mCouponDialogAdapter);
        // An empty shopId would drop the shop filter, though this dialog only uses the presenter
        // for claims.
        mPresenter = new CouponPresenterImpl("");
        mPresenter.init(getActivity(), this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Integer division comes first: a 1920-pixel screen gives 1920 / 5 = 384, times 3 = 1152,
        // three fifths of the height.
        int height = ScreenInfo.getHeight() / 5 * 3;
        // onResume runs after onStart, so this screen-width, fixed height replaces the
        // WRAP_CONTENT height set there.
        getDialog().getWindow().setLayout(ScreenInfo.getWidth(), height);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window win = getDialog().getWindow();
        // 一定要设置Background，如果不设置，window属性设置无效
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // 使用ViewGroup.LayoutParams，以便Dialog 宽度充满整个屏幕
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);


    }

    @Override
    public void showToast(@NonNull String message) {

    }

    @Override
    public void launchActivity(@NonNull Intent intent) {

    }

    @Override
    public void showLoading() {
        // Created on first use and reused afterwards.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // Dismisses only when showing, so a hide with nothing visible does nothing.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public String getPageName() {
        return "优惠券弹出窗";
    }

    @Override
    public void loadCoupons(List<Coupon> coupons, boolean isRefresh) {

    }

    @Override
    public void recerveSucess() {
        // A new dialog per successful claim, unlike CouponCenterFrag, which reuses one.
        CouponReceiveDialog receiveDialog = new CouponReceiveDialog(getContext());
        receiveDialog.show();
    }

    @Override
    public void loadComplete() {

    }

    /**
     * The presenter calls this after a successful claim; the list is left unchanged.
     */
    @Override
    public void refresh() {

    }

    @Override
    public void loadMoreNoData() {

    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void insertAllData(List<Coupon> data, boolean isRefresh) {

    }


}
