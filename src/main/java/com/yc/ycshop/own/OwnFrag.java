/*
 * The personal-center screen: it shows the user's avatar, name and four order-count badges, and
 * routes taps to sub-screens hosted in OwnAct, sending the user to the entry screen first when no
 * user token is stored. Network replies all arrive in onConnComplete and are told apart by the
 * request code given to openUrl: 2 for profile, 3 for version check, 4 for share info, 5 for order
 * counts. A version reply with an update opens UpdateDialog, whose confirm button asks for storage
 * permission and then downloads the package file while progress dialog 2 shows the percentage.
 * Closing that dialog cancels the download through onDismiss. Profile fields saved by reply 2 are
 * later read to build the feedback request, and the badges created in initView must exist before
 * reply 5 or a logout event uses them.
 */
package com.yc.ycshop.own;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.dialog.BZProgressDialog;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.BZVersion;
import com.quavitec.bzframeworkfoundation.ExternalFileHelper;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkimageloader.GlideCircleTransform;
import com.quavitec.bzframeworknetwork.RequestNet;
import com.quavitec.bzframeworkpublic.BZService;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworksharebase.BZShare;
import com.quavitec.bzframeworkui.BZNetFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.NotifyHandler;
import com.yc.ycshop.mvp.coupon.TucaoFrag;
import com.yc.ycshop.mvp.coupon.my.MyCouponFrag;
import com.yc.ycshop.own.address.AddressFrag;
import com.yc.ycshop.own.help.HelpCenterListFrag;
import com.yc.ycshop.own.order.OrderFrag;
import com.yc.ycshop.own.order.OrderListRefundFrag;
import com.yc.ycshop.own.store.StoreManager;
import com.yc.ycshop.shop.ShopCollectionFrag;
import com.yc.ycshop.utils.AppUtils;
import com.yc.ycshop.weight.UpdateDialog;

import java.io.File;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 个人中心首页
 */
@RuntimePermissions
public class OwnFrag extends BZNetFrag implements BZBaseAdapter2.OnItemClickListener<Map<String, Object>>, View.OnClickListener, RequestNet.AsyRequestListener, DialogInterface.OnDismissListener, ViewPager.OnPageChangeListener, UpdateDialog.UpdateItemClickListener {

    /**
     * Key under which the single update dialog is cached with findDialog and showDialog, so later
     * version replies reuse it instead of stacking new ones.
     */
    private final int DIALOG_UPDATE = 11;
    /**
     * The four badges are null until initView runs. Reply 5 fills them and event flag 74041 resets
     * them to 0.
     */
    private Badge mOrder1Badge;//待付款
    private Badge mOrder2Badge;//待发货
    private Badge mOrder3Badge;//待收货
    private Badge mOrder4Badge;//待评价

    @Override
    protected int getSystemStatusBarColor() {
        return 0;
    }

    @Override
    protected int setContentView() {
        return R.layout.lay_own_new;
    }

    @Override
    protected void initView() {
        setFlexTitle("我的");
        // Colour 0 is fully transparent ARGB. The flexible bar and its app bar layout get no fill
        // and no elevation, and the bar is then hidden, so the layout's own header is all that
        // shows.
        getFlexibleBar().setBackgroundColor(0);
        getFlexibleAppBarLayout().setBackgroundColor(0);
        getFlexibleAppBarLayout().setElevationStateListAnimator(0);
        getFlexibleBar().setVisibility(View.GONE);


        // Each badge is anchored to the top-end corner of its order icon, with the same text size
        // and padding on all four.
        mOrder1Badge = new QBadgeView(getContext()).bindTarget(findViewById(R.id.iv_order1)).setBadgeGravity(Gravity.END | Gravity.TOP).setBadgeTextSize(9, true).setBadgePadding(5, true);
        mOrder2Badge = new QBadgeView(getContext()).bindTarget(findViewById(R.id.iv_order2)).setBadgeGravity(Gravity.END | Gravity.TOP).setBadgeTextSize(9, true).setBadgePadding(5, true);
        mOrder3Badge = new QBadgeView(getContext()).bindTarget(findViewById(R.id.iv_order3)).setBadgeGravity(Gravity.END | Gravity.TOP).setBadgeTextSize(9, true).setBadgePadding(5, true);
        mOrder4Badge = new QBadgeView(getContext()).bindTarget(findViewById(R.id.iv_order4)).setBadgeGravity(Gravity.END | Gravity.TOP).setBadgeTextSize(9, true).setBadgePadding(5, true);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        // Only the ids listed here reach onClick. A view left off this list does nothing when
        // tapped, even if onClick has a case for it.
        setOnClick(this, R.id.tv_name, R.id.iv_img, R.id.store_manager, R.id.layout_exclusive_sales, R.id.shoplist_fans, R.id.lin_my_coupon, R.id.lin_shop_mgr, R.id.lin_account, R.id.lin_address, R.id.lin_telphone, R.id.lin_set, R.id.lin_help, R.id.myorder_title, R.id.order_1, R.id.order_2, R.id.order_3, R.id.order_4, R.id.order_5, R.id.lin_tucao);
        // The version check runs each time initEvent runs. It sends the platform, the current
        // version name and a flag, and the reply comes back as request code 3.
        openUrl(ApiUrls.baseInfoPath("version"), 0, new BBCRequestParams(new String[]{"version_type", "version_id", "version_flag"}, new String[]{"android", BZVersion.getCurrentVersion(getContext()), "bbc"}), 3);
    }

