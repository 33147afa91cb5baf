/*
 * Screen for reviewing one ordered item. On creation it shows the image passed as s_goods_img. It
 * adds a submit action to the toolbar. Tapping it checks that the comment box is filled and the
 * rating is at least one star, then posts order_goods_id, text and level to user/comment/add. The
 * response handler shows a toast and closes with RESULT_OK and no data. The caller must supply
 * s_goods_img and s_order_goods_id, as UncommentedGoodsFrag's 去评价 button does.
 */
package com.yc.ycshop.own.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkui.BaseRequestFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * 添加评价
 */
public class AddReviewFrag extends BaseRequestFragment {
    @Override
    public boolean shouldShowDialog(int requestType) {
        // Returns true for every request type, without looking at requestType.
        return true;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.lay_review_goods;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        setTitle("评价");
        // readArguments returns a map keyed by the requested names, so the image URL is read back
        // under the same key it was asked for.
        BZImageLoader.getInstance().displayImage(readArguments(new String[]{"s_goods_img"}).get("s_goods_img"), (ImageView) findView(R.id.iv_img));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Item id 1 with SHOW_AS_ACTION_ALWAYS keeps the submit action visible in the bar, not in
        // the overflow menu.
        MenuItem item = menu.add(0, 1, 0, "提交评价");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both checks must pass before anything is sent. An empty comment only shows a toast.
        // Every path still returns super's result.
        if (!isInputEmpty(getInputText(R.id.et))) {

            MaterialRatingBar rating = (MaterialRatingBar) findView(R.id.rating);
            float level = rating.getRating();
            // The rating is a float, so a value such as 0.5 is below 1 and blocks submission.
            if (level < 1) {
                BZToast.show("评分至少为一星");
                return super.onOptionsItemSelected(item);
            }

            // All three values go as strings: the order item id from the arguments, the typed
            // comment, and the rating.
            BBCRequestParams params = new BBCRequestParams(new String[]{"order_goods_id", "text", "level"}, new String[]{BZValue.asString(readArguments(new String[]{"s_order_goods_id"}).get("s_order_goods_id")), getInputText(R.id.et), BZValue.asString(level)});
            sendRequest(ApiUrls.shopAppPath("user/comment/add"), params);
        } else {
            BZToast.show("请输入评论");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void handleResponse(String response, int requestType, Object... tag) {
        // Nothing in response is inspected; reaching this handler is treated as success.
        showToast("商品评价成功");
        finishWithResult(Activity.RESULT_OK, (Intent) null);
    }

}
