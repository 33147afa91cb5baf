/*
 * Shows the user's often-bought goods grouped by category under sticky headers, with a TabLayout
 * that stays in step with the list. openUrl fetches favorites/goods/list, and the default response
 * branch flattens each category's goods_list into one list. Each item is tagged with header_name
 * and header_id (the category's index), and one tab is added per category. Tapping a tab, or
 * picking a category in the popup, scrolls to that header_id, while a sticky header change moves
 * the tab indicator. Row buttons add to the cart (flag 2) or delete after a confirm dialog (flag
 * 1, which reloads the list).
 */
package com.yc.ycshop.shopping;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;

import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.listview.OnRefreshListener;
import com.quavitec.bzframeworkcomponent.listview.adapter.Holder;
import com.quavitec.bzframeworkcomponent.listview.adapter.SingleChooseAdapter;
import com.quavitec.bzframeworkcomponent.listview.adapter.StickyHeaderListAdapter;
import com.quavitec.bzframeworkfoundation.BZAppManager;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.BZStickyHeaderListFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCLoadMoreRequestParams;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.main.MainActivity;
import com.yc.ycshop.utils.monitor.MonitorFactory;
import com.yc.ycshop.weight.GoodsCategoryPopup;
import com.yc.ycshop.weight.GoodsSpecificationPopup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class OftenBuyListFrag extends BZStickyHeaderListFrag<StickyHeaderListAdapter<Map<String, Object>>, Map<String, Object>> implements OnRefreshListener {

    protected int mPage;
    private TabLayout mTabLayout;
    /**
     * Same params object sent with every list request.
     */
    private BBCLoadMoreRequestParams mLoadParams = new BBCLoadMoreRequestParams();
    /**
     * Set true when a jump to a category starts and reset to false when the list's scroll becomes
     * idle.
     */
    private boolean mIsHand;
    private boolean mIsClick;
    /**
     * Index of the current category, set by tab jumps and sticky header changes and passed to the
     * category popup as its preselected entry.
     */
    private int mPosition;

    @Override
    public void openUrl() {
        openUrl(ApiUrls.shopAppPath("favorites/goods/list"), 0, mLoadParams);
    }

    @Override
    public void buildEmptyView() {
        setEmptyView(R.layout.lay_often_buy_empty);
        Button btGotoAdd = (Button) getEmptyView().findViewById(R.id.bt_goto_add);
        btGotoAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instanceof check also covers a null result, so the tab switch is skipped
                // when MainActivity is not found.
                Activity activity = BZAppManager.getAppManager().findActivityByClass(MainActivity.class);
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).selectFragment(QuickBuyFrag.class);
                }
                // Every activity except MainActivity is finished, so the user lands on the
                // QuickBuyFrag page just selected.
                BZAppManager.getAppManager().finishAllActivityExcept(MainActivity.class);
            }
        });
    }

    @Override
    public void onConnComplete(String result, int flag, Object... tag) {
        // Flag 1 is the delete response and only reloads, flag 2 is the add-to-cart response, and
        // any other flag is treated as the list load.
        switch (flag) {
            case 1:
                openUrl();
                break;
            case 2:
                toast("加入购物车成功");
                EventBus.getDefault().post(BZEventMessage.getEventMessage(ShoppingCartFrag.class.getSimpleName(), 74040));
                break;
            default:
                super.onConnComplete(result, flag, tag);
                // Expects "data" to be a list of categories, each with category_name and
                // goods_list; e.g. category A with two goods and B with one gives three items with
                // header_id 0, 0, 1 and tabs A, B.
                List<Map<String, Object>> mData = (List<Map<String, Object>>) BZJson.toMap(result).get("data");
                List<Map<String, Object>> data = new ArrayList<>();
                int id = 0;
                // the list is rebuilt on every load, so drop the tabs of the previous load
                mTabLayout.removeAllTabs();
                for (Map<String, Object> map : mData) {
                    Collection<Map<String, Object>> value = (Collection<Map<String, Object>>) map.get("goods_list");
                    for (Map<String, Object> m : value) {
                        m.put("header_name", map.get("category_name"));
                        // header_id equals the category's index, which is also its tab position;
                        // changePosition and the sticky header listener depend on this match.
                        m.put("header_id", id);
                    }
                    id++;
                    data.addAll(value);
                    mTabLayout.addTab(mTabLayout.newTab().setText(BZValue.stringValue(map.get("category_name"))));
                }
                insertAllData(data, true);
                // The "more" button appears only with over four tabs: four tabs hide it, five show
                // it.
                if (mTabLayout.getTabCount() <= 4) {
                    findViewById(R.id.tv_more).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.tv_more).setVisibility(View.VISIBLE);
                }
        }
    }

    @Override
    public int setContentView() {
        return R.layout.lay_often_buy_list;
    }

    @Override
    public void initView() {
        super.initView();
        setBackgroundColor(getColor(R.color.color_fafafa));
        setListBackgroundColor(getColor(R.color.color_fafafa));
        // The tab layout must be found here, because initEvent and onConnComplete use it.
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
    }

    @Override
    public void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        // The "more" button opens the category popup, id 2.
        setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(2);
            }
        }, findViewById(R.id.tv_more));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changePosition(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab scrolls as well, so tapping the current tab jumps back to the
                // start of its section.
                changePosition(tab.getPosition());
            }
        });
        getStickyHeaderListView().setOnStickyHeaderChangedListener(new StickyListHeadersListView.OnStickyHeaderChangedListener() {
            @Override
            public void onStickyHeaderChanged(StickyListHeadersListView listView, View header, int itemPosition, long headerId) {
                // The sticky header id is the category index, so it serves as the tab position;
                // setScrollPosition only moves the indicator and does not select a tab.
                mPosition = (int) headerId;
                mTabLayout.setScrollPosition((int) headerId, 0, true);
            }
        });
        getStickyHeaderListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A finished scroll ends the jump that changePosition started.
                if (scrollState == SCROLL_STATE_IDLE) {
                    mIsHand = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Finds the first item whose header_id equals position and smooth-scrolls to it; with header
     * ids 0, 0, 1, position 1 gives index 2, and if no item matches, index stays 0 and the list
     * goes to the top.
     */
    private void changePosition(int position) {
        mPosition = position;
        mIsHand = true;
        List<Map<String, Object>> data = getAdapter().getData();
        int index = 0;
        for (Map<String, Object> map : data) {
            if (BZValue.intValue(map.get("header_id")) == position) {
                index = data.indexOf(map);
                break;
            }
        }
        getStickyHeaderListView().smoothScrollToPosition(index);
    }

    @Override
    public void initFlexibleBar() {
        setFlexTitle("常购清单");
    }

    @Override
    public boolean isShowProgress(int flag) {
        // A progress indicator is shown for every request, whatever the flag.
        return true;
    }

    @Override
    public int getItemViewRes(int viewType) {
        return R.layout.lay_often_buy_list_item;
    }

    @Override
    protected int getHeaderItemViewRes() {
        return R.layout.lay_often_buy_list_header_item;
    }

    @Override
    protected long genHeaderId(Map<String, Object> item, int position) {
        // Items of one category share header_id, so they are grouped under one sticky header.
        return BZValue.intValue(item.get("header_id"));
    }

    @Override
    protected void convertItem(final Map<String, Object> item, final Holder holder, int position) {
        holder.setImageViewByAddress(item.get("image"), R.id.iv_img, BZImageLoader.LoadType.HTTP);
        holder.setText(R.id.tv_name, item.get("goods_name"));
        holder.setText(R.id.tv_sale_num, String.format("已售%s件", item.get("sales")));
        holder.setText(R.id.tv_price, String.format("¥ %s", item.get("real_price")));
        // When is_sync_erp is "1", "sku" is a list: exactly one sku adds that sku_id straight to
        // the cart, while any other count opens the specification popup.
        if (BZValue.stringValue(item.get("is_sync_erp")).equals("1")) {
            if (BZValue.intValue(((List) item.get("sku")).size()) == 1) {
                holder.setOnClickListener(R.id.iv_often_buy_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The response comes back with flag 2 and the holder as tag; addCart is
                        // recorded with shop and goods ids as soon as the request is sent.
                        openUrl(ApiUrls.shopAppPath("cart/add"), new BBCRequestParams(new String[]{"sku_id", "num"}, new String[]{BZValue.stringValue(((Map) ((List) item.get("sku")).get(0)).get("sku_id")), "1", getUserToken()}), 2, holder);
                        MonitorFactory.addCart(String.valueOf(item.get("shop_id")), String.valueOf(item.get("goods_id")));
                    }
                });
            } else
                holder.setOnClickListener(R.id.iv_often_buy_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupWindow(1, null, item);
                    }
                });
        } else {
            // Otherwise "sku" is a map: an empty one, or one with no item.noattr entry, opens the
            // specification popup; isEmpty is checked first so the nested casts are skipped for
            // empty values.
            if (BZUtils.isEmpty(item.get("sku")) || ((Map) ((Map) item.get("sku")).get("item")).get("noattr") == null) {
                holder.setOnClickListener(R.id.iv_often_buy_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupWindow(1, null, item);
                    }
                });
            } else {
                // The noattr sku_id is read once at bind time and captured, so the click sends the
                // value from when the row was bound.
                final int mErpSkuid = BZValue.intValue(((Map) ((Map) ((Map) item.get("sku")).get("item")).get("noattr")).get("sku_id"));
                holder.setOnClickListener(R.id.iv_often_buy_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(ApiUrls.shopAppPath("cart/add"), new BBCRequestParams(new String[]{"sku_id", "num"}, new String[]{BZValue.stringValue(mErpSkuid), "1", getUserToken()}), 2, holder);
                        MonitorFactory.addCart(String.valueOf(item.get("shop_id")), String.valueOf(item.get("goods_id")));
                    }
                });
            }
        }
        // Delete opens dialog 1 with the row's item as tag; onPrepareDialog puts that tag on the
        // dialog, and OnDelListener reads it back.
        holder.setOnClickListener(R.id.tv_del, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(1, null, item);
            }
        });
        holder.setOnClickListener(holder.getContentView(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row opens the product page, passing goods_id as "s_goods_id".
                replaceFragment(new GoodsFrag().setArgument(new String[]{"s_goods_id"}, new Object[]{item.get("goods_id")}), true);
            }
        });
    }

    @Override
    protected void convertHeaderItem(Map<String, Object> item, Holder holder, int position) {
        // Every item in a category carries the same header_name, so the header shows the category
        // name.
        holder.setText(android.R.id.text1, item.get("header_name"));
    }

    @Override
    public void onRefresh() {
        openUrl();
    }

    @Override
    protected PopupWindow onCreatePopup(int id, Bundle savedInstanceState, Object tag) {
        switch (id) {
            case 1:
                // The specification popup is built without goods; onPrepareDialog's counterpart
                // onPreparePopup loads the tapped item into it each time it is shown.
                return new GoodsSpecificationPopup(getContext(), null);
            case 2:
                GoodsCategoryPopup popup = new GoodsCategoryPopup(getContext());
                // Picking a category moves the tab indicator and scrolls the list to that
                // category's first item.
                popup.setCategoryType(2);
                popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mTabLayout.setScrollPosition(position, 0, true);
                        changePosition(position);
                    }
                });
                return popup;
            default:
                return null;
        }
    }

    @Override
    protected void onPreparePopup(int id, PopupWindow popup, Bundle savedInstanceState, Object tag) {
        switch (id) {
            case 1:
                ((GoodsSpecificationPopup) popup).loadGoods((Map<String, Object>) tag);
                ((GoodsSpecificationPopup) popup).showAtBottom(getRootView());
                break;
            case 2:
                mTabLayout.getSelectedTabPosition();
                ((GoodsCategoryPopup) popup).show(getFlexibleBar(), mPosition);
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle savedInstanceState, Object tag) {
        // One confirm dialog serves every dialog id; the row it acts on comes from its tag.
        return new BZAlertDialog(getContext()).setTitle("确定删除此商品?").setOnIOSAlertClickListener(new OnDelListener());
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle savedInstanceState, Object tag) {
        ((BZAlertDialog) dialog).setTag(tag);
    }

    private class OnDelListener implements BZAlertDialog.OnIOSAlertClickListener {
        @Override
        public void onIOSClick(View v, Object tag, int flag) {
            // Only the positive button acts: it posts the item's goods_id and shop_id with flag 1,
            // and onConnComplete then reloads the list.
            if (v.getId() == R.id.btn_positive) {
                openUrl(ApiUrls.shopAppPath("favorites/goods/add"), new BBCRequestParams(new String[]{"goods_id", "shop_id"}, new String[]{BZValue.stringValue(((Map) tag).get("goods_id")), BZValue.stringValue(((Map) tag).get("shop_id"))}), 1);
            }
        }
    }

    /**
     * Single-choice grid adapter: the chosen entry gets the green text color and a visible view2,
     * and the others get grey text with view2 invisible.
     */
    private class MoreAdapter extends SingleChooseAdapter<String> {
        MoreAdapter(Context context) {
            super(context);
        }

        @Override
        protected void onBindViewHolder(String item, Holder holder, int position, boolean isChooseItem) {
            holder.setText(android.R.id.text2, item);
            if (isChooseItem) {
                holder.setTextColor(android.R.id.text2, OftenBuyListFrag.this.getColor(R.color.color_24C360));
                holder.setVisibility(R.id.view2, View.VISIBLE);
            } else {
                holder.setTextColor(android.R.id.text2, OftenBuyListFrag.this.getColor(R.color.color_666666));
                holder.setVisibility(R.id.view2, View.INVISIBLE);
            }
        }

        @Override
        public int getCount() {
            int count = super.getCount();
            // Caps the shown entries at four; six items show as four and three stay three.
            return count < 4 ? count : 4;
        }

        @Override
        protected int getItemViewResource(int position) {
            return R.layout.lay_often_buy_grid_item;
        }
    }
}
