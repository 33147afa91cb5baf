/*
 * Bottom-anchored dialog that lists items in a RecyclerView whose adapter the caller supplies
 * through setAdapter, with an optional title and two buttons. builder inflates the layout and
 * wires the list, title and buttons, and the chained setters then adjust them. Both buttons go to
 * onClick, which forwards the view plus the dialog's tag and flag to the registered listener and
 * then dismisses when auto-dismiss is on.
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

import com.quavitec.bzframeworkcomponent.dialog.BaseDialog;
import com.quavitec.bzframeworkcomponent.recycleview.DividerItemDecoration;
import com.yc.ycshop.R;
import com.quavitec.bzframeworkfoundation.ScreenInfo;

/**
 增加支持RecyclerView的通用列表Dialog <br>
 */
public class BZListDialog extends BaseDialog implements View.OnClickListener {
    private OnIOSAlertClickListener mListener;
    private TextView tvTitle;
    private RecyclerView mlv;

    public BZListDialog(Context context) {
        this(context, R.style.DialogTransBottomStyle);
    }

    public BZListDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void builder() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.lay_bz_list_dialog, null);
        // Content height is three fifths of the screen height in integer steps: a 1920 px screen
        // gives 1920/5 = 384, times 3 = 1152 px. Dividing first drops any remainder.
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenInfo.getDevHight(getContext())/5*3));
        setContentView(v);
        mlv = (RecyclerView)findViewById(R.id.ultimate_recycler_view);
        mlv.setHasFixedSize(false);
        mlv.setLayoutManager(new LinearLayoutManager(getContext()));
        //自定义分割线
        mlv.addItemDecoration(new DividerItemDecoration(getContext(), 1,
                ViewGroup.LayoutParams.MATCH_PARENT, ResourcesCompat.getColor(getResources(), R.color.color_eeeeee, getContext().getTheme())));
        tvTitle = (TextView)findViewById(R.id.tv_title);
        // Both buttons share this dialog as click handler, so onClick tells them apart only
        // through the View it passes on.
        setOnClick(this, new View[]{findViewById(R.id.btn_negative), findViewById(R.id.btn_positive)});
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Bottom gravity, zero offset and full width together make the dialog span the bottom edge
        // of the screen.
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        setOffset(0, 0);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public BZListDialog setCancelViewVisibility(int visibility){
        findViewById(R.id.btn_negative).setVisibility(visibility);
        return this ;
    }

    public BZListDialog setBackViewVisibility(int visibility){
        findViewById(R.id.btn_positive).setVisibility(visibility);
        return this ;
    }

    public BZListDialog setAdapter(RecyclerView.Adapter adapter){
        mlv.setAdapter(adapter);
        return this ;
    }

    public RecyclerView.Adapter getAdapter(){
        return mlv.getAdapter();
    }

    /**
     * The title view becomes visible only once text is set here.
     */
    public BZListDialog setTitleText(String tv){
        tvTitle.setText(tv);
        tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public void onClick(View v) {
        if(mListener != null ){
            // The listener runs before any dismiss, so it still sees the dialog open.
            mListener.onIOSClick(v, getTag(), getFlag());
        }
        if(isAutoDismiss()){
            super.dismiss();
        }
    }

    public BZListDialog setOnIOSAlertClickListener(OnIOSAlertClickListener listener){
        mListener = listener ;
        return this ;
    }

    /**
     * Callback receiving the clicked button together with the dialog's tag and flag from
     * BaseDialog.
     */
    public interface OnIOSAlertClickListener{
        void onIOSClick(View v, Object tag, int flag);
    }
}
