/*
 * Shows a bottom popup where the user drills down a category tree in side-by-side columns, then
 * reports the chosen category id over EventBus. initData wires the reset and OK buttons and
 * requests the flat category list. onResult groups that list by level into columns and shows only
 * the first level. Tapping a category records its row in selectedPositions, finds its children in
 * the next level by matching pid to category_id, and rebuilds selectedColumns, which
 * CategoryColumnAdapter renders as one column per entry. Both buttons post a message addressed to
 * ShopIndexFragment that carries selectedCategoryId.
 */
package com.yc.ycshop.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.RadioGroupView;
import com.quavitec.bzframeworkcomponent.pupupwindow.BasePopupWindow;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworknetwork.RequestBuilder;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworknetwork.ResultCallback;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.shopping.GoodsDetailFrag;
import com.yc.ycshop.shopping.ShoppingAct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * <pre>
 * 店铺分类的弹窗
 * </pre>
 */

public class ShopCategoryPopup extends BasePopupWindow implements
                                                       RadioGroupView.CheckedChangeListener,
                                                       ResultCallback {
    // 商品分类列表请求的标识
    private static final int SEND_REQUEST_FLAG_CATEGORYCONTENT = 1;

    private RecyclerView           recyclerView;
    /**
     * Flat category list from the response's data field; each entry has a 1-based level, and may
     * have a pid that points at its parent's category_id.
     */
    private List<Map<String, Object>>     categories;
    private CategoryColumnAdapter  columnAdapter;
    private LinearLayoutManager    layoutManager;
    /**
     * Categories grouped by level, with index equal to level minus one; the click handler looks up
     * children in the next index.
     */
    private List<List<Map<String, Object>>> columns         = new ArrayList<>();
    /**
     * Columns currently on screen, one per drill-down step, with the root level at index 0; this
     * list is the column adapter's data.
     */
    private List<List<Map<String, Object>>> selectedColumns = new ArrayList<>();
    /**
     * Tapped row index for each displayed column, by column index; it decides which row is
     * highlighted and must be trimmed whenever an earlier column is tapped again.
     */
    private List<Integer>          selectedPositions        = new ArrayList<>();

    /**
     * Id of the most recently tapped category; the OK button posts it as is, and reset sets it
     * back to null.
     */
    private String selectedCategoryId;

    public ShopCategoryPopup(Context context) {
        // The width fills the parent and the height is a fixed value of 800.
        super(context, R.layout.lay_popup_shop_goods_list, RelativeLayout.LayoutParams
                .MATCH_PARENT, 800);
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView)findView(R.id.shopclass_list);
    }

    /**
     * Sets the slide animation, wires the two buttons and sends the category list request under
     * SEND_REQUEST_FLAG_CATEGORYCONTENT, whose reply arrives in onResult.
     */
    @Override
    protected void initData() {
        // 设置popup窗体显示动画
        setAnimationStyle(R.style.TransBottomAnim);
        findView(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset drops every drill-down step and collapses the view back to the root
                // column; the adapter exists only after the category list has loaded, hence the
                // null check.
                selectedColumns.clear();
                selectedPositions.clear();
                if (columnAdapter != null) {
                    selectedColumns.add(columns.get(0));
                    columnAdapter.setData(selectedColumns, true);
                }

                selectedCategoryId = null;
                // Posts the now-null id under the same ShopIndexFragment address and code 74040
                // that the OK button uses, so the receiver is told the filter was cleared.
                EventBus.getDefault().post(BZEventMessage.create(ShopIndexFragment.class
                        .getSimpleName(), 74040, selectedCategoryId));
                dismiss();
            }
        });
        findView(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then posts whatever category was last tapped, which is null
                // if nothing was tapped since the last reset.
                dismiss();

                EventBus.getDefault().post(BZEventMessage.create(ShopIndexFragment.class
                        .getSimpleName(), 74040, selectedCategoryId));
            }
        });

        // 商品分类分类列表
        RequestBuilder.create(this, this).sendRequestFlagged(ApiUrls.shopAppPath
                ("goods/category/list"), 0, new
                BBCRequestParams(), SEND_REQUEST_FLAG_CATEGORYCONTENT);
    }

    public void show(View parent){
        // Passes 0.3 to setWindowAlpha before anchoring the popup to the bottom of parent's window
        // with no offset.
        setWindowAlpha(0.3);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }


    @Override
    public void onResult(String resultData, int byWhat, RequestParams requestParams, Object...
            objects) {
        // Flag 1 is the initial category list; it builds the level buckets and shows the first
        // level as the only column.
        if (byWhat == SEND_REQUEST_FLAG_CATEGORYCONTENT) {
            categories = (List<Map<String, Object>>)BZJson.parse(resultData).get("data");
            // Pre-creates buckets for levels 1 through 4, so that columns.get(level) can be read
            // for those levels.
            columns.add(0, new ArrayList<Map<String, Object>>());
            columns.add(1, new ArrayList<Map<String, Object>>());
            columns.add(2, new ArrayList<Map<String, Object>>());
            columns.add(3, new ArrayList<Map<String, Object>>());
            for (int index = 0; index < categories.size(); index++) {
                int level;
                // The server's level is 1-based, so level "2" becomes bucket index 1.
                level = BZValue.toInt(categories.get(index).get("level").toString()) -
                        1;
                if (BZUtils.isEmpty((Object) columns) || BZUtils.isEmpty((Object) columns.get(level)))
                    columns.add(level, new ArrayList<Map<String, Object>>());
                columns.get(level).add(categories.get(index));
            }
            // Only the root bucket goes into selectedColumns at first; deeper columns appear as
            // categories are tapped.
            columnAdapter = new CategoryColumnAdapter(getContext());
            selectedColumns.clear();
            selectedColumns.add(columns.get(0));
            columnAdapter.addData(selectedColumns);

            layoutManager = new LinearLayoutManager(getContext());
            // A horizontal layout manager places the columns side by side; it is kept in a field
            // so that taps can scroll to the newest column.
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);

            recyclerView.setAdapter(columnAdapter);
            columnAdapter.notifyDataSetChanged();
        } else if (byWhat == 2) {
            // This branch reads a single column of items from the data field and appends it as a
            // new rightmost column.
            Map<String, Object> category = BZJson.parse(resultData);
            for (int index = 0; index < selectedColumns.size(); index++) {
                if (!(index < selectedPositions.size()))
                    selectedColumns.remove(index);
            }
            List<Map<String, Object>> column = (List<Map<String, Object>>)category.get("data");
            selectedColumns.add(column);
            columnAdapter.setData(selectedColumns, true);
            columnAdapter.notifyDataSetChanged();
            // From three columns on, each column is a third of the screen wide, so a fourth or
            // later column is scrolled into view.
            if (selectedColumns.size() > 3)
                layoutManager.scrollToPosition(selectedColumns.size() - 1);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroupView group, int checkedId) {
    }

    /**
     * Renders each entry of selectedColumns as a column that holds its own vertical RecyclerView
     * of items.
     */
    private class CategoryColumnAdapter extends BZBaseAdapter2<List<Map<String, Object>>> {
        private CategoryItemAdapter itemAdapter;
        private int itemWidth;

        CategoryColumnAdapter(Context context) {
            super(context);

            // 获取屏幕大小
            WindowManager manager = ((Activity)getContext2()).getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(outMetrics);
            int width = outMetrics.widthPixels;

            // Stores the full screen width in pixels, which convert2 divides among the visible
            // columns.
            itemWidth = width;
        }

        @Override
        protected void convert2(final List<Map<String, Object>> data, BZViewHolder holder,
                                final int column) {

            // 修改宽度: 最多3屏显示完
            View itemView = holder.findView(R.id.shopclass_list_item_ll);
            // Up to three columns split the screen evenly, and from three on each gets a third;
            // with a 1080px screen, 2 columns are 540px wide and 4 columns are 360px wide, so only
            // three fit on screen.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getItemCount
                    () >= 3 ? itemWidth / 3 : itemWidth / getItemCount(), LinearLayout.LayoutParams
                    .MATCH_PARENT);
            itemView.setLayoutParams(layoutParams);

            RecyclerView recyclerView = (RecyclerView)holder.findView(R.id.shopclass_list_item);
            // A new item adapter is built for every bound column and told its column index, which
            // it uses to look up its own selection; the field keeps only the most recently bound
            // one.
            itemAdapter = new CategoryItemAdapter(getContext2(), column);
            itemAdapter.addData(data);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext2()));
            recyclerView.setAdapter(itemAdapter);
            itemAdapter.notifyDataSetChanged();
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.lay_popup_shop_goods_list_item;
        }
    }

    /**
     * Binds one row of a column; category rows drill down when tapped and other rows open a goods
     * detail page.
     */
    private class CategoryItemAdapter extends BZBaseAdapter2<Map<String, Object>> {
        public String categoryId = "";
        private   int column     = 0;

        public CategoryItemAdapter(Context context, int viewType) {
            super(context);
            column = viewType;
        }

        @Override
        protected void convert2(final Map<String, Object> item, BZViewHolder holder, final int
                position) {
            // Rows are styled only when this column has a recorded selection: the selected row
            // gets white text on the main color, and every other row gets grey text on white.
            if (column <= selectedPositions.size() - 1) {
                if (position != selectedPositions.get(column)) {
                    ((TextView)holder.findView(R.id.tv_name)).setTextColor(ShopCategoryPopup.this.getResources2()
                            .getColor(R.color.color_999999));
                    holder.findView(R.id.tv_name).setBackgroundColor(android.graphics.Color
                            .WHITE);
                } else {
                    ((TextView)holder.findView(R.id.tv_name)).setTextColor(Color.WHITE);
                    holder.findView(R.id.tv_name).setBackgroundResource(R.color.main);
                }
            }
            // Rows that have a category_name are categories; rows without one are shown by
            // goods_name in the else branch.
            if (item.get("category_name") != null) {
                holder.setText4(R.id.tv_name, item.get("category_name"));
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Storing the id here means OK posts the deepest category tapped last,
                        // even if it has children.
                        categoryId = BZValue.toText(item.get("category_id"));
                        selectedCategoryId = categoryId;

                        // 从后往前删除当前列及之后列的选中位置
                        for (int i = selectedPositions.size() - 1; i >= 0; i--) {
                            if (!(i < column))
                                selectedPositions.remove(i);
                        }
                        // After the trim the list holds at most column entries, so the tapped row
                        // is normally appended as this column's entry: [2] plus a tap at position
                        // 3 in column 1 gives [2,3].
                        if (column >= selectedPositions.size())
                            selectedPositions.add(column, position);
                        else
                            selectedPositions.set(column, position);
                        List<Map<String, Object>> selectedItems = new ArrayList<>();
                        // Children are looked up only when a deeper level exists; a tap on the
                        // deepest level leaves the displayed columns as they are.
                        if (column < columns.size() - 1) {
                            List<Map<String, Object>> nextColumn = columns.get(column + 1);
                            for (int index = 0; index < nextColumn.size(); index++)
                                if (nextColumn.get(index).get("pid").toString().equals(item
                                                                                               .get
                                        ("category_id").toString()))
                                    selectedItems.add(nextColumn.get(index));
                            // With children, they replace or create the column right of the tapped
                            // one, and everything past it is removed. For example, 4 shown columns
                            // and a tap in column 0 leave 2 columns.
                            if (!(selectedItems.size() == 0)) {
                                if (selectedColumns.size() > column + 1)
                                    selectedColumns.set(column + 1, selectedItems);
                                else
                                    selectedColumns.add(column + 1, selectedItems);
                                for (int index = selectedColumns.size() - 1; index >= 0; index--) {
                                    if (index > column + 1)
                                        selectedColumns.remove(index);
                                }
                                columnAdapter.setData(selectedColumns, true);
                                columnAdapter.notifyDataSetChanged();
                            } else {
                                // No children: the columns to the right are dropped and the
                                // highlight is redrawn.
                                for (int index = selectedColumns.size() - 1; index > column; index--)
                                    selectedColumns.remove(index);
                                columnAdapter.setData(selectedColumns, true);
                                columnAdapter.notifyDataSetChanged();
                            }
                        }

                        // The scroll runs after either branch, so a newly added fourth or later
                        // column is brought into view.
                        if (selectedColumns.size() > 3)
                            layoutManager.scrollToPosition(selectedColumns.size() - 1);

                    }
                });
            } else {
                    // A goods row opens ShoppingAct, which the extras tell to jump to
                    // GoodsDetailFrag for this goods_id.
                    holder.setText4(R.id.tv_name, item.get("goods_name"));
                    holder.findView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext2(), ShoppingAct.class);
                            intent.putExtra("what_ultimate_key", "key_ultimate_frag_jump");
                            intent.putExtra("ultimate_jump_class", GoodsDetailFrag.class);
                            intent.putExtra("s_goods_id", item.get("goods_id").toString());
                            getContext2().startActivity(intent);
                        }
                    });
            }
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.lay_popup_shop_goods_list_item_item;
        }

    }

}
