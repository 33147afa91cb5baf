/*
 * Lifecycle-aware presenter contract: the hosting screen forwards its lifecycle callbacks, saves
 * and restores state through Bundles, and attaches or detaches the IView that the presenter drives
 * and reads back via getIView.
 */
package com.yc.ycshop.mvp;

import android.content.Context;
import android.os.Bundle;

public interface IPresenter extends Presenter {

    void onStart();

    void onViewCreate();

    void onResume();

    void onPause();

    void onStop();

    void onDestory();

    <V extends IView> void init(Context context, V iView);

    /**
     * Activity 终止之前调用 ,保存数据的
     */
    void onSaveInstanceState(Bundle outState);

    /**
     * Activity 重建时调用这个方法，并传入之前存储的数据
     */
    void onRestoreInstanceState(Bundle savedInstanceState);

    /**
     * 绑定View
     */
    <V extends IView> void attachView(V iView);

    /**
     * 解绑View
     */
    void detachView();

    /**
     * 获取绑定的View
     */
    IView getIView();
}
