package com.quavitec.bzframeworkcomponent.imageview;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that plays its animated drawable (a gif or frame animation) on demand.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts the animation. A loop count of 1 plays it once; any other value (-1 included)
     * repeats it until stopPlay.
     */
    public void startPlay(int loopCount) {
        Drawable d = getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).setOneShot(loopCount == 1);
        }
        if (d instanceof Animatable) {
            ((Animatable) d).start();
        }
    }
}
