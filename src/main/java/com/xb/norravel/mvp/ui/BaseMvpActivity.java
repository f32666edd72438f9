/*
 * Base screen for the MVP activities: onCreate inflates getLayoutId, binds views with ButterKnife
 * and then calls the subclass hooks in a fixed order, while onDestroy detaches any presenter and
 * closes the loading dialog. Subclasses also get a lazily built loading dialog, helpers to show or
 * hide several views at once, and a custom transition on finish.
 */
package com.xb.norravel.mvp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;

import com.xb.norravel.mvp.contract.BaseView;
import com.xb.norravel.mvp.presenter.BasePresenter;
import com.xb.norravel.view.reader.LoadingDialog;
import com.xb.novelcomics.R;

public abstract class BaseMvpActivity extends AppCompatActivity implements BaseView {
  protected BasePresenter presenter;
  public abstract int getLayoutId();
  protected abstract void initViews();
  protected abstract void initData();
  protected abstract void initListeners();
  protected abstract BasePresenter createPresenter();
  protected Activity activity;
  private LoadingDialog loadingDialog;

  /**
   * The dialog is built only when none is held, so canCancel takes effect on that first call;
   * later calls reuse it until dismissLoading clears the reference.
   */
  public void showLoading(boolean canCancel) {
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(this);
      loadingDialog.setCancelable(canCancel);
    }
    loadingDialog.show();
  }

  public void dismissLoading() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
  }

  /**
   * Returns early on a null or empty array and skips null entries, so callers may pass views that
   * were never found.
   */
  protected void hideViews(View... views) {
    if (views == null || views.length <= 0) {
      return;
    }

    for (View view : views) {
      if (view != null) {
        view.setVisibility(View.GONE);
      }
    }
  }

  protected boolean isViewVisible(View view) {
    return view.getVisibility() == View.VISIBLE;
  }


  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(R.anim.open_enter, R.anim.close_exit);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The order matters: content must be set before ButterKnife.bind looks views up, initViews and
    // initListeners rely on those bound fields, and the presenter exists before initData runs.
    setContentView(getLayoutId());
    activity = this;
    ButterKnife.bind(this);
    initViews();
    initListeners();
    presenter = createPresenter();
    initData();
  }

  protected void showViews(View... views) {
    if (views == null || views.length <= 0) {
      return;
    }

    for (View view : views) {
      if (view != null) {
        view.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  protected void onDestroy() {
    if (presenter != null) {
      presenter.detachView();
    }
    dismissLoading();
    super.onDestroy();
  }
}
