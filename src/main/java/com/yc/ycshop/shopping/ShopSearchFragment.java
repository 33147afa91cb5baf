/*
 * Narrows the goods list to one shop by changing how goods are loaded.
 */
package com.yc.ycshop.shopping;

import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.quavitec.bzframeworkfoundation.BZValue;

import java.util.Map;

public class ShopSearchFragment extends GoodsListFragment {

    @Override
    protected void loadGoods() {
        Map<String, Object> shopInfo = getArgs(new String[]{"s_shopid", "s_params"});
        // Sends the s_params keyword, the current page, 10 per page, the s_shopid value and
        // sortType as goods_state to shop/search/list.
        requestData(ApiUrls.shopAppPath("shop/search/list"),
                0, new BBCRequestParams(new String[]{"goods_name", "page", "pre_page", "shop_id", "goods_state"},
                        new String[]{String.valueOf(shopInfo.get("s_params")), String.valueOf(page), "10", BZValue.asString(shopInfo.get("s_shopid")), sortType}));
    }

}
