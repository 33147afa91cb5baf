/*
 * Account settings screen. The profile is fetched as request type 0 from mycenter/index on every
 * resume, whenever the page is shown again, and on any event message, and the reply fills the
 * name, phone and avatar. Row taps open editing pages or the avatar picker. A picked or captured
 * image is shown at once and uploaded (tagged 1); its returned file_path is then sent to
 * user/change_avatar (tagged 2), and that reply's msg is toasted. The logout button asks for
 * confirmation, clears the stored token and returns the app to MainActivity's IndexFrag.
 */
package com.yc.ycshop.own;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.dialog.BottomListDialog;
import com.quavitec.bzframeworkfoundation.BZAppManager;
import com.quavitec.bzframeworkfoundation.ExternalFileHelper;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworknetwork.RequestFileParams;
import com.quavitec.bzframeworkphoto.PhotoAlbumActivity;
import com.quavitec.bzframeworkpublic.BZService;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.BaseRequestFragment;
import com.quavitec.bzframeworkui.Refreshable;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.main.MainActivity;
import com.yc.ycshop.shopping.IndexFrag;

import java.util.List;
import java.util.Map;

public class AccountMgrFragment extends BaseRequestFragment implements View.OnClickListener, BottomListDialog.ItemClickListener{

	@Override
	protected int getLayoutResId() {
		return R.layout.lay_account_mgr;
	}

