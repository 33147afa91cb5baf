/*
 * Presenter contract: attach binds a context and a loading-capable view, and detach ends that
 * binding.
 */
package com.yc.ycshop.mvp;

import android.content.Context;

public interface Presenter {

    <V extends LoadingView> void attach(Context context, V view);

    void detach();
}
