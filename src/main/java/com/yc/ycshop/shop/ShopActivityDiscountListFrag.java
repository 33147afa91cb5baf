/*
 * Shows a paged list of shops in an activity, with a rounded search box in the title bar, a
 * two-option sort header, and a grid/list layout toggle. Each load goes through reloadData with
 * request id 0, and its result comes back through onConnComplete or onConnError. mPage, mIsRefush
 * and mSortType are shared between the refresh, load-more, search and sort paths, so each path
 * sets them before it calls reloadData. Tapping a shop opens its goods list, and getActivityType
 * supplies the activity code for both the request and that navigation.
 */
package com.yc.ycshop.shop;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.quavitec.bzframeworkcomponent.listview.OnRefreshListener;
import com.quavitec.bzframeworkcomponent.listview.adapter.Holder;
import com.quavitec.bzframeworkcomponent.listview.adapter.SingleChooseAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.UltimateMaterialRecyclerView;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.BZNetFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.shopping.SearchFragment;
import com.yc.ycshop.shopping.ShoppingCartFrag;
import com.yc.ycshop.weight.GoodsSpecificationPopup;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ShopActivityDiscountListFrag extends BZNetFrag implements
		AdapterView.OnItemClickListener,
		BZRecycleAdapter.OnItemClickListener, OnRefreshListener,
		View.OnClickListener, UltimateRecyclerView.OnLoadMoreListener {

	/**
	 * Holds either GRID_VIEW_TYPE or LIST_VIEW_TYPE; ShopListAdapter returns it as the view type
	 * of every row.
	 */
	private int mViewType = 11;
	private final int GRID_VIEW_TYPE = 10;
    private final int LIST_VIEW_TYPE = 11;
	/**
	 * Starts as "click_desc", and a header tap replaces it with "1" or "2"; reloadData sends it
	 * under the "shop_state" key.
	 */
	private String mSortType="click_desc";
	/**
	 * Next page to request. onRefresh resets it to 1 and each non-empty response adds one, so
	 * after page 1 loads a load-more asks for page 2.
	 */
	private int mPage = 0;
	/**
	 * True for a refresh and false for load-more; it decides whether insertAll replaces the rows
	 * and how an empty result is handled.
	 */
	private Boolean mIsRefush = false;
	private UltimateMaterialRecyclerView recyclerView;
	private EditText mEt;

	@Override
	protected int setContentView() {
		return R.layout.lay_goods_list;
	}

	/**
	 * Builds the 450x70 rounded search pill for the custom title: a centered single-line EditText
	 * filling the pill, plus a search icon on its left edge, both sized by AutoUtils.
	 */
	@Override
	protected void initView() {
		RelativeLayout rl=new RelativeLayout(getContext());
		rl.setLayoutParams(new ViewGroup.LayoutParams(450, 70));
        rl.setPadding(32,0,0,0);
		UltimateViewHelper.setCornerRadius(rl, getColor(R.color.color_eeeeee), 60);
        mEt=new EditText(getContext());
        mEt.setHint("搜索店铺");
        mEt.setTextColor(getColor(R.color.color_333333));
        mEt.setTextSize(0,25);
        mEt.setGravity(Gravity.CENTER);
        mEt.setPadding(0,0,0,0);
        mEt.setBackgroundDrawable(null);
        mEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEt.setSingleLine();
        mEt.setOnEditorActionListener(new TextView.OnEditorActionListener(){

            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME search action starts a background refresh, which reloads from page
                // 1 and sends mEt's current text as shop_name; returning true consumes the key.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
					UltimateMaterialRecyclerView lr = (UltimateMaterialRecyclerView) findViewById(R.id.ultimate_recycler_view);
					lr.backgroundRefresh();
                    return true;
                }
                return false;
            }
        });
		RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(-1,-1);
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl.addView(mEt,p);
        AutoUtils.auto(mEt);
        ImageView iv=new ImageView(getContext());
		iv.setImageResource(R.drawable.ic_search);
        p=new RelativeLayout.LayoutParams(-2,-1);
        p.addRule(RelativeLayout.CENTER_VERTICAL);
        rl.addView(iv,p);
		setCustomFlexTitle(rl);
	}

	/**
	 * Replaces this fragment with SearchFragment, passing i_position = 1.
	 */
	@Override
	public void onClick(View v) {
		replaceFragment(new SearchFragment().setArgument(new String[]{"i_position"}, new Object[]{1}), false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Hides whichever item is passed in, before the home check, including during the call from
		// initEvent.
		item.setVisible(false);
		if (item.getItemId() != android.R.id.home) {
			// Flips between 10 and 11; starting from the 11 set in initEvent, the first call
			// selects the grid.
			mViewType = mViewType == GRID_VIEW_TYPE ? LIST_VIEW_TYPE : GRID_VIEW_TYPE;
			if (mViewType == GRID_VIEW_TYPE) {
				// The grid has a single span, so spanCount is 1 and headers, footers and items all
				// take the full width.
				GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
				final BZRecycleAdapter adapter = (BZRecycleAdapter) recyclerView.getAdapter();
				final int spanCount = layoutManager.getSpanCount();
				layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						// Looks up the adapter captured at toggle time, so the lookup depends on
						// the adapter set in initEvent not being replaced.
						return adapter.isHeaderOfFooter(position) ? spanCount : 1;
					}
				});
				recyclerView.setLayoutManager(layoutManager);
				item.setIcon(R.drawable.ic_action_grid);
			} else {
				recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
				item.setIcon(R.drawable.ic_action_list);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Refreshes every time the fragment resumes, so returning from a shop's goods list reloads
	 * page 1.
	 */
	@Override
	public void onResume() {
		super.onResume();
		UltimateMaterialRecyclerView lr = (UltimateMaterialRecyclerView) findViewById(R.id.ultimate_recycler_view);
		lr.backgroundRefresh();
	}

	@Override
	protected void initEvent(Bundle savedInstanceState) {
		// Reset to the list type before the toggle below, so the toggle always ends on the grid
		// layout.
		mViewType=11;
		super.initEvent(savedInstanceState);
		GridView gv = (GridView) findViewById(R.id.gv);
		// Two columns hold the two sort options; each map's sort_type becomes mSortType when that
		// option is tapped.
		gv.setNumColumns(2);
		List<Map<String, String>> data = new ArrayList<>();
		Map<String, String> map = new HashMap<>();
		map.put("text", "综合排序");
		map.put("sort_type", "1");
		data.add(map);
		map = new HashMap<>();
		map.put("text", "销量优先");
		map.put("sort_type", "2");
		data.add(map);
		gv.setAdapter(new GoodsHeaderAdapter(getContext(), data));
		gv.setOnItemClickListener(this);
		recyclerView = (UltimateMaterialRecyclerView) findViewById(R.id.ultimate_recycler_view);
		setText(R.id.tv_empty, "抱歉!没有找到相关店铺");
		((ImageView) findViewById(R.id.iv_empty)).setImageResource(R.drawable.ic_empty_goods);
		recyclerView.setRecylerViewBackgroundColor(getColor(R.color.color_fafafa));
		recyclerView.removeCurrentItemDecoration();
		// The adapter, item click, refresh and load-more listeners must be set before the layout
		// toggle below, because that toggle reads recyclerView's adapter.
		recyclerView.setAdapter(new ShopListAdapter(getContext()));
		recyclerView.setOnItemClickListener(this);
		recyclerView.setOnRefreshListener(this);
		recyclerView.setOnLoadMoreListener(this);
		// Calls the toggle handler by hand on the bar's first menu item to set the initial layout
		// manager and icon.
		onOptionsItemSelected(getFlexibleBar().getMenu().getItem(0));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.add(Menu.NONE, 1, 0, "").setIcon(R.drawable.ic_app).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	/**
	 * Sort header cells: each shows the map's "text" and "sort_icon" values in text1 and text2,
	 * and the chosen cell uses the theme color.
	 */
	private class GoodsHeaderAdapter extends SingleChooseAdapter<Map<String, String>> {

		GoodsHeaderAdapter(Context context, List<Map<String, String>> data) {
			super(context);
			addAllData(data);
		}

		@Override
		protected int getItemViewResource(int viewType) {
			return R.layout.lay_two_text_item;
		}

		@Override
		protected void onCreateViewHolder(Map<String, String> stringStringMap, Holder holder) {
			LinearLayout ll = (LinearLayout) holder.getContentView();
			ll.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 86));
			ll.setOrientation(LinearLayout.HORIZONTAL);
			holder.setTextSize(android.R.id.text1, 26);
			holder.setTextSize(android.R.id.text2, 15);
			holder.setPadding(android.R.id.text2, 10, 0, 0, 0);
			AutoUtils.auto(holder.getView(android.R.id.text1));
			AutoUtils.auto(holder.getView(android.R.id.text2));

		}

		/**
		 * isChoose comes from SingleChooseAdapter's current choice, which onItemClick updates
		 * through chooseItem.
		 */
		@Override
		protected void onBindViewHolder(Map<String, String> keyText, Holder holder, int position, boolean isChoose) {
			holder.setText(android.R.id.text1, keyText.get("text"));
			holder.setText(android.R.id.text2, keyText.get("sort_icon"));
			if (isChoose) {
				holder.setTextColor(android.R.id.text1, ShopActivityDiscountListFrag.this.getColor(R.color.color_theme));
				holder.setTextColor(android.R.id.text2, ShopActivityDiscountListFrag.this.getColor(R.color.color_theme));
			} else {
				holder.setTextColor(android.R.id.text1, ShopActivityDiscountListFrag.this.getColor(R.color.color_333333));
				holder.setTextColor(android.R.id.text2, ShopActivityDiscountListFrag.this.getColor(R.color.color_333333));
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, Object> m = (Map<String, Object>) parent.getItemAtPosition(position);
		SingleChooseAdapter adapter = (SingleChooseAdapter) parent.getAdapter();
		// Tapping the option that is already chosen does nothing, so the same sort never triggers
		// a second reload.
		if (adapter.getCurrentChooseItemPosition() != position) {
			mSortType = (String) m.get("sort_type");
			adapter.chooseItem(position);
			UltimateMaterialRecyclerView lr = (UltimateMaterialRecyclerView) findViewById(R.id.ultimate_recycler_view);
			lr.backgroundRefresh();
		}
	}

	@Override
	public boolean isShowProgress(int id) {
		return true;
	}

	/**
	 * Request id 4 is treated as a cart addition; every other id is treated as a shop-list page.
	 */
	@Override
	public void onConnComplete(String json, int id, Object... tag) {
		if (id != 4) {
			recyclerView.setBackgroundColor(Color.WHITE);
			recyclerView.onRefreshComplete();
			BZRecycleAdapter adapter = (BZRecycleAdapter) recyclerView.getAdapter();
			Map map = BZJson.toMap(json);
			List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
			// An empty or missing "data" list is handed to onConnError, which clears the rows on a
			// refresh or marks load-more as failed.
			if (BZUtils.isCollectionEmpty(list)) {
				onConnError(json, id, tag);
			} else {
				// mPage advances only after a non-empty page, so a failed or empty load-more
				// retries the same page number.
				adapter.insertAll(list, mIsRefush);
				mPage++;
			}
		} else {
			toast("加入购物车成功");
			EventBus.getDefault().post(BZEventMessage.getEventMessage(ShoppingCartFrag.class.getSimpleName(), 74040));
		}
	}

	private class ShopListAdapter extends BZRecycleAdapter<Map<String, Object>> {

		ShopListAdapter(Context context) {
			super(context);
		}

		/**
		 * Every row gets the current mode's type, but both types map to the same layout resource
		 * below.
		 */
		@Override
		protected int getViewType(int position) {
			return mViewType;
		}

		@Override
		protected int getItemViewResource(int viewType) {
			return R.layout.lay_shop_activity_list_item;
		}

		@Override
		protected void onBindViewHolder(final Map<String, Object> bean, final BZRecycleHolder holder, int position) {
			holder.setText(R.id.shop_name, bean.get("shop_name"));
			holder.setImageViewByAddress(bean.get("avatar"), R.id.shop_img, BZImageLoader.LoadType.HTTP);
			holder.setText(R.id.shop_num,bean.get("goods_count"));
		}
	}

	/**
	 * For request id 0 with no data, a refresh clears the shown rows so the empty view can show,
	 * and a load-more reports an error. Other ids go to the base class.
	 */
	@Override
	public void onConnError(String json, int id, Object... tag) {
		if (id == 0) {
			if (mIsRefush) {
				recyclerView.onRefreshComplete();
				((ShopListAdapter) recyclerView.getAdapter()).getAdapterData().clear();
				((ShopListAdapter) recyclerView.getAdapter()).notifyDataSetChanged();
			} else {
				recyclerView.onLoadMoreError(null);
			}
		} else {
			super.onConnError(json, id, tag);
		}
	}

	@Override
	public void onRecycleItemClickListener(Object obj, View view, int relativePosition, long absolutePosition, int viewType) {
		// Opens the shop's goods list with shop_id, the map's "rang_type" value as s_range_type,
		// and the same activity type used in the list request.
		replaceFragment(new ShopActivityGoodsListFrag().setArgument(new String[]{"s_shop_id","s_range_type","s_activity_type"}, new Object[]{((Map) obj).get("shop_id"),((Map) obj).get("rang_type"),getActivityType()}), true);
	}

	/**
	 * Restarts from page 1 in replace mode; loadMore keeps mPage and appends.
	 */
	@Override
	public void onRefresh() {
		mPage = 1;
		mIsRefush = true;
		reloadData();
	}

	@Override
	public void loadMore(int itemsCount, int maxLastVisiblePosition) {
		mIsRefush = false;
		reloadData();
	}

	@Override
	protected PopupWindow onCreatePopup(int id, Bundle initValues, Object callerTag) {
		return new GoodsSpecificationPopup(getContext(),null);
	}

	/**
	 * callerTag must be the goods map the popup loads before it is shown at the bottom of the root
	 * view.
	 */
	@Override
	protected void onPreparePopup(int id, PopupWindow utilPop, Bundle initValues, Object callerTag) {
		((GoodsSpecificationPopup) utilPop).loadGoods((Map<String, Object>) callerTag);
		((GoodsSpecificationPopup) utilPop).showAtBottom(getRootView());
	}

	/**
	 * Requests 10 shops per page, filtered by the search text and sort value, for page mPage and
	 * the activity type; results come back under id 0.
	 */
	protected void reloadData() {
		openUrl(ApiUrls.shopAppPath("activity/shop/list"), 0, new BBCRequestParams(new String[]{"shop_name","shop_state", "page", "pre_page","activity_type"}, new String[]{getTextViewText(mEt), mSortType, String.valueOf(mPage), "10",getActivityType()}));
	}

	/**
	 * Activity code "1" is used both in the list request and when opening a shop; a subclass can
	 * return another code.
	 */
	protected String getActivityType(){
		return "1";
	}

}
