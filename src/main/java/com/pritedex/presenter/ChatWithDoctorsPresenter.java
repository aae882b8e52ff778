/*
 * Starts two payment calls for the attached view: one fetches an access token, and the other
 * fetches a payment status for a transaction id using a given token. Results reach the view
 * through the shared subscriber.
 */
package com.pritedex.presenter;

import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.network.PriteDexApiObservables;
import com.pritedex.retrofit.InstamojoAccessTokenRequest;

public class ChatWithDoctorsPresenter extends BasePresenter<UIUpdateListener> {
    public void getInstamojoAccessToken(InstamojoAccessTokenRequest request) {
        UIUpdateListener uiUpdateListener = getUiUpdateListener();
        // No view attached means no request and no loading indicator.
        if (uiUpdateListener != null) {
            uiUpdateListener.showLoading(true);
            queueSubscriptionForRemoval(PriteDexApiObservables.getInstance().getInstamojoAccessTokenObservable(request)
                    .subscribe(getSubscriber(uiUpdateListener)));
        }
    }

    public void getInstamojoPaymentStatus(String currentRequestTransactionId, String accessToken) {
        UIUpdateListener uiUpdateListener = getUiUpdateListener();
        if (uiUpdateListener != null) {
            // The token is passed through as given and is not stored here.
            uiUpdateListener.showLoading(true);
            queueSubscriptionForRemoval(PriteDexApiObservables.getInstance().getInstamojoPaymentStatusObservable(currentRequestTransactionId, accessToken)
                    .subscribe(getSubscriber(uiUpdateListener)));
        }
    }
}
