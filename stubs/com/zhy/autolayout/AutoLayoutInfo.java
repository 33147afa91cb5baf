// Stand-in for AutoLayout 1.4.5 (com.zhy:autolayout, not served): the design-pixel sizes an XML
// child declared ("100px"), applied to the child scaled to the screen.
package com.zhy.autolayout;

import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoLayoutInfo {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private static final Pattern PX = Pattern.compile("^(-?[0-9]+(?:\\.[0-9]+)?)px$");
    private static final String[] NAMES = {"layout_width", "layout_height", "layout_margin", "layout_marginLeft",
            "layout_marginTop", "layout_marginRight", "layout_marginBottom", "padding", "paddingLeft", "paddingTop",
            "paddingRight", "paddingBottom", "textSize", "minWidth", "minHeight", "maxWidth", "maxHeight"};

    /** attribute name -> size in design pixels */
    private final Map<String, Integer> sizes = new LinkedHashMap<>();

    public static AutoLayoutInfo from(AttributeSet attrs) {
        AutoLayoutInfo info = new AutoLayoutInfo();
        if (attrs == null) return info;
        for (String name : NAMES) {
            String value = attrs.getAttributeValue(ANDROID, name);
            if (value == null) continue;
            // Only a literal value such as "100px" is matched here, so a size given as a dimension
            // resource reference is never scaled in this stub, while AutoLayout reads the resolved
            // value of the attribute and also scales a dimension resource whose unit is px.
            Matcher m = PX.matcher(value.trim());
            if (m.matches()) {
                info.sizes.put(name, (int) Float.parseFloat(m.group(1)));
            }
        }
        return info;
    }

    /**
     * Sets the declared sizes on the view, scaled; the same result however often it runs.
     */
    public void fillAttrs(View view) {
        if (sizes.isEmpty()) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (sizes.containsKey("layout_width")) lp.width = w("layout_width");
            if (sizes.containsKey("layout_height")) lp.height = h("layout_height");
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                if (sizes.containsKey("layout_margin")) {
                    mlp.leftMargin = mlp.rightMargin = w("layout_margin");
                    mlp.topMargin = mlp.bottomMargin = h("layout_margin");
                }
                if (sizes.containsKey("layout_marginLeft")) mlp.leftMargin = w("layout_marginLeft");
                if (sizes.containsKey("layout_marginRight")) mlp.rightMargin = w("layout_marginRight");
                if (sizes.containsKey("layout_marginTop")) mlp.topMargin = h("layout_marginTop");
                if (sizes.containsKey("layout_marginBottom")) mlp.bottomMargin = h("layout_marginBottom");
            }
        }
        int l = view.getPaddingLeft(), t = view.getPaddingTop(), r = view.getPaddingRight(), b = view.getPaddingBottom();
        if (sizes.containsKey("padding")) {
            l = r = w("padding");
            t = b = h("padding");
        }
        if (sizes.containsKey("paddingLeft")) l = w("paddingLeft");
        if (sizes.containsKey("paddingRight")) r = w("paddingRight");
        if (sizes.containsKey("paddingTop")) t = h("paddingTop");
        if (sizes.containsKey("paddingBottom")) b = h("paddingBottom");
        view.setPadding(l, t, r, b);
        if (sizes.containsKey("minWidth")) view.setMinimumWidth(w("minWidth"));
        if (sizes.containsKey("minHeight")) view.setMinimumHeight(h("minHeight"));
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (sizes.containsKey("textSize")) tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, w("textSize"));
            if (sizes.containsKey("maxWidth")) tv.setMaxWidth(w("maxWidth"));
            if (sizes.containsKey("maxHeight")) tv.setMaxHeight(h("maxHeight"));
        }
    }

    private int w(String name) {
        return AutoUtils.getPercentWidthSize(sizes.get(name));
    }

    private int h(String name) {
        return AutoUtils.getPercentHeightSize(sizes.get(name));
    }
}
