/*
 * Bottom-sheet dialog listing the coupons passed in through newInstance, each with a receive
 * label. A tap goes from the adapter's listener to the presenter's issueCoupon. Loading is shown
 * and hidden with a LoadingDialog, and success pops a self-dismissing dialog. The list comes only
 * from the arguments, so showCoupons and the other list callbacks are left empty.
 */
package com.yc.ycshop.mvp.coupon.dialogGoods;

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

import com.velmevia.yxgongying.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavitec.bzframeworkcomponent.dialog.LoadingDialog;
import com.quavitec.bzframeworkcomponent.recycleview.DividerItemDecoration;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.yc.ycshop.mvp.bean.Coupon;
import com.yc.ycshop.mvp.coupon.CouponContract;
import com.yc.ycshop.mvp.coupon.CouponListPresenterImpl;
import com.yc.ycshop.weight.AutoDismissDialog;
import com.yc.ycshop.weight.badgeview.BadgeUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券领取页面
 */

public class CouponDialogFragment extends DialogFragment implements CouponContract.CouponIssueView<Coupon> {

    private CouponDialogAdapter adapter;
    /**
     * Created in onCreateView after the adapter. The adapter's callback reads this field only when
     * a row is tapped, and by then it is set.
     */
    private CouponListPresenterImpl presenter;

    /**
     * 实例化 dialog
     *
     * @param coupons 优惠卷集合
     */
    public static CouponDialogFragment newInstance(ArrayList<Coupon> coupons) {

        // The list travels in the fragment arguments under "coupons", which onCreateView reads
        // back. Coupon must therefore be Parcelable, and the framework keeps the list if the
        // fragment is recreated.
        Bundle args = new Bundle();
        args.putParcelableArrayList("coupons", coupons);
        CouponDialogFragment fargment = new CouponDialogFragment();
        fargment.setArguments(args);
        return fargment;
    }



    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {

        Bundle arguments = getArguments();
        ArrayList<Coupon> coupons = arguments.getParcelableArrayList("coupons");

        // Must be requested before the dialog's content view is set, which is why it runs in
        // onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View inflate = inflater.inflate(R.layout.lay_coupon_dialog, container, false);
        refreshLayout = inflate.findViewById(R.id.easylayout);
        // Refresh and load-more are both off because the full list is already supplied in the
        // arguments.
        refreshLayout.setEnableRefresh(false);//禁止页面刷新
        refreshLayout.setEnableLoadMore(false);//禁止页面加载
        recyclerView = inflate.findViewById(R.id.recyclerview);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.color_f7f7f7));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, BadgeUtils2.dp2px(getActivity(), 13f), getResources().getColor(R.color.color_f7f7f7)));

        adapter = new CouponDialogAdapter(new CouponDialogAdapter.OnCouponReceiveListener() {
            @Override
            public void onReceive(Coupon item) {
                presenter.issueCoupon(item.getCoupon_id());
            }
        });
        adapter.addData(coupons);
        recyclerView.setAdapter(adapter);
        presenter = new CouponListPresenterImpl("");
        // Registers this fragment with the presenter as its view, together with the activity.
        presenter.attach(getActivity(),this);
        return inflate;

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onStart, so this fixed size replaces the WRAP_CONTENT height set
        // there. The height is divided by 5 before multiplying: a 1920 pixel screen gives 384 * 3
        // = 1152 pixels, at full screen width.
        int height = ScreenInfo.getScreenHeight() / 5 * 3;
        getDialog().getWindow().setLayout(ScreenInfo.getScreenWidth(), height);
    }

    //设置 dialog 位置。
    @Override
    public void onStart() {
        super.onStart();


        /**
         * 为了避免 dialog 原有的背景色
         */
        Window window = getDialog().getWindow();
        // The transparent window background lets the layout's own background show at the bottom of
        // the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM; //设置dialog的对齐方式。
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);

    }

    @Override
    public void showNetworkError() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void showCoupons(List<Coupon> items, boolean isLoadMore) {

    }

    /**
     * Created lazily on the first showLoading and reused by later calls.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRequestFinished() {

    }

    @Override
    public void onIssueSuccess() {
        // Builds a new dialog for each successful issue.
        new AutoDismissDialog(getContext()).show();
    }
}
