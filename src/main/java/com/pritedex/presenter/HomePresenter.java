/*
 * Loads home-screen content for the attached view. makeApiCalls picks the needed content requests
 * from the condition id and stored week counters, then zips them into one HomeContentApiResponse.
 * Along the way it stores any doctor and timeline-migration results in application state. The
 * other methods each start one request, showing loading and routing the result to the view's
 * subscriber. migrateTimeline and checkIfLockedArticles consult application flags.
 */
package com.pritedex.presenter;

import android.content.Context;

import com.quaretro.QuareTro;
import com.pritedex.app.PritedexApplication;
import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.model.GetCurrentDoctorResponse;
import com.pritedex.network.PriteDexApiObservables;
import com.pritedex.retrofit.ArticlesForAllResponse;
import com.pritedex.retrofit.ArticlesResponse;
import com.pritedex.retrofit.BabyGrowthResponse;
import com.pritedex.retrofit.DailyTipsResponse;
import com.pritedex.retrofit.HomeContentApiResponse;
import com.pritedex.retrofit.OkResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.FuncN;

public class HomePresenter extends BasePresenter<UIUpdateListener> {

    /**
     * Unlike the single-request methods, this never turns on the loading indicator. The request
     * list is built before the view check, so setFirstLaunch(false) can run even when no view is
     * attached and nothing is sent.
     */
    public void makeApiCalls(Context c) {
        PritedexApplication mApp = PritedexApplication.getInstance();
        List<Observable<?>> observableList = new ArrayList<>();
        // Condition ids up to 1 use week-based refreshing, and any higher id fetches only the
        // articles for that condition. Example: id 1, first launch, current week 12, last updated
        // week 0 and baby growth week 0 give two requests, weekly articles for week 12 and baby
        // growth, and the first-launch flag is cleared. Not first launch, week 13, last updated 12
        // and baby growth 13 give only the articles request without a week.
        if (QuareTro.getInstance().getConditionId() <= 1) {
            if (mApp.isFirstLaunch()) {
                observableList.add(PriteDexApiObservables.getInstance().articlesForAllResponseObservable(QuareTro.getInstance().getConditionId(), mApp.getCurrentWeek()));
            }

            // On first launch the week-based request is already in the list, so the plain one is
            // not added. The first-launch flag is cleared only when a newer week is seen, so a
            // first launch with no new week keeps it set.
            if (mApp.getCurrentWeek() > mApp.getLastUpdatedWeek()) {
                if (!mApp.isFirstLaunch()) {
                    observableList.add(PriteDexApiObservables.getInstance().articlesForAllResponseObservable(QuareTro.getInstance().getConditionId()));
                }
                mApp.setFirstLaunch(false);
            }
            if (mApp.getCurrentWeek() > mApp.getLastUpdatedBabyGrowth()) {
                observableList.add(PriteDexApiObservables.getInstance().babyGrowthResponseObservable());
            }
        } else {
            observableList.add(PriteDexApiObservables.getInstance().articlesForAllResponseObservable(QuareTro.getInstance().getConditionId()));
        }

        // zip waits for one item from every source and calls the combiner once with them in list
        // order. An error from any source fails the combined stream.
        Observable<?>[] apiObservables = observableList.toArray(new Observable<?>[observableList.size()]);
        UIUpdateListener uiUpdateListener = getUiUpdateListener();
        if (uiUpdateListener != null) {
            queueSubscriptionForRemoval(Observable.zip(apiObservables, new FuncN<HomeContentApiResponse>() {
                @Override
                public HomeContentApiResponse call(Object... results) {
                    HomeContentApiResponse homeContentApiResponse = new HomeContentApiResponse();
                    // Each result is sorted by its runtime type, so array order does not matter.
                    // Types that were not returned leave their fields as constructed.
                    for (Object result : results) {
                        if (result != null) {
                            if (result instanceof ArticlesResponse) {
                                homeContentApiResponse.articlesResponse = (ArticlesResponse) result;
                            }
                            if (result instanceof DailyTipsResponse) {
                                homeContentApiResponse.dailyTipsResponse = (DailyTipsResponse) result;
                            }
                            if (result instanceof BabyGrowthResponse) {
                                homeContentApiResponse.babyGrowthResponse = (BabyGrowthResponse) result;
                            }
                            if (result instanceof ArticlesForAllResponse) {
                                homeContentApiResponse.allArticlesResponse = (ArticlesForAllResponse) result;
                            }
                            if (result instanceof OkResponse) {
                                homeContentApiResponse.timelineMigrateResponse = (OkResponse) result;
                                // Only a successful migration is recorded; a failed one leaves the
                                // stored flag as it was.
                                if (homeContentApiResponse.timelineMigrateResponse.success) {
                                    PritedexApplication.getInstance().setTimelineMigrate(homeContentApiResponse.timelineMigrateResponse.success);
                                }
                            }
                            if(result instanceof  GetCurrentDoctorResponse){
                                homeContentApiResponse.getCurrentDoctorResponse = (GetCurrentDoctorResponse) result;

                                // On failure, name, accept status and id are reset to null, 0 and
                                // 0, while chat id and profile picture keep their old values. On
                                // success only the first listed doctor is used, so the list must
                                // hold at least one entry.
                                if(!homeContentApiResponse.getCurrentDoctorResponse.success){
                                    mApp.setDoctorName( null);
                                    mApp.setDoctorAcceptStatus(0);
                                    mApp.setDoctorId(0L);
                                }else{
                                    mApp.setDoctorName(homeContentApiResponse.getCurrentDoctorResponse.doctors.get(0).name);
                                    mApp.setDoctorAcceptStatus(homeContentApiResponse.getCurrentDoctorResponse.doctors.get(0).doctor_accept_status);
                                    mApp.setDoctorId(homeContentApiResponse.getCurrentDoctorResponse.doctors.get(0).doctor_id);
                                    mApp.setDoctorChatId(homeContentApiResponse.getCurrentDoctorResponse.doctors.get(0).patient_chat_id);
                                    mApp.setDoctorProfilePic(homeContentApiResponse.getCurrentDoctorResponse.doctors.get(0).profile_pic_url);
                                }

                            }
                        }
                    }
                    return homeContentApiResponse;
                }
            })
                    .subscribe(getSubscriber(uiUpdateListener)));
        }
    }

