/*
 * Draws a tab's content from its SwitcherTab. Both setSwitcherTab and setSelected invalidate, so
 * the next onDraw picks up the new tab or state. onDraw first measures the title and describe
 * heights and centres the two lines as one block. It then draws them in the tab's colour and
 * finally paints a count badge in the top-right corner. One Paint is reused for all text, so its
 * size and typeface are set again before each draw.
 */
package com.quavitec.bzframeworkcomponent.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

/**
 * Tab of ViewPagerSwitcher1's navigation bar. Draws its SwitcherTab: the title (or the selected
 * title when selected) above the describe text, in the tab's colour or its selected colour, and
 * a red dot with the notify number at the top right when that number is above 0.
 */
public class TabView extends View {

    private ViewPagerSwitcher1.SwitcherTab switcherTab;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TabView(Context context) {
        super(context);
        // Centre alignment makes each drawText x below the horizontal middle of its text.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSwitcherTab(ViewPagerSwitcher1.SwitcherTab switcherTab) {
        this.switcherTab = switcherTab;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a tab has been set.
        if (switcherTab == null) return;
        int color = isSelected() ? switcherTab.getSelectedColor() : switcherTab.getColor();
        String title = isSelected() && !TextUtils.isEmpty(switcherTab.getSelectedTitle())
                ? switcherTab.getSelectedTitle() : switcherTab.getTitle();
        String describe = switcherTab.getDescribe();
        float cx = getWidth() / 2f;

        float titleHeight = 0, describeHeight = 0;
        if (!TextUtils.isEmpty(title)) {
            paint.setTextSize(switcherTab.getTitleSize());
            paint.setTypeface(switcherTab.getTypeface());
            titleHeight = paint.descent() - paint.ascent();
        }
        if (!TextUtils.isEmpty(describe)) {
            paint.setTextSize(switcherTab.getDescribeSize());
            paint.setTypeface(Typeface.DEFAULT);
            describeHeight = paint.descent() - paint.ascent();
        }
        // Title and describe together are centred vertically.
        float top = (getHeight() - titleHeight - describeHeight) / 2f;
        paint.setColor(color);
        if (!TextUtils.isEmpty(title)) {
            paint.setTextSize(switcherTab.getTitleSize());
            paint.setTypeface(switcherTab.getTypeface());
            // The baseline is the line's top minus ascent, which is negative. For example, height
            // 100, title 40 and describe 20 give top 20: the title fills 20 to 60 and describe
            // starts at 60.
            canvas.drawText(title, cx, top - paint.ascent(), paint);
            top += titleHeight;
        }
        if (!TextUtils.isEmpty(describe)) {
            paint.setTextSize(switcherTab.getDescribeSize());
            paint.setTypeface(Typeface.DEFAULT);
            canvas.drawText(describe, cx, top - paint.ascent(), paint);
        }
        int notifyNum = switcherTab.getNotifyNum();
        if (notifyNum > 0) {
            float textSize = switcherTab.getDescribeSize() * 0.8f;
            paint.setTextSize(textSize);
            paint.setTypeface(Typeface.DEFAULT);
            String text = notifyNum > 99 ? "99+" : String.valueOf(notifyNum);
            // The radius is half the larger of text width and text height, plus 4 px, so a wide
            // "99+" fits inside the circle. The circle's edge sits 4 px from the top and right.
            float radius = Math.max(paint.measureText(text), paint.descent() - paint.ascent()) / 2f + 4;
            float x = getWidth() - radius - 4, y = radius + 4;
            paint.setColor(Color.RED);
            canvas.drawCircle(x, y, radius, paint);
            paint.setColor(Color.WHITE);
            // Shifting the baseline by half of ascent plus descent centres the glyphs vertically
            // on the circle's centre.
            canvas.drawText(text, x, y - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }
}
