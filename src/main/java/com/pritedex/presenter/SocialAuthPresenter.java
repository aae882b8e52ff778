/*
 * Starts social sign-in and logout requests for the attached view. Each shows loading, subscribes
 * the view's subscriber and hands the subscription to queueSubscriptionForRemoval.
 */
package com.pritedex.presenter;

import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.network.PriteDexApiObservables;
import com.pritedex.retrofit.SocialSignupRequest;

public class SocialAuthPresenter extends BasePresenter<UIUpdateListener> {
    /**
     * The request goes through doSocialAuth and is skipped when no view is attached.
     */
    public void socialAuth(SocialSignupRequest request) {
        UIUpdateListener uiUpdateListener = getUiUpdateListener();
        if (uiUpdateListener != null) {
            uiUpdateListener.showLoading(true);
            queueSubscriptionForRemoval(PriteDexApiObservables.getInstance().doSocialAuth(request)
                    .subscribe(getSubscriber(uiUpdateListener)));
        }
    }

    /**
     * Logout takes no request and is likewise skipped without a view.
     */
    public void logout() {
        UIUpdateListener uiUpdateListener = getUiUpdateListener();
        if (uiUpdateListener != null) {
            uiUpdateListener.showLoading(true);
            queueSubscriptionForRemoval(PriteDexApiObservables.getInstance().logoutObservable()
                    .subscribe(getSubscriber(uiUpdateListener)));
        }
    }
}
