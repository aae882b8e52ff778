/*
 * Sends a forgot-password request for the attached view, showing loading before subscribing and
 * passing the subscription to queueSubscriptionForRemoval.
 */
package com.pritedex.presenter;

import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.network.PriteDexApiObservables;
import com.pritedex.retrofit.ForgotPasswordRequest;

public class ForgotPasswordPresenter extends BasePresenter<UIUpdateListener> {

    public void forgotPassword(ForgotPasswordRequest request) {
        UIUpdateListener uiUpdateListener = getUiUpdateListener();
        // Without an attached view, the request is skipped entirely.
        if (uiUpdateListener != null) {
            uiUpdateListener.showLoading(true);
            queueSubscriptionForRemoval(PriteDexApiObservables.getInstance().forgotPasswordObservable(request)
                    .subscribe(getSubscriber(uiUpdateListener)));
        }
    }

}
