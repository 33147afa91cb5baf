package com.quavitec.bzframeworkcomponent.wheel.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a WheelView its items.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    /**
     * The view of the item at index; convertView is an old item view that may be reused.
     */
    View getItem(int index, View convertView, ViewGroup parent);
}
