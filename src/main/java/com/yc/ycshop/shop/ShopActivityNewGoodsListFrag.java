/*
 * Shows a paged list of activity goods for one goods type, with a sort header, a list/grid toggle
 * and a quick add-to-cart button on each row. initEvent builds the four-item sort header and the
 * recycler. A refresh resets mPage to 1, reloadData requests that page with the current mSortType,
 * and onConnComplete inserts the rows and advances mPage. mSortType, mPage, mIsRefush and
 * mViewType are shared by the click handlers, the request and the adapter. Cart adds come back
 * through the same callback under flag 4. Subclasses change the goods type and whether load-more
 * is on.
 */
package com.yc.ycshop.shop;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.quavitec.bzframeworkcomponent.textview.TypefaceTextView;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.BZNetFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.GoodsHolder;
import com.yc.ycshop.common.UtilsPrice;
import com.yc.ycshop.shopping.GoodsFrag;
import com.yc.ycshop.shopping.SearchFragment;
import com.yc.ycshop.shopping.ShoppingAct;
import com.yc.ycshop.shopping.ShoppingCartFrag;
import com.yc.ycshop.utils.monitor.MonitorFactory;
import com.yc.ycshop.weight.GoodsSpecificationPopup;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ShopActivityNewGoodsListFrag extends BZNetFrag implements AdapterView.OnItemClickListener, BZRecycleAdapter.OnItemClickListener, OnRefreshListener, View.OnClickListener, UltimateRecyclerView.OnLoadMoreListener {
	/**
	 * Current sort code; reloadData sends it as the goods_state parameter. It is set to
	 * getSortSynthesizeName() while the header is built, and onItemClick replaces it.
	 */
	protected String mSortType;
	private UltimateMaterialRecyclerView recyclerView;

	/**
	 * These two constants serve both as the layout mode and as the recycler view type returned by
	 * GoodsListAdapter.getViewType, so the item layout always matches the layout manager.
	 */
	private final int GRID_VIEW_TYPE = 10;
	private final int LIST_VIEW_TYPE = 11;
	private int mViewType = LIST_VIEW_TYPE;

	@Override
	@SuppressWarnings("unchecked")
	public void onConnComplete(String result, int flag, Object... tag) {
		// Flag 4 is the cart/add request sent from a row's quick-add button. Any other flag is
		// treated as the list request sent by reloadData with flag 0.
		switch (flag) {
		case 4:
			toast("加入购物车成功");
			// Notifies EventBus subscribers with a message keyed by ShoppingCartFrag's simple
			// class name, so the cart screen can react to the new item.
			EventBus.getDefault().post(BZEventMessage.getEventMessage(ShoppingCartFrag.class.getSimpleName(), 74040));
			break;
		default:
			recyclerView.setBackgroundColor(Color.WHITE);
			recyclerView.onRefreshComplete();
			BZRecycleAdapter adapter = (BZRecycleAdapter) recyclerView.getAdapter();
			// The response must be a JSON object whose "data" holds an array of goods objects;
			// each element becomes one row map for GoodsListAdapter.
			List<Map<String, Object>> mapList = (List<Map<String, Object>>) BZJson.toMap(result).get("data");
			// An empty or missing "data" array is handled by onListEmpty, so mPage is not advanced
			// and the next load asks for the same page again.
			if (BZUtils.isCollectionEmpty(mapList))
				onListEmpty();
			else {
				// mIsRefush is read when the response arrives, so it reflects the most recent
				// onRefresh or loadMore call. After a refresh of page 1 succeeds, mPage becomes 2
				// and the next loadMore asks for page 2.
				adapter.insertAll(mapList, mIsRefush);
				mPage++;
			}
			break;
		}
	}

	@Override
	public void onConnError(String result, int flag, Object... tag) {
		// Flag 0 is the list request: the refresh is marked complete, and a failed load-more
		// calls onLoadMoreError. Every flag then goes to the base handler.
		if (flag == 0) {
			recyclerView.onRefreshComplete();
			onListEmpty();
		}
		super.onConnError(result, flag, tag);
	}

	private void onListEmpty() {
		// An empty refresh reports nothing; only a load-more calls onLoadMoreError.
		if (!mIsRefush)
			recyclerView.onLoadMoreError(null);
	}

	@Override
	protected int setContentView() {
		// This layout must contain the gv, ultimate_recycler_view, tv_empty and iv_empty views
		// that initEvent looks up.
		return R.layout.lay_goods_list;
	}

	@Override
	protected void initView() {
		// Builds a rounded search box in code and installs it as the title bar. Sizes are raw
		// pixels (450 by 60 box, 28px text), and AutoUtils.auto rescales the text view to the
		// screen.
		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(450, 60));
		relativeLayout.setPadding(32, 0, 0, 0);
		UltimateViewHelper.setCornerRadius(relativeLayout, getColor(R.color.color_eeeeee), 60);
		TextView tv = new TypefaceTextView(getContext());
		tv.setText("搜索商品");
		tv.setTextColor(getColor(R.color.color_333333));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
		tv.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout.addView(tv, layoutParams);
		AutoUtils.auto(tv);
		ImageView iv = new ImageView(getContext());
		iv.setImageResource(R.drawable.ic_search);
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		relativeLayout.addView(iv, layoutParams);
		setCustomFlexTitle(relativeLayout);
		// Only the text view gets the click listener, so tapping it goes to onClick and opens
		// SearchFragment.
		setOnClick(this, tv);
	}

	@Override
	public void onClick(View v) {
		replaceFragment(new SearchFragment(), false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			return super.onOptionsItemSelected(item);
		} else {
			// Any item other than home toggles between the list and grid modes. The icon set
			// afterwards shows the mode just entered.
			mViewType = mViewType == GRID_VIEW_TYPE ? LIST_VIEW_TYPE : GRID_VIEW_TYPE;
			if (mViewType == GRID_VIEW_TYPE) {
				GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
				final BZRecycleAdapter adapter = (BZRecycleAdapter) recyclerView.getAdapter();
				final int spanCount = manager.getSpanCount();
				manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						// Header and footer positions take all spanCount (2) columns, so in grid
						// mode a footer stretches across both columns while each goods item takes
						// one.
						return adapter.isHeaderOfFooter(position) ? spanCount : 1;
					}
				});
				recyclerView.setLayoutManager(manager);
				item.setIcon(R.drawable.ic_action_grid);
			} else {
				recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
				item.setIcon(R.drawable.ic_action_list);
			}
			return true;
		}
	}

	/**
	 * Hook for subclasses; returning false stops initEvent from registering the load-more
	 * listener, so only pull-to-refresh loads data.
	 */
	protected boolean needLoadMore() {
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		((UltimateMaterialRecyclerView) findViewById(R.id.ultimate_recycler_view)).backgroundRefresh();
	}

	@Override
	protected void initEvent(Bundle savedInstanceState) {
		// mViewType is reset to list here so that the toggle at the end of this method flips it to
		// grid; the list therefore opens as a two-column grid if the first menu item is not the
		// home item.
		mViewType = LIST_VIEW_TYPE;
		super.initEvent(savedInstanceState);
		GridView gridView = (GridView) findViewById(R.id.gv);
		ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("text", "综合");
		// The first header item also seeds mSortType, so the first request sorts by
		// getSortSynthesizeName() before any header tap.
		map.put("sort_type", mSortType = getSortSynthesizeName());
		data.add(map);
		map = new HashMap<String, String>();
		map.put("text", "新品");
		map.put("sort_type", getSortNewName());
		data.add(map);
		map = new HashMap<String, String>();
		map.put("text", "销量");
		// The sales and price items carry a pair of codes (sort_top, sort_below) and an icon
		// string instead of a single sort_type; onItemClick picks one of the pair on each tap.
		map.put("sort_icon", getString(R.string.text_ic_sorting_below));
		map.put("sort_top", getSortSaleAscName());
		map.put("sort_below", getSortSaleDescName());
		data.add(map);
		map = new HashMap<String, String>();
		map.put("text", "价格");
		map.put("sort_icon", getString(R.string.text_ic_sorting_top));
		map.put("sort_top", getSortPriceAscName());
		map.put("sort_below", getSortPriceDescName());
		data.add(map);
		gridView.setAdapter(new GoodsHeaderAdapter(getContext(), data));
		gridView.setOnItemClickListener(this);
		recyclerView = (UltimateMaterialRecyclerView) findViewById(R.id.ultimate_recycler_view);
		setText(R.id.tv_empty, "抱歉!没有找到相关产品");
		((ImageView) findViewById(R.id.iv_empty)).setImageResource(R.drawable.ic_empty_goods);
		recyclerView.setRecylerViewBackgroundColor(getColor(R.color.color_fafafa));
		recyclerView.removeCurrentItemDecoration();
		recyclerView.setAdapter(new GoodsListAdapter(getContext()));
		recyclerView.setOnItemClickListener(this);
		recyclerView.setOnRefreshListener(this);
		if (needLoadMore())
			recyclerView.setOnLoadMoreListener(this);
		// Runs the layout toggle once at startup, which also creates the grid layout manager and
		// its span lookup.
		onOptionsItemSelected(getFlexibleBar().getMenu().getItem(0));
	}

	private String getSortPriceDescName() {
		return "5";
	}

	private String getSortPriceAscName() {
		return "6";
	}

	private String getSortSaleDescName() {
		return "3";
	}

	private String getSortSaleAscName() {
		return "4";
	}

	private String getSortNewName() {
		return "2";
	}

	private String getSortSynthesizeName() {
		return "1";
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Adds the single always-visible toggle item; its id is not checked, since
		// onOptionsItemSelected toggles on anything that is not home.
		menu.add(Menu.NONE, 0x01, 0, "").setIcon(R.drawable.ic_app).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	/**
	 * Adapter for the sort header grid. Each item shows its "text" label in text1 and its
	 * "sort_icon" string in text2, and SingleChooseAdapter tracks which item is chosen.
	 */
	private class GoodsHeaderAdapter extends SingleChooseAdapter<Map<String, String>> {

		GoodsHeaderAdapter(Context context, List<Map<String, String>> data) {
			super(context);
			addAllData(data);
		}

		@Override
		protected void onCreateViewHolder(Map<String, String> item, Holder holder) {
			LinearLayout contentView = (LinearLayout) holder.getContentView();
			// Fixes each header cell at 86px high, with the label and the icon side by side.
			contentView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 86));
			contentView.setOrientation(LinearLayout.HORIZONTAL);
			holder.setTextSize(android.R.id.text1, 26);
			holder.setTextSize(android.R.id.text2, 15);
			holder.setPadding(android.R.id.text2, 10, 0, 0, 0);
			AutoUtils.auto(holder.getView(android.R.id.text1));
			AutoUtils.auto(holder.getView(android.R.id.text2));
		}

		@Override
		protected void onBindViewHolder(Map<String, String> map, Holder holder, int position, boolean isChoose) {
			holder.setText(android.R.id.text1, map.get("text"));
			holder.setText(android.R.id.text2, map.get("sort_icon"));
			if (isChoose) {
				holder.setTextColor(android.R.id.text1, getColor(R.color.color_theme));
				holder.setTextColor(android.R.id.text2, getColor(R.color.color_theme));
			} else {
				holder.setTextColor(android.R.id.text1, getColor(R.color.color_333333));
				holder.setTextColor(android.R.id.text2, getColor(R.color.color_333333));
			}
		}

		@Override
		protected int getItemViewResource(int viewType) {
			return R.layout.lay_two_text_item;
		}
	}

	/**
	 * Adapter for the goods rows. Each row map comes straight from the "data" array, and the
	 * layout follows mViewType.
	 */
	private class GoodsListAdapter extends BZRecycleAdapter<Map<String, Object>> {

		GoodsListAdapter(Context context) {
			super(context);
		}

		@Override
		protected int getItemViewResource(int viewType) {
			return viewType == GRID_VIEW_TYPE ? R.layout.lay_goods_list_grid_content_item : R.layout.lay_goods_list_list_content_item;
		}

		@Override
		protected int getViewType(int position) {
			return mViewType;
		}

		@Override
		protected void onBindViewHolder(final Map<String, Object> map, final BZRecycleHolder holder, int position) {
			GoodsHolder.bindHolder(getContext(), map, holder, position);
			UtilsPrice.upPrice(getContext(), (TextView) holder.getView(R.id.tv_price), String.format("¥%s", map.get("real_price")));
			// The row image comes from "image" when that key is present; otherwise "pic_res" must
			// be a map holding "pic_cover_mid".
			if (map.containsKey("image")) {
				holder.setImageViewByAddress(map.get("image"), R.id.iv_img, BZImageLoader.LoadType.HTTP);
			} else {
				holder.setImageViewByAddress(((Map<String, String>) map.get("pic_res")).get("pic_cover_mid"), R.id.iv_img, BZImageLoader.LoadType.HTTP);
			}

			holder.setText(R.id.tv_describe, map.get("goods_description"));
			holder.setText(R.id.shop_name, map.get("shop_name"));
			holder.getView(R.id.shopinfo).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Opens ShoppingAct, which is told to show ShopIndexFrag for this row's
					// shop_id.
					startActivity(ShoppingAct.class, new String[] { "what_ultimate_key", "ultimate_jump_class", "s_shop_id" }, new Object[] { "key_ultimate_frag_jump",
							ShopIndexFrag.class, map.get("shop_id") }, false);
				}
			});

			// The shape of "sku" depends on is_sync_erp. When it is "1", sku must be a list and
			// quick add is offered only when it holds exactly one entry. Otherwise sku must be a
			// map whose "item" map may hold a "noattr" entry.
			if (BZValue.stringValue(map.get("is_sync_erp")).equals("1")) {
				if (BZValue.intValue(((List<Map<String, Object>>) map.get("sku")).size()) == 1) {
					final int mSkuid =BZValue.intValue(((List<Map<String, Object>>) map.get("sku")).get(0).get("sku_id"));
					holder.setOnClickListener(R.id.iv_quick_add, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The add request uses flag 4 and passes the holder as tag;
							// onConnComplete handles flag 4 by toasting and posting the cart
							// event.
							openUrl(ApiUrls.shopAppPath("cart/add"), new BBCRequestParams(new String[]{"sku_id", "num"},
											new String[]{BZValue.stringValue(mSkuid), "1", getUserToken()}
									), 4, holder);
							MonitorFactory.addCart(String.valueOf(map.get("shop_id")), String.valueOf(map.get("goods_id")));
						}
					});
					if (BZValue.intValue(map.get("stock")) <= 0) {
						holder.setVisibility(R.id.iv_quick_add, View.VISIBLE);
						holder.setVisibility(R.id.iv_quick_specification, View.GONE);
						holder.setVisibility(R.id.num_null, View.GONE);
					} else {
						holder.setVisibility(R.id.iv_quick_add, View.VISIBLE);
						holder.setVisibility(R.id.iv_quick_specification, View.GONE);
						holder.setVisibility(R.id.num_null, View.GONE);
					}
				} else {
					// Goods with several SKUs cannot be added directly, so the quick-add button is
					// hidden and the specification button is shown instead.
					holder.setVisibility(R.id.iv_quick_specification, View.VISIBLE);
					holder.setVisibility(R.id.iv_quick_add, View.GONE);

					holder.setOnClickListener(R.id.iv_quick_specification, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							showPopupWindow(1, null, map);
						}
					});
				}
			} else {
				// A non-null "noattr" entry means a single SKU without attributes, and its sku_id
				// is used for the quick add.
				if (((Map<String, Object>) ((Map<String, Object>) map.get("sku")).get("item")).get("noattr") != null) {
					final int mErpSkuid = BZValue.intValue(((Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) map.get("sku")).get("item")).get("noattr")).get("sku_id"));
					holder.setOnClickListener(R.id.iv_quick_add, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							openUrl(ApiUrls.shopAppPath("cart/add"), new BBCRequestParams(new String[]{"sku_id", "num"},
											new String[]{BZValue.stringValue(mErpSkuid), "1", getUserToken()}
									), 4, holder);
							MonitorFactory.addCart(String.valueOf(map.get("shop_id")), String.valueOf(map.get("goods_id")));
						}
					});
					if (BZValue.intValue(map.get("stock")) <= 0) {
						holder.setVisibility(R.id.iv_quick_add, View.VISIBLE);
						holder.setVisibility(R.id.iv_quick_specification, View.GONE);
						holder.setVisibility(R.id.num_null, View.GONE);
					} else {
						holder.setVisibility(R.id.iv_quick_add, View.VISIBLE);
						holder.setVisibility(R.id.iv_quick_specification, View.GONE);
						holder.setVisibility(R.id.num_null, View.GONE);
					}
				} else {
					holder.setVisibility(R.id.iv_quick_specification, View.VISIBLE);
					holder.setVisibility(R.id.iv_quick_add, View.GONE);

					holder.setOnClickListener(R.id.iv_quick_specification, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							showPopupWindow(1, null, map);
						}
					});
				}
			}
			// Registered for every row after the branches above, so a visible specification button
			// always opens the popup with this row's map.
			holder.setOnClickListener(R.id.iv_quick_specification, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showPopupWindow(1, null, map);
				}
			});
		}

	}

	@Override
	public boolean isShowProgress(int flag) {
		// Every request, list or cart add, shows the progress indicator.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
		SingleChooseAdapter adapter = (SingleChooseAdapter) parent.getAdapter();
		// Positions 2 (sales) and 3 (price) toggle direction on each tap. The first tap has no
		// is_sort_top, so it uses sort_top; the next tap uses sort_below. For example, tapping
		// price twice gives getSortPriceAscName() and then getSortPriceDescName().
		if (position == 3 || position == 2) {
			boolean sorting = !map.containsKey("is_sort_top") || !(Boolean) map.get("is_sort_top");
			map.put("is_sort_top", sorting);
			mSortType = String.valueOf(map.get(sorting ? "sort_top" : "sort_below"));
			map.put("sort_type", mSortType);
			map.put("sort_icon", getString(sorting ? R.string.text_ic_sorting_top : R.string.text_ic_sorting_below));
			adapter.chooseItem(position);
			((UltimateMaterialRecyclerView) findViewById(R.id.ultimate_recycler_view)).backgroundRefresh();
		} else {
			// Positions 0 and 1 refresh only when the selection changes. They also reset the price
			// item to its first-tap state, so the next price tap starts again from sort_top.
			if (adapter.getCurrentChooseItemPosition() != position) {
				Map<String, Object> priceMap = (Map<String, Object>) adapter.getItem(3);
				priceMap.put("is_sort_top", false);
				priceMap.put("sort_icon", getString(R.string.text_ic_sorting_top));
				mSortType = (String) map.get("sort_type");
				adapter.chooseItem(position);
				((UltimateMaterialRecyclerView) findViewById(R.id.ultimate_recycler_view)).backgroundRefresh();
			}
		}
	}

	@Override
	public void onRecycleItemClickListener(Object item, View view, int position, long id, int type) {
		// Opens the goods detail screen for the tapped row's goods_id and keeps this list on the
		// back stack.
		replaceFragment(new GoodsFrag().setArgument(new String[] { "s_goods_id" }, new Object[] { ((Map) item).get("goods_id") }), true);
	}

	/**
	 * 刷新时零时设置具体安定刷新功能
	 */
	private Boolean mIsRefush = false;

	/**
	 * A refresh always restarts from page 1. loadMore keeps mPage, which onConnComplete advances
	 * only after a non-empty page.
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
	protected PopupWindow onCreatePopup(int flag, Bundle key, Object value) {
		// The popup is built without goods data; onPreparePopup loads the row map passed as value
		// before showing it.
		return new GoodsSpecificationPopup(getContext(), null);
	}

	@Override
	protected void onPreparePopup(int flag, PopupWindow popup, Bundle key, Object value) {
		((GoodsSpecificationPopup) popup).loadGoods((Map<String, Object>) value);
		((GoodsSpecificationPopup) popup).showAtBottom(getRootView());
	}

	protected void reloadData() {
		// Sends a page-size of 10 under pre_page, plus the goods type, the current page and the
		// sort code. Flag 0 routes the reply to the list branch of onConnComplete and onConnError.
		openUrl(ApiUrls.shopAppPath("goods/activity/list"), 0, new BBCRequestParams(new String[] { "pre_page", "goods_type", "page", "goods_state" }, new String[] { "10", getGoodsType(), String.valueOf(mPage), mSortType }), new Object[0]);
	}

	/**
	 * Starts at 0, so a loadMore before any refresh would request page 0; onRefresh sets it to 1.
	 */
	protected int mPage = 0;

	/**
	 * Goods type sent with every list request; subclasses override it to list other activity
	 * goods.
	 */
	protected String getGoodsType() {
		return "3";
	}
}
