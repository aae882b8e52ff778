/*
 * Declares the server's REST endpoints for Retrofit, which builds the implementation at runtime.
 * Each method's annotation gives the HTTP verb and a path relative to the Retrofit instance's base
 * URL; @Body objects are serialized by its converter, @Query values are URL-encoded into the query
 * string and @Path fills placeholders. Most methods return an RxJava Observable, which requires
 * the RxJava call adapter on that Retrofit instance; getAllArticles and fcmToken return a Call,
 * which the caller runs with execute or enqueue. Same-named overloads hit one path and differ only
 * in the query parameters sent.
 */
package com.pritedex.network;

import com.pritedex.model.GetCurrentDoctorResponse;
import com.pritedex.model.GetDoctorRequest;
import com.pritedex.model.GetDoctorResponse;
import com.pritedex.model.Symptoms;
import com.pritedex.retrofit.AddAppointmentRequest;
import com.pritedex.retrofit.AddMedicineRequest;
import com.pritedex.retrofit.AddQuestionRequest;
import com.pritedex.retrofit.Article;
import com.pritedex.retrofit.ArticleSearchResponse;
import com.pritedex.retrofit.ArticlesForAllResponse;
import com.pritedex.retrofit.ArticlesResponse;
import com.pritedex.retrofit.BabyGrowthResponse;
import com.pritedex.retrofit.CurrentWeekResponse;
import com.pritedex.retrofit.DailyTipsResponse;
import com.pritedex.retrofit.DoctorConnectRequest;
import com.pritedex.retrofit.DoctorConnectResponse;
import com.pritedex.retrofit.EditAppointmentRequest;
import com.pritedex.retrofit.EditMedicineRequest;
import com.pritedex.retrofit.EditProfileRequest;
import com.pritedex.retrofit.EditProfileResponse;
import com.pritedex.retrofit.FaqsResponse;
import com.pritedex.retrofit.FcmTokenRequest;
import com.pritedex.retrofit.FcmTokenResponse;
import com.pritedex.retrofit.ForgotPasswordRequest;
import com.pritedex.retrofit.GetAppointmentsResponse;
import com.pritedex.retrofit.GetMedicinesRequest;
import com.pritedex.retrofit.GetMedicinesResponse;
import com.pritedex.retrofit.GetMusicVideosResponse;
import com.pritedex.retrofit.GetQuestionRequest;
import com.pritedex.retrofit.GetQuestionResponse;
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
import com.pritedex.retrofit.ResolvedStatusRequest;
import com.pritedex.retrofit.SetPremiumRequest;
import com.pritedex.retrofit.SetPremiumResponse;
import com.pritedex.retrofit.SignupRequest;
import com.pritedex.retrofit.SignupResponse;
import com.pritedex.retrofit.SocialSignupRequest;
import com.pritedex.retrofit.SocialSignupResponse;
import com.quaretro.models.AddPatientRequest;
import com.quaretro.models.AddPatientResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit API interface.
 */
public interface PriteDexWebService {

    /**
     * The request object is sent as the PATCH body, and the reply is parsed into OkResponse.
     */
    @PATCH("forgot_password")
    Observable<OkResponse> forgotPassword(@Body ForgotPasswordRequest forgotPasswordRequest);

    @POST("login")
    Observable<LoginResponse> login(@Body LoginRequest loginRequest);

    @POST("signup")
    Observable<SignupResponse> register(@Body SignupRequest signupRequest);

    @GET("current_status")
    Observable<CurrentWeekResponse> getCurrentWeek();

    @GET("all_articles")
    Observable<ArticlesResponse> getArticles();

    /**
     * conditionId is a primitive int, so condition_id is always sent; the two-argument overload
     * below adds week_no after it.
     */
    @GET("articles")
    Observable<ArticlesForAllResponse> getArticlesForAll(@Query("condition_id") int conditionId);

    @GET("articles")
    Observable<ArticlesForAllResponse> getArticlesForAll(@Query("condition_id") int conditionId,
                                                         @Query("week_no") int weekNo);

    /**
     * Same endpoint as getArticlesForAll but as a Call: nothing is sent until execute or enqueue,
     * and a Call runs only once, so clone it to repeat the request.
     */
    @GET("articles")
    Call<ArticlesForAllResponse> getAllArticles(@Query("condition_id") int conditionId);

    @GET("daily_tips")
    Observable<DailyTipsResponse> getDailyTips();

    @GET("faqs")
    Observable<FaqsResponse> getFaqs();

    @GET("locked_titles")
    Observable<LockedArticlesResponse> getLockedArticles();

    @POST("set_premium")
    Observable<SetPremiumResponse> setPremium(@Body SetPremiumRequest setPremiumRequest);

    @PUT("edit_profile")
    Observable<EditProfileResponse> editProfile(@Body EditProfileRequest editProfileRequest);

    @GET("logout")
    Observable<LogoutResponse> logout();

    /**
     * Returns a Call, so the caller chooses between blocking execute and asynchronous enqueue.
     */
    @PATCH("fcm_token")
    Call<FcmTokenResponse> fcmToken(@Body FcmTokenRequest fcmTokenRequest);

