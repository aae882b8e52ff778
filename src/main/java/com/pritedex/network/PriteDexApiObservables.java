/*
 * Wraps each web-service call in an RxJava Observable that runs its network work off the main
 * thread and delivers results on the Android main thread. Every method gets the service from
 * RetrofitManager at call time, calls one endpoint, then sets schedulers: subscribeOn picks where
 * the request runs, either a fresh thread per subscription (newThread) or the shared io pool, and
 * observeOn moves onNext, onError and onCompleted to the main thread so subscribers can update
 * views. The returned Observables are cold: no request is sent until someone subscribes, and each
 * subscription sends a new one.
 */
package com.pritedex.network;

import com.pritedex.model.GetCurrentDoctorResponse;
import com.pritedex.model.GetDoctorRequest;
import com.pritedex.model.Symptoms;
import com.pritedex.retrofit.Article;
import com.pritedex.retrofit.ArticleSearchResponse;
import com.pritedex.retrofit.ArticlesForAllResponse;
import com.pritedex.retrofit.ArticlesResponse;
import com.pritedex.retrofit.BabyGrowthResponse;
import com.pritedex.retrofit.CurrentWeekResponse;
import com.pritedex.retrofit.DailyTipsResponse;
import com.pritedex.retrofit.DoctorConnectRequest;
import com.pritedex.retrofit.DoctorConnectResponse;
import com.pritedex.retrofit.EditProfileRequest;
import com.pritedex.retrofit.EditProfileResponse;
import com.pritedex.retrofit.FaqsResponse;
import com.pritedex.retrofit.ForgotPasswordRequest;
import com.pritedex.retrofit.GetMusicVideosResponse;
import com.pritedex.retrofit.GetVideosResponse;
import com.pritedex.retrofit.InstamojoAccessTokenRequest;
import com.pritedex.retrofit.InstamojoAccessTokenResponse;
import com.pritedex.retrofit.InstamojoStatusResponse;
import com.pritedex.retrofit.LikeRequest;
import com.pritedex.retrofit.LockedArticlesResponse;
import com.pritedex.retrofit.LoginRequest;
import com.pritedex.retrofit.LoginResponse;
import com.pritedex.retrofit.LogoutResponse;
import com.pritedex.retrofit.OkResponse;
import com.pritedex.retrofit.RetrofitManager;
import com.pritedex.retrofit.SetPremiumRequest;
import com.pritedex.retrofit.SetPremiumResponse;
import com.pritedex.retrofit.SignupRequest;
import com.pritedex.retrofit.SignupResponse;
import com.pritedex.retrofit.SocialSignupRequest;
import com.pritedex.retrofit.SocialSignupResponse;
import com.quaretro.models.AddPatientRequest;
import com.quaretro.models.AddPatientResponse;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * PriteDex Api Rx Observables wrapper class
 */

public class PriteDexApiObservables {

    private PriteDexWebService mPriteDexRestApi;
    /**
     * Created eagerly when the class is first loaded, so RetrofitManager.getInstance() runs at
     * that moment; all callers share this one instance.
     */
    private static PriteDexApiObservables ourInstance = new PriteDexApiObservables();

    public static PriteDexApiObservables getInstance() {
        return ourInstance;
    }

    private PriteDexApiObservables() {
        mPriteDexRestApi = RetrofitManager.getInstance().getPriteDexWebService();
    }

