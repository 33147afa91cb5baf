/*
 * Coupon center screen: a list fragment whose presenter loads the coupons and whose adapter
 * reports taps back here. A tap asks the presenter to issue the coupon. If the coupon's
 * person_received flag is false, the tap instead switches the main activity to the quick-buy
 * fragment and closes this screen. A successful issue shows a self-dismissing dialog.
 */
package com.yc.ycshop.mvp.coupon.center;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.recycleview.DividerItemDecoration;
import com.quavitec.bzframeworkfoundation.BZAppManager;
import com.yc.ycshop.main.MainActivity;
import com.yc.ycshop.mvp.BaseListFragment;
import com.yc.ycshop.mvp.Presenter;
import com.yc.ycshop.mvp.bean.Coupon;
import com.yc.ycshop.mvp.coupon.CouponContract;
import com.yc.ycshop.mvp.coupon.CouponListPresenterImpl;
import com.yc.ycshop.shopping.QuickBuyFrag;
import com.yc.ycshop.weight.AutoDismissDialog;
import com.yc.ycshop.weight.badgeview.BadgeUtils2;

/**
 * 优惠券中心页面
 */

public class CouponCenterFragment extends BaseListFragment implements CouponContract.CouponIssueView, CouponCenterAdapter.OnCouponClickListener {

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    public BaseQuickAdapter createAdapter() {
        return newAdapter();
    }

    /**
     * Runs once the presenter exists, so the list is styled and the first load started here. The
     * cast relies on newPresenter returning a CouponListPresenterImpl.
     */
    @Override
    protected void onPresenterReady() {
        setToolbarTitle((CharSequence) "");
        getRecyclerView().setBackgroundColor(getResColor(R.color.color_f7f7f7));
        getRecyclerView().addItemDecoration(new DividerItemDecoration(getActivity(), 1, BadgeUtils2.dp2px(getActivity(), 13f), getResources().getColor(R.color.color_f7f7f7)));
        CouponContract.CouponListPresenter presenter = (CouponContract.CouponListPresenter) getPresenter();
        presenter.loadCouponList(null,true);
        getRecyclerView().setPadding(0, BadgeUtils2.dp2px(getContext(),6),0,0);
    }

    @Override
    public void showEmpty() {
    }

    protected CouponListPresenterImpl newPresenter() {
        return new CouponListPresenterImpl(null);
    }

    /**
     * Passes this fragment to the adapter as its click listener, so row taps arrive in
     * onCouponClick.
     */
    public CouponCenterAdapter newAdapter() {
        return new CouponCenterAdapter(this);
    }

    /**
     * Created on the first issue success and reused afterwards, so repeated successes show at most
     * one dialog at a time.
     */
    private AutoDismissDialog loadingDialog;

    @Override
    public void onIssueSuccess() {
        if (loadingDialog == null) {
            loadingDialog = new AutoDismissDialog(getContext());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
    //处理优惠券点击事件
    @Override
    public void onCouponClick(Coupon coupon) {
        if (coupon.getPerson_received()) {
            //领取优惠券
            CouponContract.CouponListPresenter presenter = (CouponContract.CouponListPresenter) getPresenter();
            presenter.issueCoupon(coupon.getCoupon_id());
        } else {
            // Looks up the running MainActivity through the app manager and casts it. Selecting
            // the quick-buy fragment before finishFragment leaves the user on that page.
            MainActivity m = (MainActivity) BZAppManager.getInstance().findActivity(MainActivity.class);
            m.selectFragment(QuickBuyFrag.class);
            finishFragment();
        }
    }
}
