/*
 * Bottom-sheet picker for the coupon to use on an order. newInstance passes the coupon list and
 * the current selection in the arguments, and tapping a row updates the selection both here and in
 * the adapter. Submit and cancel each dismiss the dialog and post an EventBus message addressed by
 * ConfirmOrderFragment's simple name with code 10 and the id. Cancel clears the selection before
 * posting.
 */
package com.yc.ycshop.mvp.coupon.dialogOrder;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.recycleview.DividerItemDecoration;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.yc.ycshop.mvp.bean.Coupon;
import com.yc.ycshop.shopping.ConfirmOrderFragment;
import com.yc.ycshop.weight.badgeview.BadgeUtils2;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CouponOrderDialogFragment extends DialogFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {


    private RecyclerView recyclerView;
    private CouponOrderDialogAdapter adapter;
    /**
     * Mirrors the adapter's selection so the buttons can send it; starts as the id given to
     * newInstance.
     */
    private String selectedId = "";

    public static CouponOrderDialogFragment newInstance(ArrayList<Coupon> coupons, String selectedId) {

        Bundle args = new Bundle();
        args.putParcelableArrayList("coupons", coupons);
        // Stored under "selectId", the key onCreateView reads back with a default when it is
        // absent.
        args.putString("selectId", selectedId);
        CouponOrderDialogFragment fargment = new CouponOrderDialogFragment();
        fargment.setArguments(args);
        return fargment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {

        Bundle arguments = getArguments();
        ArrayList<Coupon> coupons = arguments.getParcelableArrayList("coupons");
        String selectId = arguments.getString("selectId", "");

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View inflate = inflater.inflate(R.layout.lay_order_coupon_dialog, container, false);
        recyclerView = inflate.findViewById(R.id.recycler_view);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, BadgeUtils2.dp2px(getActivity(), 13f), getResources().getColor(R.color.transparent)));

        adapter = new CouponOrderDialogAdapter();
        adapter.addData(coupons);
        // The adapter and this fragment start with the same id, so the preselected coupon is
        // highlighted on the first draw.
        adapter.setSelectedId(selectId);
        selectedId = selectId;
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        inflate.findViewById(R.id.tv_submit).setOnClickListener(this);
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(this);
        // Scales the whole inflated layout once all views are set up.
        AutoUtils.auto(inflate);
        return inflate;

    }
    //设置 dialog 位置。
    @Override
    public void onStart() {
        super.onStart();
        /**
         * 为了避免 dialog 原有的背景色
         */
        Window window = getDialog().getWindow();
        // The transparent background removes the dialog's default frame. MATCH_PARENT width with
        // BOTTOM gravity spans the screen at the bottom, and the height follows the content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM; //设置dialog的对齐方式。
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                dismiss();
                // Dismisses first, then posts the selected id as payload, matched on the receiving
                // side by class name and code 10.
                EventBus.getDefault().post(BZEventMessage.create(ConfirmOrderFragment.class.getSimpleName(), 10, selectedId));

                break;
            case R.id.tv_cancel:
                // Cleared first, so the event carries a cleared selection rather than the last
                // tapped id.
                selectedId = "";
                dismiss();
                EventBus.getDefault().post(BZEventMessage.create(ConfirmOrderFragment.class.getSimpleName(), 10, selectedId));

                break;
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the tapped coupon from the adapter passed in, which is the same adapter as the
        // field. notifyDataSetChanged redraws every row, so the old highlight is removed as the
        // new one is drawn.
        List<Coupon> data = adapter.getData();
        Coupon coupon = data.get(position);
        selectedId = coupon.getId();
        this.adapter.setSelectedId(selectedId);
        this.adapter.notifyDataSetChanged();
    }
}
