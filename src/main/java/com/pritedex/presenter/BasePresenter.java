package com.pritedex.presenter;

import com.pritedex.interfaces.UIUpdateListener;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds the bound view and the presenter's running requests. Each request ends the view's loading
 * state and hands it the response or the error.
 */
public abstract class BasePresenter<V extends UIUpdateListener> {

    private V mUiUpdateListener;
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    public void bindView(V uiUpdateListener) {
        mUiUpdateListener = uiUpdateListener;
    }

    /**
     * Detaches the view and cancels the requests still running.
     */
    public void unbindView(V uiUpdateListener) {
        if (mUiUpdateListener == uiUpdateListener) {
            mUiUpdateListener = null;
        }
        mSubscriptions.clear();
    }

    /**
     * Null while no view is bound.
     */
    protected V getUiUpdateListener() {
        return mUiUpdateListener;
    }

    protected void queueSubscriptionForRemoval(Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    @SuppressWarnings("unchecked")
    protected Subscriber<Object> getSubscriber(final V uiUpdateListener) {
        return new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                uiUpdateListener.showLoading(false);
                uiUpdateListener.showError(e);
            }

            @Override
            public void onNext(Object response) {
                uiUpdateListener.showLoading(false);
                uiUpdateListener.showContent(response);
            }
        };
    }
}
