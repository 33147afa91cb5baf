package com.yc.ycshop.shopping;

import com.yc.ycshop.common.BaseActivity;

/**
 * Adds nothing to BaseActivity, so all behaviour comes from the base class.
 */
public class ShoppingCartAct extends BaseActivity {
}
