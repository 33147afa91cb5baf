/*
 * Model contract that requires only an onDestroy callback.
 */
package com.yc.ycshop.mvp;

public interface IModel {
    void onDestroy();
}
