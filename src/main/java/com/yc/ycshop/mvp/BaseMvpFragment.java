/*
 * Fragment base that creates its presenter once the view exists, attaches the activity and this
 * fragment as its view, lets the subclass start work in onPresenterReady, and shows or hides the
 * framework progress dialog for loading.
 */
package com.yc.ycshop.mvp;

import android.content.Intent;
import android.os.Bundle;

import com.quavitec.bzframeworkui.BaseRequestFragment;

public abstract class BaseMvpFragment<P extends Presenter> extends BaseRequestFragment implements LoadingView {
    private P presenter;
    @Override
    protected void initViews() {

    }

    @Override
    public void handleResponse(String url, int callbackTag, Object... tags) {

    }
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Without a root view, no presenter is created and getPresenter stays null.
        if (getRootView() != null) {
            presenter = createPresenter();
            if (presenter != null) {
                presenter.attach(getActivity(), this);
            }
            onPresenterReady();
            // detach is called right after onPresenterReady; in BasePresenter it does nothing, so
            // the view stays attached for replies.
            if (getPresenter() != null)
                getPresenter().detach();
        }
    }
    protected abstract void onPresenterReady();

    protected abstract P createPresenter();

    protected final P getPresenter() {
        return presenter;
    }

    @Override
    public void showLoading() {
        showProgressDialog(1);
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    /**
     * IView's launchActivity for the pages that implement it: starts the intent from this page.
     */
    public void launchActivity(Intent intent) {
        startActivity(intent);
    }

}
