/*
 * Fetches the current-week data and stores a response on the application object. getCurrentWeek
 * only starts the request and leaves the result to the base presenter's subscriber.
 * saveCurrentWeekResponse is a separate call that copies the response fields.
 */
package com.pritedex.presenter;

import com.pritedex.app.PritedexApplication;
import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.network.PriteDexApiObservables;
import com.pritedex.retrofit.CurrentWeekResponse;

public class SplashPresenter extends BasePresenter<UIUpdateListener> {

    public void getCurrentWeek() {
        final UIUpdateListener updateListener = getUiUpdateListener();
        // Without an attached listener nothing is shown or requested; otherwise loading is shown
        // before subscribing, and the subscription is handed to the base presenter's removal
        // queue.
        if (updateListener != null) {
            updateListener.showLoading(true);
            queueSubscriptionForRemoval(PriteDexApiObservables.getInstance().currentWeekResponseObservable()
                    .subscribe(getSubscriber(updateListener)));
        }

    }

    public void saveCurrentWeekResponse(CurrentWeekResponse response) {
        PritedexApplication application = PritedexApplication.getInstance();
        application.setCurrentWeek(response.current_week);
        application.setCurrentDay(response.day);
        application.setEmail(response.email);
        application.setLastPeriodDate(response.last_period_date);
        application.setDueDate(response.due_date);
        application.setUserId(response.user_id);
        application.setGender(response.gender);
        application.setProfilePic(response.profile_pic_url);
    }
}
