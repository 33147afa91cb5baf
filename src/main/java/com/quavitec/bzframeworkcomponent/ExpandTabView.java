/*
 * Builds a horizontal bar of equal-width toggle tabs, each of which opens a dropdown of up to
 * three linked lists. Checking a tab unchecks the others, records its id in currentTab and, unless
 * the OnTabClickListener consumes the click, shows a popup that is created once per tab id and
 * then cached. The popup's first column lists expandData[tab], and each later column lists the
 * "relevance" child list of the item picked in the column before it, or of the first item when
 * nothing was picked. Picking an item with no children closes the popup and reports the chosen
 * path, and the popup's onDismiss unchecks every tab. setExpandItemRes and setExpandData must be
 * called before a tab is first opened.
 */
package com.quavitec.bzframeworkcomponent;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quavitec.bzframeworkcomponent.listview.adapter.Holder;
import com.quavitec.bzframeworkcomponent.listview.adapter.SingleChooseAdapter;
import com.quavitec.bzframeworkcomponent.pupupwindow.BasePopupWindow;
import com.quavitec.bzframeworkcomponent.textview.ToggleTextView;
import com.quavitec.bzframeworkcomponent.textview.TypefaceTextView;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkpublic.BZUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 多级联动,class ExpandPopupWindow extends BasePopupWindow
 * 注意:
 * 1、针对单机多级联动化列表筛选,支持三级联动
 *
 */
public class ExpandTabView extends LinearLayout implements ToggleTextView.OnCheckedChangeListener {
    /**
     * Key under which each item map stores the list shown in the next column; an item whose list
     * is missing or empty ends the selection.
     */
    public static final String DATA_RELEVANCE = "relevance";
    //字体的尺寸
    private float tabTextSize = 50;
    //tab的文字颜色
    private int tabTextColor = Color.GRAY;
    /**
     * When non-null, this takes precedence over tabTextColor. Like the text size, it is read only
     * inside addTab, so it affects only tabs added after it is set.
     */
    private ColorStateList tabTextColorStateList;
    private OnTabClickListener tabClickListener;
    //当前展开的位置
    private int currentTab = -1;
    /**
     * Tabs in the order they were added, whatever child index they were inserted at. setTabText
     * and getTabText index into this list.
     */
    private List<ToggleTextView> tabViews;
    /**
     * Popups keyed by tab id. Each is built on the first show for that id and reused afterwards,
     * so it keeps the data list it was given then.
     */
    private Map<Integer, ExpandPopupWindow> popupWindows;
    /**
     * One root list per tab id. Each element is a list of Maps whose DATA_RELEVANCE entry holds
     * the children for the next column.
     */
    private List[] expandData;
    /**
     * One array per tab id, holding one item layout per column. Its length sets the number of
     * columns, which must be between 1 and 3.
     */
    private int[][] expandItemRes;
    private OnExpandListSelectListener listSelectListener;
    private OnExpandRecyclerDataChangeObserver dataChangeObserver;
    /**
     * 分割线
     * */
    private boolean dividerEnabled = true;
    /**
     * When true, addTab appends a 1dp divider after each tab, and tab ids are derived by halving
     * the child index.
     */
    private boolean navigationParryVisible = true;

