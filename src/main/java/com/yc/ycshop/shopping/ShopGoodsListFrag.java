/*
 * Loads one page of a shop's goods search by posting the keyword, page, page size, shop id and
 * sort type to the shop search endpoint.
 */
package com.yc.ycshop.shopping;

import com.quavitec.bzframeworkfoundation.BZValue;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;

import java.util.Map;

/**
 * 搜索结果，商品列表
 */
public class ShopGoodsListFrag extends GoodsListFrag {

    @Override
    protected void reloadData() {
        // A missing s_params turns into the text "null" through String.valueOf, and that text is
        // then sent as goods_name.
        Map<String, Object> argument = getArgument(new String[]{"s_shopid", "s_params"});
        // mPage selects the page and each page holds 10 goods; mSortType is sent as goods_state,
        // and 0 is the request code.
        openUrl(ApiUrls.shopAppPath("shop/search/list"), 0,
                new BBCRequestParams(new String[]{"goods_name", "page", "pre_page", "shop_id", "goods_state"},
                        new String[]{String.valueOf(argument.get("s_params")),
                                String.valueOf(mPage), String.valueOf(10),
                                BZValue.stringValue(argument.get("s_shopid")), mSortType}), new Object[0]);
    }

}
