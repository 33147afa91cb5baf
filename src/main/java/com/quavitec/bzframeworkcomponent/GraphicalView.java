/*
 * Abstract View that fixes the drawing path: onDraw is final and hands the canvas to render. Each
 * constructor calls super, switches to a software layer when needed, and then calls init with the
 * style arguments, so subclasses set up their state in init rather than in their own constructors.
 */
package com.quavitec.bzframeworkcomponent;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 *
 * 模板方法模式
 *
 */
public abstract class GraphicalView extends View {

    public GraphicalView(Context context) {
        this(context, null);
    }

    public GraphicalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GraphicalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        disableHardwareAccelerated();
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public GraphicalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        disableHardwareAccelerated();
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    protected abstract void render(Canvas canvas);

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        render(canvas);
    }

    protected void disableHardwareAccelerated() {
        // From a constructor the view is not yet attached to a window, and isHardwareAccelerated
        // reports false, so the view gets a software layer there.
        if (!isHardwareAccelerated()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    protected abstract void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes);
}