    public ExpandTabView(Context context) {
        this(context, null);
    }

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        popupWindows = new HashMap<>();
        setOrientation(LinearLayout.HORIZONTAL);
        tabViews = new ArrayList<>();
    }

    public void setTabTextSize(float tabTextSize) {
        this.tabTextSize = tabTextSize;
    }

    public void setTabTextColor(int tabTextColor) {
        this.tabTextColor = tabTextColor;
    }

    public void setTabTextColorStateList(ColorStateList tabTextColorStateList) {
        this.tabTextColorStateList = tabTextColorStateList;
    }

    /**
     * 添加新添加Tab
     */
    public void addTab(ArrayList<String> titleList) {
        for (int i = 0; i < titleList.size(); i++) {
            addTab(titleList.get(i));
        }
    }

    /**
     * 添加Tab标签
     *
     * @param itemTitle 标签标题,默认向右添加
     */
    public void addTab(String itemTitle) {
        // Appends the tab at the current child count, so dividers already added are counted in the
        // index.
        addTab(itemTitle, getChildCount());
    }

    public void addTab(int resID) {
        addTab(resID, getChildCount());
    }

    public void addTab(int resID, int index) {
        String title = getResources().getString(resID);
        addTab(title, index);
    }

    /**
     * 添加Tab标签
     *
     * @param itemTitle 标签标题,可控向左添加,向右添加
     */
    public void addTab(String itemTitle, int index) {
        Context context = getContext();
        //添加tab标题
        ToggleTextView toggleTextView = new ToggleTextView(context);
        toggleTextView.setTypefacePath("ultimateIconfont/iconfont.ttf");
        // Zero width with weight 1 makes all tabs share the bar's width equally.
        toggleTextView.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        toggleTextView.setTextSize(tabTextSize);
        toggleTextView.setGravity(Gravity.CENTER);
        toggleTextView.setText(itemTitle);
        toggleTextView.update();
        //设置tab文字颜色
        if (tabTextColorStateList != null) {
            toggleTextView.setTextColor(tabTextColorStateList);
        } else {
            toggleTextView.setTextColor(tabTextColor);
        }
        // The tab is inserted at the requested index, while the divider below is always appended
        // at the end.
        addView(toggleTextView, index);
        if (navigationParryVisible) {
            //添加分割线
            View seperator = new View(context);
            LayoutParams seperatorParam = new LayoutParams((int) (ScreenInfo.dip2Px(1)), LayoutParams.MATCH_PARENT);
            //设置分割线的上下左右,单位是dp
            seperatorParam.setMargins(0, (int) ScreenInfo.dip2Px(8), 0, (int) ScreenInfo.dip2Px(8));
            //设置分割线的颜色
            seperator.setLayoutParams(seperatorParam);
            seperator.setBackgroundColor(getResources().getColor(R.color.c_e5e5e5));
            addView(seperator);
        }

        // The tab id becomes its column number and is used as the key into expandData,
        // expandItemRes and popupWindows. With dividers on, tabs appended in order sit at child
        // indexes 0, 2 and 4, so they get ids 0, 1 and 2.
        if (index == 0) {
            index = 0;
        } else {
            index = navigationParryVisible ? index / 2 : index;
        }
        //TODO id的唯一性 debug
        toggleTextView.setId(index);
        //绑定点击事件
        toggleTextView.setOnCheckedChangeListener(this);
        tabViews.add(toggleTextView);
    }

    /**
     * Sets both the on and the off text so the label stays the same in either state. An index at
     * or beyond the tab count is ignored.
     */
    public void setTabText(String itemTitle, int index) {
        if (index < tabViews.size()) {
            ToggleTextView toggleTextView = tabViews.get(index);
            toggleTextView.setTextOff(itemTitle);
            toggleTextView.setTextOn(itemTitle);
            toggleTextView.update();
        }
    }

    /**
     * Returns null when the index is past the last tab or the tab has no text.
     */
    public String getTabText(int index) {
        if (index < tabViews.size() && tabViews.get(index).getText() != null) {
            return tabViews.get(index).getText().toString();
        }
        return null;
    }

    /**
     * Compares ids rather than references, so checking stays exclusive only while every tab has a
     * distinct id.
     */
    private void uncheckOthers(ToggleTextView checked) {
        for (ToggleTextView toggleTextView : tabViews) {
            if (checked.getId() != toggleTextView.getId()) {
                toggleTextView.setChecked(false);
            }
        }
    }

    private void uncheckAll() {
        for (ToggleTextView toggleTextView : tabViews) {
            toggleTextView.setChecked(false);
        }
    }

    @Override
    public void onCheckedChanged(ToggleTextView view, boolean isChecked) {
        // currentTab is set before show because the popup's initViews reads currentTab, not the
        // position argument, to pick its column layouts.
        int id = view.getId();
        uncheckOthers(view);
        currentTab = id;
        if (view.isChecked()) {
            // A listener that returns true handles the click itself: no popup is shown, and the
            // tab stays checked.
            if (tabClickListener == null || !tabClickListener.onExpandTabClick(id)) {
                show(currentTab);
            }
        } else {
            // Unchecking a tab closes only that tab's popup, if one has been created.
            dismiss(id);
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    public void setOnExpandDataChangeObserver(OnExpandRecyclerDataChangeObserver dataChangeObserver) {
        this.dataChangeObserver = dataChangeObserver;
    }

    public void setOnExpandListSelectListener(OnExpandListSelectListener listener) {
        this.listSelectListener = listener;
    }

    public void setNavigationParryVisible(boolean navigationParryVisible) {
        this.navigationParryVisible = navigationParryVisible;
    }

    /**
     * 设置全部数据项
     *
     * @param expandItemRes 对应的每行的item布局文件id
     */
    public void setExpandItemRes(int[]... expandItemRes) {
        this.expandItemRes = expandItemRes;
    }

    /**
     * 设置全部指定Tab的数据
     *
     * @param expandData 对应的每行数据
     */
    public void setExpandData(List... expandData) {
        this.expandData = expandData;
    }

    public List[] getExpandData() {
        return expandData;
    }

    /**
     * 更新指定Tab的数据
     *
     * @param position   Tab的位置
     * @param expandData 对应的每行数据
     */
    public void updateData(int position, List expandData) {
        // Requires setExpandData to have been called with at least position + 1 lists. A popup
        // already cached for this tab keeps the list it was created with.
        this.expandData[position] = expandData;
    }

    /**
     * 显示指定位置的Popupwindow
     */
    public void show(int position) {
        // Builds the popup lazily, styles it with a slide animation and a dark translucent
        // background, and hands it this tab's root list before caching it.
        if (popupWindows.get(position) == null) {
            ExpandPopupWindow ep = new ExpandPopupWindow(getContext(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            ep.setAnimationStyle(R.style.TransTopAnim);
            ep.setColorBackGroundDrawable("#000000", 76);
            ep.setData(expandData[position]);
            popupWindows.put(position, ep);
        }
        // Every show goes through the overridden showAsDropDown, which rebinds all columns from
        // the current data.
        popupWindows.get(position).showAsDropDown(ExpandTabView.this);
    }

    /**
     * 关闭指定位置的Popupwindow
     */
    public void dismiss(int position) {
        if (popupWindows.get(position) != null) {
            popupWindows.get(position).dismiss();
        }
    }

    /**
     * ExpandPopupWindow,仅对联动列表添加适配器时，进行相关数据设置
     */
    private class ExpandPopupWindow extends BasePopupWindow implements View.OnClickListener {
        /**
         * Root list for column 0. It is set once by setData right after construction.
         */
        private List data;
        private List<ListView> columnViews;
        /**
         * Maps picked so far, one per column from column 0 up to the last column clicked.
         */
        private List<Object> selectedItems;
        /**
         * Last clicked row for each column. It is used on reopen to rebuild the later columns from
         * that row's children.
         */
        private Map<Integer, Integer> selectedPositions;
        private int[] itemResources;

        public ExpandPopupWindow(Context context, int width, int height, boolean match_parent) {
            super(context, width, height, match_parent);
        }

        @Override
        protected void initViews() {
            // Validates this tab's configuration: null data or a null layout array throws
            // NullPointerException, more than three columns throws IllegalArgumentException, and
            // an empty array returns without building any views.
            itemResources = expandItemRes[currentTab];
            if (expandData == null || itemResources == null) {
                throw new NullPointerException("The expand data or expand item is null");
            }
            if (itemResources.length > 3) {
                throw new IllegalArgumentException("The biggest support 3 groups linked data");
            }
            if (itemResources.length <= 0 || itemResources.length > 3) {
                return;
            }
            columnViews = new ArrayList<>();
            selectedItems = new ArrayList<>();
            selectedPositions = new HashMap<>();
            LinearLayout contentLayout = new LinearLayout(getContext());
            contentLayout.setOrientation(VERTICAL);
            LinearLayout container = new LinearLayout(getContext());
            container.setOrientation(HORIZONTAL);
            ListView session;
            // Builds one weighted ListView per column, with a 1dp divider between neighbouring
            // columns but none after the last. Column 0 is white, column 1 light grey, and column
            // 2 keeps the default background.
            for (int i = 0; i < itemResources.length; i++) {
                session = new ListView(getContext());
                session.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                session.setVerticalScrollBarEnabled(false);
                container.addView(session);

                switch (i) {
                    case 0:
                        session.setBackgroundColor(Color.WHITE);
                        break;
                    case 1:
                        session.setBackgroundColor(getResources().getColor(R.color.c_f5f5f5));
                        break;
                }

                if (i != itemResources.length - 1 && dividerEnabled) {
                    View two = new View(getContext());
                    two.setLayoutParams(new ViewGroup.LayoutParams((int) ScreenInfo.dip2Px(1), ViewGroup.LayoutParams.MATCH_PARENT));
                    two.setBackgroundColor(getResources().getColor(R.color.c_e5e5e5));
                    container.addView(two);
                }
                columnViews.add(session);
            }
            //添加分隔线
            View top = new View(getContext());
            top.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ScreenInfo.dip2Px(1)));
            top.setBackgroundColor(getResources().getColor(R.color.c_e5e5e5));
            contentLayout.addView(top);
            contentLayout.addView(container);
            View bottom = new View(getContext());
            bottom.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ScreenInfo.dip2Px(1)));
            bottom.setBackgroundColor(getResources().getColor(R.color.c_e5e5e5));
            contentLayout.addView(bottom);
            //添加关闭按钮
            TypefaceTextView noChoose = new TypefaceTextView(getContext());
            noChoose.setTypefacePath("ultimateIconfont/iconfont.ttf");
            noChoose.setText(R.string.xe641);
            noChoose.setTextColor(getResources().getColor(R.color.c_676767));
            noChoose.setPadding(0, (int) ScreenInfo.dip2Px(3), 0, (int) ScreenInfo.dip2Px(3));
            noChoose.setGravity(Gravity.CENTER);
            noChoose.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            noChoose.setOnClickListener(this);
            noChoose.setBackgroundColor(Color.WHITE);
            contentLayout.addView(noChoose);
            // The layout is made focusable so it can receive the key events handled by this
            // popup's key listener.
            contentLayout.setOnKeyListener(this);
            contentLayout.setFocusable(true);
            contentLayout.setFocusableInTouchMode(true);
            setContentView(contentLayout);
        }

        @Override
        protected void initData() {

        }

        @Override
        public void onClick(View v) {
            dismiss();
        }

        /**
         * Unchecks every tab when the popup goes away, whether it was closed by the button, by a
         * final selection or otherwise, so no tab remains checked without an open popup.
         */
        @Override
        public void onDismiss() {
            super.onDismiss();
            uncheckAll();
        }

        @Override
        public void showAsDropDown(View anchor) {
            super.showAsDropDown(anchor);
            ListView parent;
            // A root list of more than 10 items limits the column row to 200dp, which makes the
            // lists scroll; otherwise the row wraps its content.
            if (columnViews.size() > 0) {
                parent = columnViews.get(0);
                if (data.size() > 10) {
                    ViewGroup group = (ViewGroup) parent.getParent();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) ScreenInfo.dip2Px(200));
                    group.setLayoutParams(params);
                } else {
                    ViewGroup group = (ViewGroup) parent.getParent();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    group.setLayoutParams(params);
                }

                for (int i = 0; i < columnViews.size(); i++) {
                    if (i == 0) {
                        bindColumn(i, data);
                    } else {
                        List relevance;
                        Integer selectedPosition;
                        if (selectedPositions.containsKey(i - 1)) {
                            selectedPosition = selectedPositions.get(i - 1);
                            // Reuses the previous column's remembered selection: the adapter item
                            // at that row is read as a Map and its relevance list fills this
                            // column.
                            relevance = (List) ((Map) columnViews.get(i - 1).getAdapter().getItem(selectedPosition)).get(DATA_RELEVANCE);
                            bindColumn(i, relevance);
                        } else {
                            // 未选择时沿每级的第一项向下取关联数据
                            selectedPosition = 0;
                            // With no remembered selection, the path follows first items down from
                            // the root. Column 1 gets data[0].relevance; for column 2 the loop
                            // runs once, giving data[0].relevance[0].relevance.
                            relevance = (List) ((Map) data.get(selectedPosition)).get(DATA_RELEVANCE);
                            int nextSelectedPosition = 0;
                            while (i - 1 != 0 && i - 1 != nextSelectedPosition) {
                                relevance = (List) ((Map) relevance.get(selectedPosition)).get(DATA_RELEVANCE);
                                nextSelectedPosition += 1;
                            }
                            bindColumn(i, relevance);
                        }
                    }
                }

            }
        }

        public void setData(List data) {
            this.data = data;
        }

        /**
         * Each bind installs a fresh click listener for the column, then either replaces the data
         * of the existing adapter or creates a new adapter on first use.
         */
        protected void bindColumn(int column, List data) {
            ListView session = columnViews.get(column);
            session.setOnItemClickListener(new ColumnItemClickListener(column));
            if (session.getAdapter() != null) {
                ColumnAdapter columnAdapter = (ColumnAdapter) session.getAdapter();
                columnAdapter.resetData(data);
            } else {
                ColumnAdapter columnAdapter = new ColumnAdapter(getContext(), column);
                columnAdapter.addAllData(data);
                session.setAdapter(columnAdapter);
            }
        }

        private class ColumnItemClickListener implements ListView.OnItemClickListener {

            private final int column;

            public ColumnItemClickListener(int column) {
                this.column = column;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are expected to be Maps. The cast fails on any other element type.
                Map<String, Object> selectMap = (Map<String, Object>) parent.getItemAtPosition(position);
                ColumnAdapter adapter = (ColumnAdapter) parent.getAdapter();
                adapter.chooseItem(position);

                // Trims selectedItems to the entries before this column, then appends the new
                // pick. For example, with [A, B, C] selected, a click on B' in column 1 leaves [A,
                // B'].
                if (column == 0) {
                    selectedItems.clear();
                }
                while (selectedItems.size() > column) {
                    selectedItems.remove(selectedItems.size() - 1);
                }
                selectedPositions.put(column, position);
                selectedItems.add(selectMap);
                // An item with a non-empty relevance list fills the next column. Otherwise the
                // selection is final: the popup closes, and the listener receives the picked path
                // together with the tab id.
                if (selectMap.containsKey(DATA_RELEVANCE) && !BZUtils.isCollectionEmpty((List<?>) selectMap.get(DATA_RELEVANCE))) {
                    List<Map> relevance = (List<Map>) selectMap.get(DATA_RELEVANCE);
                    bindColumn(column + 1, relevance);
                } else {
                    dismiss();
                    if (listSelectListener != null) {
                        listSelectListener.onSelect(selectedItems, currentTab);
                    }
                }
            }
        }

        private class ColumnAdapter extends SingleChooseAdapter {

            private final int column;

            public ColumnAdapter(Context context, int column) {
                super(context);
                this.column = column;
            }

            @Override
            protected int getItemViewResource(int position) {
                // All rows in one column share the same layout, taken from this tab's item
                // resource array at the column index.
                return itemResources[column];
            }

            @Override
            protected void onBindViewHolder(Object data, Holder holder, int position, boolean choose) {
                // The chosen row gets a light grey background and every other row a transparent
                // one. Row contents are left to the observer.
                if (choose) {
                    holder.setBackgroundColor(holder.getContentView(), ExpandPopupWindow.this.getResources2().getColor(R.color.c_f5f5f5));
                } else {
                    holder.setBackgroundColor(holder.getContentView(), Color.TRANSPARENT);
                }
                if (dataChangeObserver != null) {
                    // Passes the row model, its holder, the row, the column and the current tab
                    // id, so the caller can fill in the item view.
                    dataChangeObserver.onChange(data, holder, position, column, currentTab);
                }
            }
        }
    }

    public interface OnTabClickListener {
        /**
         * Return true to handle the tab click yourself and suppress the popup; position is the tab
         * id.
         */
        boolean onExpandTabClick(int position);
    }

    public interface OnExpandRecyclerDataChangeObserver {
        /**
         * Called on every row bind. cp receives currentTab.
         */
        void onChange(Object model, Holder holder, int position, int column, int cp);
    }

    public interface OnExpandListSelectListener {
        /**
         * params holds the picked Maps from column 0 to the final column, and position is the tab
         * id.
         */
        void onSelect(List<Object> params, int position);
    }
}
