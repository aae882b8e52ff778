/*
 * Sends a doctor-connect request for the attached view. It turns on the view's loading indicator,
 * subscribes the view's subscriber to the request, and hands the subscription to
 * queueSubscriptionForRemoval.
 */
package com.pritedex.presenter;

import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.network.PriteDexApiObservables;
import com.pritedex.retrofit.DoctorConnectRequest;

public class AddDoctorCodePresenter extends BasePresenter<UIUpdateListener> {

    public void connectWithDoctor(DoctorConnectRequest request) {
        UIUpdateListener uiUpdateListener = getUiUpdateListener();
        // With no view attached, the request is not sent and nothing is shown.
        if (uiUpdateListener != null) {
            uiUpdateListener.showLoading(true);
            queueSubscriptionForRemoval(PriteDexApiObservables.getInstance().connectWithDoctorObservable(request)
                    .subscribe(getSubscriber(uiUpdateListener)));
        }
    }

}
