// Stand-in for UltimateRecyclerView's ui.floatingactionbutton.FloatingActionButton (com.marshalchen.ultimaterecyclerview 0.7.x), not served.
// A round clickable image button.
package com.marshalchen.ultimaterecyclerview.ui.floatingactionbutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // The fill color is fixed here; the library takes the button's colors from XML attributes.
        circle.setColor(0xFF2196F3);
        setBackground(circle);
    }
}
