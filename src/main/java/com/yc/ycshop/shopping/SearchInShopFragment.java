/*
 * Runs the search page inside one shop. It has a header holding hot keywords from the server, plus
 * a recycler list whose rows are the shared search history. Typing a search, or tapping a keyword
 * or a history row, moves the keyword to the front of the app_info history, reports it with the
 * shop id, and pushes ShopSearchFragment with the keyword and shop id. The options-menu search
 * goes through ShoppingAct instead, and works only after the hot-keyword reply has set searchMode.
 * shopId is read from the arguments in initData and is attached to every report and every shop
 * search.
 */
package com.yc.ycshop.shopping;

import android.content.Context;
import com.zhy.autolayout.utils.AutoUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.listview.adapter.ListDataAdapter;
import com.quavitec.bzframeworkcomponent.listview.adapter.ViewHolderApi;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkui.MaterialRecyclerFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.shop.ShopListFragment;
import com.yc.ycshop.utils.behavior.BehaviorReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SearchInShopFragment
        extends MaterialRecyclerFragment<BZBaseAdapter2<String>, String>
        implements TextView.OnEditorActionListener, BZBaseAdapter2.OnItemClickListener<String> {
    /**
     * Built in setupTitleBar and read by the options-menu search.
     */
    private EditText searchInput;
    private ShopKeywordAdapter adapter2;
    private String shopId;
    /**
     * Stays -1 until handleResponse sets it to 0, and the menu search is ignored while it is -1.
     * Mode 0 opens ShopSearchFragment for this shop; mode 1 opens ShopListFragment without the
     * shop id.
     */
    private int searchMode = -1;

    @Override
    protected void initData() {
        Map<String, Object> shopInfo = getArgs(new String[]{"s_shopid"});
        // s_shopid is read as a string; shopId is then sent with every behavior report and every
        // shop search.
        shopId = BZValue.asString(shopInfo.get("s_shopid"));
    }

    @Override
    public void onViewCreated(Bundle viewRootState) {
        super.onViewCreated(viewRootState);
        final View header = LayoutInflater.from(getContext()).inflate(R.layout.lay_search_inshop_header, null);
        addHeaderView(header);

        // Taps on recycler rows, which hold the history entries, go to onItemClick2.
        setItemClickListener(this);
        setPageBackground(getColorInt(R.color.color_fafafa));
        refreshRecordList();
        GridView grid = (GridView) header.findViewById(R.id.gv);
        adapter2 = new ShopKeywordAdapter(getContext());
        grid.setAdapter(adapter2);
        grid.setOnItemClickListener(new ShopKeywordItemClickListener());
        // The hot-keyword reply arrives in handleResponse, which fills adapter2 and enables the
        // menu search.
        sendRequest(ApiUrls.shopAppPath("goods/search/keyword"),
                0, new BBCRequestParams(), 2);

        //获取本地历史记录
        String[] k = new String[0];
        // Shared comma-joined history with the newest entry first, under the same key
        // SearchFragment writes; an empty value hides the history block and leaves the list empty.
        String vvv = BZValue.asString(BZPreferenceHelper.read("app_info", new String[]{"s_search_history"}).get("s_search_history"));
        if (!vvv.equals("")) {
            header.findViewById(R.id.historyview).setVisibility(View.VISIBLE);
            k = vvv.split(",");
        } else {
            header.findViewById(R.id.historyview).setVisibility(View.GONE);
        }


        List<String> listdata = new ArrayList<>();
        listdata.addAll(Arrays.asList(k));
        addListData(listdata, true);
        //封装好的清空sp操作

        header.findViewById(R.id.clear_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the shared app_info history and empties the list; the user_info
                // s_record that saveRecord appends to is kept.
                savePrefs("app_info", new String[]{"s_search_history"}, new Object[]{""});
                resetList();
                header.findViewById(R.id.historyview).setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(0, 1, 0, "").setIcon(R.drawable.ic_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Acts only on the search icon (id 1) and only after the hot-keyword reply. The empty-text
        // prompt returns true; every other path ends in the call to super.
        if (item.getItemId() == 1 && searchMode != -1) {
            if (BZUtils.isEmpty(new Object[]{searchInput.getText()})) {
                BZToast.show("请先输入商品名称");
                return true;
            }
            if (searchMode == 0) {
                jumpTo(ShoppingAct.class, new String[]{"what_ultimate_key",
                        "ultimate_jump_class", "s_params", "s_showType", "s_shopid"}, new Object[]{"key_ultimate_frag_jump",
                        ShopSearchFragment.class, searchInput.getText().toString(), "search", shopId}, false);
            } else if (searchMode == 1) {
                jumpTo(ShoppingAct.class, new String[]{"what_ultimate_key",
                        "ultimate_jump_class", "s_params", "s_showType"}, new Object[]{"key_ultimate_frag_jump",
                        ShopListFragment.class, searchInput.getText().toString(), "search"}, false);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void handleResponse(String response, int requestType, Object... extraData) {
        // Setting searchMode here makes the menu search depend on a reply having arrived; data
        // must be a JSON array of strings for the cast.
        searchMode = 0;
        Map<String, Object> map = BZJson.parseObject(response);
        List<String> keywords = (List<String>) map.get("data");
        adapter2.addItems(keywords, true);
    }


    /**
     * Splits s_record on commas and removes repeats, keeping the first of each, in the same way as
     * SearchFragment.loadHistory.
     */
    private void refreshRecordList() {
        String record = (String) readPrefs("user_info", new String[]{"s_record"}).get("s_record");
        String[] array = record.split(",");
        List<String> recordList = new ArrayList<>();
        if (!BZUtils.isEmpty((Object[]) array)) {
            Collections.addAll(recordList, array);
        }
        //去除重复记录
        for (int i = 0; i < recordList.size() - 1; i++) {
            for (int j = recordList.size() - 1; j > i; j--) {
                if (recordList.get(j).equals(recordList.get(i))) {
                    recordList.remove(j);
                }
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Consumes the search action even when the text is empty; any other action returns false.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!isEmpty(new Object[]{view.getText()})) {
                saveRecord(view);
            }
            return true;
        }
        return false;
    }

    /**
     * Adds the typed text to s_record, updates the shared history, reports the search and opens
     * the shop search. Unlike SearchFragment, the record grows at the end: x,y with k becomes
     * x,y,k.
     */
    protected void saveRecord(TextView view) {
        String record = (String) readPrefs("user_info", new String[]{"s_record"}).get("s_record");
        StringBuilder stringBuilder = new StringBuilder();
        if (TextUtils.isEmpty(record)) {
            stringBuilder.append(view.getText().toString());
        } else {
            stringBuilder.append(record);
            stringBuilder.append(",");
            stringBuilder.append(view.getText().toString());
        }
        savePrefs("user_info", new String[]{"s_record"}, new Object[]{stringBuilder});
        refreshRecordList();
        BehaviorReporter.reportShopDetails(view.getText().toString(), shopId);
        String str = BZValue.asString(BZPreferenceHelper.read("app_info", new String[]{"s_search_history"}).get("s_search_history"));

        String nnn = view.getText().toString();

        // Puts the new text first and drops its earlier copies: history a,b,c with text b becomes
        // b,a,c.
        if (!str.equals("")) {
            nnn += (",");
            nnn += (removeHistoryEntry(str, view.getText().toString()));
        }
        savePrefs("app_info", new String[]{"s_search_history"}, new Object[]{nnn});

        // s_params here gets the CharSequence from the view, while onItemClick2 passes a String.
        pushFragment(new ShopSearchFragment().withArgs(new String[]{"s_params", "s_showType", "s_shopid"}, new Object[]{view.getText(), "search", shopId}), false);
    }

    @Override
    protected void bindItem(String s, BZViewHolder holder, int position) {
        holder.setText4(android.R.id.text1, s);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.lay_simple_textview_bottomline;
    }

    @Override
    public void setupTitleBar() {
        // Builds the title bar in code as a rounded container with the search field centered
        // inside it.
        RelativeLayout searchBarBackground = new RelativeLayout(getContext());
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the container fills the width and is 70
        // high.
        searchBarBackground.setLayoutParams(new ViewGroup.LayoutParams(-1, 70));
        searchBarBackground.setPadding(32, 0, 0, 0);
        UltimateViewHelper.setRoundBackground(searchBarBackground, getColorInt(R.color.color_eeeeee), 10);

        searchInput = new EditText(getContext());
        searchInput.setHint("搜索");
        searchInput.setHintTextColor((getResources().getColor(R.color.color_A6A6A6)));
        searchInput.setOnEditorActionListener(this);

        // Some properties are set twice and the later calls win, so the field ends with 28 px
        // text, color 333333 and an f0f0f0 background.
        searchInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25);
        searchInput.setTextColor(Color.parseColor("#B4B4B4"));
        searchInput.setBackgroundColor(getColorInt(R.color.main));
        searchInput.setPadding(0, 0, 0, 0);
        searchInput.setGravity(Gravity.CENTER);
        searchInput.setBackgroundColor(getColorInt(R.color.color_f0f0f0));
        searchInput.setSingleLine();
        // Gives the keyboard a search action, which onEditorAction handles.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setTextColor(getColorInt(R.color.color_333333));
        searchInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(-1, -1);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        searchBarBackground.addView(searchInput, params1);

        AutoUtils.auto(searchInput);

        setTitleView(searchBarBackground);
    }


    @Override
    public void onItemClick2(String keyword, View view, int position, long id, int extra) {
        String str1 = "";
        str1 += keyword;
        String str = BZValue.asString(BZPreferenceHelper.read("app_info", new String[]{"s_search_history"}).get("s_search_history"));

        if (!str.equals("")) {
            str1 += (",");
            str1 += (removeHistoryEntry(str, keyword));
        }

        BehaviorReporter.reportShopDetails(keyword, shopId);
        savePrefs("app_info", new String[]{"s_search_history"}, new Object[]{str1});

        pushFragment(new ShopSearchFragment().withArgs(new String[]{"s_params", "s_showType", "s_shopid"}, new Object[]{keyword, "search", shopId}), false);
    }

    /**
     * Rebuilds the comma list without any entry equal to the given one and joins the rest with
     * single commas, so a,b,a without a gives b.
     */
    private static String removeHistoryEntry(String history, String entry) {
        StringBuilder sb = new StringBuilder();
        for (String s : history.split(",")) {
            if (!s.equals(entry)) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(s);
            }
        }
        return sb.toString();
    }

    private class ShopKeywordItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object selection = parent.getItemAtPosition(position);
            onItemClick2(String.valueOf(selection), null, 0, 0L, 0);
        }
    }

    /**
     * Hot-keyword cells get a rounded eeeeee background, a fixed 150 by 50 size and 666666 text,
     * applied once when each view is created.
     */
    private class ShopKeywordAdapter extends ListDataAdapter<String> {
        protected ShopKeywordAdapter(Context context) {
            super(context);
        }

        @Override
        protected void onViewCreated(String s, ViewHolderApi holder) {
            View itemView = holder.findView(android.R.id.text1);
            UltimateViewHelper.setRoundBackground(itemView, getColorInt(R.color.color_eeeeee), 25);
            itemView.setLayoutParams(new AbsListView.LayoutParams(150, 50));
            holder.setTextColor3(itemView, getColorInt(R.color.color_666666));
        }

        @Override
        protected void bindView(String s, ViewHolderApi holder, int position, int type) {
            holder.setText4(android.R.id.text1, s);
        }

        @Override
        protected int getLayoutId(int type) {
            return R.layout.lay_simple_textview;
        }
    }
}
