/*
 * Binds a Coupon to one coupon-center list row. The static inflate and bind methods attach this
 * object to a view tree tagged for the layout, the constructor resolves child views into fields,
 * and setCoupon stores the coupon and marks it dirty. Pending work lives in the mDirtyFlags bit
 * set, which executeBindings reads and clears under the object lock before copying shop name,
 * amounts, date text and a range tag string into five text views. Setting a coupon or calling
 * invalidateAll schedules a rebind instead of writing views at once.
 */
package com.yc.ycshop.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.yc.ycshop.mvp.bean.Coupon;
import com.yc.ycshop.weight.AutoConstraintLayout;

public class LayCouponCenterItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to binding slots 6 to 15 for the views that executeBindings never
     * writes; slots 0 to 5 hold the root and the five text views it does write.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    @NonNull
    public final AutoConstraintLayout content;
    @NonNull
    public final TextView couponMoney;
    @NonNull
    public final ImageView ivGo;
    @NonNull
    public final ImageView ivShop;
    @NonNull
    public final ImageView ivTag;
    @NonNull
    public final ImageView ivTicket;
    @NonNull
    public final ImageView ivTop;
    @NonNull
    public final View line;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView spendMoney;
    @NonNull
    public final TextView time;
    @NonNull
    public final TextView tvCouponId;
    @NonNull
    public final TextView tvCouponTag;
    @NonNull
    public final TextView tvShopName;
    @NonNull
    public final TextView tvUse;
    @NonNull
    public final TextView unit;
    /**
     * Bit 0x1 means the coupon changed and 0x2 means a full rebind was asked for; the initial -1
     * marks everything dirty until the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;
    /**
     * The coupon last passed to setCoupon; when it is null the five strings passed to the text
     * views are null and the tag gets the limited-range string.
     */
    @Nullable
    private com.yc.ycshop.mvp.bean.Coupon mCoupon;
    static {
        sViewsWithIds.put(R.id.iv_top, 6);
        sViewsWithIds.put(R.id.iv_ticket, 7);
        sViewsWithIds.put(R.id.content, 8);
        sViewsWithIds.put(R.id.unit, 9);
        sViewsWithIds.put(R.id.tv_coupon_id, 10);
        sViewsWithIds.put(R.id.iv_shop, 11);
        sViewsWithIds.put(R.id.iv_tag, 12);
        sViewsWithIds.put(R.id.line, 13);
        sViewsWithIds.put(R.id.tv_use, 14);
        sViewsWithIds.put(R.id.iv_go, 15);
    }

    public LayCouponCenterItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Resolves 16 views from the root into an array indexed by slot; every cast below depends
        // on those slot numbers matching the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.content = (AutoConstraintLayout) bindings[8];
        this.couponMoney = (TextView) bindings[1];
        // Tags are cleared only on the root and the views written by executeBindings; views known
        // only by id keep theirs.
        this.couponMoney.setTag(null);
        this.ivGo = (ImageView) bindings[15];
        this.ivShop = (ImageView) bindings[11];
        this.ivTag = (ImageView) bindings[12];
        this.ivTicket = (ImageView) bindings[7];
        this.ivTop = (ImageView) bindings[6];
        this.line = (View) bindings[13];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.spendMoney = (TextView) bindings[2];
        this.spendMoney.setTag(null);
        this.time = (TextView) bindings[5];
        this.time.setTag(null);
        this.tvCouponId = (TextView) bindings[10];
        this.tvCouponTag = (TextView) bindings[4];
        this.tvCouponTag.setTag(null);
        this.tvShopName = (TextView) bindings[3];
        this.tvShopName.setTag(null);
        this.tvUse = (TextView) bindings[14];
        this.unit = (TextView) bindings[9];
        setRootTag(root);
        // invalidateAll schedules the first binding pass right after construction, so the row is
        // filled once a pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning replaces a pending 0x1 bit, which still triggers a pass because 0x2
                // alone passes the 0x3 check in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the only one this layout accepts; any other id leaves state unchanged
        // and returns false so the caller can tell it was ignored.
        if (1 == variableId) {
            setCoupon((com.yc.ycshop.mvp.bean.Coupon) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCoupon(@Nullable com.yc.ycshop.mvp.bean.Coupon Coupon) {
        // The coupon is stored before bit 0x1 is set and a rebind requested, so the scheduled pass
        // reads this coupon from mCoupon.
        this.mCoupon = Coupon;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding are told that variable 1 changed; requestRebind then schedules
        // executeBindings instead of running it now.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public com.yc.ycshop.mvp.bean.Coupon getCoupon() {
        return mCoupon;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass was given 0 local fields, so no observed field exists and this always
        // reports no change.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and reset in one locked step, so a setCoupon arriving during this pass
        // sets fresh bits and gets its own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isRangeAll = false;
        java.lang.String couponCoupontag = null;
        java.lang.String couponSpendmoney = null;
        java.lang.String CouponData = null;
        com.yc.ycshop.mvp.bean.Coupon Coupon = mCoupon;
        java.lang.String couponCouponmoney = null;
        java.lang.String CouponShopname = null;
        int couponRangetype = 0;

        // Mask 0x3 covers both the coupon-changed and full-rebind bits; with neither set nothing
        // is read or written.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null coupon leaves every string null and the range type 0.
                if (Coupon != null) {
                    // read Coupon.data
                    CouponData = Coupon.getData();
                    // read Coupon.shop_name
                    CouponShopname = Coupon.getShop_name();
                    // read Coupon.coupon_money
                    couponCouponmoney = Coupon.getCoupon_money();
                    // read Coupon.range_type
                    couponRangetype = Coupon.getRange_type();
                    // read Coupon.spend_money
                    couponSpendmoney = Coupon.getSpend_money();
                }


                // read Coupon.range_type == 1
                isRangeAll = (couponRangetype) == (1);
            // The range test is recorded in the local flag copy as 0x8 for the all-range branch or
            // 0x4 otherwise; mDirtyFlags is not touched.
            if((dirtyFlags & 0x3L) != 0) {
                // Example: range_type 1 gives the coupon_type_all string; 2, 0 or a null coupon
                // gives coupon_type_limit.
                if(isRangeAll) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read Coupon.range_type == 1 ? @string/coupon_type_all : @string/coupon_type_limit
                couponCoupontag = ((isRangeAll) ? (tvCouponTag.getResources().getString(R.string.coupon_type_all)) : (tvCouponTag.getResources().getString(R.string.coupon_type_limit)));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // All five texts are written together under the same 0x3 test; the date text comes
            // from Coupon.getData.
            TextViewBindingAdapter.setText(this.couponMoney, couponCouponmoney);
            TextViewBindingAdapter.setText(this.spendMoney, couponSpendmoney);
            TextViewBindingAdapter.setText(this.time, CouponData);
            TextViewBindingAdapter.setText(this.tvCouponTag, couponCoupontag);
            TextViewBindingAdapter.setText(this.tvShopName, CouponShopname);
        }
    }
    @NonNull
    public static LayCouponCenterItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Overloads without a component fall back to DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayCouponCenterItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast relies on lay_coupon_center_item producing this binding class through
        // DataBindingUtil.
        return (LayCouponCenterItemBinding)DataBindingUtil.inflate(inflater, R.layout.lay_coupon_center_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LayCouponCenterItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayCouponCenterItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind, so the root tag
        // check applies.
        return bind(inflater.inflate(R.layout.lay_coupon_center_item, null, false), bindingComponent);
    }
    @NonNull
    public static LayCouponCenterItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayCouponCenterItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view fails at once with a
        // RuntimeException that names the tag found.
        if (!"layout/lay_coupon_center_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayCouponCenterItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): Coupon
        flag 1 (0x2L): null
        flag 2 (0x4L): Coupon.range_type == 1 ? @string/coupon_type_all : @string/coupon_type_limit
        flag 3 (0x8L): Coupon.range_type == 1 ? @string/coupon_type_all : @string/coupon_type_limit
    flag mapping end*/
}
