/*
 * Binds a Coupon to one row of the user's own coupon list. inflate and bind attach this object to
 * a view tree tagged for the layout, the constructor resolves views by slot, and setCoupon stores
 * the coupon and marks bit 0x1 in mDirtyFlags. executeBindings takes and clears those flags under
 * the object lock and, when any is set, copies shop name, coupon amount, spend threshold, end time
 * and range text from the coupon into five text views. Unlike the coupon-center row, the range
 * label is taken as a string from the coupon instead of chosen from resources.
 */
package com.yc.ycshop.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.yc.ycshop.mvp.bean.Coupon;
import com.yc.ycshop.weight.VerticalDashView;

public class LayCouponMyItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to binding slots 6 to 10 for views that executeBindings never writes;
     * slots 0 to 5 hold the root and the five text views it writes.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    @NonNull
    public final ConstraintLayout clPrice;
    @NonNull
    public final TextView couponMoney;
    @NonNull
    public final ImageView ivDate;
    @NonNull
    public final VerticalDashView line;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final TextView spendMoney;
    @NonNull
    public final TextView time;
    @NonNull
    public final TextView tvCouponTag;
    @NonNull
    public final TextView tvShopName;
    @NonNull
    public final TextView tvUse;
    @NonNull
    public final TextView unit;
    /**
     * Bit 0x1 means the coupon changed and 0x2 means a full rebind was asked for; -1 marks
     * everything dirty until the constructor's invalidateAll sets 0x2.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private com.yc.ycshop.mvp.bean.Coupon mCoupon;
    static {
        sViewsWithIds.put(R.id.cl_price, 6);
        sViewsWithIds.put(R.id.unit, 7);
        sViewsWithIds.put(R.id.line, 8);
        sViewsWithIds.put(R.id.iv_date, 9);
        sViewsWithIds.put(R.id.tv_use, 10);
    }

    public LayCouponMyItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Resolves 11 views into an array indexed by slot; each cast below depends on those slots
        // matching the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.clPrice = (ConstraintLayout) bindings[6];
        this.couponMoney = (TextView) bindings[1];
        // Tags are cleared only on the root and the views executeBindings writes.
        this.couponMoney.setTag(null);
        this.ivDate = (ImageView) bindings[9];
        this.line = (VerticalDashView) bindings[8];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.spendMoney = (TextView) bindings[2];
        this.spendMoney.setTag(null);
        this.time = (TextView) bindings[4];
        this.time.setTag(null);
        this.tvCouponTag = (TextView) bindings[5];
        this.tvCouponTag.setTag(null);
        this.tvShopName = (TextView) bindings[3];
        this.tvShopName.setTag(null);
        this.tvUse = (TextView) bindings[10];
        this.unit = (TextView) bindings[7];
        setRootTag(root);
        // Schedules the first binding pass right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning replaces a pending 0x1 bit, which still triggers a pass because 0x2
                // alone passes the 0x3 test.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a binding pass is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is accepted; other ids return false and change nothing.
        if (1 == variableId) {
            setCoupon((com.yc.ycshop.mvp.bean.Coupon) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCoupon(@Nullable com.yc.ycshop.mvp.bean.Coupon Coupon) {
        // The coupon is stored before the flag is set and a rebind requested, so the next pass
        // reads it.
        this.mCoupon = Coupon;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers learn that variable 1 changed; the rebind is scheduled, not run now.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public com.yc.ycshop.mvp.bean.Coupon getCoupon() {
        return mCoupon;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields were registered with the superclass, so this always returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing flags under the lock lets a setCoupon during this pass mark new
        // work instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String couponRangtyp = null;
        java.lang.String couponShopname = null;
        com.yc.ycshop.mvp.bean.Coupon Coupon = mCoupon;
        java.lang.String couponSpendmoney = null;
        java.lang.String couponSendendtime = null;
        java.lang.String couponCouponmoney = null;

        // Values are read only if a relevant bit is set and a coupon exists; a null coupon leaves
        // every string null.
        if (((dirtyFlags & 0x3L) != 0) && (Coupon != null)) {
                // read Coupon.shop_name
                couponShopname = Coupon.getShop_name();
                // read Coupon.rangType
                couponRangtyp = Coupon.getRangType();
                // read Coupon.coupon_money
                couponCouponmoney = Coupon.getCoupon_money();
                // read Coupon.send_end_time
                couponSendendtime = Coupon.getSend_end_time();
                // read Coupon.spend_money
                couponSpendmoney = Coupon.getSpend_money();
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // The five texts are written together whenever bit 0x1 or 0x2 was set, including null
            // strings for a null coupon.
            TextViewBindingAdapter.setText(this.couponMoney, couponCouponmoney);
            TextViewBindingAdapter.setText(this.spendMoney, couponSpendmoney);
            TextViewBindingAdapter.setText(this.time, couponSendendtime);
            // The range tag shows the coupon's range string as given.
            TextViewBindingAdapter.setText(this.tvCouponTag, couponRangtyp);
            TextViewBindingAdapter.setText(this.tvShopName, couponShopname);
        }
    }
    @NonNull
    public static LayCouponMyItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Overloads without a component use DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayCouponMyItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast relies on lay_coupon_my_item producing this binding class.
        return (LayCouponMyItemBinding)DataBindingUtil.inflate(inflater, R.layout.lay_coupon_my_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LayCouponMyItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayCouponMyItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then goes through bind so the tag check runs.
        return bind(inflater.inflate(R.layout.lay_coupon_my_item, null, false), bindingComponent);
    }
    @NonNull
    public static LayCouponMyItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayCouponMyItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view throws a RuntimeException naming
        // the tag found.
        if (!"layout/lay_coupon_my_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayCouponMyItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): Coupon
        flag 1 (0x2L): null
    flag mapping end*/
}
