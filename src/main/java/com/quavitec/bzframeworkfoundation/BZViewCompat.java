/*
 * Hands out positive view ids from a shared counter that wraps from 0x00ffffff back to 1.
 */
package com.quavitec.bzframeworkfoundation;

import android.support.v4.view.ViewCompat;

import java.util.concurrent.atomic.AtomicInteger;

public class BZViewCompat extends ViewCompat {
    private static final AtomicInteger viewIdCounter = new AtomicInteger(1);

    public static int generateViewId() {
        int value;
        int id;

        for (; ; ) {
            value = viewIdCounter.get();
            id = value + 1;

            if (id > 0x00ffffff)  // Make sure we don't hit the sign bit
                id = 1;

            if (viewIdCounter.compareAndSet(value, id))
                break;
        }

        // The value before the increment is returned, so the first call yields 1.
        return value;
    }
}
