/*
 * Edit page for a single account field. It shows the s_describe argument as the label and
 * s_content in the input field. The menu action writes the edited text back into the same argument
 * Bundle under s_content and returns that Bundle as the Intent extra data with RESULT_OK.
 */
package com.yc.ycshop.own;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.velmevia.yxgongying.R;
import com.yc.ycshop.common.PlainFragment;

public class AccountModifyFragment extends PlainFragment {
	@Override
	protected int getLayoutResId() {
		return R.layout.lay_account_modify;
	}

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		super.onViewCreated(savedInstanceState);
		setText(R.id.tv_name,getArguments().getString("s_describe"));
		setText(R.id.et,getArguments().getString("s_content"));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Item id 1 is the one onOptionsItemSelected matches. It is always shown in the action
		// bar.
		menu.add(0, 1, 0, "").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				Intent intent = new Intent();
				Bundle bundle = getArguments();
				// The arguments Bundle is changed in place, so the other keys passed in, such as
				// s_key, are returned unchanged along with the new content.
				bundle.putString("s_content", getTextOf(R.id.et));
				intent.putExtra("data", bundle);
				setResult(Activity.RESULT_OK, intent);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
