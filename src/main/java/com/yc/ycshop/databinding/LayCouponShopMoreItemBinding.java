/*
 * Binds one Coupon to a detailed coupon row. Its text views show the coupon money, the money
 * value, the data text, an "ID:"-prefixed coupon id, the shop name, and a scope label picked from
 * string resources by range type. The shop image, tag image, line, go arrow, unit and receive
 * views are only exposed as references. Construction marks everything dirty, and setCoupon stores
 * the coupon, sets dirty bit 1 and requests a rebind. executeBindings takes and clears the flags
 * under the binding's lock, derives the display strings, and writes all six text views in one
 * step.
 */
package com.yc.ycshop.databinding;

import android.content.res.Resources;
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

public class LayCouponShopMoreItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.content, 7);
        sViewsWithIds.put(R.id.unit, 8);
        sViewsWithIds.put(R.id.iv_shop, 9);
        sViewsWithIds.put(R.id.iv_tag, 10);
        sViewsWithIds.put(R.id.line, 11);
        sViewsWithIds.put(R.id.tv_receive, 12);
        sViewsWithIds.put(R.id.iv_go, 13);
    }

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
    public final View line;

    @NonNull
    public final TextView spendMoney;

    @NonNull
    public final TextView time;

    @NonNull
    public final TextView tvCouponId;

    @NonNull
    public final TextView tvCouponTag;

    @NonNull
    public final TextView tvReceive;

    @NonNull
    public final TextView tvShopName;

    @NonNull
    public final TextView unit;
    @NonNull
    private final LinearLayout mboundView0;
    @Nullable
    private Coupon mCoupon;
    /**
     * Bit 1 records a replaced coupon and bit 2 a full refresh from invalidateAll; executeBindings
     * tests both together with the mask 0x3.
     */
    private long mDirtyFlags = -1L;

    public LayCouponShopMoreItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fourteen slots: 0 is the root LinearLayout, 1 to 6 are the text views filled from the
        // coupon, and 7 to 13 are the id-mapped views above.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.content = (AutoConstraintLayout) bindings[7];
        this.couponMoney = (TextView) bindings[1];
        this.couponMoney.setTag(null);
        this.ivGo = (ImageView) bindings[13];
        this.ivShop = (ImageView) bindings[9];
        this.ivTag = (ImageView) bindings[10];
        this.line = (View) bindings[11];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.spendMoney = (TextView) bindings[2];
        this.spendMoney.setTag(null);
        this.time = (TextView) bindings[6];
        this.time.setTag(null);
        this.tvCouponId = (TextView) bindings[3];
        this.tvCouponId.setTag(null);
        this.tvCouponTag = (TextView) bindings[5];
        this.tvCouponTag.setTag(null);
        this.tvReceive = (TextView) bindings[12];
        this.tvShopName = (TextView) bindings[4];
        this.tvShopName.setTag(null);
        this.unit = (TextView) bindings[8];
        setRootTag(root);
        // The first pass after construction runs even with no coupon set, so the row starts with
        // the limited-scope label and the text "ID:null".
        invalidateAll();
    }

    @NonNull
    public static LayCouponShopMoreItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayCouponShopMoreItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<LayCouponShopMoreItemBinding>inflate(inflater, R.layout.lay_coupon_shop_more_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static LayCouponShopMoreItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayCouponShopMoreItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.lay_coupon_shop_more_item, null, false), bindingComponent);
    }

    @NonNull
    public static LayCouponShopMoreItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayCouponShopMoreItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag check rejects views inflated from any other layout, including views without a
        // tag, with a RuntimeException.
        if (!"layout/lay_coupon_shop_more_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayCouponShopMoreItemBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            // Only id 1, the coupon, is accepted; other ids return false. A value of another type
            // under id 1 throws a ClassCastException at the cast.
            setCoupon((Coupon) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCoupon(@Nullable Coupon Coupon) {
        // The coupon reference is stored before the dirty bit is raised, so the pass that the bit
        // triggers reads the new coupon.
        this.mCoupon = Coupon;
        synchronized (this) {
            mDirtyFlags |= 1;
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
        // No observable fields are registered with super, so this always answers false and only
        // setCoupon or invalidateAll trigger a rebind.
        switch (localFieldId) {
            case 0:
                return false;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking the flags and zeroing them under one lock lets a concurrent setCoupon raise
            // bit 1 again for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Coupon coupon = mCoupon;

        String couponMoney = null;
        String spendMoney = null;
        int rangeType = 0;
        boolean rangeTypeAll = false;
        String data = null;
        String couponTag = null;
        String couponId = null;
        String couponName = null;
        String couponIdTag = null;

        // Runs for a changed coupon (flags 1) or a full refresh (flags 2). The id text is built as
        // "ID:" plus String.valueOf of coupon_id, so "42" becomes "ID:42", while a null id or a
        // null coupon gives "ID:null".
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null coupon every read is skipped, so rangeType stays 0 and couponId
                // stays null for the steps that follow.
                if (coupon != null) {
                    // read coupon.coupon_money
                    couponMoney = coupon.getCoupon_money();
                    // read coupon.money
                    spendMoney = coupon.getMoney();
                    // read coupon.range_type
                    rangeType = coupon.getRange_type();
                    // read coupon.data
                    data = coupon.getData();
                    // read coupon.coupon_id
                    couponId = coupon.getCoupon_id();
                    // read coupon.shop_name
                    couponName = coupon.getShop_name();
                }


                // read coupon.rangeType == 1
                rangeTypeAll = rangeType == 1;

                // read String.valueOf(coupon.couponId)
                couponId = String.valueOf(couponId);
            // Because the outer block already passed the same mask test, this always holds. It
            // records the chosen branch in the local flags: 0x8 for the all-scope label and 0x4
            // for the limited one.
            if((dirtyFlags & 0x3L) != 0) {
                if(rangeTypeAll) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // Range type 1 selects coupon_type_all, and any other value selects
                // coupon_type_limit, including the 0 left by a null coupon. For example,
                // range_type 2 gives the limited text. The strings are looked up through the tag
                // view's own resources.
                if(rangeTypeAll) {
                    // read @string/coupon_type_all
                    couponTag = tvCouponTag.getResources().getString(R.string.coupon_type_all);
                }
                else {
                    // read @string/coupon_type_limit
                    couponTag = tvCouponTag.getResources().getString(R.string.coupon_type_limit);
                }


                // read "ID:"+String.valueOf(coupon.couponId)
                couponIdTag = "ID:" + couponId;
        }
        // All six views are written together whenever either bit was set. With a null coupon, four
        // of them receive null, while the tag view still gets the limited-scope label and the id
        // view gets "ID:null".
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.couponMoney, couponMoney);
            TextViewBindingAdapter.setText(this.spendMoney, spendMoney);
            // The coupon's data string goes into the time view as returned, with no formatting
            // applied here.
            TextViewBindingAdapter.setText(this.time, data);
            TextViewBindingAdapter.setText(this.tvCouponId, couponIdTag);
            TextViewBindingAdapter.setText(this.tvCouponTag, couponTag);
            TextViewBindingAdapter.setText(this.tvShopName, couponName);
        }
    }
}
