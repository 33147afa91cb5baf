/*
 * A linear container that pairs a menu RecyclerView with a content list that has sticky section
 * headers. The menu adapter paints the item at menuSelectPosition with selectedDrawableRes and all
 * others transparent, then hands each item to an optional MenuItemBinder. The content adapter
 * delegates both row and header binding to LinkageCallback. Its header ids come from that callback
 * only in Linkage mode; otherwise every row reports header id 0. Both adapters read the
 * container's state through their owner field, so a change to the selected position or drawable
 * shows on the next bind.
 */
package com.quavitec.bzframeworkcomponent.recycleview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.util.List;

import com.quavitec.bzframeworkcomponent.listview.adapter.ListDataAdapter;
import com.quavitec.bzframeworkcomponent.listview.adapter.ViewHolderApi;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * StickyListHeadersListView
 * RecyclerView
 * Linkage
 */
public class LinkageRecyclerView extends LinearLayout {

    /**
     * RL gives every content row header id 0; Linkage asks LinkageCallback.getHeaderId2 for each
     * row.
     */
    public enum LinkageType {RL, Linkage}

    //布局
    private RecyclerView menuRecycler;
    private StickyListHeadersListView contentListView;

    //适配器
    //左侧adapter
    private MenuAdapter menuAdapter;
    //右侧adapter
    private ContentAdapter contentAdapter;

    private BZBaseAdapter2.OnItemClickListener menuItemClickListener;

    //右侧头布局绑定接口
    private LinkageCallback linkageCallback;

    private MenuItemBinder menuBinder;
    /**
     * Index of the highlighted menu item; MenuAdapter compares each bound position with it.
     */
    private int menuSelectPosition;
    /**
     * Background resource drawn behind the highlighted menu item on each bind.
     */
    private int selectedDrawableRes;

    /**
     * RL为最直观的联动方式；
     * Linkage为联动，但是每一个子项都可以根据使用人员定制
     */

    private LinkageType linkageType;


    public BZBaseAdapter2 getMenuAdapter() {
        return menuAdapter;
    }

    public ListDataAdapter getContentLinkageAdapter() {
        return contentAdapter;
    }

    public void setOnContentLinkageItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        contentListView.setOnItemClickListener(itemClickListener);
    }

    public void setOnMenuItemClickListener(BZBaseAdapter2.OnItemClickListener itemClickListener) {
        this.menuItemClickListener = itemClickListener;
    }


    /**
     * Left unset, the type is null, which getHeaderId treats like RL: every header id is 0.
     */
    public void setLinkageType(LinkageType linkageType) {
        this.linkageType = linkageType;
    }

    public void setSelectMenuDrawable(int drawableRes) {
        this.selectedDrawableRes = drawableRes;
    }


    public View getMenuSelectView() {
        // getChildAt indexes only the children currently attached, so this matches the selected
        // item only while the menu is scrolled to its start; otherwise another item or null comes
        // back.
        return menuRecycler.getChildAt(menuSelectPosition);
    }

    public int getMenuSelectPosition() {
        return menuSelectPosition;
    }

    public List getContentData() {
        return contentAdapter.getItems();
    }

    public List getMenuData() {
        return menuAdapter.getData();
    }

    public void setContentEmptyView(View emptyView) {
        addView(emptyView);
        // The empty view is added to this layout beside the two lists and then given to the
        // content list as its empty view.
        contentListView.setEmptyView(emptyView);
    }

    public void setSupportAnimations(boolean supports) {
        // Change animations can be switched only on a SimpleItemAnimator; with any other animator
        // the call does nothing.
        if (menuRecycler.getItemAnimator() instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) menuRecycler.getItemAnimator()).setSupportsChangeAnimations(supports);
    }

    protected LinkageRecyclerView() {
        super(null);
    }

    /**
     * Supplies all content binding: bindContent fills rows, bindHeader fills sticky headers, and
     * getHeaderId2 groups rows in Linkage mode, where neighbouring rows with the same id share one
     * header.
     */
    public interface LinkageCallback {
        void bindHeader(Object data, ViewHolderApi holder, int position);

        long getHeaderId2(int position, Object o);

        void bindContent(Object data, ViewHolderApi holder, int position);
    }

    public interface MenuItemBinder {
        void bindMenuItem(Object data, BZViewHolder holder, int position);
    }

    private class MenuAdapter extends BZBaseAdapter2 {

        /**
         * One layout used for every menu position.
         */
        private int menuItemLayoutId;
        LinkageRecyclerView owner;

        protected MenuAdapter() {
            super(null);
        }

        @Override
        protected int getItemLayoutId(int position) {
            return menuItemLayoutId;
        }

        @Override
        protected void convert2(Object o, BZViewHolder bzViewHolder, int position) {
            // Every bind sets the background explicitly, so a recycled holder that was once
            // highlighted is reset to transparent.
            if (owner.menuSelectPosition == position)
                bzViewHolder.setBackgroundRes(bzViewHolder.getItemView(), owner.selectedDrawableRes);
            else
                bzViewHolder.setBackgroundRes(bzViewHolder.getItemView(), android.R.color.transparent);
            if (null != owner.menuBinder)
                owner.menuBinder.bindMenuItem(o, bzViewHolder, position);
        }
    }

    private class ContentAdapter extends ListDataAdapter implements StickyListHeadersAdapter {
        private int itemLayoutId;
        private int headerLayoutId;
        LinkageRecyclerView owner;

        protected ContentAdapter() {
            super(null);
        }

        @Override
        protected int getLayoutId(int position) {
            return itemLayoutId;
        }

        @Override
        protected void bindView(Object o, ViewHolderApi viewHolderApi, int position, int viewType) {
            // Row binding is left entirely to the callback; the adapter adds nothing.
            owner.linkageCallback.bindContent(o, viewHolderApi, position);
        }

        //----------------------------实现StickyListHeadersAdapter所需---------------------

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // Headers are built through the same createViewHolder as rows, only with
            // headerLayoutId, and bound with the row's item at that position.
            ViewHolderApi holder = createViewHolder(position, convertView, parent, headerLayoutId, getItemViewType(position));
            owner.linkageCallback.bindHeader(getItem(position), holder, position);
            return holder.getItemView();
        }

        @Override
        public long getHeaderId(int position) {
            // In RL mode positions 0 to n all return 0, so the whole list sits under a single
            // header.
            return owner.linkageType == LinkageType.Linkage ? owner.linkageCallback.getHeaderId2(position, getItem(position)) : 0;
        }

    }

}
