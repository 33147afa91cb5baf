/*
 * Toolbar action that inflates title_bar_right into a view with an icon and a text. A click
 * anywhere on that view is reported to one listener, together with an int code chosen by the
 * caller. The view and its children exist only after onCreateActionView runs, so the icon, text
 * and visibility setters must not be called before the menu has created the action view.
 */
package com.yc.ycshop.common;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.view.ActionProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmevia.yxgongying.R;

public class TitleActionProvider extends ActionProvider {
    private View view;
    private ImageView mIvIcon;
    private TextView mTvText;
    private Context mContext;
    private OnActionClickListener onClickListener;
    /**
     * Code given with the listener and passed back unchanged on each click.
     */
    private int clickWhat;

    public interface OnActionClickListener {

        void onClicked(int what);
    }

    public TitleActionProvider(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View onCreateActionView() {
        view = View.inflate(mContext, R.layout.title_bar_right, null);
        mIvIcon = (ImageView) view.findViewById(R.id.iv_right_image);
        mTvText = (TextView) view.findViewById(R.id.tv_right_text);
        // The click handler field is set during construction, before this method can run, so it is
        // not null here.
        view.setOnClickListener(onViewClickListener);
        return view;
    }

    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that come before setOnClickListener do nothing.
            if (onClickListener != null) {
                onClickListener.onClicked(clickWhat);
            }
        }
    };

    /**
     * Can be called before or after inflation, because the click handler reads the listener and
     * code at click time.
     */
    public void setOnClickListener(int what, OnActionClickListener listener) {
        clickWhat = what;
        onClickListener = listener;
    }

    public void setIcon(@DrawableRes int resId) {
        mIvIcon.setImageResource(resId);
    }

    public void setIconVisibility(int visibility) {
        mIvIcon.setVisibility(visibility);
    }

    public void setText(String text) {
        mTvText.setText(text);
    }

    public void setTextColor(int color) {
        mTvText.setTextColor(color);
    }

    public void setVisibility(int visibility) {
        view.setVisibility(visibility);
    }
}
