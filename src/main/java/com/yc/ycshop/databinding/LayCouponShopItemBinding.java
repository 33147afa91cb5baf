/*
 * Binds one Coupon to a row layout: tvPrice shows the coupon money and tvTag shows the spend
 * money, while the three image views and the receive and unit text views are only exposed as
 * references. The static inflate and bind helpers create an instance, and its constructor marks
 * everything dirty. setCoupon stores the coupon, sets a dirty bit and asks for a rebind.
 * executeBindings later takes the flags, clears them and copies the coupon's two strings into the
 * text views. The dirty flags are the state shared between the setter and the binding pass, and
 * every access to them synchronizes on the binding.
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
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.yc.ycshop.mvp.bean.Coupon;
import com.zhy.autolayout.AutoLinearLayout;

public class LayCouponShopItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.iv_bgl, 3);
        sViewsWithIds.put(R.id.iv_bgc, 4);
        sViewsWithIds.put(R.id.iv_bgr, 5);
        sViewsWithIds.put(R.id.tv_receive, 6);
        sViewsWithIds.put(R.id.tv_unit, 7);
    }

    @NonNull
    public final ImageView ivBgc;

    @NonNull
    public final ImageView ivBgl;

    @NonNull
    public final ImageView ivBgr;

    @NonNull
    public final TextView tvPrice;

    @NonNull
    public final TextView tvReceive;

    @NonNull
    public final TextView tvTag;

    @NonNull
    public final TextView tvUnit;
    @NonNull
    private final AutoLinearLayout mboundView0;
    @Nullable
    private Coupon mCoupon;
    /**
     * Bit 1 means the coupon was replaced and bit 2 means a full refresh was requested. The
     * starting value of -1 is overwritten with 2 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public LayCouponShopItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eight slots: 0 to 2 hold the root, tvPrice and tvTag, which are found without an id
        // entry, and 3 to 7 hold the id-mapped views listed above.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.ivBgc = (ImageView) bindings[4];
        this.ivBgl = (ImageView) bindings[3];
        this.ivBgr = (ImageView) bindings[5];
        this.mboundView0 = (AutoLinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvPrice = (TextView) bindings[1];
        this.tvPrice.setTag(null);
        this.tvReceive = (TextView) bindings[6];
        this.tvTag = (TextView) bindings[2];
        this.tvTag.setTag(null);
        this.tvUnit = (TextView) bindings[7];
        setRootTag(root);
        // Every view is stale at construction, so the first binding pass runs even if setCoupon is
        // never called; both text views then receive null.
        invalidateAll();
    }

    @NonNull
    public static LayCouponShopItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayCouponShopItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<LayCouponShopItemBinding>inflate(inflater, R.layout.lay_coupon_shop_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static LayCouponShopItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayCouponShopItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.lay_coupon_shop_item, null, false), bindingComponent);
    }

    @NonNull
    public static LayCouponShopItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayCouponShopItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view inflated from any other layout carries a different tag and is rejected with a
        // RuntimeException, and so is a view with a null tag.
        if (!"layout/lay_coupon_shop_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayCouponShopItemBinding(bindingComponent, view);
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
        // Variable id 1 is the coupon; any other id returns false so the caller knows the value
        // was not taken. A non-Coupon value with id 1 fails the cast with a ClassCastException.
        if (1 == variableId) {
            setCoupon((Coupon) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCoupon(@Nullable Coupon Coupon) {
        // The field is written outside the lock and only the dirty bit is set under it. Registered
        // callbacks for property 1 are then notified before the rebind is scheduled.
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
        // The constructor passes 0 local fields to super, so no observable is tracked and every
        // call reports no change.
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
            // The flags are copied and zeroed under the lock, so a setCoupon that arrives after
            // this point sets bit 1 again and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Coupon coupon = mCoupon;
        String couponMoney = null;
        String tagText = null;

        // Either bit passes this test: after setCoupon the flags are 1 and 1 & 3 = 1; after
        // invalidateAll they are 2 and 2 & 3 = 2.
        if ((dirtyFlags & 0x3L) != 0) {




                if (coupon != null) {
                    // read coupon.coupon_money
                    couponMoney = coupon.getCoupon_money();
                    // read coupon.spend_money
                    tagText = coupon.getSpend_money();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // With a null coupon both strings stay null and are passed to the views as they are.
            TextViewBindingAdapter.setText(this.tvPrice, couponMoney);
            TextViewBindingAdapter.setText(this.tvTag, tagText);
        }
    }
}
