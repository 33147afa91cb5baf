/*
 * Shows one help-center entry titled from the s_title argument. The HTML comes from the s_content
 * argument or, when that is empty, from help/center/detail/{s_id}; the inherited handleResponse
 * renders that reply and also retitles the page from it.
 */
package com.yc.ycshop.own.help;

import android.os.Bundle;

import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;

public class HelpDetailFragment extends ArticleDetailFragment {

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        setNavigationIcon(-1);
        setTitle(getArguments().getString("s_title"));
    }

    @Override
    public void onLazyLoad() {
        // no content passed in: load it from the server
        if (isNullOrEmpty(new Object[]{getArguments().getString("s_content")})) {
            executeRequest(ApiUrls.shopAppPath("help/center/detail/" + getArguments().getString("s_id")), 0, new BBCRequestParams(), new Object[0]);
        } else {
            showHtml(getArguments().getString("s_content"));
        }

    }

}
