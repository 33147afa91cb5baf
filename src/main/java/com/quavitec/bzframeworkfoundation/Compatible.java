package com.quavitec.bzframeworkfoundation;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * View屏幕适配
 **/
public class Compatible {

    /**
     * Caches lookups by id for the lifetime of this instance. A null lookup result is stored, but
     * get returns null for it, so it is queried again next time.
     */
    private SparseArray<View> viewCache;
    private View source;

    private Compatible(View source) {
        if (source == null)
            throw new NullPointerException("source == null");
        viewCache = new SparseArray<>();
        this.source = source;
    }

    /**
     * 注入对象
     *
     * @param view 要注入的View，必须不为null。将{@code view}添加至此类内维护，屏幕适配时{@code view}中所有控件均会被强制经过缩放匹配。
     * @return 当前实例
     */
    public static Compatible inject(View view) {
        return new Compatible(view);
    }

    /**
     * 对指定id控件进行等比例缩放（宽度，不改变others控件内边距的dp值）
     *
     * @param ids   控件id数组
     * @param width 目标参考宽
     */
    public void compatWidth(int[] ids, int width) {
        for (int i : ids) {
            compatWidth(i, width);
        }
    }

    /**
     * 对指定id控件一一对应进行等比例缩放（宽度，不改变others控件内边距的dp值）
     *
     * @param ids    控件id数组
     * @param widths 控件宽数组（数组大小必须与{@code view}保持一致）
     */
    public void compatWidth(int[] ids, int[] widths) {
        // ids and widths pair up by index; widths must be at least as long as ids.
        for (int i = 0; i < ids.length; i++) {
            compatWidth(ids[i], widths[i]);
        }
    }

    /**
     * 对指定id控件一一对应进行等比例缩放（宽度，不改变others控件内边距的dp值）
     *
     * @param views  控件数组
     * @param widths 控件宽数组（数组大小必须与{@code view}保持一致）
     */
    public static void compatWidth(View[] views, int[] widths) {
        for (int i = 0; i < views.length; i++) {
            compatWidth(views[i], widths[i]);
        }
    }

    /**
     * 对指定id控件进行等比例缩放（宽度，不改变others控件内边距的dp值）
     *
     * @param id    控件id
     * @param width 控件目标宽
     */
    public void compatWidth(int id, int width) {
        compatWidth(findViewById(id), width);
    }

    /**
     * 对指定控件进行等比例缩放（宽度，不改变others控件内边距的dp值）
     *
     * @param view  控件
     * @param width 控件目标宽
     */
    public static void compatWidth(View view, int width) {
        // Only the width is scaled; the current height is left as it is.
        ViewGroup.LayoutParams params = getLayoutParams(view);
        params.width = isExplicitSize(width) ? compatibleSize(width) : width;
        view.setLayoutParams(params);
    }

    /**
     * 对指定id控件进行等比例缩放（高度，不改变others控件内边距的dp值）
     *
     * @param ids    控件id数组
     * @param height 目标参考高
     */
    public void compatHeight(int[] ids, int height) {
        for (int i : ids) {
            compatHeight(findViewById(i), height);
        }
    }

    /**
     * 对指定id控件进行等比例缩放（高度，不改变others控件内边距的dp值）
     *
     * @param id     控件id
     * @param height 控件目标高
     */
    public void compatHeight(int id, int height) {
        compatHeight(findViewById(id), height);
    }

    /**
     * 对指定id控件一一对应进行等比例缩放（高度，不改变others控件内边距的dp值）
     *
     * @param ids     控件id数组
     * @param heights 控件高数组（数组大小必须与{@code view}保持一致）
     */
    public void compatHeight(int[] ids, int[] heights) {
        for (int i = 0; i < ids.length; i++) {
            compatHeight(findViewById(ids[i]), heights[i]);
        }
    }

    /**
     * 对指定id控件一一对应进行等比例缩放（高度，不改变others控件内边距的dp值）
     *
     * @param views   控件数组
     * @param heights 控件高数组（数组大小必须与{@code view}保持一致）
     */
    public static void compatHeight(View[] views, int[] heights) {
        for (int i = 0; i < views.length; i++) {
            compatHeight(views[i], heights[i]);
        }
    }

    /**
     * 对指定id控件进行等比例缩放（高度，不改变others控件内边距的dp值）
     *
     * @param views  控件数组
     * @param height 目标参考高
     */
    public static void compatHeight(View[] views, int height) {
        for (View y : views) {
            compatHeight(y, height);
        }
    }

    /**
     * 对指定控件进行等比例缩放（高度，不改变others控件内边距的dp值）
     *
     * @param view   控件
     * @param height 控件目标高
     */
    public static void compatHeight(View view, int height) {
        // As in compatWidth, only the height is scaled; the current width is left as it is.
        ViewGroup.LayoutParams params = getLayoutParams(view);
        params.height = isExplicitSize(height) ? compatibleSize(height) : height;
        view.setLayoutParams(params);
    }