    public void getArticles() {
        UIUpdateListener uiUpdateListener = getUiUpdateListener();
        if (uiUpdateListener != null) {
            uiUpdateListener.showLoading(true);
            queueSubscriptionForRemoval(PriteDexApiObservables.getInstance().articlesForAllResponseObservable(QuareTro.getInstance().getConditionId())
                    .subscribe(getSubscriber(uiUpdateListener)));
        }
    }

    public void getDailyTips() {
        UIUpdateListener uiUpdateListener = getUiUpdateListener();
        if (uiUpdateListener != null) {
            uiUpdateListener.showLoading(true);
            queueSubscriptionForRemoval(PriteDexApiObservables.getInstance().dailyTipsResponseObservable()
                    .subscribe(getSubscriber(uiUpdateListener)));
        }
    }

    public void getBabyGrowth() {
        UIUpdateListener uiUpdateListener = getUiUpdateListener();
        if (uiUpdateListener != null) {
            uiUpdateListener.showLoading(true);
            queueSubscriptionForRemoval(PriteDexApiObservables.getInstance().babyGrowthResponseObservable()
                    .subscribe(getSubscriber(uiUpdateListener)));
        }
    }

    public void getLockedArticles() {
        UIUpdateListener uiUpdateListener = getUiUpdateListener();
        if (uiUpdateListener != null) {
            uiUpdateListener.showLoading(true);
            queueSubscriptionForRemoval(PriteDexApiObservables.getInstance().lockedArticlesResponseObservable()
                    .subscribe(getSubscriber(uiUpdateListener)));
        }
    }

    /**
     * True while the application does not report the locked articles as updated.
     */
    public boolean checkIfLockedArticles() {
        return !PritedexApplication.getInstance().isLockedArticlesUpdated();
    }

    public void migrateTimeline() {
        // Sends the migration request only while the stored flag says it has not happened. In this
        // file that flag is set only from a successful OkResponse inside makeApiCalls.
        if (!PritedexApplication.getInstance().isTimelineMigrated()) {
            UIUpdateListener uiUpdateListener = getUiUpdateListener();
            if (uiUpdateListener != null) {
                uiUpdateListener.showLoading(true);
                queueSubscriptionForRemoval(PriteDexApiObservables.getInstance().migratePatientTimelineObservable()
                        .subscribe(getSubscriber(uiUpdateListener)));
            }
        }
    }
}
