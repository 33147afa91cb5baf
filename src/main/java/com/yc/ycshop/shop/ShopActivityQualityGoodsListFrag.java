/*
 * Reuses the activity goods list, requesting goods type "4" instead of "3".
 */
package com.yc.ycshop.shop;

public class ShopActivityQualityGoodsListFrag extends ShopActivityNewGoodsListFrag {
	@Override
	protected String getGoodsType() {
		return "4";
	}
}
