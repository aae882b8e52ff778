/*
 * Sends profile edits and logout requests for the attached view and copies a profile response into
 * the application's stored user state. The network methods show loading and route results to the
 * view's subscriber. setUserState is called separately with the response.
 */
package com.pritedex.presenter;

import com.pritedex.app.PritedexApplication;
import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.network.PriteDexApiObservables;
import com.pritedex.retrofit.EditProfileRequest;
import com.pritedex.retrofit.EditProfileResponse;
import com.pritedex.retrofit.UserState;

public class ProfilePresenter extends BasePresenter<UIUpdateListener> {

    public void editProfile(EditProfileRequest request) {
        UIUpdateListener uiUpdateListener = getUiUpdateListener();
        if (uiUpdateListener != null) {
            uiUpdateListener.showLoading(true);
            queueSubscriptionForRemoval(PriteDexApiObservables.getInstance().editProfileObservable(request)
                    .subscribe(getSubscriber(uiUpdateListener)));
        }
    }

    public void logout() {
        UIUpdateListener uiUpdateListener = getUiUpdateListener();
        if (uiUpdateListener != null) {
            uiUpdateListener.showLoading(true);
            queueSubscriptionForRemoval(PriteDexApiObservables.getInstance().logoutObservable()
                    .subscribe(getSubscriber(uiUpdateListener)));
        }
    }

    /**
     * Requires a non-null response with a non-null user_state. Each value is passed to its setter
     * exactly as received, so null fields from the response are handed on too.
     */
    public void setUserState(EditProfileResponse response) {
        PritedexApplication mApplication = PritedexApplication.getInstance();
        UserState userState = response.user_state;
        mApplication.setUserName(userState.name);
        mApplication.setEmail(userState.email);
        mApplication.setShareToken(response.share_token);
        mApplication.setBabyNickname(userState.baby_nickname);
        mApplication.setDueDate(userState.due_date);
        mApplication.setLastPeriodDate(userState.last_period_date);
        // The secondary contact fields are stored as the dad name and email.
        mApplication.setDadName(userState.secondary_contact_name);
        mApplication.setDadEmail(userState.secondary_contact_email);
        mApplication.setWeeklyUnlockNotification(userState.weekly_unlock_notif);
        mApplication.setCurrentWeek(userState.week);
        mApplication.setCurrentDay(userState.day);
    }
}
