/*
 * Holds the attached view and a CompositeSubscription for one presenter; attachView creates the
 * subscription set before calling the subclass hook, and detachView unsubscribes everything added
 * to it and drops the view.
 */
package com.xb.norravel.mvp.presenter;

import com.xb.norravel.mvp.contract.BaseView;

/**
 * mvp模式中的p，业务处理层
 */
public abstract class BasePresenter<T extends BaseView> {
    protected T view;
    protected rx.subscriptions.CompositeSubscription subscriptions;

    /**
     * 绑定view
     *
     * @param view view
     */
    public void attachView(T view) {
        this.view = view;
        // A new set is needed on each attach, because an unsubscribed CompositeSubscription
        // cancels anything added to it later.
        subscriptions = new rx.subscriptions.CompositeSubscription();
        onViewAttached();

    }

    protected abstract void onViewAttached();

    /**
     * 解绑view
     */
    public void detachView() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        this.view = null;
    }
}
