/*
 * Shows the signed-in user's account page: a profile request fills in name, phone and a round
 * avatar, and row taps open editors for the username, email or password. Tapping the avatar row
 * offers camera or album, and the chosen image path comes back through onActivityResult and is
 * uploaded. The uploaded file path is then posted as the new avatar, so requests 0, 1 and 2 each
 * reach onConnComplete under their own number. The sign-out button asks for confirmation and then
 * returns the app to MainActivity's home tab.
 */
package com.yc.ycshop.own;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.dialog.BottomListDialog;
import com.quavitec.bzframeworkfoundation.BZAppManager;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.ExternalFileHelper;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkimageloader.GlideCircleTransform;
import com.quavitec.bzframeworknetwork.RequestFileParams;
import com.quavitec.bzframeworkphoto.PhotoAlbumActivity;
import com.quavitec.bzframeworkpublic.BZService;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.BZFragment;
import com.quavitec.bzframeworkui.BZNetFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.main.MainActivity;
import com.yc.ycshop.shopping.IndexFrag;

import java.util.Map;

/**
 * 账户管理
 */

public class AccountMgrFrag extends BZNetFrag implements View.OnClickListener, BottomListDialog.ItemClickListener {
    /**
     * Local path of the avatar image to upload. It is set when the camera option is chosen or from
     * the album result, and onActivityResult reads it for the preview and the upload.
     */
    private String mAddress;

    @Override
    protected int setContentView() {
        return R.layout.lay_account_mgr;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);

        // Presets this screen's result code to -1, the same value onActivityResult treats as
        // success.
        setResultCode(-1);
        setFlexTitle("账户管理");
        setOnClick(AccountMgrFrag.this,
                R.id.lin1, R.id.lin2, R.id.lin3, R.id.lin4, R.id.lin5, R.id.lin6, R.id.lin7,R.id.btn);

