/*
 * Feeds an ExpandableListView from a list of group items and a map from group index to that
 * group's child items, both of the same type. Group and child rows are each inflated from one
 * layout through BZHolder and then handed to the abstract convertGroup and convertChild methods
 * for binding. The list and map given to the constructor are kept by reference, and resetData and
 * addGroupDatum modify those same objects, so they must be mutable.
 */
package com.quavitec.bzframeworkcomponent.listview.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CommonExpandAdapter<Data> extends BaseExpandableListAdapter {

    private final List<Data> groups;
    /**
     * Keyed by group index: the list at key 2 holds the children of groups.get(2); a group with no
     * entry has no children.
     */
    private final Map<Integer, List<Data>> childrenByGroup;
    private final int groupLayoutResource;
    private final int childLayoutResource;
    protected final Context mContext;
    private final LayoutInflater inflater;

    public CommonExpandAdapter(final Context context,
                               List<Data> groups,
                               Map<Integer, List<Data>> childrenByGroup,
                               int groupLayoutResource,
                               int childLayoutResource) {
        this.mContext = context;
        this.groups = groups;
        this.childrenByGroup = childrenByGroup;
        this.groupLayoutResource = groupLayoutResource;
        this.childLayoutResource = childLayoutResource;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group without an entry reports 0 children instead of failing.
        return childrenByGroup.get(groupPosition) == null ? 0 : childrenByGroup.get(groupPosition).size();
    }

    @Override
    public Data getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Data getChild(int groupPosition, int childPosition) {
        // Reads the group's list without a null check, so it relies on the list view asking only
        // for children that getChildrenCount reported.
        return childrenByGroup.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        int type = getGroupType(groupPosition);
        // Reuses convertView's holder when one is passed; the group's index becomes the holder's
        // adapter position.
        BZHolder holder = createHolder(groupPosition, convertView, parent, groupLayoutResource, type);
        convertGroup(getGroup(groupPosition), holder, groupPosition, isExpanded);
        return holder.getContentView();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        int type = getChildType(groupPosition, childPosition);
        // The holder's adapter position is the child's index within its group, not a position
        // across the whole list.
        BZHolder holder = createHolder(childPosition, convertView, parent, childLayoutResource, type);
        convertChild(getChild(groupPosition, childPosition), holder, groupPosition, childPosition, isLastChild);
        return holder.getContentView();
    }

    public void resetData(List<Data> groups, Map<Integer, List<Data>> childrenGroup) {
        // The arguments are copied before both stores are cleared, so the same list or map
        // instances they already hold may be passed back.
        List<Data> newGroups = groups == null ? null : new ArrayList<Data>(groups);
        Map<Integer, List<Data>> newChildren = childrenGroup == null ? null : new HashMap<Integer, List<Data>>(childrenGroup);
        // A null argument leaves that store empty after this clear.
        this.groups.clear();
        this.childrenByGroup.clear();
        if (newGroups != null) {
            this.groups.addAll(newGroups);
        }
        if (newChildren != null) {
            this.childrenByGroup.putAll(newChildren);
        }
        notifyDataSetChanged();
    }

    public void addChildDatum(List<Data> data) {
        // Attaches the list to the most recently added group: with 3 groups it is stored under key
        // 2, replacing any list already there. Call it after addGroupDatum for the group it
        // belongs to.
        childrenByGroup.put(groups.size() - 1, data);
        notifyDataSetChanged();
    }

    public void addGroupDatum(Data datum) {
        this.groups.add(datum);
        notifyDataSetChanged();
    }

    private BZHolder createHolder(int position, View convertView, ViewGroup parent, @LayoutRes int resId, int actualType) {
        // No adapter is passed to the holder because this class is an expandable adapter, not a
        // BaseAdapter.
        return BZHolder.getHolder(position, inflater, convertView, parent, resId, null, actualType);
    }

    protected abstract void convertGroup(Data data, BZHolder holder, int groupPosition, boolean isExpanded);

    protected abstract void convertChild(Data data, BZHolder holder, int groupPosition, int childPosition, boolean isLastChild);

}
