/*
 * Help article screen that reuses the agreement WebView. Its title comes from the s_title
 * argument. Its body comes straight from the s_content argument, or, when that is empty, from the
 * help detail endpoint keyed by s_id.
 */
package com.yc.ycshop.own.help;

import android.app.Activity;
import android.os.Bundle;

import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;

public class HelpCenterFrag extends AgreementFrag {

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        setResultCode(Activity.RESULT_OK);
        setFlexTitle(getArguments().getString("s_title"));
    }

    @Override
    public void openUrl() {
        if (isEmpty(getArguments().getString("s_content"))) {
            openUrl(ApiUrls.shopAppPath("help/center/detail/" + getArguments().getString("s_id")), 0, new BBCRequestParams());
        } else {
            loadContent(getArguments().getString("s_content"));
        }
    }
}
