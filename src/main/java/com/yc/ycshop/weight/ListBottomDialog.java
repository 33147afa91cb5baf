/*
 * Bottom-anchored dialog that lists a caller-supplied RecyclerView adapter under an optional
 * title, with negative and positive buttons. initDialog inflates the layout and wires the views.
 * setAdapter, setTitle and setNegativeVisibility then configure it and return the dialog for
 * chaining. A tap on either button goes through onClick to an optional ItemClickListener, after
 * which the dialog may dismiss itself.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.dialog.BaseDialog;
import com.quavitec.bzframeworkcomponent.recycleview.DividerItemDecoration;
import com.quavitec.bzframeworkfoundation.ScreenInfo;

public class ListBottomDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Assigned only in initDialog, so setAdapter, getAdapter and setTitle need that method to have
     * run first, or they dereference null.
     */
    private RecyclerView recyclerView;
    private TextView titleView;
    private ItemClickListener listener;

    public ListBottomDialog(Context context) {
        this(context, R.style.DialogTransBottomStyle);
    }

    public ListBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void initDialog() {
        // The height is three fifths of the screen, divided before multiplying in int. A 1920 px
        // screen gives 1920/5 = 384, times 3 = 1152 px, and a 1921 px screen gives the same.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lay_bz_list_dialog, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenInfo.getScreenHeight(getContext())/5*3));
        setContentView(view);

        recyclerView = (RecyclerView) findViewById(R.id.ultimate_recycler_view);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Vertical dividers in the eeeeee colour, resolved against the dialog's theme.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),LinearLayout.VERTICAL,
                -1, ResourcesCompat.getColor(getResources(),
                R.color.color_eeeeee,getContext().getTheme())));
        titleView = (TextView) findViewById(R.id.tv_title);

        // Both buttons share this dialog as their handler, so onClick can tell them apart only by
        // the View it receives.
        setOnClickListeners(this, new View[]{findViewById(R.id.btn_negative), findViewById(R.id.btn_positive)});

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Bottom-centre gravity, zero offset and full width together make the dialog a sheet
        // across the bottom of the screen.
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        setOffset(0, 0);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public ListBottomDialog setNegativeVisibility(int visibility) {
        findViewById(R.id.btn_negative).setVisibility(visibility);
        return this;
    }

    public ListBottomDialog setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        return this;
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    /**
     * Makes the title view visible on every call, even when title is empty.
     */
    public ListBottomDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public void onClick(View v) {
        // The listener gets the tapped button plus whatever data and position BaseDialog holds. It
        // runs before any dismissal.
        if (null != listener) {
            listener.onItemClick(v,super.getData(),super.getPosition());
        }

        // With BaseDialog's auto-dismiss flag off, the dialog stays open after a button tap.
        if (super.isAutoDismiss()) {
            super.dismiss();
        }
    }

    /**
     * Callback used for both buttons, with the same signature.
     */
    public interface ItemClickListener {
        void onItemClick(View view, Object data, int position);
    }
}
