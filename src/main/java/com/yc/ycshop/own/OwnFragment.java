/*
 * Drives the account screen. Taps on its tiles open fragments hosted in OwnAct. It fetches the
 * profile and order counts when a user token exists, and checks for an app update each time the
 * view is created. Server replies come back through handleResponse, keyed by request id: 2
 * profile, 3 version, 4 share data, 5 order counts. A version reply with status 1 shows
 * UpdateDialog, whose positive button goes through OwnPermissionHelper for storage permission.
 * downloadApk then fetches the APK behind progress dialog 2, which onProgress, onSuccess and
 * onFailure update or close. Two event codes either reset the header and badges or reload them.
 */
package com.yc.ycshop.own;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.dialog.BZProgressDialog;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkfoundation.ExternalFileHelper;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.BZVersion;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworknetwork.RequestBuilder;
import com.quavitec.bzframeworkpublic.BZService;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworksharebase.BZShare;
import com.quavitec.bzframeworkui.BaseRequestFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.BadgeCountHelper;
import com.yc.ycshop.mvp.coupon.FeedbackActivity;
import com.yc.ycshop.mvp.coupon.my.CouponTabFragment;
import com.yc.ycshop.own.address.AddressListFrag;
import com.yc.ycshop.own.help.HelpListFragment;
import com.yc.ycshop.own.order.AfterSaleGoodsFrag;
import com.yc.ycshop.own.order.MyOrdersFrag;
import com.yc.ycshop.own.store.StoreManagerFragment;
import com.yc.ycshop.shop.FollowedShopFragment;
import com.yc.ycshop.utils.AppUtils;
import com.yc.ycshop.weight.UpdateDialog;

