package com.pritedex.presenter;

import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.model.GetDoctorRequest;
import com.pritedex.network.PriteDexApiObservables;
import com.quaretro.models.AddPatientRequest;

public class ChatListPresenter extends BasePresenter<UIUpdateListener> {

    /**
     * Skipped when no view is attached, so no request is sent and no loader is shown.
     */
    public void connectWithDoctor(GetDoctorRequest request) {
        UIUpdateListener uiUpdateListener = getUiUpdateListener();
        if (uiUpdateListener != null) {
            uiUpdateListener.showLoading(true);
            queueSubscriptionForRemoval(PriteDexApiObservables.getInstance().getDoctorObservable(request)
                    .subscribe(getSubscriber(uiUpdateListener)));
        }
    }

    /**
     * Adds a family member (or the signed-up user) as a kit patient; the view gets the
     * AddPatientResponse. Skipped when no view is attached.
     */
    public void addPatient(AddPatientRequest request) {
        UIUpdateListener uiUpdateListener = getUiUpdateListener();
        if (uiUpdateListener != null) {
            uiUpdateListener.showLoading(true);
            queueSubscriptionForRemoval(PriteDexApiObservables.getInstance().addPatientObservable(request)
                    .subscribe(getSubscriber(uiUpdateListener)));
        }
    }

}
