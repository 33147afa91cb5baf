/*
 * Shows a dialog, pinned to the bottom of the screen, that lists the coupons passed in and
 * highlights one of them. It reports the user's choice back through EventBus. newInstance packs
 * the coupon list and the preselected id into the fragment arguments, and onCreateView unpacks
 * them to fill the adapter and seed mCouponId. Tapping an item replaces mCouponId and redraws the
 * highlight. Submit posts the current id and cancel posts an empty id, and both dismiss the dialog
 * first.
 */
package com.yc.ycshop.mvp.coupon.dialogOrder;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quavitec.bzframeworkcomponent.recycleview.DividerItemDecoration;
import com.quavitec.bzframeworkcomponent.recycleview.UltimateMaterialRecyclerView;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.yc.ycshop.R;
import com.yc.ycshop.mvp.bean.Coupon;
import com.yc.ycshop.shopping.ConfirmOrderFrag;
import com.yc.ycshop.weight.badgeview.BadgeUtils2;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CouponOrderDialogFrag extends DialogFragment implements View.OnClickListener, BZRecycleAdapter.OnItemClickListener {

    private UltimateMaterialRecyclerView recyclerView;
    private CouponOrderDialogAdapter mCouponDialogAdapter;
    /**
     * Holds the id that submit will post. It starts empty, is overwritten with selectId in
     * onCreateView and with each tapped coupon's id, and is reset to empty by cancel.
     */
    private String mCouponId = "";

    /**
     * Callers should create the dialog through this factory, because onCreateView reads the
     * "coupons" and "selectId" arguments stored here.
     */
    public static CouponOrderDialogFrag newInstance(ArrayList<Coupon> coupons, String selectId) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("coupons", coupons);
        bundle.putString("selectId", selectId);
        CouponOrderDialogFrag dialogFrag = new CouponOrderDialogFrag();
        dialogFrag.setArguments(bundle);
        return dialogFrag;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Bundle bundle = getArguments();

        List<Coupon> coupons = bundle.getParcelableArrayList("coupons");
        // Bundle.getString with a default returns "" both when the key is missing and when it
        // holds null, so selectId is never null from here on.
        String selectId = bundle.getString("selectId","");

        getDialog().requestWindowFeature(1);

        View view = inflater.inflate(R.layout.lay_order_coupon_dialog, container, false);
        recyclerView = (UltimateMaterialRecyclerView) view.findViewById(R.id.ultimate_recycler_view);
        recyclerView.setRecylerViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.removeCurrentItemDecoration();
        // The 13dp divider is drawn in the transparent color, so it only adds an empty gap between
        // rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, BadgeUtils2.dp2px(getActivity(), 13),getResources().getColor(R.color.transparent)));

        mCouponDialogAdapter = new CouponOrderDialogAdapter();
        mCouponDialogAdapter.addData(coupons);
        // The adapter highlight and mCouponId start from the same id, so pressing submit without
        // tapping anything posts the preselected coupon again.
        mCouponDialogAdapter.setSelectedId(selectId);
        mCouponId = selectId;
        recyclerView.setAdapter(mCouponDialogAdapter);

        // Item taps are routed to onRecycleItemClickListener below, which keeps the highlight and
        // mCouponId in step.
        recyclerView.setOnItemClickListener(this);

        view.findViewById(R.id.tv_submit).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        AutoUtils.auto(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window is styled in onStart, after the view has been attached. A ColorDrawable of 0
        // is fully transparent ARGB, so only the inflated layout is visible, spanning the full
        // width and wrapping its height at the bottom.
        Window win = getDialog().getWindow();
        win.setBackgroundDrawable(new ColorDrawable(0));

        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // mCouponId is cleared before the post, so the receiver gets an empty id rather
                // than whichever coupon was last highlighted.
                mCouponId = "";
                dismiss();
                // The event is addressed by ConfirmOrderFrag's simple class name with code 10.
                // Submit uses the same address, so one receiver handles both buttons.
                EventBus.getDefault().post(BZEventMessage.getEventMessage(ConfirmOrderFrag.class.getSimpleName(), 10, mCouponId));
                break;
            case R.id.tv_submit:
                dismiss();
                EventBus.getDefault().post(BZEventMessage.getEventMessage(ConfirmOrderFrag.class.getSimpleName(), 10, mCouponId));
                break;
        }
    }

    @Override
    public void onRecycleItemClickListener(Object itemObj, View view, int position, long l, int itemViewType) {
        // The cast assumes every adapter item is a Coupon, which holds because only the coupons
        // list is added in onCreateView.
        Coupon coupon = (Coupon) itemObj;
        mCouponId = coupon.getId();
        mCouponDialogAdapter.setSelectedId(mCouponId);
        mCouponDialogAdapter.notifyDataSetChanged();
    }
}
