/*
 * Collects a store's name, contact person, channel type, region, detailed address and an optional
 * licence photo, and submits them to the store/add endpoint, either for a new store or to update
 * an existing one. Every network reply arrives in onConnComplete and is routed by flag: 1 upload,
 * 2 region level, 3 submit, 4 existing detail, 5 channel types, 6 the service phone number. The
 * region and channel pickers reuse one list dialog each, and the click handlers step through it
 * level by level while keeping the chosen ids in fields. Those fields are then read by the submit
 * click.
 */
package com.yc.ycshop.own.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.dialog.BottomListDialog;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.bzframeworkfoundation.BZRelevanceText;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.ExternalFileHelper;
import com.quavitec.bzframeworkfoundation.JsonFormat;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworknetwork.RequestFileParams;
import com.quavitec.bzframeworkphoto.PhotoAlbumActivity;
import com.quavitec.bzframeworkpublic.BZService;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.BaseNetFragment;
import com.yc.ycshop.utils.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 完善信息
 */
public class AddStoreFrag extends BaseNetFragment implements View.OnClickListener {

	public static final String TAG = AddStoreFrag.class.getSimpleName();

	private Adapter mAdapter;
	private StoreAdapter mStoreAdapter;
	private TextView mStoreType, mStoreAddress;
	private EditText mStoreName, mStorePerson, mStoreAddressAll;
	private ImageView mIvBusinessLicense;
	/**
	 * mRegionName is the space-separated path of picked regions and becomes the header row of the
	 * next region list; mAddress is the local image path shared between the picker and the upload.
	 */
	private String mRegionName, mAddress, mChannelName;
	/**
	 * Read from the b_add_by_user argument; it decides the title and what happens after a
	 * successful submit.
	 */
	private boolean isAddByUser;


	/**
	 * Region level the next pick belongs to: 1 province, 2 city, 3 district.
	 */
	private int addLevel = 1;
	private int provinceId = 0;
	private int cityId = 0;
	private int districtId = 0 ;
	/**
	 * Picked region names joined with no separator; shown when the district level finishes.
	 */
	private String address = "";


	private int channelId = 0 ;
	/**
	 * 1 while top-level types are listed, 2 once a parent with children was opened.
	 */
	private int channelLevel = 1 ;
	/**
	 * Cached channel types, so reopening the type picker skips the request.
	 */
	private List<Map<String,Object>> mChannelList ;


	/**
	 * Server path of the licence image, set by the upload reply or the store detail; sent only
	 * when non-empty.
	 */
	private String imageurl;
	@Override
	protected int setContentView() {
		return R.layout.lay_add_store;
	}

	@Override
	protected void initView() {
		mStoreName = (EditText) findViewById(R.id.et_store_name);
		mStorePerson = (EditText) findViewById(R.id.et_store_person);
		mStoreType = (TextView) findViewById(R.id.tv_store_type);
		mStoreAddress = (TextView) findViewById(R.id.tv_store_address);
		mStoreAddressAll = (EditText) findViewById(R.id.et_store_address_all);
		mIvBusinessLicense = (ImageView) findViewById(R.id.iv_business_license);
		UltimateViewHelper.setBackgroundDrawableWithStates(findViewById(R.id.btn_submit), UltimateViewHelper.getGradientDrawable(getColor(R.color.color_24C360), ScreenInfo.dip2Px(22.0F)), null, null,
				UltimateViewHelper.getGradientDrawable(getColor(R.color.color_bbbbbb), ScreenInfo.dip2Px(22.0F)));
		// Links the submit button to these five fields through the framework helper, with one mode
		// value per field.
		BZRelevanceText.relevanceView(new TextView[]{(TextView) findViewById(R.id.et_store_name), (TextView) findViewById(R.id.et_store_person), (TextView) findViewById(R.id.tv_store_type), (TextView) findViewById(R.id.tv_store_address), (TextView) findViewById(R.id.et_store_address_all)},
				new int[]{2, 2, 1, 1, 2},
				(View) findViewById(R.id.btn_submit));

		// Flag 6: its reply fills the bottom text with a phone number, which a tap then dials.
		String url = ApiUrls.baseInfoPath("system/info/bbc");
		openUrl(url, 0, new BBCRequestParams(), 6);
	}

