/*
 * Confirmation page shown after an after-sales request is sent, telling the user the request is
 * under review. The button, back key and pop animation all go through onClick, so every way out
 * returns RESULT_OK to the top.
 */
package com.yc.ycshop.own.order;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;

import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.yc.ycshop.R;
import com.yc.ycshop.common.BaseNetFragment;

public class OrderRefundCompleteFrag extends BaseNetFragment implements View.OnClickListener {
    @Override
    protected int setContentView() {
        return R.layout.lay_order_refund_complete;
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        setFlexTitle("申请售后服务");
        setOnClick(this, new int[]{R.id.btn});
        UltimateViewHelper.setCornerRadius(findViewById(R.id.btn), getColor(R.color.color_theme), 45f);

        String spanText = "*申请售后信息正在审核中，预计在3-5个工作日完成审核，请耐心等待！审核完成将会通知您审核结果。";

        // Two colour spans: index 0 to 1 (the leading "*") in red, and 1 to the end in gray.
        UltimateViewHelper.setTextSpanSet(findViewById(R.id.tv),spanText,
                new UltimateViewHelper.TextSpanSet(UltimateViewHelper.SpanType.ForegroundColorSpan,
                        new int[]{0, 1},
                        new int[]{1, spanText.length()},
                        new int[]{getColor(R.color.color_ff2400), getColor(R.color.color_666666)},
                        new int[]{Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE}));


    }

    @Override
    public void onClick(View v) {
        // Reports success upward instead of simply closing.
        setResultToTop(Activity.RESULT_OK);
    }

    @Override
    public void popViewFragmentAnimated(boolean hasComponent) {
        // Closing this page is redirected so it also returns RESULT_OK.
        onClick(null);
    }

    @Override
    protected boolean onBackPressed() {
        // Returning true consumes the back key after sending the result.
        onClick(null);
        return true;
    }
}
