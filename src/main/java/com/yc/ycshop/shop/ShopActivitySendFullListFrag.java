/*
 * Reuses the discount activity list, overriding only the activity type to "2".
 */
package com.yc.ycshop.shop;

public class ShopActivitySendFullListFrag extends ShopActivityDiscountListFrag {
	@Override
	protected String getActivityType() {
		return "2";
	}
}
