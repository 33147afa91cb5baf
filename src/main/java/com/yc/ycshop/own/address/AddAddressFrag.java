/*
 * Lets the user create or edit a delivery address through a form with consignee, mobile, region
 * and detail fields plus a default switch. When the b_modify argument is true, the existing
 * address is fetched, and its fields and region ids fill the form. The region is chosen in one
 * list dialog that walks three levels. Each tap on a province or city records its code, requests
 * the next level and reloads the same dialog, while a district tap or an empty next level ends the
 * pick. Saving posts the form with the recorded ids to the update or add endpoint, and a
 * successful response sets RESULT_OK.
 */
package com.yc.ycshop.own.address;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZRelevanceText;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.JsonFormat;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkui.BZNetFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.weight.BZListDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddAddressFrag extends BZNetFrag implements View.OnClickListener,BZRecycleAdapter.OnItemClickListener<Map<String,Object>>
{
	/**
	 * addlevel says which list the dialog shows (1 provinces, 2 cities, 3 districts). The three
	 * ids hold the codes sent on save, and address accumulates the picked names with no separator
	 * for the region field.
	 */
	private int addlevel=1,provinceid=0,cityid=0,districtid=0;
	private String address="";
	private Adapter mAdapter;
	/**
	 * Picked names joined by spaces. It is null at the start of each pick, is shown in the
	 * dialog's title row, and becomes the region text when a level comes back empty.
	 */
	private String mRegionName;

	@Override
	public void initEvent(Bundle savedInstanceState)
	{
		setOnClick(this,R.id.btn,R.id.tv_region);
		UltimateViewHelper.setBackgroundDrawableWithStates(findViewById(R.id.btn), UltimateViewHelper.getGradientDrawable(getColor(R.color.color_theme),45.0F),null,null,UltimateViewHelper.getGradientDrawable(getColor(R.color.color_bbbbbb),45.0F));
		BZRelevanceText.relevanceView(new TextView[]{(TextView) findViewById(R.id.et_name), (TextView) findViewById(R.id.et_mobile), (TextView) findViewById(R.id.tv_region), (TextView) findViewById(R.id.et_address)},new int[]{1,11,2,2},(View) findViewById(R.id.btn));
		((SwitchCompat) findViewById(R.id.sw)).setTrackTintList(new ColorStateList(new int[][]
		{
			new int[]
			{
				android.R.attr.state_checked
			},
			{}
		},new int[]
		{
			getColor(R.color.color_theme),
			getColor(R.color.color_bbbbbb)
		}));
		super.initEvent(savedInstanceState);
	}

	@Override
	public int setContentView()
	{
		return R.layout.lay_address_editor;
	}

	@Override
	public void openUrl()
	{
		// When true, the detail request's response lands in the default branch of onConnComplete
		// and fills the form. Otherwise the form starts blank with all ids at 0.
		if ((Boolean) getArgument("b_modify").get("b_modify"))
		{
			setFlexTitle("修改收货地址");
			openUrl(ApiUrls.shopAppPath("address/detail/" + getArguments().getString("s_address_id")), 0, new BBCRequestParams());
		}
		else
		{
			setFlexTitle("新建收货地址");
		}
	}

	InputFilter inputFilter = new InputFilter()
	{
		// Matches any character that is not an ASCII letter, a digit, an underscore or a CJK
		// ideograph in the range U+4E00 to U+9FA5.
		Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{
			Matcher matcher = pattern.matcher(source);
			// A match returns "", so the whole inserted chunk is dropped; pasting "ab#c" inserts
			// nothing. Returning null keeps the input as typed.
			if (matcher.find())
			{
				BZToast.showShort("只能输入汉字,英文，数字");
				return "";
			}
			return null;

		}
	};

	@Override
	public void initView()
	{
		((EditText)findViewById(R.id.et_address)).setFilters(new InputFilter[] {inputFilter,new InputFilter.LengthFilter(100)});
		((EditText)findViewById(R.id.et_name)).setFilters(new InputFilter[] {inputFilter,new InputFilter.LengthFilter(100)});
	}

	@Override
	public void onConnComplete(String json, int tag, Object[] args)
	{
		Map<String,Object> response = JsonFormat.formatAllJson(json);
		// Any code other than "200" stops here with a toast, so none of the tag branches run.
		if (!response.get("code").toString().equals("200"))
		{
			BZToast.showShort("网络错误");
			return;
		}
		switch (tag)
		{
		case 1:
			// Tag 1 is the save result. RESULT_OK tells the address list, which reloads on any
			// return.
			toast(BZValue.stringValue(response.get("msg")));
			setResult(Activity.RESULT_OK);
			return;
		case 2:
			List<Map<String, Object>> datas = (List<Map<String, Object>>) BZJson.toMap(json).get("data");
			// An empty list means the region chain ended early. Picking province A and then city B
			// with no districts sets the text to "A B", and districtid stays 0 from the province
			// pick.
			if(BZUtils.isCollectionEmpty(datas))
			{
				setText(R.id.tv_region, mRegionName);
				dismissDialog(1);
				return;
			}
			// The title row is inserted at index 0, so real entries start at position 1. This is
			// why the item click and the binding both treat position 0 specially.
			Map<String, Object> title=new HashMap<>();
			title.put("name",mRegionName);
			datas.add(0, title);
			// The list travels as the dialog tag, and onPrepareDialog hands it to the adapter on
			// every show.
			showDialog(1,null, datas);
			return;
		default:
			// The detail response copies the region ids too, so saving without re-picking a region
			// resubmits the same codes.
			Map<String, Object> result = (Map<String, Object>) BZJson.toMap(json).get("data");
			provinceid = BZValue.intValue(result.get("province"));
			cityid = BZValue.intValue(result.get("city"));
			districtid = BZValue.intValue(result.get("district"));
			setText(R.id.et_name, result.get("consigner"));
			setText(R.id.et_mobile, result.get("mobile"));
			setText(R.id.tv_region, String.format("%s%s%s", result.get("province_name"), result.get("city_name"), result.get("district_name")));
			setText(R.id.et_address, result.get("address"));
			((SwitchCompat) findViewById(R.id.sw)).setChecked(BZValue.intValue(result.get("is_default")) == 1);
		}
	}

	@Override
	public boolean isShowProgress(int tag)
	{
		return true;
	}

	@Override
	public void onClick(View p1)
	{
		switch (p1.getId())
		{
		case R.id.btn:
			String[] params = {"consigner", "mobile", "province", "city", "district", "address", "is_default"};
			String[] values = {getTextViewText(R.id.et_name), getTextViewText(R.id.et_mobile), BZValue.stringValue(provinceid), BZValue.stringValue(cityid), BZValue.stringValue(districtid), getTextViewText(R.id.et_address), ((SwitchCompat)findViewById(R.id.sw)).isChecked()?"1":"0"};
			if ((Boolean) getArgument("b_modify").get("b_modify"))
			{
				// The trailing 1 routes the response to the tag-1 branch of onConnComplete.
				openUrl(ApiUrls.baseInfoPath("address/update/" + getArguments().getString("s_address_id")), 2, new BBCRequestParams(params,values), 1);
				return;
			}
			else
			{
				// The arrays are copied into ArrayLists because Arrays.asList is fixed-size. Only
				// new addresses carry the extra plat_source=1 pair.
				List<String> paramsList = new ArrayList<>(Arrays.asList(params));
				List<String> valuesList = new ArrayList<>(Arrays.asList(values));
				paramsList.add("plat_source");
				valuesList.add("1");
				openUrl(ApiUrls.baseInfoPath("address/add"), new BBCRequestParams(paramsList.toArray(new String[0]), valuesList.toArray(new String[0])), 1);
				return;
			}
		case R.id.tv_region:
			// Resetting the level and names makes every pick start from provinces. The ids keep
			// their old values until each level's tap overwrites them.
			mRegionName = null;
			addlevel = 1;
			address = "";
			openUrl(ApiUrls.baseInfoPath("area/newprovince"), 0, new BBCRequestParams(), 2);
			return;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args, Object tag)
	{
		BZListDialog dialog;
		// mAdapter is assigned here whenever the dialog is created, and onPrepareDialog and the
		// item clicks rely on it.
		dialog = new BZListDialog(getContext()).setAdapter(mAdapter = new Adapter(getContext()));
		dialog.setTitleText("所在地区");
		dialog.setCancelViewVisibility(View.VISIBLE);
		mAdapter.setOnItemClickListener(this);
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args, Object tag)
	{
		mAdapter.insertAll((List<Map<String, Object>>) tag, true);
	}

	@Override
	public void onRecycleItemClickListener(Map<String, Object> item, View v, int p, long id, int vType)
	{
		// the first row is the title showing the current selection
		if(p==0){
			return;
		}
		// The name is appended before the level switch, so the next list's title row already shows
		// the path, such as "A B".
		if (mRegionName == null)
		{
			mRegionName = String.valueOf(item.get("name"));
		}
		else
		{
			mRegionName += " " + item.get("name");
		}

		switch (addlevel)
		{
		case 1:
			// The next-level request is sent first, and the level and ids are updated right away,
			// before its response arrives.
			openUrl(ApiUrls.baseInfoPath("area/newcity/" + item.get("code")), 0, new BBCRequestParams(), 2);
			addlevel = 2;
			address = address + item.get("name").toString();
			provinceid = BZValue.intValue(item.get("code"));
			// The district is cleared whenever the province changes, so a district from an earlier
			// pick does not carry over.
			districtid = 0;
			return;
		case 2:
			openUrl(ApiUrls.baseInfoPath("area/newdistrict/" + item.get("code")), 0, new BBCRequestParams(), 2);
			addlevel = 3;
			address = address + item.get("name").toString();
			cityid = BZValue.intValue(item.get("code"));
			return;
		case 3:
			if (item.get("code") != null)
			{
				districtid = BZValue.intValue(item.get("code"));
			}
			if (item.get("name") != null)
			{
				address = address + item.get("name").toString();
			}
			// The region field gets the names joined without spaces; A, B and C show as "ABC".
			setText(R.id.tv_region, address);
			dismissDialog(1);
			return;
		}
	}

	private class Adapter extends BZRecycleAdapter<Map<String,Object>>
	{

		public Adapter(Context context)
		{
			super(context);
		}

		@Override
		protected int getItemViewResource(int viewType)
		{
			return R.layout.lay_simple_accessory;
		}

		@Override
		protected void onBindViewHolder(Map<String, Object> item, BZRecycleHolder holder, int position)
		{
			Object textName = item.get("name");
			// Row 0 is the title row. It shows the placeholder in grey when nothing is picked, or
			// the path in the theme colour, and it hides the tv accessory view.
			if(position==0)
			{
				boolean empty = AddAddressFrag.this.isEmpty(textName);
				if(empty)
				textName= "请选择所在地区";
				holder.setTextColor(android.R.id.text1,empty?getColor(R.color.color_999999):getColor(R.color.color_theme));
				holder.setVisibility(R.id.tv,View.GONE);
			}else{
			holder.setTextColor(android.R.id.text1,getColor(R.color.color_333333));
			holder.setVisibility(R.id.tv,View.VISIBLE);
			}
			holder.setText(android.R.id.text1, textName);
		}

	}
}
