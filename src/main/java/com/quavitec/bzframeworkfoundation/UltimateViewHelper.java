/*
 * Static helpers that build GradientDrawable, StateListDrawable, ColorStateList and
 * SpannableString values and set them on views. Rounded and stroked drawables come from the two
 * getGradientDrawable overloads. The alias methods only forward to getGradientDrawable,
 * setCornerRadius, setStateBackground, setTextColorWithStates or setTextSpanSet. State backgrounds
 * and state text colours add their entries in one fixed order, so the more specific states are
 * matched first. Styled text is built from TextSpanSet groups applied in turn to one
 * SpannableString.
 */
package com.quavitec.bzframeworkfoundation;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 控件外观工具：圆角/描边背景、按状态的背景和文字颜色、文字分段样式
 */
public final class UltimateViewHelper {

    /**
     * 状态颜色参数中表示"不设置该状态"的值
     */
    private static final int NO_COLOR = 1;

    private UltimateViewHelper() {
    }

    // ---- 圆角/描边 Drawable -----------------------------------------------------------------------

    /**
     * 纯色圆角矩形
     */
    public static GradientDrawable getGradientDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // The radius in px applies to all four corners.
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * 带描边的圆角矩形
     *
     * @param color       填充色
     * @param radius      圆角半径(px)
     * @param strokeColor 描边颜色
     * @param strokeWidth 描边宽度(px)
     */
    public static GradientDrawable getGradientDrawable(int color, float radius, int strokeColor, int strokeWidth) {
        GradientDrawable drawable = getGradientDrawable(color, radius);
        // setStroke takes the width first and the colour second, the reverse of this method's
        // parameter order.
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * The alias methods from here on differ from their targets only by name.
     */
    public static GradientDrawable createRoundDrawable(int color, float radius) {
        return getGradientDrawable(color, radius);
    }

    public static GradientDrawable createRoundRectDrawable(int color, float radius) {
        return getGradientDrawable(color, radius);
    }

    public static GradientDrawable createStrokeDrawable(int color, float radius, int strokeColor, int strokeWidth) {
        return getGradientDrawable(color, radius, strokeColor, strokeWidth);
    }

    // ---- 控件背景 -----------------------------------------------------------------------------------

    /**
     * 纯色圆角背景
     */
    public static void setCornerRadius(View view, int color, float radius) {
        view.setBackground(getGradientDrawable(color, radius));
    }

    /**
     * 带描边的圆角背景
     */
    public static void setCornerRadius(View view, int color, float radius, int strokeColor, int strokeWidth) {
        view.setBackground(getGradientDrawable(color, radius, strokeColor, strokeWidth));
    }

    public static void setRoundBackground(View view, int color, float radius) {
        setCornerRadius(view, color, radius);
    }

    public static void setRoundedBackground(View view, int color, float radius) {
        setCornerRadius(view, color, radius);
    }

    public static void applyStyle(View view, int color, float radius, int strokeColor, int strokeWidth) {
        setCornerRadius(view, color, radius, strokeColor, strokeWidth);
    }

    public static void setRoundStrokeBackground(View view, int color, float radius, int strokeColor, int strokeWidth) {
        setCornerRadius(view, color, radius, strokeColor, strokeWidth);
    }

    public static void setShapeBackground(View view, int color, float radius, int strokeColor, int strokeWidth) {
        setCornerRadius(view, color, radius, strokeColor, strokeWidth);
    }

    public static void setStrokeBackground(View view, int color, float radius, int strokeColor, int strokeWidth) {
        setCornerRadius(view, color, radius, strokeColor, strokeWidth);
    }

    // ---- 按状态的背景和文字颜色 ---------------------------------------------------------------------------

    /**
     * 按状态设置背景，null表示该状态不单独设置
     *
     * @param normal   普通
     * @param pressed  按下/选中
     * @param focused  获得焦点
     * @param disabled 不可用
     */
    public static void setStateBackground(View view, Drawable normal, Drawable pressed, Drawable focused, Drawable disabled) {
        StateListDrawable drawable = new StateListDrawable();
        // Order matters: a StateListDrawable uses the first entry that matches. Disabled is
        // checked before pressed and selected, then focused, and the empty state set comes last to
        // catch everything else.
        if (disabled != null) {
            drawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        }
        if (pressed != null) {
            drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
            // The pressed drawable is used for the selected state as well.
            drawable.addState(new int[]{android.R.attr.state_selected}, pressed);
        }
        if (focused != null) {
            drawable.addState(new int[]{android.R.attr.state_focused}, focused);
        }
        if (normal != null) {
            // Without normal there is no catch-all entry, so no drawable is shown in states that
            // no entry matches.
            drawable.addState(new int[]{}, normal);
        }
        view.setBackground(drawable);
    }

    public static void setSelectorBackground(View view, Drawable normal, Drawable pressed, Drawable focused, Drawable disabled) {
        setStateBackground(view, normal, pressed, focused, disabled);
    }

    public static void setBackgroundSelector(View view, Drawable normal, Drawable pressed, Drawable focused, Drawable disabled) {
        setStateBackground(view, normal, pressed, focused, disabled);
    }

    public static void setBackgroundDrawableWithStates(View view, Drawable normal, Drawable pressed, Drawable focused, Drawable disabled) {
        setStateBackground(view, normal, pressed, focused, disabled);
    }

    /**
     * 按状态设置文字颜色，值为1表示该状态不单独设置
     *
     * @param normal   普通
     * @param pressed  按下/选中
     * @param focused  获得焦点
     * @param disabled 不可用
     */
    public static void setTextColorWithStates(TextView textView, int normal, int pressed, int focused, int disabled) {
        List<int[]> states = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        // A colour equal to NO_COLOR (1) adds no entry for that state; any other int, including 0,
        // is used.
        if (disabled != NO_COLOR) {
            states.add(new int[]{-android.R.attr.state_enabled});
            colors.add(disabled);
        }
        if (pressed != NO_COLOR) {
            states.add(new int[]{android.R.attr.state_pressed});
            colors.add(pressed);
            states.add(new int[]{android.R.attr.state_selected});
            colors.add(pressed);
        }
        if (focused != NO_COLOR) {
            states.add(new int[]{android.R.attr.state_focused});
            colors.add(focused);
        }
        // Normal is always appended last as the fallback, even when it equals NO_COLOR. Example:
        // normal black, pressed red, and focused and disabled both 1 give three entries: pressed,
        // selected, then the default.
        states.add(new int[]{});
        colors.add(normal);
        int[] colorArray = new int[colors.size()];
        for (int i = 0; i < colorArray.length; i++) {
            colorArray[i] = colors.get(i);
        }
        // States and colours were appended in pairs, so index i in each array belongs together.
        textView.setTextColor(new ColorStateList(states.toArray(new int[states.size()][]), colorArray));
    }

    public static void setStateTextColor(TextView textView, int normal, int pressed, int focused, int disabled) {
        setTextColorWithStates(textView, normal, pressed, focused, disabled);
    }

    // ---- 文字分段样式 -------------------------------------------------------------------------------

    public enum SpanType {
        /**
         * 文字颜色，值为颜色
         */
        ForegroundColorSpan,
        /**
         * 文字大小，值为px
         */
        AbsoluteSizeSpan
    }

    /**
     * 一组同类样式：第i段为 [starts[i], ends[i])，值 values[i]，标志 flags[i]
     */
    public static class TextSpanSet {
        private final SpanType type;
        private final int[] starts;
        private final int[] ends;
        private final int[] values;
        private final int[] flags;

        /**
         * starts, ends and values are read at the same index, so ends and values need at least as
         * many entries as starts; flags needs at least one entry.
         */
        public TextSpanSet(SpanType type, int[] starts, int[] ends, int[] values, int[] flags) {
            this.type = type;
            this.starts = starts;
            this.ends = ends;
            this.values = values;
            this.flags = flags;
        }

        void applyTo(SpannableString text) {
            for (int i = 0; i < starts.length; i++) {
                // End is clamped to the text length, and empty or invalid ranges are skipped. For
                // a text of length 5, [2, 9) becomes [2, 5) and [5, 9) is dropped.
                int end = Math.min(ends[i], text.length());
                if (starts[i] < 0 || starts[i] >= end) continue;
                // Any type other than AbsoluteSizeSpan yields a ForegroundColorSpan with values[i]
                // as its colour. For AbsoluteSizeSpan the value is a size in px.
                Object span = type == SpanType.AbsoluteSizeSpan
                        ? new AbsoluteSizeSpan(values[i])
                        : new ForegroundColorSpan(values[i]);
                // When flags is shorter than starts, its last entry is used for the remaining
                // segments, so a single flag can serve every segment.
                text.setSpan(span, starts[i], end, flags[Math.min(i, flags.length - 1)]);
            }
        }
    }

    /**
     * 同 TextSpanSet
     */
    public static class SpanInfo extends TextSpanSet {
        public SpanInfo(SpanType type, int[] starts, int[] ends, int[] values, int[] flags) {
            super(type, starts, ends, values, flags);
        }
    }

    /**
     * 设置带样式的文字，为null的样式组跳过
     */
    public static void setTextSpanSet(View view, Object text, TextSpanSet... sets) {
        // Null text becomes an empty string and anything else its toString, whose length the spans
        // are clamped to. view must be a TextView, since it is cast when the text is set.
        SpannableString spannable = new SpannableString(text == null ? "" : text.toString());
        if (sets != null) {
            for (TextSpanSet set : sets) {
                if (set != null) {
                    // Sets are applied in argument order to the same SpannableString.
                    set.applyTo(spannable);
                }
            }
        }
        ((TextView) view).setText(spannable);
    }

    public static void setSpanText(View view, Object text, TextSpanSet... sets) {
        setTextSpanSet(view, text, sets);
    }
}
