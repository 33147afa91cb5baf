/*
 * Base view contract a presenter calls for toasts, loading indicators, launching activities and
 * naming the page.
 */
package com.yc.ycshop.mvp;

import android.content.Intent;
import android.support.annotation.NonNull;

public interface IView extends LoadingView {
    String getPageName();
    void showToast(@NonNull String message);

    void launchActivity(@NonNull Intent intent);

    void showLoading();

    void hideLoading();
}
