/*
 * Opens screens from a deep link. It reads the Uri of the launching intent, logs its parts and
 * dispatches on host and then path. Only host "goods" with path "/goodsDetail" acts: it adds a
 * goods detail fragment whose s_goods_id argument is the goods_id query value. Any other link is
 * only logged.
 */
package com.yc.ycshop.common;

import android.net.Uri;
import android.os.Bundle;

import com.quavitec.bzframeworkpublic.log.Logger;
import com.yc.ycshop.shopping.GoodsDetailFrag;

import java.util.List;

public class BZSchemaActivity extends BBCBaseActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The base status bar styling runs before the link is handled.
        super.initData(savedInstanceState);
        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                uri.toString();
                Logger.info("url: " + uri);
                String scheme = uri.getScheme();
                Logger.info("scheme: " + scheme);
                String host = uri.getHost();
                Logger.info("host: " + host);
                int port = uri.getPort();
                Logger.info("host: " + port);
                String path = uri.getPath();
                Logger.info("path: " + path);
                List<String> pathSegments = uri.getPathSegments();
                Logger.info("pathSegments: " + pathSegments);
                String query = uri.getQuery();
                Logger.info("query: " + query);
                switch (host) {
                    case "goods":
                        switch (path) {
                            case "/goodsDetail": {
                                // getQueryParameter gives null when goods_id is absent, and that
                                // null is passed on as the argument.
                                String goodsId = uri.getQueryParameter("goods_id");
                                addFragment(new GoodsDetailFrag().putArguments(
                                        new String[]{"s_goods_id"},
                                        new Object[]{goodsId}
                                ));
                            }
                            break;
                        }
                        break;
                }
            }
        }

    }
}
