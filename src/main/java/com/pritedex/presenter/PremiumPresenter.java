/*
 * Sends a set-premium request for the attached view, showing loading before subscribing. With no
 * view attached, nothing is sent.
 */
package com.pritedex.presenter;

import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.network.PriteDexApiObservables;
import com.pritedex.retrofit.SetPremiumRequest;

public class PremiumPresenter extends BasePresenter<UIUpdateListener> {

    public void setPremium(SetPremiumRequest request) {
        UIUpdateListener uiUpdateListener = getUiUpdateListener();
        if (uiUpdateListener != null) {
            uiUpdateListener.showLoading(true);
            // The subscription is handed to queueSubscriptionForRemoval, as in the other
            // presenters.
            queueSubscriptionForRemoval(PriteDexApiObservables.getInstance().setPremiumResponseObservable(request)
                    .subscribe(getSubscriber(uiUpdateListener)));
        }
    }

}