    /**
     * 对指定id控件一一对应进行等比例缩放
     *
     * @param views   控件数组
     * @param weidths 宽数组（数组大小必须与ids保持一致）
     */
    public static void compatSize(View[] views, int[] weidths) {
        // The same array serves as widths and heights, giving square sizes.
        compatSize(views, weidths, weidths);
    }

    /**
     * 对指定id控件一一对应进行等比例缩放
     *
     * @param ids     控件id数组
     * @param weidths 宽数组（数组大小必须与ids保持一致）
     */
    public void compatSize(int[] ids, int[] weidths) {
        compatSize(ids, weidths, weidths);
    }

    /**
     * 对指定id控件一一对应进行等比例缩放
     *
     * @param ids     控件id数组
     * @param widths  宽数组（数组大小必须与{@code view}保持一致）
     * @param heights 高数组（数组大小必须与{@code view}保持一致）
     */
    public void compatSize(int[] ids, int[] widths, int[] heights) {
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = findViewById(ids[i]);
        }
        compatSize(views, widths, heights);
    }


    /**
     * 对指定id控件进行等比例缩放
     *
     * @param ids    控件id数组
     * @param width  目标参考宽
     * @param height 目标参考高
     */
    public void compatSize(int[] ids, int width, int height) {
        for (int id : ids) {
            compatSize(findViewById(id), width, height);
        }
    }

    /**
     * 对指定id控件进行等比例缩放
     *
     * @param id     控件id
     * @param width  控件目标宽
     * @param height 控件目标高
     */
    public void compatSize(int id, int width, int height) {
        compatSize(findViewById(id), width, height);
    }

    /**
     * 对指定id控件进行等比例缩放
     *
     * @param id   控件id
     * @param size 目标宽高
     */
    public void compatSize(int id, int size) {
        compatSize(findViewById(id), size);
    }

    /**
     * 对指定id控件一一对应进行等比例缩放
     *
     * @param views   控件数组
     * @param widths  宽数组（数组大小必须与{@code view}保持一致）
     * @param heights 高数组（数组大小必须与{@code view}保持一致）
     */
    public static void compatSize(View[] views, int[] widths, int[] heights) {
        for (int i = 0; i < views.length; i++) {
            compatSize(views[i], widths[i], heights[i]);
        }
    }

    /**
     * 对指定控件进行等比例缩放
     *
     * @param view 控件
     * @param size 控件目标宽高
     */
    public static void compatSize(View view, int size) {
        compatSize(view, size, size);
    }

    /**
     * 对指定控件进行等比例缩放
     *
     * @param view   控件
     * @param width  控件目标宽
     * @param height 控件目标高
     */
    public static void compatSize(View view, int width, int height) {
        // MATCH_PARENT and WRAP_CONTENT pass through unscaled; every other value is multiplied by
        // the screen scale.
        ViewGroup.LayoutParams params = getLayoutParams(view);
        params.width = isExplicitSize(width)
                ? compatibleSize(width)
                : width;
        params.height = isExplicitSize(height)
                ? compatibleSize(height)
                : height;
        // Needed because getLayoutParams may return a new object when the view had none, and
        // changes to it only apply once set.
        view.setLayoutParams(params);
    }

    private static boolean isExplicitSize(int size) {
        return (size != ViewGroup.LayoutParams.MATCH_PARENT) && (size != ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 获取指定View布局
     *
     * @param view 要获取的的View
     * @return {@code view}布局。若{@code view}不存在时设置过布局时返回<strong>WRAP_CONTENT</strong>布局
     */
    public static ViewGroup.LayoutParams getLayoutParams(View view) {
        // The fallback is a fresh WRAP_CONTENT object not attached to the view.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : params;
    }

    /**
     * Truncates toward zero. Only products of 0 or less clamp to 1, so 0 or -5 become 1, 10 at
     * scale 1.5 becomes 15, and 1 at scale 0.4 becomes 0.
     */
    public static int compatibleSize(int pxValue) {
        float px = pxValue * ScreenInfo.getScale();
        if (px <= 0) {
            px = 1;
        }
        return (int) px;
    }

    /**
     * Subtracts 0.5 before truncating, e.g. 14 at scale 1.5 gives 21 - 0.5 = 20.5, which becomes
     * 20.
     */
    public static int compatTextSize(float spValue) {
        return (int) (spValue * ScreenInfo.getScale() - 0.5);
    }

    /**
     * The cast is unchecked; a mismatched T fails with ClassCastException where the caller assigns
     * the result.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View result = viewCache.get(id);
        if (result == null) {
            result = source.findViewById(id);
            viewCache.put(id, result);
        }
        return (T) result;
    }
}
