package com.quavitec.bzframeworkcomponent.gridview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter that groups items under headers by header id
 */
public interface StickyHeaderGridSimpleAdapter extends ListAdapter {

    /**
     * Positions that return equal ids are grouped under a single header.
     */
    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
