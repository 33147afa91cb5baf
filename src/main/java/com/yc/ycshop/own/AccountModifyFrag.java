/*
 * Edits one account text value passed in through the arguments: s_describe labels the field and
 * s_content prefills it. Save writes the edited text back into the same arguments bundle under
 * s_content. It then returns that bundle as the "data" extra with result -1, so the caller also
 * gets back the other keys it sent, such as s_key.
 */
package com.yc.ycshop.own;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.yc.ycshop.R;
import com.yc.ycshop.common.BaseNetFragment;

/**
 * 账户修改
 */

public class AccountModifyFrag extends BaseNetFragment {

    @Override
    protected int setContentView() {
        return R.layout.lay_account_modify;
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);

        setText(R.id.tv_name, getArguments().getString("s_describe"));
        setText(R.id.et, getArguments().getString("s_content"));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Menu.FIRST is the id that onOptionsItemSelected checks to recognise Save.
        menu.add(Menu.NONE, Menu.FIRST, 0, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.FIRST) {
            Intent intent = new Intent();
            Bundle bundle = getArguments();
            bundle.putString("s_content", getTextViewText(R.id.et));
            intent.putExtra("data", bundle);
            setResult(-1, intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