        UltimateViewHelper.setCornerRadius(findViewById(R.id.btn), getColor(R.color.color_fc2c30), 45);
        // The sign-out button appears only when a user token exists; with an empty token it is
        // GONE and takes no space.
        setViewVisible(R.id.btn,isEmpty(getUserToken())?View.GONE:View.VISIBLE);
    }

    @Override
    public void openUrl() {
        // This is request 0, so isShowProgress returns false and the reload shows no progress
        // indicator; onConnComplete's default branch handles the reply.
        openUrl(ApiUrls.baseInfoPath("mycenter/index"), 0,  new BBCRequestParams());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the profile after returning from any editor that
        // onClick pushes.
        openUrl();
    }

    @Override
    public void onReceivedEventMessageWithMain(BZEventMessage bzEventMessage) {
        super.onReceivedEventMessageWithMain(bzEventMessage);
        openUrl();
    }

    @Override
    public void onClick(View v) {
        // Among the listed ids, only lin2 fills these four values and falls through to the
        // AccountModifyFrag launch; every other case returns first.
        String s_flex_title = null, s_key = null, s_describe = null, s_content = null;
        switch (v.getId()) {
            case R.id.lin1:
                replaceFragment(new UsernameEditFrag(),true);
                return;

            case R.id.lin2:
                s_flex_title = "电子邮箱";
                s_key = "user_email";
                s_describe = "点击上方邮箱编辑修改个人电子邮箱";
                s_content = getTextViewText(R.id.tv_email);
                break;

            case R.id.lin3:
                getTextViewText(R.id.tv_shop);
                return;

            case R.id.lin4:
                return;

            case R.id.lin5:
                getTextViewText(R.id.tv_address);
                return;

            case R.id.lin6:
                replaceFragment(new ModifyPwdFrag(), true);
                return;

            case R.id.lin7:
                // The dialog reports the chosen row to onItemClick, with position 0 for the camera
                // and 1 for the album.
                BottomListDialog.showPhotoPicker(getContext(), this);
                return;
            case R.id.btn:
                // Dialog id 1; onCreateDialog ignores the id and always builds the sign-out
                // confirmation.
                showDialog(1);
                return;
        }
        // Keys must match those AccountModifyFrag reads from its arguments. Request code 1 returns
        // to onActivityResult, which uploads nothing for it.
        startFragmentForResult(new AccountModifyFrag().setArgument(new String[]{
                "s_flex_title", "s_key", "s_describe", "s_content"},
                new Object[]{
                        s_flex_title, s_key, s_describe, s_content
                }), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than -1, such as a cancelled picker or camera, leaves the avatar
        // unchanged.
        if (resultCode != -1) {
            return;
        }

        // The cases fall through on purpose: 563 first takes the picked path, 18 and 563 then
        // preview and upload it, and 1 stops at its break. Example: the album returns with 563,
        // mAddress becomes the first entry of pickImage, the image view shows it, and the upload
        // goes out as request 1.
        switch (requestCode) {
            case 18:
            case 563:
                // For 18, mAddress is not changed here, so the path stored before the activity
                // started is previewed and uploaded.
                if (requestCode == 563) {
                    // The album was opened with b_isSingle set, so only index 0 is read.
                    mAddress = data.getStringArrayListExtra("pickImage").get(0);
                }
                BZImageLoader.getInstance().loadImage(mAddress,
                        (ImageView) findViewById(R.id.iv_img), BZImageLoader.LoadType.STORAGE);
                // 继续上传
            case 1:
                if (requestCode == 1) {
                    break;
                }
                // 上传头像文件
                openUrl(ApiUrls.rootPath("app/upload_cos"), new BBCRequestParams(),
                        new RequestFileParams(new String[]{"file"},
                                new RequestFileParams.FileParam[]{new RequestFileParams.FileParam(mAddress, 1000)}),
                        1);
                break;
        }
    }

    @Override
    public void onItemClick(BottomListDialog dialog, BottomListDialog.DialogItem data, TextView item, int position, Object tag) {
        // Position 0 stores a new timestamp-named .png path in mAddress before the camera starts,
        // so the later result can use it. Position 1 opens the album in single-select mode with
        // request code 563.
        switch (position) {
            case 0: // 拍照
                BZService.takePictureOnFragment(this, mAddress = ExternalFileHelper.getPath
                        (System.currentTimeMillis() + ".png", true));
                break;
            case 1: // 相册
                Intent intent = new Intent(getContext(), PhotoAlbumActivity.class);
                intent.putExtra("b_isSingle", true);
                startActivityForResult(intent, 563);
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args, Object tag) {
        // Only the positive button acts: every activity except MainActivity is finished, the
        // IndexFrag tab is selected, and the fragment from initJumpFragment starts the main entry
        // screen. Other buttons run nothing here.
        return new BZAlertDialog(getContext()).setMessage("确定退出当前账号?")
                .setOnIOSAlertClickListener(new BZAlertDialog.OnIOSAlertClickListener() {
                    @Override
                    public void onIOSClick(View v, Object tag, int btnType) {
                        if (v.getId() == R.id.btn_positive) {
                            // 关闭所有界面
                            BZAppManager.getAppManager().finishAllActivityExcept(MainActivity.class);
                            ((MainActivity) BZAppManager.getAppManager().findActivityByClass(MainActivity.class)).selectFragment(IndexFrag.class);
                            //切换到首页并打开主入口
                            ((BZFragment) ((MainActivity) BZAppManager.getAppManager().findActivityByClass(MainActivity.class)).
                                    initJumpFragment()).startMainEntryAct();
                        }
                    }
                });
    }

    @Override
    public void onConnComplete(String result, int which, Object[] tag) {
        // The which value picks the reply: 1 is the file upload, 2 is the avatar change, and
        // anything else, meaning request 0, is the profile.
        switch (which) {
            case 1: {
                // The upload reply's data.file_path is sent as the avatar field of request 2. It
                // is also shown in the image view at once, without waiting for request 2's reply.
                Map<String, Object> data = (Map) BZJson.toMap(result).get("data");
                openUrl(ApiUrls.baseInfoPath("user/change_avatar"), 2,  new BBCRequestParams(new String[]{"avatar"},
                        new String[]{BZValue.stringValue(data.get("file_path"))}),
                        2);
                BZImageLoader.getInstance().loadImage(data.get("file_path"), (ImageView) findViewById(R.id.iv_img));
                break;
            }

            case 2:
                // Shows the server's msg text for the avatar change.
                BZToast.showShort(BZValue.stringValue(BZJson.toMap(result).get("msg")));
                break;

            default: {
                Map<String, Object> data = (Map) BZJson.toMap(result).get("data");
                // Fills the name from nick_name and the phone from user_tel, and loads
                // user_headimg over HTTP cropped to a circle.
                setText(R.id.tv_name, data.get("nick_name"));
                setText(R.id.tv_mobile, data.get("user_tel"));
                BZImageLoader.getInstance().loadImage(data.get("user_headimg"),
                        (ImageView) findViewById(R.id.iv_img),
                         BZImageLoader.LoadType.HTTP, new GlideCircleTransform(getContext()));
                break;
            }
        }
    }


    @Override
    public boolean isShowProgress(int which) {
        // Only request 0, the profile load, runs without a progress indicator; the upload and the
        // avatar change show one.
        return which != 0;
    }
}