    @Override
    protected boolean canSetSystemBar() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // Most cases follow one pattern: an empty token opens the entry screen, otherwise OwnAct
        // opens with a key pair naming the fragment class to host. Cases started for result use
        // request code 1, so returning to this screen goes through onActivityResult and refreshes
        // the data. The startActivity cases do not trigger that refresh.
        switch (view.getId()) {
            case R.id.iv_img:
            case R.id.tv_name:
            case R.id.lin_account:
                if (isEmpty(getUserToken())) startMainEntryAct();
                else
                    startActivityForResult(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class"}, new Object[]{"key_ultimate_frag_jump", AccountMgrFrag.class}, 1);
                break;
            case R.id.store_manager:
            case R.id.lin_shop_mgr:
                if (isEmpty(getUserToken())) startMainEntryAct();
                else startActivity(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class"}, new Object[]{"key_ultimate_frag_jump", StoreManager.class}, false);
                break;
            // The phone line and the help center are the only entries opened without checking the
            // token.
            case R.id.lin_telphone:
                BZService.callDial(getContext(), "400-000-0000");
                break;
            case R.id.shoplist_fans:
                if (isEmpty(getUserToken())) startMainEntryAct();
                else
                    startActivityForResult(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class"}, new Object[]{"key_ultimate_frag_jump", ShopCollectionFrag.class}, 1);
                break;
            case R.id.lin_my_coupon:
                if (isEmpty(getUserToken())) startMainEntryAct();
                else
                    startActivityForResult(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class"}, new Object[]{"key_ultimate_frag_jump", MyCouponFrag.class}, 1);
                break;
            case R.id.lin_address:
                if (isEmpty(getUserToken())) startMainEntryAct();
                else
                    startActivityForResult(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class"}, new Object[]{"key_ultimate_frag_jump", AddressFrag.class}, 1);
                break;
            case R.id.lin_help:
                startActivityForResult(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class"}, new Object[]{"key_ultimate_frag_jump", HelpCenterListFrag.class}, 1);
                break;
            case R.id.lin_set:
                if (isEmpty(getUserToken())) startMainEntryAct();
                else
                    startActivityForResult(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class"}, new Object[]{"key_ultimate_frag_jump", SettingFrag.class}, 1);
                break;
            case R.id.myorder_title:
                if (isEmpty(getUserToken())) startMainEntryAct();
                else
                    startActivity(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class"}, new Object[]{"key_ultimate_frag_jump", OrderFrag.class}, false);
                break;
            // i_position carries the order tab to open. order_1 to order_4 open OrderFrag at
            // positions 1 to 4, and order_5 opens OrderListRefundFrag with 5. myorder_title opens
            // OrderFrag with no position.
            case R.id.order_1:
                if (isEmpty(getUserToken())) startMainEntryAct();
                else
                    startActivityForResult(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "i_position"}, new Object[]{"key_ultimate_frag_jump", OrderFrag.class, 1}, 1);
                break;
            case R.id.order_2:
                if (isEmpty(getUserToken())) startMainEntryAct();
                else
                    startActivityForResult(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "i_position"}, new Object[]{"key_ultimate_frag_jump", OrderFrag.class, 2}, 1);
                break;
            case R.id.order_3:
                if (isEmpty(getUserToken())) startMainEntryAct();
                else
                    startActivityForResult(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "i_position"}, new Object[]{"key_ultimate_frag_jump", OrderFrag.class, 3}, 1);
                break;
            case R.id.order_4:
                if (isEmpty(getUserToken())) startMainEntryAct();
                else
                    startActivityForResult(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "i_position"}, new Object[]{"key_ultimate_frag_jump", OrderFrag.class, 4}, 1);
                break;
            case R.id.order_5:
                if (isEmpty(getUserToken())) startMainEntryAct();
                else
                    startActivityForResult(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "i_position"}, new Object[]{"key_ultimate_frag_jump", OrderListRefundFrag.class, 5}, 1);
                break;
            case R.id.lin_tucao:
                if (isEmpty(getUserToken())) startMainEntryAct();
                else {
                    // Builds a form-style body from the profile fields saved by reply 2. If that
                    // reply has not arrived yet, StringBuffer.append writes the text "null" for
                    // each missing field.
                    StringBuffer data = new StringBuffer();
                    data.append("nickname=");
                    data.append(mNickName);
                    data.append("&avatar=");
                    data.append(mUserHeading);
                    data.append("&openid=");
                    data.append(mUId);
                    data.append("&customInfo=");
                    data.append(mUserTel);
                    data.append("&clientVersion=");
                    data.append(AppUtils.getVerName(getContext()));
                    data.append("&os=Android");
                    data.append("&osVersion=");
                    data.append(AppUtils.getSDKVersion());
                    // The body goes to TucaoFrag together with a load address and an HTTP method
                    // value of 1, and that fragment opens the address with the body.
                    startActivityForResult(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "s_web_load_url", "i_http_method", "s_http_params"}, new Object[]{"key_ultimate_frag_jump", TucaoFrag.class, "https://support.qq.com/product/PRODUCT_ID", 1, data}, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Filled only by reply 2 in onConnComplete and read only by the lin_tucao branch.
     */
    private String mUserHeading;
    private String mNickName;
    private String mUserTel;
    private String mUId;

    @Override
    public void onConnComplete(String request, int what, Object... parameters) {
        // Each case casts the parsed JSON node without checking it. A reply whose "data" or
        // "result" is not an object fails at the cast.
        switch (what) {
            case 2:
                Map<String, Object> userCenterData = (Map<String, Object>) BZJson.toMap(request).get("data");
                BZImageLoader.getInstance().loadImage(userCenterData.get("user_headimg"), (ImageView) findViewById(R.id.iv_img), BZImageLoader.LoadType.HTTP, new GlideCircleTransform(getContext()));
                // The same reply fills both the visible header and the fields kept for the
                // feedback body, so the two stay consistent.
                setText(R.id.tv_name, userCenterData.get("nick_name"));
                //改变审核状态
                String check_status = BZValue.stringValue(userCenterData.get("check_status"));
                // The check status is stored as a string in the "app_info" preferences under
                // s_checkstatus rather than in a field, so it outlives this fragment.
                editPreference("app_info", new String[]{"s_checkstatus"}, new Object[]{check_status});
                mUserHeading = (String) userCenterData.get("user_headimg");
                mNickName = (String) userCenterData.get("nick_name");
                mUserTel = (String) userCenterData.get("user_tel");
                mUId = (String) userCenterData.get("uid");
                break;
            case 3:
                Map<String, Object> versionInfo = (Map<String, Object>) BZJson.toMap(request).get("data");
                createUpdateDialog(versionInfo);
                break;
            case 4:
                // Sharing needs write-storage permission. The dispatcher calls requestedStorage
                // right away when the permission is granted, and otherwise asks for it and
                // finishes through onRequestPermissionsResult.
                OwnFragPermissionsDispatcher.requestedStorageWithPermissionCheck(this, (Map<String, Object>) BZJson.toMap(request).get("result"));
                break;
            case 5:
                Map<String, Object> orderNum = (Map<String, Object>) BZJson.toMap(request).get("data");
                // Each server total goes to one badge: obligation_total to order 1, pending_total
                // to 2, received_total to 3, comment_total to 4.
                NotifyHandler.processBadgeNotifyNumber(mOrder1Badge, orderNum.get("obligation_total"));
                NotifyHandler.processBadgeNotifyNumber(mOrder2Badge, orderNum.get("pending_total"));
                NotifyHandler.processBadgeNotifyNumber(mOrder3Badge, orderNum.get("received_total"));
                NotifyHandler.processBadgeNotifyNumber(mOrder4Badge, orderNum.get("comment_total"));
            default:
                break;
        }
    }

    //status	==1 有更新  ==0 无更新
    protected void createUpdateDialog(Map<String, Object> versionInfo) {
        // Only a status of 1 shows the dialog. Any other value leaves the screen unchanged.
        if (BZValue.intValue(versionInfo.get("status")) == 1) {
            // An existing update dialog gets the new version info, and a new one gets this
            // fragment as its click listener. Either way the same instance is shown under
            // DIALOG_UPDATE.
            UpdateDialog updateDialog = (UpdateDialog) findDialog(DIALOG_UPDATE);
            if (updateDialog == null) {
                updateDialog = new UpdateDialog(getContext()).setUpdateInfo(versionInfo).setClickListener(this);
            } else {
                updateDialog.setUpdateInfo(versionInfo);
            }
            showDialog(DIALOG_UPDATE, updateDialog, null, versionInfo);
        }
    }

    @Override
    public void onItemClick(View v, Object valueTag, int ID) {
        switch (v.getId()) {
            case R.id.btn_positive:
                // The update dialog's confirm button passes its value tag, converted to a string,
                // as the download request for requestedDownloadStorage, once storage permission is
                // held.
                OwnFragPermissionsDispatcher.requestedDownloadStorageWithPermissionCheck(this, BZValue.stringValue(valueTag));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passing the result to the dispatcher is what runs the waiting method after a grant, or
        // one of the denial handlers after a refusal. Without this line the share and download
        // requests stop at the permission prompt.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        OwnFragPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void requestedStorage(Map<String, Object> shareInfo) {
        // All four share targets get the same link, title, description and image taken from the
        // share info, each converted to a string.
        BZShare.share2(getActivity(),
                new BZShare.ShareItem(BZShare.BZShareMedia.QQ, BZValue.stringValue(shareInfo.get("show_html")), BZValue.stringValue(shareInfo.get("show_name")), BZValue.stringValue(shareInfo.get("show_description")), BZValue.stringValue(shareInfo.get("show_image"))),
                new BZShare.ShareItem(BZShare.BZShareMedia.QZONE, BZValue.stringValue(shareInfo.get("show_html")), BZValue.stringValue(shareInfo.get("show_name")), BZValue.stringValue(shareInfo.get("show_description")), BZValue.stringValue(shareInfo.get("show_image"))),
                new BZShare.ShareItem(BZShare.BZShareMedia.WECHAT, BZValue.stringValue(shareInfo.get("show_html")), BZValue.stringValue(shareInfo.get("show_name")), BZValue.stringValue(shareInfo.get("show_description")), BZValue.stringValue(shareInfo.get("show_image"))),
                new BZShare.ShareItem(BZShare.BZShareMedia.WECHAT_MOMENTS, BZValue.stringValue(shareInfo.get("show_html")), BZValue.stringValue(shareInfo.get("show_name")), BZValue.stringValue(shareInfo.get("show_description")), BZValue.stringValue(shareInfo.get("show_image")))
        );
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStorageDenied() {
        // requestedStorage and requestedDownloadStorage ask for the same permission, so this
        // handler and the never-ask handler below serve both. The storage name is inserted into
        // the format string.
        toast(getString(R.string.BZText_format_permission_denied, "内存卡"));
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStorageNeverAskAgain() {
        toast(getString(R.string.BZText_format_permission_forbidden, "内存卡"));
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void requestedDownloadStorage(String request) {
        // Showing dialog 2 first builds the download progress dialog and resets it to 0% before
        // the transfer starts. The file is written to shopapp.apk in external file storage, with
        // this fragment receiving the progress, end and fail callbacks.
        showDialog(2);
        RequestNet.obtainAsyRequest(this, this, this,
                ExternalFileHelper.getPath("shopapp.apk", true, ExternalFileHelper.STORAGE_TYPE.FILE)
        ).exeAsyRequest(request, this);
    }

    @Override
    public boolean isShowProgress(int what) {
        // The framework's own progress indicator is shown only for the share-info request, code 4.
        return what == 4;
    }

    @Override
    protected Dialog onCreateDialog(int i, Bundle bundle, Object o) {
        // Id 1 builds a login prompt whose confirm button opens the entry screen. Every other id,
        // which here means 2, builds the download progress dialog.
        if (i == 1)
            return new BZAlertDialog(getContext()).setMessage("请先进行登录?").setOnIOSAlertClickListener(new BZAlertDialog.OnIOSAlertClickListener() {
                @Override
                public void onIOSClick(View v, Object valueTag, int ID) {
                    switch (v.getId()) {
                        case R.id.btn_positive:
                            startMainEntryAct();
                            break;
                    }
                }
            });
        else {
            BZProgressDialog progressDialog = new BZProgressDialog(getContext());
            // Dismissing this dialog by any route, whether the user closes it or the end and fail
            // callbacks do, calls onDismiss, which cancels the running request.
            progressDialog.addOnDismissListener(this);
            progressDialog.setProgressType(BZProgressDialog.ProgressType.DOWNLOAD);
            return progressDialog;
        }
    }

    @Override
    protected void onPrepareDialog(int i, Dialog dialog, Bundle bundle, Object o) {
        // Resets the text each time the dialog is shown, so a second download does not start at
        // the last percentage.
        if (i == 2)
            ((BZProgressDialog) dialog).setProgress("0%");
    }

    @Override
    public void onAsyStart() {

    }

    @Override
    public void onAsyLoading(Object[] objects) {
        // Multiplying before dividing keeps integer precision. For example, 512 of 2048 gives
        // 512*100/2048 = 25%, whereas dividing first would give 0.
        if (findDialog(2) != null)
            ((BZProgressDialog) findDialog(2)).setProgress((Long) objects[2] * 100 / ((Long) objects[3]) + "%");
    }

    @Override
    public void onAsyEnd(String s, Object o) {
        // s is the path of the finished file, which is opened before the progress dialog closes.
        // Closing it also triggers onDismiss, which calls cancelAsyRequest after the transfer has
        // ended.
        BZService.openFile(getContext(), new File(s));
        dismissDialog(2);
    }

    @Override
    public void onAsyFail() {
        // A failure only closes the progress dialog. No message is shown, and the user can start
        // again from the update dialog.
        dismissDialog(2);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        RequestNet.cancelAsyRequest(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Selecting a pager page refetches the profile and order counts.
     */
    @Override
    public void onPageSelected(int position) {
        openUrl();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Every returned result refreshes the data, whatever the request and result codes are, so
     * changes made in the sub-screens show up here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        openUrl();
    }

    @Override
    public void onItemClick2(final Map<String, Object> datum, View view, int position, long id, int viewType) {
        // A list item with an empty controller is ignored. Otherwise it opens when need_login is
        // absent or false, or when a token exists, and goes to the entry screen only when login is
        // required and no token is stored.
        if (!isEmpty(datum.get("controller"))) {
            if (!datum.containsKey("need_login") || !(Boolean) datum.get("need_login") || !isEmpty(getUserToken()))
                startActivityForResult(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class"}, new Object[]{"key_ultimate_frag_jump", datum.get("controller")}, 1);
            else
                startMainEntryAct();
        }
    }

    @Override
    public void openUrl() {
        // Sends two separate requests. Profile data returns as code 2 and order totals as code 5,
        // each handled on its own in onConnComplete.
        openUrl(ApiUrls.baseInfoPath("mycenter/index"), 0, new BBCRequestParams(), 2);
        openUrl(ApiUrls.shopAppPath("user/order/statistics"), 0, new BBCRequestParams(), 5);
    }

    @Override
    public void onReceivedEventMessageWithMain(BZEventMessage message) {
        // Flag 74040 refetches the data. Flag 74041 restores the signed-out look: placeholder
        // name, app icon avatar and all four badges at 0.
        if (message.shouldProcessEvent(this)) {
            if (message.getFlag() == 74040) {
                openUrl();
            } else if (message.getFlag() == 74041) {
                setText(R.id.tv_name, "用户未登录");
                BZImageLoader.getInstance().loadImage(R.drawable.ic_app, (ImageView) findViewById(R.id.iv_img), BZImageLoader.LoadType.DRAWABLE, new GlideCircleTransform(getContext()));
                NotifyHandler.processBadgeNotifyNumber(mOrder1Badge, 0);
                NotifyHandler.processBadgeNotifyNumber(mOrder2Badge, 0);
                NotifyHandler.processBadgeNotifyNumber(mOrder3Badge, 0);
                NotifyHandler.processBadgeNotifyNumber(mOrder4Badge, 0);
            }
        }
    }
}
