/*
 * Starts value animators even when the system animation duration scale is zero, by first forcing
 * ValueAnimator's static duration scale back to 1.
 */
package com.quavitec.bzframeworkcomponent.progress.animator;

import android.animation.ValueAnimator;
import android.os.Build;

import com.quavitec.bzframeworkfoundation.BZHacker;

public class ValueAnimatorCompat {

    /**
     * 启动动画
     */
    public static void startAnimator(ValueAnimator animator) {
        // A null animator is ignored.
        if (animator != null) {
            ensureAnimatorsEnabled();
            animator.start();
        }
    }

    /**
     * 若动画已被关闭，则强制开启动画时长缩放。
     */
    private static void ensureAnimatorsEnabled() {
        if (!animatorsEnabled()) {
            enableAnimatorScale();
        }
    }

    /**
     * 通过反射把 ValueAnimator 的 sDurationScale 设为 1，使动画能够运行。
     */
    private static void enableAnimatorScale() {
        BZHacker.setFloat(null, ValueAnimator.class, "sDurationScale", 1);
    }

    private static boolean animatorsEnabled() {
        if (Build.VERSION.SDK_INT >= 26) {
            // API 26 and above expose this directly
            return ValueAnimator.areAnimatorsEnabled();
        } else {
            // Below API 26 the static sDurationScale field is read through BZHacker, and a scale
            // of 0 means animators are off.
            return BZHacker.getFloat(null, ValueAnimator.class, "sDurationScale") != 0;
        }
    }

}
