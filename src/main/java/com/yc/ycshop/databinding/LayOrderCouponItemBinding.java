/*
 * Binds one coupon row in an order's coupon list. It writes the coupon's description, data string,
 * range info and title into four text views, and exposes an image view by id without filling it.
 * Callers get an instance through bind or inflate, then hand it a Coupon through setCoupon or
 * setVariable. Each change sets a bit in mDirtyFlags and requests a rebind. executeBindings later
 * reads and clears those bits under the same lock and pushes the coupon's values to the views.
 */
package com.yc.ycshop.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmevia.yxgongying.R;
import com.yc.ycshop.mvp.bean.Coupon;
import com.yc.ycshop.weight.AutoConstraintLayout;

public class LayOrderCouponItemBinding extends ViewDataBinding {

    /**
     * Stays null because this row has no included layouts; it is passed unchanged to mapBindings.
     */
    @Nullable
    private static android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the one view found by id rather than by binding tag to slot 5 of the bindings array;
     * slots 0 to 4 are the tagged views.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_select, 5);
    }

    // views
    @NonNull
    public final android.widget.TextView condition;
    @NonNull
    public final AutoConstraintLayout content;
    @NonNull
    public final android.widget.ImageView ivSelect;
    @NonNull
    public final android.widget.TextView time;
    @NonNull
    public final android.widget.TextView tvRangInfo;
    @NonNull
    public final android.widget.TextView tvSpendMoney;

    // variables
    @Nullable
    private com.yc.ycshop.mvp.bean.Coupon mCoupon;

    // status
    private long mDirtyFlags = -1L;

    @NonNull
    public static LayOrderCouponItemBinding bind(@NonNull View view0) {
        return bind(view0, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayOrderCouponItemBinding bind(@NonNull View view0, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this exact layout tag; any other view fails here with a
        // RuntimeException rather than with a later cast error.
        if (!"layout/lay_order_coupon_item_0".equals(view0.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view0.getTag());
        }
        return new LayOrderCouponItemBinding(bindingComponent, view0);
    }

    public LayOrderCouponItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Walks the view tree into six slots: 0 is the root layout, 1 to 4 are the text views and
        // 5 is the select image.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        // Each tagged view has its binding tag cleared right after capture; ivSelect keeps its tag
        // because it was found by id.
        this.condition = (android.widget.TextView) bindings[3];
        this.condition.setTag(null);
        this.content = (com.yc.ycshop.weight.AutoConstraintLayout) bindings[0];
        this.content.setTag(null);
        this.ivSelect = (android.widget.ImageView) bindings[5];
        this.time = (android.widget.TextView) bindings[4];
        this.time.setTag(null);
        this.tvRangInfo = (android.widget.TextView) bindings[2];
        this.tvRangInfo.setTag(null);
        this.tvSpendMoney = (android.widget.TextView) bindings[1];
        this.tvSpendMoney.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass writes all four texts even before any coupon is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means a full refresh and overwrites any pending 0x1 bit, which changes
                // nothing because executeBindings tests both through the 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, whether from invalidateAll or setCoupon, means executeBindings
            // still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 1 is the coupon, and a non-Coupon object fails the cast. Any other id leaves
        // the binding untouched and returns false to show the variable was not consumed.
        if (1 == variableId) {
            setCoupon((com.yc.ycshop.mvp.bean.Coupon) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCoupon(@Nullable Coupon coupon) {
        this.mCoupon = coupon;
        synchronized(this) {
            // Bit 0x1 records a coupon change; it is set under the lock because executeBindings
            // reads and clears the flags under that same lock.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public Coupon getCoupon() {
        return mCoupon;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so edits inside a Coupon that is already set do not
        // refresh the views; call setCoupon again to show them.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed in one locked step, so a setCoupon arriving during this
        // pass sets a fresh bit and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String couponCouponDesc = null;
        java.lang.String couponCouponRangeInfo = null;
        com.yc.ycshop.mvp.bean.Coupon coupon = mCoupon;
        java.lang.String couponData = null;
        java.lang.String couponCouponTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null coupon all four strings stay null and the views are cleared; for
                // example, the first pass after construction with no coupon sets each text view to
                // null.
                if (coupon != null) {
                    // read coupon.couponRangeInfo
                    couponCouponRangeInfo = coupon.getCoupon_range_info();
                    // read coupon.data
                    couponData = coupon.getData();
                    // read coupon.couponDesc
                    couponCouponDesc = coupon.getCoupon_desc();
                    // read coupon.couponTitle
                    couponCouponTitle = coupon.getCoupon_title();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The description goes to condition, the data string to time, the range info to
            // tvRangInfo and the title to tvSpendMoney.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.condition, couponCouponDesc);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.time, couponData);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvRangInfo, couponCouponRangeInfo);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvSpendMoney, couponCouponTitle);
        }
    }
    @NonNull
    public static LayOrderCouponItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayOrderCouponItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no container layout params apply; the view still goes
        // through the tag check in bind.
        return bind(inflater.inflate(R.layout.lay_order_coupon_item, null, false), bindingComponent);
    }
    @NonNull
    public static LayOrderCouponItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayOrderCouponItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Lets DataBindingUtil inflate the layout, attaching it to root only when attachToRoot is
        // true.
        return android.databinding.DataBindingUtil.<LayOrderCouponItemBinding>inflate(inflater, R.layout.lay_order_coupon_item, root, attachToRoot, bindingComponent);
    }
}
