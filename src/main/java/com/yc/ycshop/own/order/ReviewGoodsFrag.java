/*
 * Review screen for one ordered goods item: it shows the image passed as s_goods_img, and a "提交评价"
 * menu action checks the text and star rating before posting them to user/comment/add. A finished
 * request shows a toast and sets RESULT_OK for the caller.
 */
package com.yc.ycshop.own.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkui.BZNetFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class ReviewGoodsFrag extends BZNetFrag {

    @Override
    public void onConnComplete(String json, int index, Object... s) {
        // Runs for any completed request, since only the comment post is made here.
        toast("商品评价成功");
        setActivityResult(Activity.RESULT_OK,null);
    }

    @Override
    public boolean isShowProgress(int index) {
        return true;
    }

    @Override
    protected int setContentView() {
        return R.layout.lay_review_goods;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        setFlexTitle("评价");
        // The image address comes from the s_goods_img argument set by the review list.
        BZImageLoader.getInstance().loadImage(getArgument(new String[]{"s_goods_img"}).get("s_goods_img"), (ImageView) findViewById(R.id.iv_img));

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Item id 1, always shown in the action bar.
        MenuItem add = menu.add(0, 1, 0, "提交评价");
        add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Empty text stops the submit with a toast; the item is still passed on to the super
        // method.
        if (isEmpty(getTextViewText(R.id.et))) {
            BZToast.showShort("请输入评论");
            return super.onOptionsItemSelected(item);
        }
        float rating = ((MaterialRatingBar) findViewById(R.id.rating)).getRating();
        // Ratings below 1 are rejected, so 0 stars never reach the server.
        if (rating < 1) {
            BZToast.showShort("评分至少为一星");
            return super.onOptionsItemSelected(item);
        }
        // Sends order_goods_id, the text and the rating as a string as level, e.g. 4.0 becomes the
        // rating's string form.
        openUrl(ApiUrls.shopAppPath("user/comment/add"), new BBCRequestParams(new String[]{"order_goods_id", "text", "level"}, new String[]{BZValue.stringValue(getArgument(new String[]{"s_order_goods_id"}).get("s_order_goods_id")), getTextViewText(R.id.et), BZValue.stringValue(rating)}));
        return super.onOptionsItemSelected(item);
    }
}