	@Override
	protected void initEvent(Bundle savedInstanceState) {
		// The unboxing assumes the caller always passes b_add_by_user; a missing key fails here.
		isAddByUser = (Boolean) getArgument(new String[]{"b_add_by_user"}).get("b_add_by_user");
		setFlexTitle(isAddByUser ? "新建门店" : "完善信息");
		setOnClick(this, new int[]{R.id.btn_submit, R.id.tv_bottom_text, R.id.layout_store_type, R.id.layout_store_address, R.id.iv_business_license});
		// When editing, flag 4 fetches the store so the form starts filled.
		boolean isModify = (Boolean) getArgument(new String[]{"b_modify"}).get("b_modify");
		if (isModify) {
			openUrl(ApiUrls.shopAppPath("store/detail/" + getArguments().getString("s_store_id")),0,new BBCRequestParams(), 4);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// No breaks until case 1: a gallery pick stores the path, shows it and uploads it;
				// request 18 only shows and uploads mAddress set earlier by the camera branch.
				case 563:
					// 相册选图
					mAddress = data.getStringArrayListExtra("pickImage").get(0);
				case 18:
					BZImageLoader.getInstance().loadImage(mAddress, (ImageView) findViewById(R.id.iv_business_license),
							BZImageLoader.LoadType.STORAGE,R.drawable.ic_business_license);
				case 1:
					// Sends the file at mAddress to upload_cos; the reply arrives as flag 1.
					RequestFileParams params = new RequestFileParams(null, null);
					params.put("file", new RequestFileParams.FileParam(mAddress, 1000));
					openUrl(ApiUrls.rootPath("app/upload_cos"), new BBCRequestParams(), params, 1);
					break;
			}

		}
	}



	@Override
	public void onConnComplete(String result, int flag, Object... tag) {
		switch (flag) {
			// Only the uploaded file path is kept; the image view already shows the local copy.
			case 1 :
				Map<String,Object> data =BZJson.toMap(result);
				Map<String,Object> data1= (Map<String, Object>) data.get("data");
				imageurl = BZValue.stringValue(data1.get("file_path"));
				break;
			// A region level reply, requested at first open or after each pick.
			case 2:
				List<Map<String, Object>> dataList = JsonFormat.formatAllArray(JsonFormat.formatAllJson(result).get("data"));
				// An empty next level ends picking early: ids below the last picked level are
				// zeroed, e.g. a province with no cities sets cityId and districtId to 0, and the
				// label shows the space-separated mRegionName.
				if (BZUtils.isCollectionEmpty(dataList)) {
					if (addLevel == 2) {
						cityId = 0;
					}
					if (addLevel >= 2) {
						districtId = 0;
					}
					setText(R.id.tv_store_address, mRegionName);
					dismissDialog(1);
				} else {
					// Prepends a header row holding the path picked so far; the adapter styles it
					// and dealAddressDialog ignores taps on it.
					Map<String, Object> addressMap = new HashMap<>();
					addressMap.put("name", mRegionName);
					dataList.add(0, addressMap);
					showDialog(1, null, dataList);
				}
				break;
			// Submit succeeded.
			case 3:
				if (isAddByUser) {
					toast(BZValue.stringValue(JsonFormat.formatAllJson(result).get("msg")));
					setResult(Activity.RESULT_OK);
				} else {
					// First-time completion stores check status 1 and goes to the main screen
					// instead of returning a result.
					BZPreferenceHelper.editPreference("app_info", new String[]{"i_checkstatus"}, new Object[]{1});
					Tools.startMain(this);
				}
				break;
			// Fills the form from the existing store; the channel id is not read here, so it keeps
			// its current value until a type is picked.
			case 4:
				Map<String, Object> datainfo = (Map<String, Object>) BZJson.toMap(result).get("data");
				mStoreName.setText(BZValue.stringValue(datainfo.get("store_name")));
				mStorePerson.setText(BZValue.stringValue(datainfo.get("store_person")));
				mStoreAddress.setText(BZValue.stringValue(datainfo.get("address")));
				mStoreAddressAll.setText(BZValue.stringValue(datainfo.get("store_address")));
				provinceId = BZValue.intValue(datainfo.get("company_province_id"));
				cityId   = BZValue.intValue(datainfo.get("company_city_id"));
				districtId  = BZValue.intValue(datainfo.get("company_district_id"));
				imageurl =BZValue.stringValue(datainfo.get("store_avatar"));
				// With no stored image the default licence drawable is shown; otherwise the server
				// URL is loaded.
				if(BZUtils.isEmpty(imageurl)){
					BZImageLoader.getInstance().loadImage(R.drawable.ic_business_license, (ImageView) findViewById(R.id.iv_business_license),
							BZImageLoader.LoadType.DRAWABLE);
				}else{
					BZImageLoader.getInstance().loadImage(imageurl, (ImageView) findViewById(R.id.iv_business_license),
							BZImageLoader.LoadType.HTTP);
				}
				break;
			case 5:
				mChannelList = JsonFormat.formatAllArray(JsonFormat.formatAllJson(result).get("result"));
				showDialog(2,null,mChannelList);
				break;
			// The phone is read with a plain cast, so a non-string value fails here.
			case 6:
				Map<String,Object> data6 =BZJson.toMap(result);
				Map<String,Object> data7 = (Map<String,Object>)data6.get("data");
				String phone = (String)data7.get("phone");
				setText(R.id.tv_bottom_text,phone);
				break;
		}
	}


	@Override
	public boolean isShowProgress(int flag) {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_submit:
				BBCRequestParams params = new BBCRequestParams();
				params.put("store_name", mStoreName.getText().toString());
				params.put("store_person", mStorePerson.getText().toString());
				//门店类型ID
				params.put("channel_id",String.valueOf(channelId));
				//省Id
				params.put("pronvice_id",String.valueOf(provinceId));
				//市区Id
				params.put("cityid",String.valueOf(cityId));
				//区域Id
				params.put("districtid",String.valueOf(districtId));
				//详细地址
				params.put("store_address",mStoreAddressAll.getText().toString());

				// Without a finished upload or stored image, store_avatar is left out rather than
				// sent empty.
				if(!BZUtils.isEmpty(imageurl)){
					params.put("store_avatar", imageurl);
				}
				params.put("no_need_check_mendian", "1");
				// The store_id key is what makes the endpoint update instead of create.
				if ((Boolean) getArgument(new String[]{"b_modify"}).get("b_modify")) {
					params.put("store_id", getArguments().getString("s_store_id"));
				}
				openUrl(ApiUrls.shopAppPath("store/add"), params, 3);
				break;
			case R.id.iv_business_license:
				BottomListDialog.showPhotoPicker(getContext(), new BottomListDialog.ItemClickListener() {
					@Override
					public void onItemClick(BottomListDialog bzListDialog, BottomListDialog.DialogItem IOSListItem, TextView btnItem, int position, Object o) {
						switch (position) {
							case 0:
								// Camera choice: a timestamped png path is made first so the
								// result can be read from mAddress; gallery choice is
								// single-select and returns as request 563.
								mAddress = ExternalFileHelper.getPath(System.currentTimeMillis() + ".png", true);
								BZService.takePictureOnFragment(AddStoreFrag.this, mAddress);
								break;
							case 1:
								Intent intent = new Intent(getContext(), PhotoAlbumActivity.class);
								intent.putExtra("b_isSingle", true);
								startActivityForResult(intent, 563);
								break;
						}
					}
				});
				break;
			case R.id.layout_store_address:
				// Reopening resets the name path and level; the ids are not cleared here, but
				// overwritten as each level is picked, or zeroed when the next level is empty.
				mRegionName = null;
				addLevel = 1;
				address = "" ;
				openUrl(ApiUrls.baseInfoPath("area/newprovince"), 0, new BBCRequestParams(), 2);
				break;
			case R.id.layout_store_type:
				mChannelName = null;
				channelId = 0 ;
				channelLevel = 1 ;
				// A cached list is shown directly and no request is sent.
				if(mChannelList!=null && mChannelList.size()>0){
					showDialog(2,null,mChannelList);
					return;
				}
				openUrl(ApiUrls.shopAppPath("channeltype/list"), 0, new BBCRequestParams(), 5);
				break;
			case R.id.tv_bottom_text:
				BZService.callDial(getContext(), getTextViewText(R.id.tv_bottom_text));
				break;
		}
	}

	/**
	 * Dialog 1 lists regions and dialog 2 lists channel types; each creation replaces the adapter
	 * field that onPrepareDialog fills.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args, Object data) {
		switch (id) {
			case 1:
				com.yc.ycshop.weight.BZListDialog addressDialog = new com.yc.ycshop.weight.BZListDialog(getContext()).setAdapter(mAdapter = new Adapter(getContext()));
				addressDialog.setTitleText("所在地区");
				addressDialog.setCancelViewVisibility(View.VISIBLE);
				mAdapter.setOnItemClickListener(new BZRecycleAdapter.OnItemClickListener<Map<String, Object>>() {
					@Override
					public void onRecycleItemClickListener(Map<String, Object> infoMap, View view, int position, long id, int viewType) {
						dealAddressDialog(infoMap,position);
					}
				});
				return addressDialog;

			case 2:
				com.yc.ycshop.weight.BZListDialog typeDialog = new com.yc.ycshop.weight.BZListDialog(getContext()).setAdapter(mStoreAdapter = new StoreAdapter(getContext()));
				typeDialog.setTitleText("店铺类型").setCancelViewVisibility(View.VISIBLE);
				mStoreAdapter.setOnItemClickListener(new BZRecycleAdapter.OnItemClickListener<Map<String, Object>>() {
					@Override
					public void onRecycleItemClickListener(Map<String, Object> data, View view, int position, long id, int viewType) {
						dealTypeDialog(data);
					}
				});
				return typeDialog;
		}
		return null;
	}

	/**
	 * At level 1 a type with children opens those children in the same dialog and remembers the
	 * parent's name; a leaf at either level is taken as the result.
	 */
	private void dealTypeDialog(Map<String, Object> data) {
		switch (channelLevel){
			case  0:
				showDialog(2,null,mChannelList);
				break;
			case 1:
				List<Map<String,Object>> dataChildren = JsonFormat.formatAllArray(data.get("children"));
				if(BZUtils.isCollectionEmpty(dataChildren)){
					copyTypeInfo(data);
				}else{
					showDialog(2,null,dataChildren);
					channelLevel = 2 ;
					// Kept so a child without its own channel_name still shows the parent's name.
					mChannelName = data.get("channel_name").toString();
				}
				break;
			case 2:
				copyTypeInfo(data);
				break;
		}
	}

	/**
	 * Absent keys leave the previous id or name, so a child without channel_id submits the reset
	 * value 0.
	 */
	private void copyTypeInfo(Map<String, Object> data) {
		if(data.get("channel_id")!=null){
			channelId = BZValue.intValue(data.get("channel_id"));
		}

		if(data.get("channel_name")!=null){
			mChannelName = data.get("channel_name").toString();
		}
		setText(R.id.tv_store_type, mChannelName);
		dismissDialog(2);
	}

	private void dealAddressDialog(Map<String, Object> infoMap, int position) {
		// Position 0 is the header row, so a tap on it does nothing.
		if (position != 0) {
			if (mRegionName == null) {
				mRegionName = String.valueOf(infoMap.get("name"));
			} else {
				// Example: province A then city B gives mRegionName A B, while address becomes AB.
				mRegionName = mRegionName + " " + infoMap.get("name");
			}
			// Each level stores its id from the item's code, requests the next level with that
			// code and advances addLevel.
			switch (addLevel) {
				case 1:
					openUrl(ApiUrls.baseInfoPath("area/newcity/" + infoMap.get("code")), 0, new BBCRequestParams(), 2);
					addLevel = 2;
					address +=  infoMap.get("name").toString();
					provinceId = BZValue.intValue(infoMap.get("code"));
					break;
				case 2:
					openUrl(ApiUrls.baseInfoPath("area/newdistrict/" + infoMap.get("code")), 0, new BBCRequestParams(), 2);
					addLevel = 3;
					address +=  infoMap.get("name").toString();
					cityId   = BZValue.intValue(infoMap.get("code"));
					break;
				// The last level only records the district, shows the joined address and closes
				// the dialog.
				case 3:
					if(infoMap.get("code")!=null){
						districtId = BZValue.intValue(infoMap.get("code"));
					}

					if(infoMap.get("name")!=null){
						address +=  infoMap.get("name").toString();
					}
					setText(R.id.tv_store_address, address);
					dismissDialog(1);
					break;
			}
		}
	}

	/**
	 * Fills the reused dialog's adapter with the list passed to showDialog.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args, Object data) {
		super.onPrepareDialog(id, dialog, args, data);
		switch (id) {
			case 1:
				mAdapter.insertAll((List<Map<String, Object>>) data, true);
				break;
			case 2 :
				mStoreAdapter.insertAll((List<Map<String, Object>>) data, true);
				break;
		}
	}

	/**
	 * Region list adapter; row 0 is the header row, shown grey with a prompt while nothing is
	 * picked, in theme colour once a path exists, and without the accessory view.
	 */
	private class Adapter extends BZRecycleAdapter<Map<String, Object>> {

		public Adapter(Context context) {
			super(context);
		}

		@Override
		protected int getItemViewResource(int viewType) {
			return R.layout.lay_simple_accessory;
		}

		@Override
		protected void onBindViewHolder(Map<String, Object> infoMap, BZRecycleHolder holder, int position) {
			Object object = infoMap.get("name");
			if (position == 0) {
				boolean isEmpty = AddStoreFrag.this.isEmpty(object);
				if(isEmpty){
					object = "请选择所在地区";
				}
				holder.setTextColor(android.R.id.text1, AddStoreFrag.this.getColor(isEmpty ? R.color.color_999999 : R.color.color_theme));
				holder.setVisibility(R.id.tv, View.GONE);
			} else {
				holder.setTextColor(android.R.id.text1, AddStoreFrag.this.getColor(R.color.c_333333));
				holder.setVisibility(R.id.tv, View.VISIBLE);
			}
			holder.setText(android.R.id.text1 , object);
		}
	}

	/**
	 * Channel type adapter showing channel_name and, when present, the description as a second
	 * line.
	 */
	private class StoreAdapter extends BZRecycleAdapter<Map<String, Object>> {

		public StoreAdapter(Context context) {
			super(context);
		}

		@Override
		protected int getItemViewResource(int viewType) {
			return R.layout.lay_simple_accessory;
		}

		@Override
		protected void onBindViewHolder(Map<String, Object> infoMap, BZRecycleHolder holder, int position) {
			holder.setText(android.R.id.text1 ,infoMap.get("channel_name"));
			if(infoMap.containsKey("description") && !BZUtils.isEmpty(infoMap.get("description"))){
				holder.setVisibility(android.R.id.text2, View.VISIBLE);
				holder.setText(android.R.id.text2, infoMap.get("description"));
			}else{
				holder.setVisibility(android.R.id.text2, View.GONE);
			}
		}
	}
}
