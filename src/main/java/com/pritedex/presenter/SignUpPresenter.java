/*
 * Starts sign-up and logout requests for the attached view, turning on loading before each
 * subscription and handing it to queueSubscriptionForRemoval.
 */
package com.pritedex.presenter;

import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.network.PriteDexApiObservables;
import com.pritedex.retrofit.SignupRequest;

public class SignUpPresenter extends BasePresenter<UIUpdateListener> {
    public void signUp(SignupRequest request) {
        UIUpdateListener uiUpdateListener = getUiUpdateListener();
        // If no view is attached, sign-up is not sent and nothing is shown.
        if (uiUpdateListener != null) {
            uiUpdateListener.showLoading(true);
            queueSubscriptionForRemoval(PriteDexApiObservables.getInstance().signUpObservable(request)
                    .subscribe(getSubscriber(uiUpdateListener)));
        }
    }

    /**
     * Logout sends no body and follows the same attached-view check.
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
