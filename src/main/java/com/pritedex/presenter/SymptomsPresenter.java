/*
 * Requests the patient symptom list when a listener is attached, showing loading first and passing
 * the result to the base presenter's subscriber; without a listener the call does nothing.
 */
package com.pritedex.presenter;

import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.network.PriteDexApiObservables;

public class SymptomsPresenter extends BasePresenter<UIUpdateListener> {

    public void fetchPatientSymptomList() {
        final UIUpdateListener updateListener = getUiUpdateListener();
        if(updateListener != null){
            updateListener.showLoading(true);
            queueSubscriptionForRemoval(PriteDexApiObservables.getInstance().fetchPatientSymptomsList().subscribe(getSubscriber(updateListener)));
        }
    }
}
