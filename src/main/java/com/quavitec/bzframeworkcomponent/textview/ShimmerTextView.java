/*
 * Animates a moving light band over the text by giving the text paint a LinearGradient shader and
 * shifting it on each draw. parseAttributes reads colors, tile mode, direction, stop positions and
 * frame interval from XML; onSizeChanged records the width on the first layout and builds the
 * gradient through updateShader. onDraw then moves the gradient's local matrix by a tenth of the
 * width per frame and schedules the next frame, so the loop runs only while a gradient exists and
 * shimmerEnabled is true. Setters that change colors, positions or mode rebuild the gradient.
 */
package com.quavitec.bzframeworkcomponent.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader.TileMode;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.R;

import java.util.Arrays;

/**
 * 带扫光功能的TextView
 */
public class ShimmerTextView extends TextView {

    /**
     * Width recorded on the first size change; later size changes keep this value.
     */
    private int viewWidth = 0;
    private int offset = 0;
    /**
     * Fallback palette, used only when no shimmerColors attribute is given.
     */
    private int[] defaultColors;

    private boolean shimmerEnabled = true;

    private int[] customColors;
    private Matrix matrix;
    private LinearGradient gradient;
    private float[] positions;
    private TileMode tileMode;
    private boolean reverse;
    private int interval;

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(attrs);
    }

    public ShimmerTextView(Context context) {
        this(context, null);
    }

    private void parseAttributes(AttributeSet attrs) {
        if (attrs == null) {
            // attrs为空时不配置动画
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ShimmerTextView);
        int colorsId = a.getResourceId(R.styleable.ShimmerTextView_shimmerColors, 0);

        if (colorsId != 0) {
            // A shimmerColors array takes precedence, and defaultColors then stays null.
            customColors = getResources().getIntArray(colorsId);
        } else {
            defaultColors = getResources().getIntArray(R.array.c_array_light);
        }
        // Attribute values 0, 1 and 2 map to CLAMP, MIRROR and REPEAT, with REPEAT when the
        // attribute is absent; any other value throws.
        switch (a.getInt(R.styleable.ShimmerTextView_shimmerMode, 2)) {
            case 0: {
                tileMode = TileMode.CLAMP;
            }
            break;
            case 1: {
                tileMode = TileMode.MIRROR;
            }
            break;
            case 2: {
                tileMode = TileMode.REPEAT;
            }
            break;
            default:
                throw new IllegalArgumentException("Must is CLAMP,MIRROR or REPEAT");
        }
        reverse = a.getBoolean(R.styleable.ShimmerTextView_shimmerReverse, false);
        CharSequence[] textArray = a.getTextArray(R.styleable.ShimmerTextView_shimmerPosition);
        if (textArray != null) {
            positions = new float[textArray.length];
            for (int i = 0; i < textArray.length; i++) {
                // Each entry is parsed as a float stop position; an entry that is not a number
                // throws NumberFormatException.
                positions[i] = Float.valueOf(textArray[i].toString());
            }
        }
        // Frame delay in milliseconds for postInvalidateDelayed, 100 by default.
        interval = a.getInt(R.styleable.ShimmerTextView_shimmerInterval, 100);
        a.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only the first nonzero width triggers the shader build.
        if (viewWidth == 0) {
            viewWidth = getMeasuredWidth();
            if (viewWidth > 0) {
                updateShader();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no gradient there is no shimmer, as for a view built without attributes, and no
        // next frame is scheduled.
        if (gradient == null) {
            return;
        }

        if (matrix == null) {
            matrix = new Matrix();
        }

        if (shimmerEnabled) {
            // The step is a tenth of the width; with width 200 the offset climbs by 20 up to 400,
            // and the next step to 420 wraps it to -200, so the band enters again from the left.
            offset += (viewWidth / 10);
            if (offset > viewWidth * 2) {
                offset = -viewWidth;
            }
            // reverse mirrors the translation so the band moves right to left.
            matrix.setTranslate(reverse ? -offset : offset, 0);
            gradient.setLocalMatrix(matrix);

            // Each draw schedules the next one. Disabling stops this chain, and re-enabling
            // redraws to start it again.
            postInvalidateDelayed(interval);
        }
    }

    /**
     * 设置是否启用动画
     *
     * @param shimmerEnable
     */
    public void setShimmerEnable(boolean shimmerEnable) {
        shimmerEnabled = shimmerEnable;
        // The redraw starts the frame chain again when shimmer is re-enabled.
        invalidate();
    }

    /**
     * 设置渲染图片模式，此项会重新绘制
     *
     * @param tileMode {@link TileMode}
     */
    public void setShimmerMode(TileMode tileMode) {
        // The same mode skips the rebuild.
        if (this.tileMode == tileMode) {
            return;
        }
        this.tileMode = tileMode;
        updateShader();
    }

    /**
     * 设置动画效果使用的色彩资源集合与对应的偏移值集合，此项会重新绘制
     *
     * @param colorArray 色彩资源数组
     * @param posArray   偏移比例集合
     */
    public void setShimmerColorPosition(int colorArray, float[] posArray) {
        int[] newColors = getResources().getIntArray(colorArray);

        boolean needRefresh = false;

        // Arrays.equals treats two nulls as equal, so the shader is rebuilt only when the colors
        // or positions actually change.
        if (!Arrays.equals(customColors, newColors)) {
            customColors = newColors;
            needRefresh = true;
        }
        if (!Arrays.equals(positions, posArray)) {
            positions = posArray;
            needRefresh = true;
        }

        if (needRefresh) {
            updateShader();
        }
    }

    /**
     * 动画间隔
     *
     * @param shimmerInterval
     */
    public void setShimmerInterval(int shimmerInterval) {
        // Read when the next frame is scheduled, so no rebuild is needed.
        this.interval = shimmerInterval;
    }

    /**
     * 动画方向，默认是左到右
     *
     * @param sihmmerReverse
     */
    public void setShimmerReverse(boolean sihmmerReverse) {
        // Takes effect from the next frame's translation.
        this.reverse = sihmmerReverse;
    }

    private void updateShader() {
        // Cleared first so that the early return leaves no gradient and onDraw stops animating.
        gradient = null;
        // Without attributes no mode or colors are set, and no shader is built (see parseAttributes)
        if (tileMode == null || (customColors == null && defaultColors == null)) {
            return;
        }
        // The gradient spans one view width and ends at x 0, and the translation in onDraw slides
        // it across the text; null positions spread the colors evenly, otherwise there must be one
        // position per color.
        gradient = new LinearGradient(-viewWidth, 0, 0, 0,
                customColors == null ? defaultColors : customColors, positions,
                tileMode);

        getPaint().setShader(gradient);

    }
}