    /**
     * Putting observeOn before subscribeOn does not change where the request runs: subscribeOn
     * applies to the whole chain from subscription, while observeOn only moves the emissions after
     * it to the main thread.
     */
    public Observable<LoginResponse> loginObservable(final LoginRequest loginRequest) {
        return RetrofitManager.getInstance().getPriteDexWebService().login(loginRequest)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread());
    }

    public Observable<SignupResponse> signUpObservable(final SignupRequest signupRequest) {
        return RetrofitManager.getInstance().getPriteDexWebService().register(signupRequest)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread());
    }

    /**
     * Schedulers.io reuses pooled threads, whereas newThread, used by login and signup above,
     * starts a new thread for every subscription.
     */
    public Observable<CurrentWeekResponse> currentWeekResponseObservable() {
        return RetrofitManager.getInstance().getPriteDexWebService().getCurrentWeek()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    public Observable<ArticlesResponse> articlesResponseObservable() {
        return RetrofitManager.getInstance().getPriteDexWebService().getArticles()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    /**
     * Example: conditionId 2 requests articles?condition_id=2; the overload below also sends
     * week_no, so (2, 5) requests articles?condition_id=2&week_no=5.
     */
    public Observable<ArticlesForAllResponse> articlesForAllResponseObservable(int conditionId) {
        return RetrofitManager.getInstance().getPriteDexWebService().getArticlesForAll(conditionId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    public Observable<ArticlesForAllResponse> articlesForAllResponseObservable(int conditionId, int weekNo) {
        return RetrofitManager.getInstance().getPriteDexWebService().getArticlesForAll(conditionId, weekNo)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    public Observable<DailyTipsResponse> dailyTipsResponseObservable() {
        return RetrofitManager.getInstance().getPriteDexWebService().getDailyTips()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    public Observable<FaqsResponse> faqResponseObservable() {
        return RetrofitManager.getInstance().getPriteDexWebService().getFaqs()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread());
    }


    public Observable<BabyGrowthResponse> babyGrowthResponseObservable() {
        return RetrofitManager.getInstance().getPriteDexWebService().getBabyGrowth()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }


    public Observable<LockedArticlesResponse> lockedArticlesResponseObservable() {
        return RetrofitManager.getInstance().getPriteDexWebService()
                .getLockedArticles()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread());
    }

    public Observable<SetPremiumResponse> setPremiumResponseObservable(final SetPremiumRequest
                                                                               setPremiumRequest) {
        // retry(3) resubscribes to the request after an error, so one subscription can send up to
        // four set_premium requests and only the last error reaches onError. Because retry sits
        // before observeOn, failed attempts never reach the main thread; subscribers see only the
        // final result or error.
        return RetrofitManager.getInstance().getPriteDexWebService().setPremium(setPremiumRequest).retry(3)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread());
    }

    public Observable<OkResponse> forgotPasswordObservable(final ForgotPasswordRequest forgotPasswordRequest) {
        return RetrofitManager.getInstance().getPriteDexWebService().forgotPassword(forgotPasswordRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread());
    }

    public Observable<EditProfileResponse> editProfileObservable(final EditProfileRequest editProfileRequest) {
        return RetrofitManager.getInstance().getPriteDexWebService().editProfile(editProfileRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread());
    }

    public Observable<LogoutResponse> logoutObservable() {
        return RetrofitManager.getInstance().getPriteDexWebService().
                logout().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread());
    }

    public Observable<OkResponse> likeObservable(final LikeRequest likeRequest) {
        return RetrofitManager.getInstance().getPriteDexWebService()
                .like(likeRequest).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * articleId fills the path segment while token and locale go in the query string, so ("17",
     * "t", "en") requests get_shared_article/17?token=t&locale=en.
     */
    public Observable<Article> getSharedArticleObservable(String articleId, String token, String locale) {
        return RetrofitManager.getInstance().getPriteDexWebService()
                .getSharedArticle(articleId, token, locale).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread());
    }

    public Observable<InstamojoAccessTokenResponse> getInstamojoAccessTokenObservable(InstamojoAccessTokenRequest request) {
        return RetrofitManager.getInstance().getPriteDexWebService().getInstamojoAccessToken(request)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread());
    }

    /**
     * Both arguments are sent as query parameters: ("p1", "e1") requests
     * check_transaction_status?id=p1&env=e1.
     */
    public Observable<InstamojoStatusResponse> getInstamojoPaymentStatusObservable(String id, String env) {
        return RetrofitManager.getInstance().getPriteDexWebService().getInstamojoPaymentStatus(id, env)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread());
    }

    public Observable<SocialSignupResponse> doSocialAuth(SocialSignupRequest socialSignupRequest) {
        // Sends the fixed header Cache-Control: no-cache with the social_signup POST.
        return RetrofitManager.getInstance().getPriteDexWebService().socialSignup("no-cache", socialSignupRequest)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    public Observable<GetVideosResponse> getVideosResponseObservable() {
        return RetrofitManager.getInstance().getPriteDexWebService().getVideos()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread());
    }

    public Observable<GetMusicVideosResponse> getMusicVideosResponseObservable() {
        return RetrofitManager.getInstance().getPriteDexWebService().getMusicVideos()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread());
    }

    public Observable<DoctorConnectResponse> connectWithDoctorObservable(DoctorConnectRequest request) {
        return RetrofitManager.getInstance().getPriteDexWebService().connectWithDoctor(request)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread());
    }

    /**
     * Maps to GET get_current_doctor, which takes no parameters.
     */
    public Observable<GetCurrentDoctorResponse> getDoctorObservable(GetDoctorRequest request) {
        return RetrofitManager.getInstance().getPriteDexWebService().getCurrentDoctor()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread());
    }

    public Observable<AddPatientResponse> addPatientObservable(AddPatientRequest request) {
        return RetrofitManager.getInstance().getPriteDexWebService().addPatient(request)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread());
    }

    /**
     * Maps to a POST with no request object; success arrives as an OkResponse.
     */
    public Observable<OkResponse> migratePatientTimelineObservable() {
        return RetrofitManager.getInstance().getPriteDexWebService().migratePatientTimeline()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread());
    }

    /**
     * Emits the whole symptoms list as a single ArrayList item, not one item per symptom.
     */
    public Observable<ArrayList<Symptoms>> fetchPatientSymptomsList() {
        return RetrofitManager.getInstance().getPriteDexWebService().fetchPatientSymptomsList()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread());
    }

    /**
     * The four search overloads all hit GET articles/search and differ only in which query
     * parameters are sent. The service methods take conditionId before searchString, the reverse
     * of these wrappers' order.
     */
    public Observable<ArticleSearchResponse> fetchArticlesSearchObservable(String searchString) {
        return RetrofitManager.getInstance().getPriteDexWebService().fetchArticles(searchString)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    public Observable<ArticleSearchResponse> fetchArticlesSearchObservable(String searchString, int conditionId) {
        return RetrofitManager.getInstance().getPriteDexWebService().fetchArticles(conditionId, searchString)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }
    public Observable<ArticleSearchResponse> fetchArticlesSearchObservable(String searchString, int conditionId, int page) {
        return RetrofitManager.getInstance().getPriteDexWebService().fetchArticles(conditionId, searchString, page)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }
    public Observable<ArticleSearchResponse> fetchArticlesSearchObservable(String searchString, int conditionId, int page, int perPage) {
        // Example: ("iron", 3, 2, 10) requests
        // articles/search?condition_id=3&search_substring=iron&page=2&per_page=10; int arguments
        // are always sent, so use a shorter overload to leave page or per_page out.
        return RetrofitManager.getInstance().getPriteDexWebService().fetchArticles(conditionId, searchString, page, perPage)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

}
