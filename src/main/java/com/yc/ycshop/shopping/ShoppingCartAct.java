/*
 * An activity for the cart that adds nothing to BBCBaseActivity.
 */
package com.yc.ycshop.shopping;

import com.yc.ycshop.common.BBCBaseActivity;

public class ShoppingCartAct extends BBCBaseActivity {
}
