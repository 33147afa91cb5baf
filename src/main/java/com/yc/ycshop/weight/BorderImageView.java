/*
 * ImageView that draws a thin light border along all four edges, on top of the normally drawn
 * image.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.velmevia.yxgongying.R;

public class BorderImageView extends AppCompatImageView {

    private Paint borderPaint;

    public BorderImageView(Context context) {
        super(context);
    }

    public BorderImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The paint is built lazily on the first draw and reused afterwards.
        if (borderPaint == null) {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStrokeWidth(2);
            borderPaint.setColor(getContext().getResources().getColor(R.color.color_f7f7f7));
        }

        // The lines are drawn after super.onDraw so they sit over the image. The 2-pixel stroke is
        // centred on each line, so along the edges only about half of it falls inside the view.
        canvas.drawLine(0, 0, getWidth(), 0, borderPaint);
        canvas.drawLine(0, 0, 0, getHeight(), borderPaint);
        canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), borderPaint);
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), borderPaint);

    }

}
