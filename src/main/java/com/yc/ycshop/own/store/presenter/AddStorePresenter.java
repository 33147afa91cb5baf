/*
 * Declares an empty presenter class with no members or behavior.
 */
package com.yc.ycshop.own.store.presenter;

public class AddStorePresenter {
}
