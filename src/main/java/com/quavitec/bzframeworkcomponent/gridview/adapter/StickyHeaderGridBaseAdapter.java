package com.quavitec.bzframeworkcomponent.gridview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter that supplies a number of headers and the item count under each header
 */
public interface StickyHeaderGridBaseAdapter extends ListAdapter {
    /**
     * Number of header sections; getCountForHeader takes a section index within this count.
     */
    int getNumHeaders();

    int getCountForHeader(int header);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
