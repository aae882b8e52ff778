/*
 * Starts login and logout requests for the attached view. Both show loading first and deliver
 * their responses through the same subscriber.
 */
package com.pritedex.presenter;

import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.network.PriteDexApiObservables;
import com.pritedex.retrofit.LoginRequest;

public class LoginPresenter extends BasePresenter<UIUpdateListener> {
    public void login(LoginRequest request) {
        UIUpdateListener uiUpdateListener = getUiUpdateListener();
        if (uiUpdateListener != null) {
            uiUpdateListener.showLoading(true);
            queueSubscriptionForRemoval(PriteDexApiObservables.getInstance().loginObservable(request)
                    .subscribe(getSubscriber(uiUpdateListener)));
        }
    }

    /**
     * Logout takes no request body and, like login, is skipped when no view is attached.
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