	@Override
	public boolean shouldShowDialog(int i) {
		// A loading dialog appears for every request except type 0, the background profile reload.
		return i != 0;
	}

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		super.onViewCreated(savedInstanceState);
		setTitleBarColor(Color.WHITE);
		setTitle("");
		// This fragment handles clicks for the seven rows and the logout button; onClick tells
		// them apart by view id.
		setOnClickListeners(this, new int[]{R.id.lin1, R.id.lin2, R.id.lin3, R.id.lin4, R.id.lin5, R.id.lin6, R.id.lin7, R.id.btn});
		UltimateViewHelper.setRoundBackground(findViewById(R.id.btn), getColor(R.color.color_fc2c30), 45f);
		// The logout button is shown only when a login token is present.
		setViewVisibility(R.id.btn, isAnyEmpty(getLoginToken()) ? View.GONE : View.VISIBLE);
	}
	@Override 
	protected void setupListeners() {

	}
	@Override
	public void onLazyLoad () {
		// Type 0 has no case of its own in handleResponse, so its reply is handled by the default
		// branch.
		sendRequestWithType(ApiUrls.baseInfoPath("mycenter/index"), 0, new BBCRequestParams());
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume makes changes made on other pages show up when returning here.
		onLazyLoad();
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// pages opened from here hide this one (no onResume on return): reload when shown again
		if (!hidden) onLazyLoad();
	}

	@Override
	public void onReceivedEventMessageWithMain(BZEventMessage eventMessage) {
		super.onReceivedEventMessageWithMain(eventMessage);
		// Any event message triggers a reload, whatever it carries.
		onLazyLoad();
	}

	@Override
	public void onClick(View v) {
		// These stay null unless the lin2 case sets them, so the default branch passes four nulls.
		String title = null,field=null,content=null,hint=null;
		switch (v.getId()){
			case R.id.lin1:
				startFragment(new UsernameEditFrag(),true);
				break;
			case R.id.lin2:
				title="";
				field="";
				content=getTextOf(R.id.tv_email);
				hint="";
				// Keys and values pair by position, so hint goes to s_describe and content to
				// s_content. AccountModifyFragment shows those two in its label and input field.
				startFragmentForResult(new AccountModifyFragment().withArguments(new String[]{"s_flex_title","s_key","s_describe","s_content"}, new Object[]{title,field,hint,content}), 1);
				break;
			case R.id.lin3:
				getTextOf(R.id.tv_shop);
				break;
			case R.id.lin4:
				break;
			case R.id.lin5:
				getTextOf(R.id.tv_address);
				break;
			case R.id.lin6:
				startFragment(new PasswordModifyFragment(), true);
				break;
			case R.id.lin7://头像
				BottomListDialog.showPhotoPicker(getContext(), this);
				break;
			case R.id.btn:
				// Dialog id 1 leads to createDialog, which returns the logout confirmation for any
				// id.
				showDialog(1);
				break;
			default:
				startFragmentForResult(new AccountModifyFragment().withArguments(new String[]{"s_flex_title","s_key","s_describe","s_content"}, new Object[]{title,field,hint,content}), 1);
				break;
		}
	}
	@Override
	protected Dialog createDialog(int dialogId, Bundle paramBundle, Object paramObject) {
		return new BZAlertDialog(getContext()).setMessage("确定退出当前账号?")
				.setOnButtonClickListener(new BZAlertDialog.OnButtonClickListener() {
					@Override
					public void onButtonClick(View v, Object extra, int which) {
						// Only the positive button logs out.
						if (v.getId() == R.id.btn_positive) {
							// The stored token is overwritten with an empty string. Other
							// activities are closed first, so the MainActivity found next is the
							// remaining one; it then switches to IndexFrag and refreshes its jump
							// fragment.
							savePreferences("app_info", new String[]{"s_user_token"}, new Object[]{""});//清理保存的用户令牌
							BZAppManager.getInstance().finishOthers(MainActivity.class);
							((MainActivity) BZAppManager.getInstance().findActivity(MainActivity.class)).selectFragment(IndexFrag.class);
							((Refreshable) ((MainActivity) BZAppManager.getInstance().findActivity(MainActivity.class)).initJumpFragment()).refresh();
						}
					}
				});
	}
	@Override
	public void handleResponse(String url, int requestCode, Object... requestArgs) {
		// Declared once and shared by the branches that read a data object.
		Map map;
		switch (requestCode){
			case 2:
				// The url parameter carries the response body here and is parsed as JSON. Only msg
				// is read.
				Map<String,Object> parse3 = BZJson.parse(url);
				BZToast.showToast(BZValue.asString(parse3.get("msg")));
				break;
			case 1:
				Map<String,Object> parse2 = BZJson.parse(url);
				map = (Map)parse2.get("data");
				// The uploaded file_path is sent as avatar, and the image is displayed right away
				// without waiting for the change_avatar reply.
				sendRequest(ApiUrls.baseInfoPath("user/change_avatar"),2,new BBCRequestParams(new String[]{"avatar"},new String[]{BZValue.asString(map.get("file_path"))}),Integer.valueOf(2));

				BZImageLoader.getInstance().display(map.get("file_path"), (ImageView) findViewById(R.id.iv_img));
				break;
			default:
				// Profile reply: data.nick_name, data.user_tel and data.user_headimg fill the
				// name, phone and avatar views.
				Map<String,Object> parse1 = BZJson.parse(url);
				map = (Map)parse1.get("data");
				setText(R.id.tv_name,map.get("nick_name"));
				setText(R.id.tv_mobile,map.get("user_tel"));
				BZImageLoader.getInstance().display(map.get("user_headimg"), (ImageView) findViewById(R.id.iv_img), BZImageLoader.LoadType.HTTP, new BZImageLoader.Options(getContext()));
				break;
		}
	}

	/**
	 * Shared by onItemClick and onActivityResult. The camera branch stores its target file here
	 * before capturing, because the later result for code 18 is read from this field rather than
	 * from the Intent.
	 */
	private String imagePath;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result does nothing for any request code.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// request 1 (a field edited in AccountModifyFragment) uploads nothing; 18 and 563 show the
		// image, then upload it
		if (requestCode != 1) {
			if (requestCode == 563) {
				// The album is opened in single mode, so only the first path in the pickImage list
				// is used.
				@SuppressWarnings({"unchecked"}) List<String> pickedImgs = data.getStringArrayListExtra("pickImage");
				imagePath = pickedImgs.get(0);
			} else if (requestCode != 18) {
				// Any code other than 1, 18 or 563 is ignored.
				return;
			}
			BZImageLoader.getInstance().display(imagePath, (ImageView) findViewById(R.id.iv_img), BZImageLoader.LoadType.STORAGE);
			sendFileRequest(ApiUrls.rootPath("app/upload_cos"),  new BBCRequestParams(), new RequestFileParams(new String[]{"file"}, new RequestFileParams.FileParam[]{new RequestFileParams.FileParam(imagePath,1000)}), Integer.valueOf(1));
		}

	}

	@Override
	public void onItemClick(BottomListDialog dialog, BottomListDialog.DialogItem item, TextView tv, int position, Object extra) {
		String path;
		Intent intent;
		switch (position) {
			case 0:
				// The file name comes from the current time in milliseconds; a time of 1234 gives
				// 1234.png.
				path = ExternalFileHelper.createFile(System.currentTimeMillis() + ".png", true);
				imagePath = path;
				BZService.takePhoto(this, path);
				break;
			case 1:
				intent = new Intent(getContext(), PhotoAlbumActivity.class);
				intent.putExtra("b_isSingle", true);
				// 563 is the code that onActivityResult matches to read the album selection.
				startActivityForResult(intent, 563);
				break;
		}
	}
}