    @GET("baby_growth")
    Observable<BabyGrowthResponse> getBabyGrowth();

    @POST("add_questions")
    Observable<OkResponse> addQuestions(@Body AddQuestionRequest addQuestionRequest);

    @PATCH("edit_appointment")
    Observable<OkResponse> editAppointment(@Body EditAppointmentRequest editAppointmentRequest);

    @GET("get_appointments")
    Observable<GetAppointmentsResponse> getAppointments();

    @POST("add_appointment")
    Observable<OkResponse> addAppointment(@Body AddAppointmentRequest addAppointmentRequest);

    /**
     * id goes in the query string: deleteAppointment(42) sends DELETE delete_appointment?id=42.
     */
    @DELETE("delete_appointment")
    Observable<OkResponse> deleteAppointment(@Query("id") int id);

    @POST("like")
    Observable<OkResponse> like(@Body LikeRequest likeRequest);

    @POST("get_question")
    Observable<GetQuestionResponse> getQuestions(@Body GetQuestionRequest getQuestionRequest);

    @PATCH("resolved_status")
    Observable<OkResponse> editResolvedStatus(@Body ResolvedStatusRequest resolvedStatusRequest);

    @POST("add_medicine_reminder")
    Observable<OkResponse> addMedicineReminder(@Body AddMedicineRequest addMedicineRequest);

    /**
     * articleId replaces {article_id} and is URL-encoded; Retrofit throws IllegalArgumentException
     * for a null path value, while a null token or locale just leaves that query parameter out.
     */
    @GET("get_shared_article/{article_id}")
    Observable<Article> getSharedArticle(@Path("article_id") String articleId, @Query("token") String token,
                                         @Query("locale") String locale);

    @POST("get_medicine_reminders")
    Observable<GetMedicinesResponse> getMedicineReminders(@Body GetMedicinesRequest getMedicinesRequest);

    @PATCH("edit_medicine_reminder")
    Observable<OkResponse> editMedicine(@Body EditMedicineRequest editMedicineRequest);

    /**
     * Same shape as deleteAppointment: the reminder id travels as ?id= on a DELETE.
     */
    @DELETE("delete_medicine_reminder")
    Observable<OkResponse> deleteMedicineReminder(@Query("id") int id);

    @POST("start_transaction")
    Observable<InstamojoAccessTokenResponse> getInstamojoAccessToken(@Body InstamojoAccessTokenRequest instamojoAccessTokenRequest);

    /**
     * Both values are Strings, so a null one is omitted from the query rather than sent empty.
     */
    @GET("check_transaction_status")
    Observable<InstamojoStatusResponse> getInstamojoPaymentStatus(@Query("id") String id,
                                                                  @Query("env") String env);

    /**
     * The Cache-Control header value is supplied per call, and a null value omits the header.
     */
    @POST("social_signup")
    Observable<SocialSignupResponse> socialSignup(@Header("Cache-Control") String cacheControl,
                                                  @Body SocialSignupRequest socialSignupRequest);

    @GET("get_videos")
    Observable<GetVideosResponse> getVideos();

    @GET("get_music_videos")
    Observable<GetMusicVideosResponse> getMusicVideos();

    @POST("connect_with_doctor")
    Observable<DoctorConnectResponse> connectWithDoctor(@Body DoctorConnectRequest request);

    /**
     * Unlike getCurrentDoctor below, this POSTs a request body and is parsed into
     * GetDoctorResponse.
     */
    @POST("get_doctor")
    Observable<GetDoctorResponse> getDoctor(@Body GetDoctorRequest request);

    @GET("get_current_doctor")
    Observable<GetCurrentDoctorResponse> getCurrentDoctor();

    @POST("add_patient")
    Observable<AddPatientResponse> addPatient(@Body AddPatientRequest addPatientRequest);

    @POST("migrate_patient_timeline_to_firestore")
    Observable<OkResponse> migratePatientTimeline();

    /**
     * The response body is a bare list, which the converter parses straight into
     * ArrayList<Symptoms>.
     */
    @GET("fetch_patient_symptoms_list")
    Observable<ArrayList<Symptoms>> fetchPatientSymptomsList();

    /**
     * Query parameters are appended in declaration order, so the overloads below produce
     * condition_id, then search_substring, then page and per_page.
     */
    @GET("articles/search")
    Observable<ArticleSearchResponse> fetchArticles(@Query("search_substring") String searchSubstring);

    @GET("articles/search")
    Observable<ArticleSearchResponse> fetchArticles(@Query("condition_id") int conditionId,
                                                    @Query("search_substring") String searchSubstring);

    @GET("articles/search")
    Observable<ArticleSearchResponse> fetchArticles(@Query("condition_id") int conditionId,
                                                    @Query("search_substring") String searchSubstring,
                                                    @Query("page") int page);

    /**
     * Example: (3, "iron", 2, 10) requests
     * articles/search?condition_id=3&search_substring=iron&page=2&per_page=10.
     */
    @GET("articles/search")
    Observable<ArticleSearchResponse> fetchArticles(@Query("condition_id") int conditionId,
                                                    @Query("search_substring") String searchSubstring,
                                                    @Query("page") int page,
                                                    @Query("per_page") int perPage);
}
