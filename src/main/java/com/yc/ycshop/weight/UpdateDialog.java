/*
 * An update prompt dialog that shows a version label, an optional list of change notes and two
 * buttons. setUpdateInfo reads a map keyed "type", "version_content", "version_no" and "url". Type
 * 1 turns the dialog into a forced update: it cannot be cancelled, shows only the positive button
 * and swallows key presses. Button clicks go to a single UpdateItemClickListener together with the
 * dialog's tag, and the dialog closes afterwards when auto-dismiss is on. setUpdateInfo uses the
 * views looked up in bindViews, so it must run after initViews.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.dialog.BaseDialog;
import com.quavitec.bzframeworkcomponent.listview.adapter.ListDataAdapter;
import com.quavitec.bzframeworkcomponent.listview.adapter.ViewHolderApi;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpdateDialog extends BaseDialog implements View.OnClickListener {

    private ListView updateListView;
    private TextView versionText;
    private TextView positiveButton;
    private TextView negativeButton;
    private View centerLine;
    private View infoLayout;
    private UpdateInfoAdapter updateAdapter;
    /**
     * Handed to the adapter as its initial items, and empty until setUpdateInfo supplies notes.
     */
    private List<String> versionContent = new ArrayList<>();
    private UpdateItemClickListener clickListener;

    public interface UpdateItemClickListener {
        void onItemClick(View view, Object tag, int tagId);
    }

    public UpdateDialog(Context context) {
        super(context, R.style.DialogScalePopupStyle);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.dialog_update);
        setCancelable(true);
        // Touches outside the dialog never close it, while back can, until a forced update
        // swallows key events.
        setCanceledOnTouchOutside(false);

        bindViews();
    }

    private void bindViews() {
        updateListView = (ListView) findViewById(R.id.uslv_update_info);
        infoLayout = findViewById(R.id.layout_info_list);
        // The notes list is display-only, so it neither takes focus nor reacts to taps.
        updateListView.setFocusable(false);
        updateListView.setClickable(false);
        updateAdapter = new UpdateInfoAdapter(getContext(), versionContent);
        updateListView.setAdapter(updateAdapter);

        versionText = (TextView) findViewById(R.id.tv_version_info);

        negativeButton = (TextView) findViewById(R.id.btn_negative);
        centerLine = findViewById(R.id.view_center_line);
        positiveButton = (TextView) findViewById(R.id.btn_positive);

        setClickListeners(this, new View[]{negativeButton, positiveButton});
    }

    public UpdateDialog setUpdateInfo(Map<String, Object> data) {
        if (BZValue.toInt(data.get("type")) == 1) {
            setDialogCancelable(false);
            setSingleButtonMode(true);

            // 强制更新时屏蔽按键
            setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true marks every key event as consumed, so back cannot dismiss a
                    // forced-update dialog.
                    return true;
                }
            });
        }

        List<String> infoData = (List<String>) data.get("version_content");
        // A missing or empty note list hides the whole notes section rather than showing an empty
        // list.
        if (!BZUtils.isEmpty((Object) infoData)) {
            updateAdapter.setItems(infoData);
            infoLayout.setVisibility(View.VISIBLE);

            // The list's measured height is known only after layout, so the cap is applied in a
            // one-time global layout callback that removes itself after running.
            ViewTreeObserver viewTreeObserver = updateListView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override public void onGlobalLayout() {
                    //ListView的高度超过100dp时限制为100dp
                    int listHeight = updateListView.getMeasuredHeight();
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) updateListView.getLayoutParams();
                    // Example: notes measuring 180 dp are cut to a 100 dp list that scrolls, while
                    // a 60 dp list keeps its 60 dp.
                    if (listHeight > (int) ScreenInfo.dpToPx((float) 100.0)) {
                        lp.height = (int) ScreenInfo.dpToPx((float) 100.0);
                    } else {
                        lp.height = listHeight;
                    }
                    updateListView.setLayoutParams(lp);
                    updateListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        } else {
            infoLayout.setVisibility(View.GONE);
        }

        String version = (String) data.get("version_no");
        // When no version is given, the label keeps its layout text. Otherwise the value is shown
        // prefixed with "V".
        if (!BZUtils.isEmpty(new Object[]{version})) {
            versionText.setText(String.format("V%s", version));
        }

        setDownloadUrl(data.get("url"));
        return this;
    }

    private void setSingleButtonMode(boolean isSingle) {
        // The divider is hidden together with the negative button, so a lone positive button has
        // no stray separator beside it.
        negativeButton.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        centerLine.setVisibility(isSingle ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The listener receives the clicked view itself and must tell the two buttons apart by its
        // id.
        if (clickListener != null) {
            clickListener.onItemClick(view, getTag(), getTagId());
        }

        if (isAutoDismiss()) {
            super.dismiss();
        }
    }

    public UpdateDialog setClickListener(UpdateItemClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    /**
     * Renders each note string into tv_info of one item_update_info row. It starts from the shared
     * versionContent list and is replaced by setItems later.
     */
    private class UpdateInfoAdapter extends ListDataAdapter<String> {

        UpdateInfoAdapter(Context context, List<String> data) {
            super(context);
            appendItems(data);
        }

        @Override protected void bindView(String data, ViewHolderApi holder, int position, int viewType) {
            holder.setText(R.id.tv_info, data);
        }

        @Override protected int getLayoutId(int viewType) {
            return R.layout.item_update_info;
        }

        @Override protected void onViewCreated(String data, ViewHolderApi holder) {

        }
    }
}