import java.io.File;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class OwnFragment extends BaseRequestFragment implements DialogInterface.OnDismissListener, ViewPager.OnPageChangeListener, View.OnClickListener, BZBaseAdapter2.OnItemClickListener<Map<String, Object>>, RequestBuilder.Callback, UpdateDialog.UpdateItemClickListener {

    /**
     * One badge per order-status icon (iv_order_1 to iv_order_4). They are created in initView,
     * set from the counts in reply 5, and cleared to 0 by event 74041.
     */
    private Badge orderObligationBadge, orderPendingBadge, orderReceivedBadge, orderCommentBadge;

    /**
     * Required by RequestBuilder.Callback; nothing happens when a request starts.
     */
    @Override
    public void onTaskStart() {
    }

    @Override
    protected void initView() {
        setTitle("我的");
        // Toolbar and divider get a transparent background and no elevation, and the divider is
        // hidden, so no bar colour or shadow is drawn over the top of the layout.
        getDividerView().setBackgroundColor(Color.TRANSPARENT);
        getToolbarView().setBackgroundColor(Color.TRANSPARENT);
        getToolbarView().setElevationStateListAnimator(0.0F);
        getDividerView().setVisibility(View.GONE);
        // Each badge is attached to the top-end corner of its order icon. The true flags make the
        // text size and padding density-scaled units rather than raw pixels.
        orderObligationBadge = new QBadgeView(getContext()).bindTarget(findView(R.id.iv_order_1)).setBadgeGravity(Gravity.TOP | Gravity.END).setBadgeTextSize(9.0F, true).setBadgePadding(5.0F, true);
        orderPendingBadge = new QBadgeView(getContext()).bindTarget(findView(R.id.iv_order_2)).setBadgeGravity(Gravity.TOP | Gravity.END).setBadgeTextSize(9.0F, true).setBadgePadding(5.0F, true);
        orderReceivedBadge = new QBadgeView(getContext()).bindTarget(findView(R.id.iv_order_3)).setBadgeGravity(Gravity.TOP | Gravity.END).setBadgeTextSize(9.0F, true).setBadgePadding(5.0F, true);
        orderCommentBadge = new QBadgeView(getContext()).bindTarget(findView(R.id.iv_order_4)).setBadgeGravity(Gravity.TOP | Gravity.END).setBadgeTextSize(9.0F, true).setBadgePadding(5.0F, true);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        setOnClickListeners(this, R.id.tv_name, R.id.iv_img, R.id.store_manager,
                R.id.layout_exclusive_sales, R.id.shoplist_fans, R.id.lin_my_coupon,
                R.id.lin_shop_mgr, R.id.lin_account, R.id.lin_address, R.id.lin_telphone, R.id.lin_set, R.id.lin_help,
                R.id.myorder_title, R.id.order_1, R.id.order_2, R.id.order_3, R.id.order_4, R.id.order_5,R.id.lin_tucao);

        // Version check sent on every view creation, whether or not a user is logged in. It sends
        // the installed version name, and the reply arrives as request id 3 and goes to
        // showStatusDialog.
        sendRequest(ApiUrls.buildUrl("version"), 0, new BBCRequestParams(new String[]{"version_type", "version_id", "version_flag"}, new String[]{"android", BZVersion.getVersionName(getContext()), "bbc"}), 3);
    }
    @Override
    protected int getTitleLayoutId() {
        return 0;
    }
    @Override
    protected boolean needsTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.lay_own_new;
    }

    /**
     * avatarUrl, nickName, userTel and userId are cached from the profile reply (id 2) and only
     * used for the feedback parameters. They stay null until that reply arrives, and
     * StringBuffer.append renders a null String as "null".
     */
    private String avatarUrl;

    private String nickName;

    private String userTel;

    private String userId;


    @Override
    public void onClick(View v) {
        // Most entries check the token first and send a logged-out user to login instead; help and
        // the phone line open without that check. Each target fragment is named through the
        // ultimate_jump_class extra and hosted by OwnAct.
        switch (v.getId()) {
            case R.id.iv_img:
            case R.id.lin_account:
            case R.id.tv_name:
                if (isNotLoggedIn(getUserToken()))
                    goToLogin();
                else
                    startActivityWithExtras(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class"},
                            new Object[]{"key_ultimate_frag_jump", AccountMgrFragment.class}, 1);
                break;
            case R.id.lin_address:
                if (isNotLoggedIn(getUserToken()))
                    goToLogin();
                else
                    startActivityWithExtras(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class"},
                            new Object[]{"key_ultimate_frag_jump", AddressListFrag.class}, 1);
                break;
            case R.id.lin_help:
                startActivityWithExtras(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class"},
                        new Object[]{"key_ultimate_frag_jump", HelpListFragment.class}, 1);
                break;
            case R.id.lin_my_coupon:
                if(isNotLoggedIn(getUserToken()))
                    goToLogin();
                else
                    startActivityWithExtras(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class"},
                            new Object[]{"key_ultimate_frag_jump", CouponTabFragment.class}, 1);
                break;
            case R.id.lin_set:
                if (isNotLoggedIn(getUserToken()))
                    goToLogin();
                else
                    startActivityWithExtras(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class"},
                            new Object[]{"key_ultimate_frag_jump", SettingFrag.class}, 1);
                break;
            case R.id.lin_shop_mgr:
            // Store management, like the order list title, opens through openActivityWithExtras
            // with false instead of startActivityWithExtras.
            case R.id.store_manager:
                if (isNotLoggedIn(getUserToken()))
                    goToLogin();
                else
                    openActivityWithExtras(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class"},
                            new Object[]{"key_ultimate_frag_jump", StoreManagerFragment.class}, false);
                break;
            case R.id.lin_telphone:
                BZService.callPhone(getContext(), "400-000-0000");
                break;
            case R.id.lin_tucao:
                if (isNotLoggedIn(getUserToken()))
                    goToLogin();
                else{
                    // Builds key=value pairs joined by & from the cached profile fields plus the
                    // app and OS versions. The result is handed over as s_http_params with
                    // i_http_method 1, together with the page URL FeedbackActivity loads.
                    StringBuffer parames = new StringBuffer();
                    parames.append("nickname=").append(nickName).append("&avatar=").append(avatarUrl).append("&openid=").append(userId).append("&customInfo=").append(userTel)
                            .append("&clientVersion=").append(AppUtils.getAppVersion(getContext())).append("&os=Android").append("&osVersion=").append(AppUtils.getOsVersion());
                    startActivityWithExtras(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class","s_web_load_url","i_http_method","s_http_params"},
                            new Object[]{"key_ultimate_frag_jump", FeedbackActivity.class,"https://support.qq.com/product/PRODUCT_ID",1,parames}, 1);
                }
                break;
            case R.id.myorder_title:
                if(isNotLoggedIn(getUserToken()))
                    goToLogin();
                else
                    openActivityWithExtras(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class"},
                            new Object[]{"key_ultimate_frag_jump", MyOrdersFrag.class}, false);
                break;
            // order_1 to order_4 open MyOrdersFrag at positions 1 to 4, matching the four badge
            // icons; order_5 opens AfterSaleGoodsFrag with position 5 instead.
            case R.id.order_1:
                if(isNotLoggedIn(getUserToken()))
                    goToLogin();
                else
                    startActivityWithExtras(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class","i_position"},
                            new Object[]{"key_ultimate_frag_jump", MyOrdersFrag.class,1}, 1);
                break;
            case R.id.order_2:
                if(isNotLoggedIn(getUserToken()))
                    goToLogin();
                else
                    startActivityWithExtras(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class","i_position"},
                        new Object[]{"key_ultimate_frag_jump", MyOrdersFrag.class,2}, 1);
                break;
            case R.id.order_3:
                if(isNotLoggedIn(getUserToken()))
                    goToLogin();
                else
                    startActivityWithExtras(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class","i_position"},
                        new Object[]{"key_ultimate_frag_jump", MyOrdersFrag.class,3}, 1);
                break;
            case R.id.order_4:
                if(isNotLoggedIn(getUserToken()))
                    goToLogin();
                else
                    startActivityWithExtras(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class","i_position"},
                            new Object[]{"key_ultimate_frag_jump", MyOrdersFrag.class,4}, 1);
                break;
            case R.id.order_5:
                if(isNotLoggedIn(getUserToken()))
                    goToLogin();
                else
                    startActivityWithExtras(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class","i_position"},
                            new Object[]{"key_ultimate_frag_jump", AfterSaleGoodsFrag.class,5}, 1);
                break;
            case R.id.shoplist_fans:
                if(isNotLoggedIn(getUserToken()))
                    goToLogin();
                else
                    startActivityWithExtras(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class"},
                            new Object[]{"key_ultimate_frag_jump", FollowedShopFragment.class}, 1);
                break;
        }
    }

    /**
     * Dispatches on the request id given to sendRequest. Each branch parses the JSON and casts the
     * nested map straight away, so it relies on that map being present in the reply.
     */
    @Override
    public void handleResponse(String response, int i, Object... objects) {
        switch (i) {
            case 2: {
                Map<String, Object> body = BZJson.parseMap(response);
                Map<String, Object> data = (Map<String, Object>) body.get("data");
                BZImageLoader.getInstance().displayImage(data.get("user_headimg"), (ImageView) findView(R.id.iv_img), BZImageLoader.LoadType.HTTP, new BZImageLoader.Options(getContext()));
                setViewText(R.id.tv_name, data.get("nick_name"));
                // check_status is normalised to a string and persisted in app_info under
                // s_checkstatus.
                String checkStatus = BZValue.toStr(data.get("check_status"));
                updateAppInfo("app_info", new String[]{"s_checkstatus"}, new Object[]{checkStatus});
                // These cached values are read later when the feedback entry builds its parameter
                // string in onClick.
                avatarUrl = (String) data.get("user_headimg");
                nickName = (String) data.get("nick_name");
                userTel = (String) data.get("user_tel");
                userId = (String) data.get("uid");
            }
            break;
            case 3: {
                /**
                 * 检查更新
                 */
                Map<String, Object> body = BZJson.parseMap(response);
                final Map<String, Object> data = (Map<String, Object>) body.get("data");
                showStatusDialog(data);
            }
            break;
            case 4: {
                Map<String, Object> body = BZJson.parseMap(response);
                final Map<String, Object> result = (Map<String, Object>) body.get("result");
                // Sharing writes to external storage, so the helper either shares at once or asks
                // for the permission and shares after it is granted.
                OwnPermissionHelper.shareWithPermissionCheck(this, result);
            }
            break;
            case 5: {
                Map<String, Object> body = BZJson.parseMap(response);
                Map<String, Object> result = (Map<String, Object>) body.get("data");
                // Raw reply values are handed to BadgeCountHelper; the logged-out event passes 0
                // to the same four calls.
                BadgeCountHelper.setBadgeCount(orderObligationBadge, result.get("obligation_total"));
                BadgeCountHelper.setBadgeCount(orderPendingBadge, result.get("pending_total"));
                BadgeCountHelper.setBadgeCount(orderReceivedBadge, result.get("received_total"));
                BadgeCountHelper.setBadgeCount(orderCommentBadge, result.get("comment_total"));
            }
        }
    }

    /**
     * Fixed dialog id for the update prompt, so a later version reply refreshes the existing
     * UpdateDialog instead of building another one.
     */
    private final int statusDialogId = 11;


    /**
     * Only status 1 shows anything; any other status leaves the screen unchanged. The fragment is
     * set as the dialog's click listener, so its buttons end in onItemClick.
     */
    protected void showStatusDialog(Map<String, Object> result) {
        int status = BZValue.toInt(result.get("status"));
        if (status == 1) {
            UpdateDialog updateDialog = (UpdateDialog) getDialog(statusDialogId);
            if (updateDialog == null)
                updateDialog = new UpdateDialog(getContext()).setUpdateInfo(result).setClickListener(this);
            else
                updateDialog.setUpdateInfo(result);
            showDialog(statusDialogId, updateDialog, null, result);
        }
    }

    /**
     * Positive button of the update dialog. The item object is converted to the download URL,
     * which is fetched once storage permission is held.
     */
    @Override
    public void onItemClick(View view, Object o, int i) {
        if (view.getId() == R.id.btn_positive)
            OwnPermissionHelper.downloadWithPermissionCheck(this, BZValue.toStr(o));
    }

    @Override
    public boolean shouldShowDialog(int dialogId) {
        return dialogId == 4;
    }


    /**
     * Id 1 gets a login prompt whose positive button opens login. Any other id reaching here gets
     * a download-style progress dialog, whose dismissal cancels this fragment's tasks through
     * onDismiss.
     */
    @Override
    protected Dialog createDialog(int id, Bundle args, Object target) {
        if (id != 1) {
            BZProgressDialog progressDialog = new BZProgressDialog(getContext());
            progressDialog.setDismissListener(this);
            progressDialog.setProgressType(BZProgressDialog.ProgressType.DOWNLOAD);
            return progressDialog;
        }
        return new BZAlertDialog(getContext()).setMessage("请先进行登录?").setButtonClickListener(new BZAlertDialog.ItemClickListener() {
            @Override
            public void onButtonClick(View view, Object target, int id) {
                if (view.getId() == R.id.btn_positive)
                    goToLogin();
            }
        });
    }

    @Override
    protected void bindDialog(int id, Dialog dialog, Bundle args, Object target) {
        // Resets the text to 0% each time dialog 2 is bound, so a repeated download starts from
        // zero instead of the last percentage.
        if (id == 2) {
            ((BZProgressDialog) dialog).setProgressText(0 + "%");
        }
    }

    /**
     * params[2] is the progress so far and params[3] the total. Multiplying before dividing keeps
     * the long integer maths from truncating to 0: 512 of 2048 gives 51200 / 2048 = 25, shown as
     * "25%", and 1023 of 2048 gives 49.
     */
    @Override
    public void onProgress(Object[] params) {
        if (getDialog(2) != null)
            ((BZProgressDialog) getDialog(2)).setProgressText(((Long) params[2]) * 100 / ((Long) params[3]) + "%");
    }

    /**
     * Hands the downloaded file to the installer, then closes the progress dialog.
     */
    @Override
    public void onSuccess(String pathname, Object target) {
        BZService.installApk(getContext(), new File(pathname));
        dismissDialog(2);
    }

    @Override
    public void onFailure() {
        dismissDialog(2);
    }

    /**
     * Runs for any dismissal of the progress dialog, by the user or by onSuccess and onFailure,
     * and cancels the RequestBuilder tasks tied to this fragment.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        RequestBuilder.cancelTask(this);
    }

    @Override
    public void onPageSelected(int position) {
        // Each page selection reloads the profile and order counts.
        onLazyLoad();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on every result, whatever the request or result code.
        onLazyLoad();
    }

    @Override
    public void onItemClick2(Map<String, Object> itemData, View view, int adapterPosition, long itemId, int viewType) {
        // Items name their target fragment in controller. This first check passes that value, not
        // a token, to isNotLoggedIn and silently ignores the tap when it fails.
        if (isNotLoggedIn(itemData.get("controller")))
            return;
        //需要登录
        if (itemData.containsKey("need_login") && (Boolean) itemData.get("need_login")) {
            if (isNotLoggedIn(getUserToken())) {
                goToLogin();
                return;
            }
        }
        //跳转
        startActivityWithExtras(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class"},
                new Object[]{"key_ultimate_frag_jump", itemData.get("controller")}, 1);
    }

    /**
     * Both denial outcomes only show a toast; the pending update or share is dropped.
     */
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onStoragePermissionDenied() {
        showToast(getString(R.string.BZText_format_permission_denied, "内存卡"));
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onStoragePermissionNeverAsk() {
        showToast(getString(R.string.BZText_format_permission_forbidden, "内存卡"));
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void downloadApk(String url) {
        // Opens progress dialog 2 before the download starts, so onProgress has a dialog to update
        // from the first callback.
        openDialog(2);
        // Writes to shop_update.apk in external file storage, and this fragment receives progress,
        // success and failure through its callbacks.
        RequestBuilder.downloadBigFileTask(this, this, this, ExternalFileHelper.getFile("shop_update.apk", true, ExternalFileHelper.STORAGE_TYPE.FILE), new Object[0]).downloadTo(url, this);
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void shareOnPlatforms(Map<String, Object> result) {
        // Shares the same link, title, description and image to four share targets. Each value
        // goes through BZValue.toStr rather than a raw cast.
        BZShare.share2(getActivity(),
                new BZShare.ShareItem(BZShare.BZShareMedia.QQ, BZValue.toStr(result.get("show_html")), BZValue.toStr(result.get("show_name")), BZValue.toStr(result.get("show_description")), BZValue.toStr(result.get("show_image"))),
                new BZShare.ShareItem(BZShare.BZShareMedia.QZONE, BZValue.toStr(result.get("show_html")), BZValue.toStr(result.get("show_name")), BZValue.toStr(result.get("show_description")), BZValue.toStr(result.get("show_image"))),
                new BZShare.ShareItem(BZShare.BZShareMedia.WECHAT, BZValue.toStr(result.get("show_html")), BZValue.toStr(result.get("show_name")),BZValue.toStr(result.get("show_description")),BZValue.toStr(result.get("show_image"))),
                new BZShare.ShareItem(BZShare.BZShareMedia.WECHAT_MOMENTS, BZValue.toStr(result.get("show_html")), BZValue.toStr(result.get("show_name")),BZValue.toStr(result.get("show_description")),BZValue.toStr(result.get("show_image"))));
    }

    @Override
    public void onLazyLoad() {
        // Does nothing without a user token. Otherwise the profile (id 2) and order counts (id 5)
        // are requested separately and arrive independently in handleResponse.
        if (!TextUtils.isEmpty(getUserToken())) {
            sendRequest(ApiUrls.buildUrl("mycenter/index"), 0, new BBCRequestParams(), 2);
            sendRequest(ApiUrls.buildServiceUrl("user/order/statistics"), 0, new BBCRequestParams(), 5);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to OwnPermissionHelper, which matches request codes 4 and 5 to the
        // pending download or share.
        OwnPermissionHelper.onPermissionsResult(this, requestCode, grantResults);
    }


    @Override
    public void onReceivedEventMessageWithMain(BZEventMessage eventMessage) {
        // Only messages matching this fragment are handled. Code 74041 shows the not-logged-in
        // name and launcher icon and zeroes all four badges; code 74040 reloads through
        // onLazyLoad.
        if (eventMessage.matches(this)) {
            if (eventMessage.getCode() == 74041) {
                setViewText(R.id.tv_name, "用户未登录");
                BZImageLoader.getInstance().displayImage(R.drawable.ic_launcher, (ImageView) findView(R.id.iv_img), BZImageLoader.LoadType.DRAWABLE, new BZImageLoader.Options(getContext()));
                BadgeCountHelper.setBadgeCount(orderObligationBadge, 0);
                BadgeCountHelper.setBadgeCount(orderPendingBadge, 0);
                BadgeCountHelper.setBadgeCount(orderReceivedBadge, 0);
                BadgeCountHelper.setBadgeCount(orderCommentBadge, 0);
            } else if (eventMessage.getCode() == 74040) {
                onLazyLoad();
            }
        }
    }
}
