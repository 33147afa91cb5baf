/*
 * Shows one store's orders as a paged recycler list, each card combining order details with a
 * nested goods list. The store id is read from "s_store_id" into storeId, and loadOrders builds
 * the request URL from it. Responses with request code 1 go to ListPager.handleCachedResponse
 * together with the load-more flag. Refresh resets pageHelper. Tapping a card opens
 * OrderDetailFrag inside OwnAct with b_is_store set to true.
 */
package com.yc.ycshop.own.store;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.velmevia.yxgongying.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.quavitec.bzframeworkcomponent.listview.Callback;
import com.quavitec.bzframeworkcomponent.listview.UnSlipListView;
import com.quavitec.bzframeworkcomponent.listview.adapter.ListDataAdapter;
import com.quavitec.bzframeworkcomponent.listview.adapter.ViewHolderApi;
import com.quavitec.bzframeworkcomponent.recycleview.DividerItemDecoration;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.ListPager;
import com.yc.ycshop.common.MapListPage;
import com.yc.ycshop.own.OwnAct;
import com.yc.ycshop.own.order.OrderDetailFrag;

import java.util.List;
import java.util.Map;

public class StoreOrderListFragment extends MapListPage
		implements UltimateRecyclerView.OnLoadMoreListener,
		Callback,
		BZBaseAdapter2.OnItemClickListener<Map<String, Object>> {
	private String storeId;

	ListPager pageHelper = new ListPager();

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		Map<String, Object> params = getArgumentMap(new String[] {"s_store_id"});
		// Must be set before loadOrders builds its URL; if it were null the path would end in
		// "store/order/list/null".
		storeId = (String) params.get("s_store_id");

		super.onViewCreated(savedInstanceState);

		getRecyclerView().setVerticalScrollBarEnabled(false);
		setOnRefreshListener(this);
		setOnLoadMoreListener(this);
		// The cast pins the call to the OnItemClickListener type that onItemClick2 implements.
		setOnItemClickListener((BZBaseAdapter2.OnItemClickListener<Map<String, Object>>) this);
		setRecyclerBackgroundColor(getResColor(R.color.color_f0f0f0));
		// The default divider is replaced by an 8 dp gap drawn in color_eeeeee.
		removeCurrentItemDecoration();
		addItemDecoration2(new DividerItemDecoration(getContext(),
				LinearLayoutManager.VERTICAL,
				(int) ScreenInfo.toPx(8.0F),
				getResColor(R.color.color_eeeeee)));
	}

	@Override
	protected boolean showToolbar() {
		return false;
	}

	@Override
	protected void bindViewHolder(Map<String, Object> item, BZViewHolder holder, int position) {
		UnSlipListView lvGoods = (UnSlipListView) holder.findView(R.id.uslv_goods);
		//方法禁用ListView获取焦点
		lvGoods.setEnabled(false);
		// Focus and clicks are disabled as well, so taps on goods rows are not taken by the nested
		// list and the card's own item click still fires.
		lvGoods.setFocusable(false);
		lvGoods.setClickable(false);
		List<Map<String, Object>> goods = (List<Map<String, Object>>) item.get("goods");
		// A new adapter is built on each bind and filled from the order's "goods" list.
		OrderGoodsAdapter adapter = new OrderGoodsAdapter(getContext(), goods);
		lvGoods.setAdapter(adapter);

		//订单信息
		bindOrderInfo(item, holder);
	}

	private void bindOrderInfo(Map<String, Object> item, BZViewHolder holder) {
		holder.setText4(R.id.tv_shop_name, item.get("shop_name"));
		holder.setText4(R.id.tv_order_status, item.get("order_status_info"));
		holder.setText4(R.id.tv_order_buyer, item.get("receiver_name"));
		// A total_count of 3 gives "共3件商品，合计".
		holder.setText4(R.id.tv_order_goods_count, String.format("共%s件商品，合计", item.get("total_count")));
		// pay_money must be a String for this cast; "12.50" shows as "¥ 12.50".
		holder.setText4(R.id.tv_order_money, String.format("¥ %s", (String) item.get("pay_money")));
	}

	@Override
	public int getItemLayout(int position) {
		return R.layout.lay_store_order_item;
	}

	@Override
	public void onLazyLoad() {
		loadOrders(false);
	}

	private void loadOrders(boolean isLoadMore) {
		BBCRequestParams params = new BBCRequestParams();
		params.put("page", pageHelper.getPage());
		params.put("pre_page", "10");
		// Request code 1 routes the reply to handleResponse, and isLoadMore travels as the extra
		// parameter.
		sendRequest(ApiUrls.shopAppPath("store/order/list/" + storeId), 0, params, 1, isLoadMore);
	}

	@Override
	public void handleResponse(String o, int requestCode, Object... params) {
		if (requestCode == 1) {
			// Merging or replacing pages is left entirely to ListPager, which receives the
			// forwarded parameters.
			pageHelper.handleCachedResponse(this, o, requestCode, params);
		}
	}

	@Override
	public void execute() {
		pageHelper.resetPage(this);
	}

	@Override
	public void loadMore(int itemsCount, int maxLastVisiblePosition) {
		// Forwards with the load-more flag set; the two counts are not read.
		loadOrders(true);
	}

	@Override
	public void onInitData() {
		setEmptyView2(R.layout.lay_empty_view);
		View v = getEmptyView2();
		setViewText(v.findViewById(R.id.tv_empty), "用户暂无订单");
		BZImageLoader.getInstance().load(R.drawable.ic_empty_message, (ImageView) v.findViewById(R.id.iv_empty), BZImageLoader.LoadType.DRAWABLE);
	}

	@Override
	public void onItemClick2(Map<String, Object> item, View itemView, int position, long id, int viewType) {
		// The detail screen is started for a result with request code 1, and b_is_store true goes
		// along with the order id.
		launchActivityForResult(OwnAct.class,
				new String[] {"what_ultimate_key", "ultimate_jump_class", "s_order_id", "b_is_store"},
				new Object[] {"key_ultimate_frag_jump", OrderDetailFrag.class, item.get("order_id"), true}, 1);
	}

	/**
	 * Fills the nested goods rows of one order; the constructor appends all items at once.
	 */
	private class OrderGoodsAdapter extends ListDataAdapter<Map<String, Object>> {
		OrderGoodsAdapter(Context context, List<Map<String, Object>> items) {
			super(context);
			appendItems(items);
		}

		@Override
		protected void onViewCreated(Map<String, Object> item, ViewHolderApi holder) {

		}

		@Override
		protected int getLayoutId(int position) {
			return R.layout.item_order_goods;
		}

		@Override
		protected void bindView(Map<String, Object> item, ViewHolderApi viewHolder, int position, int viewType) {
			// The cover is loaded over HTTP from pic_cover_small.
			viewHolder.setImage(item.get("pic_cover_small"), R.id.iv_goods_image, BZImageLoader.LoadType.HTTP);
			viewHolder.setText4(R.id.tv_goods_name, (String) item.get("goods_name"));
			viewHolder.setText4(R.id.tv_goods_price, (String) item.get("price"));
			// A num of "2" shows as "x2".
			viewHolder.setText4(R.id.tv_goods_count, String.format("x%s", (String) item.get("num")));
			// The specification line is shown only when sku_name is non-empty; otherwise it is set
			// to GONE so a reused row does not keep an old spec.
			if (!BZUtils.isEmpty(item.get("sku_name"))) {
				StoreOrderListFragment.this.setViewVisibility(viewHolder.findView(R.id.tv_specification), View.VISIBLE);
				viewHolder.setText7(viewHolder.findView(R.id.tv_specification), String.format("规格 : %s", item.get("sku_name")));
			} else {
				StoreOrderListFragment.this.setViewVisibility(viewHolder.findView(R.id.tv_specification), View.GONE);
			}
		}
	}
}
