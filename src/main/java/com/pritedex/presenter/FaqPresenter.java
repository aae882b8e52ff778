/*
 * Requests the FAQ list for the attached view, turning on loading first and routing the response
 * to the view's subscriber. With no view attached, nothing is requested.
 */
package com.pritedex.presenter;

import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.network.PriteDexApiObservables;

public class FaqPresenter extends BasePresenter<UIUpdateListener> {

    public void getFaqs() {
        UIUpdateListener uiUpdateListener = getUiUpdateListener();
        if (uiUpdateListener != null) {
            uiUpdateListener.showLoading(true);
            queueSubscriptionForRemoval(PriteDexApiObservables.getInstance().faqResponseObservable()
                    .subscribe(getSubscriber(uiUpdateListener)));
        }
    }

}
