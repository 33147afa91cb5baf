/*
 * Shows a bottom-anchored dialog that lists text options in a RecyclerView above a separate cancel
 * row. Options build up in the items list through addItems. show() then creates the adapter, or
 * refreshes it if it already exists, and opens the window only when there is at least one option.
 * While binding, each row's background is chosen from its position and the number of rows. A row
 * tap dismisses the dialog first, when isDismissOnClick allows it, and then reports the item, its
 * view, its position and the dialog tag to the ItemClickListener.
 */
package com.quavitec.bzframeworkcomponent.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.R;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkpublic.BZUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomListDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Both options use Color.TRANSPARENT, which bindOption turns into the default c_037BFF text
     * color.
     */
    public static void showPhotoPicker(Context context, final ItemClickListener iL) {
        ArrayList<DialogItem> list = new ArrayList<>();
        list.add(new DialogItem(context.getString(R.string.text_take_photo), Color.TRANSPARENT));
        list.add(new DialogItem(context.getString(R.string.text_choose_photo), Color.TRANSPARENT));
        showItems(context, list, iL);
    }

    /**
     * Builds the dialog, adds the items, sets the listener and shows it in one chain; an empty
     * list means nothing is shown.
     */
    public static void showItems(Context context, List<DialogItem> items,
                                 final ItemClickListener iL) {
        new BottomListDialog(context) //
                .addItems(items) //
                .setItemClickListener(iL) //
                .show();
    }

    public BottomListDialog(Context context) {
        this(context, R.style.DialogTransBottomStyle);
    }

    private RecyclerView recyclerView;

    public BottomListDialog(Context context, int dialogStyle) {
        super(context, dialogStyle);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 用户添加数据
    ///////////////////////////////////////////////////////////////////////////
    private ArrayList<DialogItem> items;

    /* 为 true 时首项不使用顶部圆角背景 */
    private boolean roundBottom = false;

    @Override
    protected void initView() {
        // recyclerView must be found here, before show(), because updateAdapter attaches the
        // adapter to it.
        setContentView(R.layout.lay_ios_list_dialog);
        // 初始化RecyclerView
        recyclerView = findViewById(R.id.ultimate_recycler_view);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 初始化标题
        titleView = findViewById(R.id.tv_title);
        // 取消（底部）布局
        cancelView = findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);

        setCancelable(true);
        // 触摸时允许关闭
        setCanceledOnTouchOutside(true);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        setWindowMargin(0, 0);
        // The dialog is four fifths of the screen width, for example 1080 px becomes 864 px.
        setWidth(ScreenInfo.getWidth() * 4 / 5);
    }

    private void ensureItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    /**
     * Appends to the existing list instead of replacing it, so two calls give the options of both
     * calls; the list is created on first use.
     */
    public BottomListDialog addItems(List<DialogItem> items) {
        ensureItems();
        this.items.addAll(items);
        return this;
    }

    @Override
    public void show() {
        // Runs first so that the adapter exists, or is refreshed, before the check below decides
        // whether to show.
        updateAdapter();
        // 没有数据时不弹窗
        if (adapter == null || BZUtils.isEmpty((Object) items)) return;
        super.show();
    }

    private void updateAdapter() {
        ArrayList<DialogItem> newCache = items;
        // The adapter is created once, from the first non-empty list; later calls only notify a
        // data change and do not pass data to it again.
        if (adapter == null && !BZUtils.isEmpty((Object) newCache)) {
            adapter = new ItemAdapter(getContext());
            adapter.addData(newCache);
            recyclerView.setAdapter(adapter);
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private final int gravity = Gravity.BOTTOM;

    private TextView titleView, cancelView;
    private ItemAdapter adapter;

    @Override
    public final void onClick(View v) {
        // Only the cancel row uses this listener; rows have their own click handlers set in
        // bindOption.
        if (isDismissOnClick()) dismiss();

    }

    /**
     * An option's label and text color; Color.TRANSPARENT means the default blue-style color
     * c_037BFF is used.
     */
    public static class DialogItem {
        private final String text;
        private final int color;

        public DialogItem(String text, int color) {
            this.text = text;
            this.color = color;
        }
    }

    private class ItemAdapter extends BZBaseAdapter2 {

        public ItemAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.lay_simple_textview;
        }

        @Override
        protected void onItemHolderCreated(BZViewHolder itemHolder) {
            TextView item = (TextView) itemHolder.getItemView();
            item.setSingleLine();
            // -1 is MATCH_PARENT, so each row fills the list width and is 80 pixels high.
            item.setLayoutParams(new ViewGroup.LayoutParams(-1, 80));
        }

        @Override
        protected void convert2(Object data, BZViewHolder holder, int position) {
            bindOption((DialogItem) data, holder, position);
        }

        protected void bindOption(final DialogItem item, final BZViewHolder holder,
                                  int position) {
            // 选项，列表...
            final TextView textView = (TextView) holder.getItemView();
            textView.setText(item.text);
            int color = item.color != Color.TRANSPARENT //
                    ? item.color //
                    : ResourcesCompat.getColor(BottomListDialog.this.getResources(), R.color.c_037BFF,
                    getContext2().getTheme());

            holder.setTextColor3(textView, color);

            // With 3 rows and roundBottom false, positions 0, 1 and 2 get the top, mid and bottom
            // backgrounds. With roundBottom true they get mid, mid and bottom. A single row gets
            // single, or bottom when roundBottom is true.
            int itemCount = getAdapterItemCount();
            int position1 = holder.getLayoutPosition();
            if (itemCount == 1) {
                if (roundBottom) {
                    textView.setBackgroundResource(R.drawable.bg_selector_bottom);
                } else {
                    textView.setBackgroundResource(R.drawable.bg_selector_single);
                }
            } else if (roundBottom) {
                if (position1 < itemCount - 1) {
                    textView.setBackgroundResource(R.drawable.bg_selector_mid);
                } else {
                    textView.setBackgroundResource(R.drawable.bg_selector_bottom);
                }
            } else {
                if (position1 == 0) {
                    textView.setBackgroundResource(R.drawable.bg_selector_top);
                } else if (position1 < itemCount - 1) {
                    textView.setBackgroundResource(R.drawable.bg_selector_mid);
                } else {
                    textView.setBackgroundResource(R.drawable.bg_selector_bottom);
                }
            }
            // The listener is checked at bind time, so a listener set after rows are bound has no
            // effect until they are bound again.
            if (itemClickListener != null) {
                holder.setOnClickListener(textView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the callback runs, and the position is
                        // read from the holder at click time rather than from the bind-time
                        // position.
                        if (BottomListDialog.this.isDismissOnClick()) BottomListDialog.this.dismiss();
                        itemClickListener.onItemClick(BottomListDialog.this, item,
                                textView, holder.getLayoutPosition(), BottomListDialog.this.getTag());
                    }
                });
            }
        }
    }

    private ItemClickListener itemClickListener;

    public BottomListDialog setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    public interface ItemClickListener {
        void onItemClick(BottomListDialog adapter, DialogItem item, TextView textView,
                         int position, Object n);
    }
}
