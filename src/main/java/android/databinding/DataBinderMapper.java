/*
 * Resolves bindings for six coupon item layouts. A layout id picks which Binding class's bind
 * attaches to a view, a root view's tag string is turned back into that layout id, and a BR id is
 * turned into its property name by indexing a fixed array. getLayoutId and getDataBinder both work
 * through the same R.layout ids, so any id the first returns is one the second accepts. A tag or
 * id outside the six yields 0 or null.
 */
package android.databinding;

import android.view.View;

import com.velmevia.yxgongying.R;
import com.yc.ycshop.databinding.LayCouponCenterItemBinding;
import com.yc.ycshop.databinding.LayCouponMyItemBinding;
import com.yc.ycshop.databinding.LayCouponShopItemBinding;
import com.yc.ycshop.databinding.LayCouponShopMoreItemBinding;
import com.yc.ycshop.databinding.LayGoodsCouponItemBinding;
import com.yc.ycshop.databinding.LayOrderCouponItemBinding;

/**
 * What the data-binding annotation processor generates for this app: maps each data-binding
 * layout (and its root tag "layout/NAME_0") to its Binding class, and the BR ids to names.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 15;

    public DataBinderMapper() {
    }

    /**
     * Compares layoutId with each of the six R.layout ids in turn, and the first match binds the
     * view through that layout's Binding class with the given component. Any other id returns
     * null, so a caller must handle that result.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.lay_coupon_center_item) {
            return LayCouponCenterItemBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.lay_coupon_my_item) {
            return LayCouponMyItemBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.lay_coupon_shop_item) {
            return LayCouponShopItemBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.lay_coupon_shop_more_item) {
            return LayCouponShopMoreItemBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.lay_goods_coupon_item) {
            return LayGoodsCouponItemBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.lay_order_coupon_item) {
            return LayOrderCouponItemBinding.bind(view, bindingComponent);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // no merge-rooted data-binding layouts
        return null;
    }

    /**
     * A null tag returns 0 before the switch, because switching on a null String throws
     * NullPointerException. The tag must match exactly, including the trailing _0:
     * "layout/lay_coupon_my_item_0" gives R.layout.lay_coupon_my_item, but
     * "layout/lay_coupon_my_item" falls through to 0.
     */
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/lay_coupon_center_item_0":
                return R.layout.lay_coupon_center_item;
            case "layout/lay_coupon_my_item_0":
                return R.layout.lay_coupon_my_item;
            case "layout/lay_coupon_shop_item_0":
                return R.layout.lay_coupon_shop_item;
            case "layout/lay_coupon_shop_more_item_0":
                return R.layout.lay_coupon_shop_more_item;
            case "layout/lay_goods_coupon_item_0":
                return R.layout.lay_goods_coupon_item;
            case "layout/lay_order_coupon_item_0":
                return R.layout.lay_order_coupon_item;
        }
        return 0;
    }

    /**
     * BR ids are array indices, so 0 gives "_all" and 1 gives "coupon". The bounds check turns -1
     * or 2 into null instead of an ArrayIndexOutOfBoundsException.
     */
    String convertBrIdToString(int id) {
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    /**
     * Java initialises this nested class, and so builds the array, only when sKeys is first read
     * by convertBrIdToString.
     */
    private static class InnerBrLookup {
        static String[] sKeys = new String[]{
                "_all",
                "coupon"};
    }
}
