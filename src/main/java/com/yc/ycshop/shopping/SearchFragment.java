/*
 * Runs the search screen for goods or shops. It fetches hot keywords from the server into one
 * grid, shows past searches in a second grid, and turns a typed, tapped or menu-triggered keyword
 * into a saved record plus a jump to a results page. Every search path ends in saveSearchKeyword,
 * which puts the keyword in front of the per-type record in user_info and moves it to the front of
 * the shared app_info history. It then reports the keyword and opens the goods list for type 0 or
 * the shop list for type 1. The field searchType, switched by the type popup, decides which record
 * key and which results page are used.
 */
package com.yc.ycshop.shopping;

import android.content.Context;
import com.zhy.autolayout.utils.AutoUtils;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.listview.adapter.ListDataAdapter;
import com.quavitec.bzframeworkcomponent.listview.adapter.ViewHolderApi;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkui.BaseRequestFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.mvp.bean.TextDrawable;
import com.yc.ycshop.shop.ShopListFragment;
import com.yc.ycshop.utils.behavior.BehaviorReporter;
import com.yc.ycshop.weight.IndexMenuPopup;
import com.yc.ycshop.weight.ShapeBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SearchFragment extends BaseRequestFragment implements View.OnClickListener, TextView.OnEditorActionListener, BZBaseAdapter2.OnItemClickListener<String> {
    private HotKeywordAdapter hotAdapter;
    private HotKeywordAdapter historyAdapter;
    /**
     * Assigned only in initSearchBar; the options-menu search reads its text.
     */
    private EditText searchInput;
    private TextView typeLabel;
    private View arrowView;
    /**
     * One rounded, outlined drawable built in setupStyle and set as the background of every
     * keyword cell in both grids, so all cells share this one instance.
     */
    private GradientDrawable itemBackground;
    /**
     * 0 selects goods, meaning the s_record key and the goods results page; any other value uses
     * s_shop_record, and only 1 opens the shop results page.
     */
    private int searchType;

    @Override
    protected void setupStyle() {
        // Radius 25 and stroke width 2 are passed to ShapeBuilder as given;
        // HotKeywordAdapter.onViewCreated applies the result to each cell.
        itemBackground = new ShapeBuilder()
                .setCornerRadius(25)
                .setStrokeColor(getColorInt(R.color.color_999999))
                .setStrokeWidth(2)
                .build();
        // Binds searchInput and styles the search row; the framework top bar is hidden so that
        // only the layout's own search header shows.
        initSearchBar();
        getTopBar().setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(Bundle viewRootState) {

        // The caller must pass i_position; if the key is missing the value is null and the int
        // unboxing cast below throws NullPointerException.
        Map<String, Object> map = getArgs(new String[]{"i_position"});
        searchType = (int) map.get("i_position");

        EditText searchText = (EditText) findView(R.id.et_search_text);
        // Gives the keyboard a search action, which onEditorAction matches against
        // IME_ACTION_SEARCH.
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchText.setOnEditorActionListener(this);
        GridView hotView = (GridView) findView(R.id.gv_hot_serach);
        hotAdapter = new HotKeywordAdapter(getContext());
        hotView.setAdapter(hotAdapter);
        hotView.setOnItemClickListener(new KeywordItemClickListener());
        // Request type 0; the reply arrives in handleResponse, which fills hotAdapter.
        sendRequest(ApiUrls.shopAppPath("goods/search/keyword"), 0, new BBCRequestParams(), 2);

        GridView historyView = (GridView) findView(R.id.gv_history_serach);
        historyAdapter = new HotKeywordAdapter(getContext());
        historyView.setAdapter(historyAdapter);
        historyView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object selection = parent.getItemAtPosition(position);
                // Tapping a history cell runs that keyword's search again through onItemClick2;
                // the null view and zero position arguments are not used by saveSearchKeyword.
                onItemClick2(String.valueOf(selection), null, 0, 0L, 0);
            }
        });
        // Fills the history grid from s_record. The app_info list below and refreshHistory at the
        // end load the adapter again, so the last of these calls decides what is shown.
        loadHistory(0);

        //获取本地历史记录
        String[] k = new String[0];
        // Reads the shared history that saveSearchKeyword writes as a comma-joined string with the
        // newest keyword first; an empty string leaves k empty and hides the history block.
        String vvv = BZValue.asString(BZPreferenceHelper.read("app_info", new String[]{"s_search_history"}).get("s_search_history"));
        if (!vvv.equals("")) {
            findView(R.id.historyview).setVisibility(View.VISIBLE);
            k = vvv.split(",");
        } else {
            findView(R.id.historyview).setVisibility(View.GONE);
        }
        historyAdapter.addItems(Arrays.asList(k), true);
        //封装好的清空sp操作

        findView(R.id.clear_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the record that matches the current searchType; the shared app_info
                // history is left unchanged.
                if (searchType == 0) {
                    savePrefs("user_info", new String[]{"s_record"}, new Object[]{""});
                } else {
                    savePrefs("user_info", new String[]{"s_shop_record"}, new Object[]{""});
                }
                historyAdapter.clear2();
                findView(R.id.historyview).setVisibility(View.GONE);
            }
        });

        typeLabel = (TextView) findView(R.id.tv_search_type);
        arrowView = findView(R.id.iv_arrow);
        setClickListeners(this, new int[]{R.id.tv_right_text, R.id.tv_search_type});


        // Reloads history for the current searchType, which was taken from the arguments at the
        // top of this method.
        refreshHistory();
    }

    /**
     * Sends type 1 to the shop record and every other value to the goods record, the same split
     * loadHistory makes itself.
     */
    private void refreshHistory(){
        if (searchType == 1) {
            loadHistory(1);
        } else {
            loadHistory(0);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds a search icon with item id 1, the id that onOptionsItemSelected checks.
        menu.add(0, 1, 0, "").setIcon(R.drawable.ic_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != 1) {
            return super.onOptionsItemSelected(item);
        }
        // Saves and navigates only when the field has text; otherwise it shows a prompt, and the
        // click is still consumed.
        if (!BZUtils.isEmpty(new Object[]{searchInput.getText()})) {
            saveSearchKeyword(searchInput.getText().toString(), searchType);
        } else {
            showToast("请输入搜索内容");
        }
        return true;
    }

    @Override
    public void handleResponse(String response, int requestType, Object... extraData) {
        // Expects a JSON object whose data field is an array of keywords; that array's string form
        // is parsed again into the list shown in the hot grid.
        List keywords = BZJson.parseArray(BZJson.parseObject(response).get("data").toString());
        hotAdapter.addItems(keywords, true);
    }

    /**
     * The parameter shadows the field, which lets the type popup load the newly chosen type before
     * the field changes. The method splits the stored record on commas, shows or hides the history
     * block, removes duplicates and hands the list to historyAdapter.
     */
    private void loadHistory(int searchType) {
        String record = null;
        if (searchType == 0) {
            record = (String) readPrefs("user_info", new String[]{"s_record"}).get("s_record");
        } else {
            record = (String) readPrefs("user_info", new String[]{"s_shop_record"}).get("s_shop_record");
        }
        // A null record throws NullPointerException here; an empty string splits into a single
        // empty entry.
        String[] array = record.split(",");

        List<String> historyList = new ArrayList<String>();
        if (!BZUtils.isEmpty((Object[]) array)) {
            Collections.addAll(historyList, array);
            findView(R.id.historyview).setVisibility(View.VISIBLE);

        } else {
            findView(R.id.historyview).setVisibility(View.GONE);
        }
        //去除重复记录
        for (int i = 0; i < historyList.size() - 1; i++) {
            for (int j = historyList.size() - 1; j > i; j--) {
                if (historyList.get(j).equals(historyList.get(i))) {
                    historyList.remove(j);
                }
            }
        }


        historyAdapter.addItems(historyList, true);

    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Consumes the search action even when the text is empty; any other action returns false
        // so the system handles it.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!isEmpty(new Object[]{view.getText()})) {
                saveSearchKeyword(BZValue.asString(view.getText()), searchType);
            }
            return true;
        }
        return false;
    }

    /**
     * Order of steps: the per-type record is updated and the history grid reloaded, the search is
     * reported, the shared history is rewritten, and only then does the results page open.
     */
    protected void saveSearchKeyword(String keyword, int searchType) {
        String record = null;
        if (searchType == 0) {
            record = (String) readPrefs("user_info", new String[]{"s_record"}).get("s_record");
        } else {
            record = (String) readPrefs("user_info", new String[]{"s_shop_record"}).get("s_shop_record");
        }
        StringBuilder keywordStringBuilder = new StringBuilder();
        // New keywords go in front, so record x,y with keyword k becomes k,x,y. Duplicates stay in
        // the stored string and are removed only when loadHistory builds the list.
        if (TextUtils.isEmpty(record)) {
            keywordStringBuilder.append(keyword);
        } else {
            keywordStringBuilder.append(keyword);
            keywordStringBuilder.append(",");
            keywordStringBuilder.append(record);
        }
        if (searchType == 0) {
            // The StringBuilder object itself is passed as the value to store.
            savePrefs("user_info", new String[]{"s_record"}, new Object[]{keywordStringBuilder});
        } else {
            savePrefs("user_info", new String[]{"s_shop_record"}, new Object[]{keywordStringBuilder});
        }
        loadHistory(searchType);
        if (searchType == 0) {
            // Type 0 is reported through reportSearch, and every other type through
            // reportSearchDetails.
            BehaviorReporter.reportSearch(keyword);
        } else {
            BehaviorReporter.reportSearchDetails(keyword);
        }
        String str1 = keyword;
        // The same app_info key is read and written by SearchInShopFragment.
        String str = BZValue.asString(BZPreferenceHelper.read("app_info", new String[]{"s_search_history"}).get("s_search_history"));

        // Moves the keyword to the front of the shared history. For example, with "a,b,c" and
        // keyword "b", removing the entry "b" gives "a,c", and the result is "b,a,c".
        if (!str.equals("")) {
            for (String entry : str.split(",")) {
                if (!entry.equals(keyword)) {
                    str1 += ("," + entry);
                }
            }
        }

        savePrefs("app_info", new String[]{"s_search_history"}, new Object[]{str1});
        if (searchType == 0) {

            // Opens ShoppingAct with GoodsListFragment as the target class, the keyword as
            // s_params and "search" as s_showType.
            jumpTo(ShoppingAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "s_params", "s_showType"}, new Object[]{"key_ultimate_frag_jump", GoodsListFragment.class, keyword, "search"}, false);
        } else if (searchType == 1) {

            // Type 1 opens ShopListFragment the same way; any other type is saved and reported but
            // opens nothing.
            jumpTo(ShoppingAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "s_params", "s_showType"}, new Object[]{"key_ultimate_frag_jump", ShopListFragment.class, keyword, "search"}, false);
        }
    }


    /**
     * Called from setupStyle. It gives the search row a filled pill background with radius 60 and
     * passes the input field to AutoUtils.
     */
    public void initSearchBar() {
        View rl_search = findView(R.id.rl_search);
        Drawable shapeBuilder = new ShapeBuilder()
                .setColor(getColorInt(R.color.color_f7f7f7))
                .setCornerRadius(60)
                .build();
        rl_search.setBackground(shapeBuilder);
        searchInput = (EditText) findView(R.id.et_search_text);
        AutoUtils.auto(searchInput);
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void onItemClick2(String keyword, View view, int position, long id, int extra) {
        saveSearchKeyword(keyword, searchType);
    }

    /**
     * Cell adapter used for both the hot grid and the history grid. When a cell view is created
     * its text1 gets the shared itemBackground and a fixed 150 by 50 size; on each bind it gets
     * the keyword text.
     */
    private class HotKeywordAdapter extends ListDataAdapter<String> {

        protected HotKeywordAdapter(Context context) {
            super(context);
        }

        @Override
        protected void onViewCreated(String keyword, ViewHolderApi holder) {
            View itemView = holder.findView(android.R.id.text1);
            itemView.setBackground(itemBackground);
            itemView.setLayoutParams(new AbsListView.LayoutParams(150, 50));
        }

        @Override
        protected void bindView(String keyword, ViewHolderApi holder, int position, int type) {
            holder.setText4(android.R.id.text1, keyword);
        }

        @Override
        protected int getLayoutId(int type) {
            return R.layout.search_index_search_item;
        }
    }

    /**
     * Sends a hot-keyword tap to onItemClick2, just as the history grid's anonymous listener does.
     */
    private class KeywordItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object selection = parent.getItemAtPosition(position);
            onItemClick2(String.valueOf(selection), null, 0, 0L, 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lay_search_header;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right_text:
                // The right-hand text closes the page.
                finishPage(true);
                break;
            case R.id.tv_search_type:
                // Turns the arrow while the type menu is open; onDismiss turns it back.
                arrowView.setRotation(180);
                IndexMenuPopup menuPopup = new IndexMenuPopup(getContext());
                menuPopup.setPopupBackground(getResources().getDrawable(R.drawable.pop_black));
                // Menu index 0 is the goods entry and index 1 the shop entry, which match the
                // searchType values.
                menuPopup.setMenuItems(new TextDrawable("商品", R.drawable.search_index_goods),
                        new TextDrawable("店铺", R.drawable.search_index_shop));
                menuPopup.setTextColor(getColorInt(R.color.color_ffffff));
                menuPopup.showAsDropDown(findView(R.id.iv_search_img));
                menuPopup.setOnMenuItemClickListener(new IndexMenuPopup.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(TextDrawable menuItem, int index) {

                        // Loads the chosen type's history first, using the index rather than the
                        // field, then stores the new type and shows its label.
                        loadHistory(index);
                        searchType = index;
                        typeLabel.setText(menuItem.getText());
                    }
                });
                menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        arrowView.setRotation(0);
                    }
                });

                break;
        }
    }
}
