/*
 * Binds one Coupon to a goods-page coupon card. The price, spendMoney and time text views and the
 * get button show coupon_money, money, data and the coupon status; the left and right images, the
 * dash line and the unit text are only exposed as references. Creating an instance through inflate
 * or bind runs the constructor, which marks everything dirty. setCoupon replaces the coupon, sets
 * dirty bit 1 and requests a rebind. executeBindings then takes and clears the flags under the
 * binding's lock and, if either bit is set, copies the four strings into the views.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.yc.ycshop.mvp.bean.Coupon;
import com.yc.ycshop.weight.AutoConstraintLayout;
import com.yc.ycshop.weight.VerticalDashView;

public class LayGoodsCouponItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.iv_left, 5);
        sViewsWithIds.put(R.id.unit, 6);
        sViewsWithIds.put(R.id.iv_cline, 7);
        sViewsWithIds.put(R.id.iv_right, 8);
    }

    @NonNull
    public final Button get;

    @NonNull
    public final VerticalDashView ivCline;

    @NonNull
    public final ImageView ivLeft;

    @NonNull
    public final ImageView ivRight;

    @NonNull
    public final TextView price;

    @NonNull
    public final TextView spendMoney;

    @NonNull
    public final TextView time;

    @NonNull
    public final TextView unit;
    @NonNull
    private final AutoConstraintLayout mboundView0;
    @Nullable
    private Coupon mCoupon;
    /**
     * Bit 1 marks a new coupon and bit 2 a full refresh; -1 only lasts until the constructor's
     * invalidateAll sets 2.
     */
    private long mDirtyFlags = -1L;

    public LayGoodsCouponItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Nine slots: 0 is the root, 1 to 4 are the price, spend, time and get views written by
        // executeBindings, and 5 to 8 are the id-mapped views above.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.get = (Button) bindings[4];
        // The button is one of the views this binding writes, so its tag is cleared just like the
        // text views' tags.
        this.get.setTag(null);
        this.ivCline = (VerticalDashView) bindings[7];
        this.ivLeft = (ImageView) bindings[5];
        this.ivRight = (ImageView) bindings[8];
        this.mboundView0 = (AutoConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.price = (TextView) bindings[1];
        this.price.setTag(null);
        this.spendMoney = (TextView) bindings[2];
        this.spendMoney.setTag(null);
        this.time = (TextView) bindings[3];
        this.time.setTag(null);
        this.unit = (TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static LayGoodsCouponItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayGoodsCouponItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and creates the binding; as with LayoutInflater, a
        // false attachToRoot uses root only for layout parameters.
        return DataBindingUtil.<LayGoodsCouponItemBinding>inflate(inflater, R.layout.lay_goods_coupon_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static LayGoodsCouponItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayGoodsCouponItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.lay_goods_coupon_item, null, false), bindingComponent);
    }

    @NonNull
    public static LayGoodsCouponItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayGoodsCouponItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view inflated from this layout carries this tag; anything else, including a view
        // with a null tag, throws a RuntimeException.
        if (!"layout/lay_goods_coupon_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayGoodsCouponItemBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 2 rather than OR-ing drops a pending bit 1, which the 0x3 test in
            // executeBindings treats the same anyway.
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
            // The coupon is variable id 1; other ids are refused with false, and a wrong type
            // under id 1 throws a ClassCastException.
            setCoupon((Coupon) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCoupon(@Nullable Coupon Coupon) {
        this.mCoupon = Coupon;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        // Listeners on property 1 hear of the change before the rebind is requested.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public Coupon getCoupon() {
        return mCoupon;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so every call returns false.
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
            // Zeroing the flags inside the lock means a setCoupon that comes after this copy
            // raises bit 1 again and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Coupon coupon = mCoupon;

        String data = null;
        String spendMoney = null;
        String price = null;
        String status = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // With a null coupon all four strings stay null, the button label included.
                if (coupon != null) {
                    // read coupon.data
                    data = coupon.getData();
                    // read coupon.money
                    spendMoney = coupon.getMoney();
                    // read coupon.coupon_money
                    price = coupon.getCoupon_money();
                    // The button label comes from getCouponStatus. Because nothing is observed, a
                    // changed status shows only after the next setCoupon or invalidateAll.
                    status = coupon.getCouponStatus();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Button extends TextView, so the same text adapter sets its label.
            TextViewBindingAdapter.setText(this.get, status);
            TextViewBindingAdapter.setText(this.price, price);
            TextViewBindingAdapter.setText(this.spendMoney, spendMoney);
            TextViewBindingAdapter.setText(this.time, data);
        }
    }
}
