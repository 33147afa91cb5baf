/*
 * Binds the fragment's already-inflated content view to a data-binding object of type D, which is
 * kept in mDataBinding for subclasses.
 */
package com.yc.ycshop.mvp;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;

public abstract class BaseDBindMVPFragment<P extends IPresenter ,D extends ViewDataBinding>
    extends BaseMvpFragment {
  protected D mDataBinding;

  @Override
  protected void initViews() {
    if (getContentView() != null) {
      mDataBinding = DataBindingUtil.bind(getContentView());
    }
  }
}
