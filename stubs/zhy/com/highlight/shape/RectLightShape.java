// Stand-in for zhy.com.highlight.shape.RectLightShape (HighLight, unserved): clears the
// highlighted view's rectangle out of the dark overlay.
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public class RectLightShape implements HighLight.LightShape {

    @Override
    public void shape(Canvas canvas, Paint paint, RectF viewRect) {
        canvas.drawRect(viewRect, paint);
    }
}
