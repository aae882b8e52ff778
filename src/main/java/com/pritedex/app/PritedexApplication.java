/*
 * Starts the crash-reporting, analytics, deep-link, Firebase and debug-inspection SDKs when the
 * process launches, and acts as the app's single store for user profile, progress counters, doctor
 * details, feature flags and content versions in the private "pritedex_prefs" SharedPreferences
 * file. onCreate publishes the instance through getInstance, initialises the SDKs, opens the
 * preferences, and only then runs the three startup steps that read them: crash-report user tags,
 * install and launch analytics events, and asynchronous Firestore lookups that refresh today's
 * tracker flags. Every getter and setter works on the same mSharedPrefs, so none may be called
 * before onCreate has assigned it. Writes use apply, which updates the in-memory map at once and
 * persists to disk in the background.
 */
package com.pritedex.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.quaretro.QuareTro;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.stetho.Stetho;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.pritedex.retrofit.SocialSignupRequest;
import com.pritedex.util.AnalyticsHelper;
import com.pritedex.util.Utils;

import io.branch.referral.Branch;
import io.fabric.sdk.android.Fabric;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application subclass that starts the third-party SDKs at launch and keeps the app's key-value
 * state in one private SharedPreferences file, "pritedex_prefs", behind typed getters and
 * setters.
 */
public class PritedexApplication extends MultiDexApplication implements AppConstants {

	/**
	 * Null until onCreate assigns it; volatile so a thread other than the one that ran onCreate
	 * sees the assigned object rather than a stale null.
	 */
	private volatile SharedPreferences mSharedPrefs = null;
	/**
	 * Set once in onCreate and never cleared, so getInstance returns null only if called before
	 * the Application object has been created.
	 */
	private static PritedexApplication mInstance;

	static {
		// Runs once when the class loads, before any Activity inflates layouts, so AppCompat can
		// resolve vector drawables referenced from resources on older platform versions.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	/**
	 * Order matters: mInstance is set first so SDK callbacks can reach getInstance, and
	 * mSharedPrefs is opened before the three setup calls after it because each of them reads or
	 * writes preferences.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		initSDKs();
		// Every accessor below reads this one file; moving this line after any of the following
		// calls would make them hit a null field.
		mSharedPrefs = getApplicationContext().getSharedPreferences("pritedex_prefs", MODE_PRIVATE);
		setCrashlyticsUserIdentifiers();
		setUpMixPanelEvents();
		setUpTrackers();
		QuareTro.init(getApplicationContext());
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed here, before onCreate, so that classes in secondary dex files
		// can be loaded by the time the SDKs start.
		MultiDex.install(this);
	}

	// Refreshes the "logged today" flags from the tracker documents in Firestore
	private void setUpTrackers() {
		// Each of the four lookups below reads patients/{userId}/tracker/{type} and looks for a
		// field named after Utils.getDateTimeStamp(); the user id comes from getUserId_2, which is
		// 0 when none is stored. The results arrive asynchronously and in any order, so until a
		// callback runs the flag keeps whatever value was stored on the previous launch.
		FirebaseFirestore.getInstance().collection("patients").document(String.valueOf(getUserId_2())).collection("tracker")
				.document("symptom")
				.get().addOnCompleteListener(task -> {
			// A failed read and a missing document are treated alike: the flag is reset to false.
			if (task.isSuccessful() && task.getResult().exists()) {
				// The field value itself is never used; only whether an entry exists for the
				// current timestamp key decides the flag.
				Object symptomId = task.getResult().get(String.valueOf(Utils.getDateTimeStamp()));
				if (symptomId != null) {
					// Writes true directly through the editor, which has the same effect as
					// setSymptomLogged(true).
					SharedPreferences.Editor editor = mSharedPrefs.edit();
					editor.putBoolean("symptom_logged", true);
					editor.apply();
				} else {
					setSymptomLogged(false);
				}
			} else {
				setSymptomLogged(false);
			}
		});

		FirebaseFirestore.getInstance().collection("patients").document(String.valueOf(getUserId_2())).collection("tracker")
				.document("weight")
				.get().addOnCompleteListener(task -> {
			if (task.isSuccessful() && task.getResult().exists()) {
				Object weightId = task.getResult().get(String.valueOf(Utils.getDateTimeStamp()));
				if (weightId != null) {
					SharedPreferences.Editor editor = mSharedPrefs.edit();
					editor.putBoolean("weight_logged", true);
					editor.apply();
				} else {
					setWeightLogged(false);
				}
			} else {
				setWeightLogged(false);
			}
		});
		FirebaseFirestore.getInstance().collection("patients").document(String.valueOf(getUserId_2())).collection("tracker")
				.document("blood_sugar").get()
				.addOnCompleteListener(task -> {
					if (task.isSuccessful() && task.getResult().exists()) {
						Object bloodSugarId = task.getResult().get(String.valueOf(Utils.getDateTimeStamp()));
						if (bloodSugarId != null) {
							SharedPreferences.Editor editor = mSharedPrefs.edit();
							editor.putBoolean("bloodsugar_logged", true);
							editor.apply();
						} else {
							setBloodSugarLogged(false);
						}
					} else {
						setBloodSugarLogged(false);
					}
				});
		FirebaseFirestore.getInstance().collection("patients").document(String.valueOf(getUserId_2())).collection("tracker")
				.document("blood_pressure").get()
				.addOnCompleteListener(task -> {
					if (task.isSuccessful() && task.getResult().exists()) {
						Object bloodPressureId = task.getResult().get(String.valueOf(Utils.getDateTimeStamp()));
						if (bloodPressureId != null) {
							SharedPreferences.Editor editor = mSharedPrefs.edit();
							editor.putBoolean("bloodpressure_logged", true);
							editor.apply();
						} else {
							setBloodPressureLogged(false);
						}
					} else {
						setBloodPressureLogged(false);
					}
				});
	}

	/**
	 * Sends launch analytics and registers super properties so later events carry install and
	 * signup ages.
	 */
	private void setUpMixPanelEvents() {
		MixpanelAPI mixPanel = AnalyticsHelper.getInstance().getMixPanel(getApplicationContext());
		JSONObject props = new JSONObject();
		// is_app_installed starts out false, so this branch runs on the first launch and again
		// after clearPrefs, since that also wipes the flag and the install date.
		if (!isAppInstalled()) {
			String installDate = Utils.getCurrentDate();
			mixPanel.track("app_install");
			try {
				props.put("install_date", installDate);
				props.put("platform", "Android");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Marking the install here keeps the app_install event from being sent on later
			// launches; the date saved next feeds days_since_install below.
			setAppInstall(true);
			setInstallDate(installDate);
		}
		// Sent on every launch, including the first, after app_install when that was sent.
		AnalyticsHelper.getInstance().getMixPanel(getApplicationContext()).track("app_launch");
		try {
			String installDate = getInstallDate();
			// On a first launch the install date was saved a few lines above, so this adds
			// days_since_install, for example 0 on the install day; a null or empty date skips the
			// property instead of passing it to getDifferenceInDays.
			if (!Utils.isNullOrEmpty(installDate)) {
				props.put("days_since_install", Utils.getDifferenceInDays(installDate));
			}
			String signUpDate = getSignupDate();
			if (!Utils.isNullOrEmpty(signUpDate)) {
				props.put("days_since_signup", Utils.getDifferenceInDays(signUpDate));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// props holds install_date and platform only on a first launch; on later launches it holds
		// just the day counts that could be computed.
		mixPanel.registerSuperProperties(props);
		AnalyticsHelper.getInstance().updateSuperProperties();
	}

	/**
	 * Called from onCreate before mSharedPrefs exists, so nothing here may touch preferences.
	 */
	private void initSDKs() {
		MultiDex.install(this);
		FirebaseApp.initializeApp(getApplicationContext());
		// Offline persistence has to be switched on before the database instance is used for
		// anything else, so it directly follows app initialisation.
		FirebaseDatabase.getInstance().setPersistenceEnabled(true);
		Fabric.with(this, new Crashlytics());
		Branch.getAutoInstance(this);
		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(this);
		FirebaseAnalytics.getInstance(this);
		// The debuggable bit is set for debug builds, so Stetho's dumpapp and WebKit inspector are
		// only registered there.
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			Stetho.initialize(Stetho.newInitializerBuilder(this).enableDumpapp(Stetho.defaultDumperPluginsProvider(this))
					.enableWebKitInspector(Stetho.defaultInspectorModulesProvider(this)).build());
		}
	}

	/**
	 * Gives code without a Context access to the preference accessors; returns null before
	 * onCreate runs.
	 */
	public static PritedexApplication getInstance() {
		return mInstance;
	}

	/**
	 * getEmail defaults to "" and getUserName to null, so both checks are needed to skip unset
	 * values; the email is sent both as the email and as the user identifier.
	 */
	private void setCrashlyticsUserIdentifiers() {
		String email = getEmail();
		String userName = getUserName();
		if (email != null && !email.isEmpty()) {
			Crashlytics.setUserEmail(email);
			Crashlytics.setUserIdentifier(email);
		}
		if (userName != null && !userName.isEmpty()) {
			Crashlytics.setUserName(userName);
		}
	}

	public String getAccessToken() {
		return mSharedPrefs.getString("access_token", null);
	}

	public void setAccessToken(String accessToken) {
		updateSharedPrefs("access_token", accessToken);
	}

	public String getFcmToken() {
		return mSharedPrefs.getString("fcm_token", null);
	}

	public void setFcmToken(String fcmToken) {
		updateSharedPrefs("fcm_token", fcmToken);
	}

	/**
	 * Boxed Boolean; passing null would fail on unboxing inside putBoolean.
	 */
	public void setFirstLaunch(Boolean firstLaunch) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putBoolean("first_launch", firstLaunch);
		editor.apply();
	}

	/**
	 * Defaults to true, so a fresh or cleared store reports a first launch until
	 * setFirstLaunch(false) is called.
	 */
	public Boolean isFirstLaunch() {
		return mSharedPrefs.getBoolean("first_launch", true);
	}

	public void setLoggedIn(Boolean loggedIn) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putBoolean("is_logged_in", loggedIn);
		editor.apply();
	}

	public Boolean isLoggedIn() {
		return mSharedPrefs.getBoolean("is_logged_in", false);
	}

	public void setHeader(Boolean status) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putBoolean("is_header_set", status);
		editor.apply();
	}

	public Boolean isHeaderSet() {
		return mSharedPrefs.getBoolean("is_header_set", false);
	}

	public String getUserName() {
		return mSharedPrefs.getString("username", null);
	}

	public void setUserName(String userName) {
		updateSharedPrefs("username", userName);
	}

	public String getUserAliasName() {
		return mSharedPrefs.getString("alias", null);
	}

	public void setUserAliasName(String userAlias) {
		updateSharedPrefs("alias", userAlias);
	}

	public String getBackgroundUrl() {
		return mSharedPrefs.getString("background_url", "");
	}

	public void setBackgroundUrl(String backgroundUrl) {
		updateSharedPrefs("background_url", backgroundUrl);
	}

	public String getContactNo() {
		return mSharedPrefs.getString("contact_no", null);
	}

	public void setContactNo(String contactNo) {
		updateSharedPrefs("contact_no", contactNo);
	}

	public String getShareToken() {
		return mSharedPrefs.getString("share_token", null);
	}

	public void setShareToken(String token) {
		updateSharedPrefs("share_token", token);
	}

	public String getEmail() {
		return mSharedPrefs.getString("email", "");
	}

	public void setEmail(String email) {
		updateSharedPrefs("email", email);
	}

	public String getDisplayLanguage() {
		return mSharedPrefs.getString("display_language", "");
	}

	public void setDisplayLanguage(String displayLanguage) {
		updateSharedPrefs("display_language", displayLanguage);
	}

	public String getMomCountryCode() {
		return mSharedPrefs.getString("mom_country_code", "");
	}

	public void setMomCountryCode(String momCountryCode) {
		updateSharedPrefs("mom_country_code", momCountryCode);
	}

	public String getDueDate() {
		return mSharedPrefs.getString("due_date", "");
	}

	public void setPlan(String plan) {
		updateSharedPrefs("plan", plan);
	}

	public String getPlan() {
		return mSharedPrefs.getString("plan", "");
	}

	public void setDueDate(String dueDate) {
		updateSharedPrefs("due_date", dueDate);
	}

	public String getBabyNickname() {
		return mSharedPrefs.getString("baby_nickname", "");
	}

	public void setBabyNickname(String babyNickname) {
		updateSharedPrefs("baby_nickname", babyNickname);
	}

	public String getDadName() {
		return mSharedPrefs.getString("dad_name", "");
	}

	public void setDadName(String dadName) {
		updateSharedPrefs("dad_name", dadName);
	}

	public String getGender() {
		return mSharedPrefs.getString("gender", "");
	}

	public void setGender(String gender) {
		updateSharedPrefs("gender", gender);
	}

	public String getDadCountryCode() {
		return mSharedPrefs.getString("dad_country_code", "");
	}

	public void setDadCountryCode(String dadCountryCode) {
		updateSharedPrefs("dad_country_code", dadCountryCode);
	}

	public String getDadContactNumber() {
		return mSharedPrefs.getString("dad_contact_number", "");
	}

	public void setDadContactNumber(String dadContactNumber) {
		updateSharedPrefs("dad_contact_number", dadContactNumber);
	}

	public String getDadEmail() {
		return mSharedPrefs.getString("dad_email", "");
	}

	public void setDadEmail(String dadEmail) {
		updateSharedPrefs("dad_email", dadEmail);
	}

	/**
	 * Defaults to true, so the notification is on until the user turns it off;
	 * getGroupNotificationStatus works the same way.
	 */
	public boolean getWeeklyUnlockNotification() {
		return mSharedPrefs.getBoolean("weekly_unlock_notification", true);
	}

	public void setWeeklyUnlockNotification(boolean enabled) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putBoolean("weekly_unlock_notification", enabled);
		editor.apply();
	}

	public boolean getGroupNotificationStatus() {
		return mSharedPrefs.getBoolean("group_notification", true);
	}

	public void setGroupNotification(boolean groupNotification) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putBoolean("group_notification", groupNotification);
		editor.apply();
	}

	public boolean isFirebaseUserAuthenticated() {
		return mSharedPrefs.getBoolean("firebase_user_auth_status", false);
	}

	public void setFirebaseUserAuthStatus(boolean firebaseUserAuthStatus) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putBoolean("firebase_user_auth_status", firebaseUserAuthStatus);
		editor.apply();
	}

	/**
	 * Returns 0 when no id has been stored; setUpTrackers uses this value to build its Firestore
	 * paths.
	 */
	public long getUserId_2() {
		return mSharedPrefs.getLong("user_id", 0);
	}

	public void setUserId(long userId) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putLong("user_id", userId);
		editor.apply();
	}

	// Default is 48 hrs
	public long getUnreadNotificationInterval() {
		// One day in milliseconds is 86,400,000, so the fallback is 172,800,000; the product fits
		// in an int, but it is held as long for getLong.
		long DAY = (24 * 60 * 60 * 1000);
		return mSharedPrefs.getLong("unread_notification_interval", 2 * DAY);
	}

	public void setUnreadNotificationInterval(long interval) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putLong("unread_notification_interval", interval);
		editor.apply();
	}

	/**
	 * Shared by the String setters; putString with a null value removes the key, so the matching
	 * getter falls back to its default.
	 */
	private void updateSharedPrefs(String key, String value) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putString(key, value);
		editor.apply();
	}

	/**
	 * Computed once and cached: the first call stores the value from Utils.getDeviceId, and later
	 * calls return it without recomputing until clearPrefs removes it.
	 */
	public String getDeviceId_2() {
		String deviceId = mSharedPrefs.getString("deviceId", null);
		if (deviceId == null) {
			deviceId = Utils.getDeviceId(PritedexApplication.this);
			updateSharedPrefs("deviceId", deviceId);
		}
		return deviceId;
	}

	/**
	 * Week and day counters start at 1 while the last-updated markers below start at 0, so on a
	 * fresh store the current week differs from the last updated week.
	 */
	public int getCurrentWeek() {
		return mSharedPrefs.getInt("week_no", 1);
	}

	public void setCurrentWeek(int weekNo) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putInt("week_no", weekNo);
		editor.apply();
	}

	public int getCurrentDay() {
		return mSharedPrefs.getInt("day_no", 1);
	}

	public void setCurrentDay(int dayNo) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putInt("day_no", dayNo);
		editor.apply();
	}

	public int getLastUpdatedWeek() {
		return mSharedPrefs.getInt("last_updated_week_no", 0);
	}

	public void setLastUpdatedWeek(int weekNo) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putInt("last_updated_week_no", weekNo);
		editor.apply();
	}

	public int getLastUpdatedDailyTip() {
		return mSharedPrefs.getInt("last_updated_daily_tip", 0);
	}

	public void setLastUpdatedDailyTip(int tipNo) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putInt("last_updated_daily_tip", tipNo);
		editor.apply();
	}

	public int getLastUpdatedBabyGrowth() {
		return mSharedPrefs.getInt("last_updated_baby_growth", 0);
	}

	public void setLastUpdatedBabyGrowth(int growthNo) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putInt("last_updated_baby_growth", growthNo);
		editor.apply();
	}

	public int getNumTimesSoftUpgradeSeen() {
		return mSharedPrefs.getInt("num_times_soft_upgrade_seen", 0);
	}

	/**
	 * Reads the stored count and writes it back plus one, for example 2 becomes 3; the first call
	 * on an empty store stores 1.
	 */
	public void incrementNumTimesSoftUpgradeSeen() {
		int numOfTimes = getNumTimesSoftUpgradeSeen();
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putInt("num_times_soft_upgrade_seen", numOfTimes + 1);
		editor.apply();
	}

	public void setNumTimesSoftUpgradeSeen(int numTimesSoftUpgradeSeen) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putInt("num_times_soft_upgrade_seen", numTimesSoftUpgradeSeen);
		editor.apply();
	}

	public String getInstallDate() {
		return mSharedPrefs.getString("install_date", null);
	}

	public void setInstallDate(String installDate) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putString("install_date", installDate);
		editor.apply();
	}

	public String getSignupDate() {
		return mSharedPrefs.getString("signup_date", null);
	}

	public void setSignupDate(String signupDate) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putString("signup_date", signupDate);
		editor.apply();
	}

	public String getLastPeriodDate() {
		return mSharedPrefs.getString("last_period_date", null);
	}

	public void setLastPeriodDate(String lastPeriodDate) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putString("last_period_date", lastPeriodDate);
		editor.apply();
	}

	public String getProfilePic() {
		return mSharedPrefs.getString("profile_pic", null);
	}

	public void setProfilePic(String profilePic) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putString("profile_pic", profilePic);
		editor.apply();
	}

	public String getDoctorName() {
		return mSharedPrefs.getString("doctor_name", null);
	}

	public void setDoctorName(String doctorName) {
		updateSharedPrefs("doctor_name", doctorName);
	}

	public int getDoctorAcceptStatus() {
		return mSharedPrefs.getInt("doctor_accept_status", 0);
	}

	public void setDoctorAcceptStatus(int doctorAcceptStatus) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putInt("doctor_accept_status", doctorAcceptStatus);
		editor.apply();
	}

	public long getDoctorId() {
		return mSharedPrefs.getLong("doctor_id", 0);
	}

	public void setDoctorId(long doctorId) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putLong("doctor_id", doctorId);
		editor.apply();
	}

	public String getDoctorChatId() {
		return mSharedPrefs.getString("doctor_chat_id", "");
	}

	public void setDoctorChatId(String doctorChatId) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putString("doctor_chat_id", doctorChatId);
		editor.apply();
	}

	/**
	 * Removes every key, including the install flag, install date, login state and cached device
	 * id, so the next launch behaves like a first install and a new device id is derived.
	 */
	public void clearPrefs() {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.clear();
		editor.apply();
	}

	public void setAppInstall(Boolean appInstalled) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putBoolean("is_app_installed", appInstalled);
		editor.apply();
	}

	public Boolean isAppInstalled() {
		return mSharedPrefs.getBoolean("is_app_installed", false);
	}

	public void setLockedArticlesUpdated(Boolean articleUpdated) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putBoolean("is_locked_articles_updated", articleUpdated);
		editor.apply();
	}

	public Boolean isLockedArticlesUpdated() {
		return mSharedPrefs.getBoolean("is_locked_articles_updated", false);
	}

	/**
	 * The request is stored as a Gson JSON string under one key, replacing any earlier one.
	 */
	public void saveSocialAuthRequestObject(SocialSignupRequest
													socialAuthRequestObject) {
		Gson gson = new Gson();
		String jsonStr = gson.toJson(socialAuthRequestObject);
		mSharedPrefs.edit().putString("social_signup_request_object", jsonStr).apply();
	}

	/**
	 * Only removes the stored key; afterwards getSocialAuthRequestObject returns null.
	 */
	public void clearSocialAuthRequestObject(SocialSignupRequest
													 socialAuthRequestObject) {
		Gson gson = new Gson();
		String jsonStr = gson.toJson(socialAuthRequestObject);
		mSharedPrefs.edit().remove("social_signup_request_object").apply();
	}

	/**
	 * Returns null when nothing is stored, because the default "" makes the isEmpty check fail;
	 * otherwise Gson rebuilds a SocialSignupRequest from the saved JSON.
	 */
	public SocialSignupRequest getSocialAuthRequestObject() {
		String jsonStr = mSharedPrefs.getString("social_signup_request_object", "");
		if (!jsonStr.isEmpty()) {
			Gson gson = new Gson();
			return gson.fromJson(jsonStr, SocialSignupRequest.class);
		}
		return null;
	}

	public boolean isTimelineMigrated() {
		return mSharedPrefs.getBoolean("timeline_migrate", false);
	}

	public void setTimelineMigrate(boolean isMigrated) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putBoolean("timeline_migrate", isMigrated);
		editor.apply();
	}

	/**
	 * These four flags are refreshed by setUpTrackers at launch and can also be set directly by
	 * their setters.
	 */
	public boolean isSymptomLogged() {
		return mSharedPrefs.getBoolean("symptom_logged", false);
	}

	public void setSymptomLogged(boolean symptomLogged) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putBoolean("symptom_logged", symptomLogged);
		editor.apply();
	}

	public boolean isWeightLogged() {
		return mSharedPrefs.getBoolean("weight_logged", false);
	}

	public void setWeightLogged(boolean weightLogged) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putBoolean("weight_logged", weightLogged);
		editor.apply();
	}

	public boolean isBloodSugarLogged() {
		return mSharedPrefs.getBoolean("bloodsugar_logged", false);
	}

	public void setBloodSugarLogged(boolean bloodsugarLogged) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putBoolean("bloodsugar_logged", bloodsugarLogged);
		editor.apply();
	}

	public boolean isBloodPressureLogged() {
		return mSharedPrefs.getBoolean("bloodpressure_logged", false);
	}

	public void setBloodPressureLogged(boolean bloodPressureLogged) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putBoolean("bloodpressure_logged", bloodPressureLogged);
		editor.apply();
	}

	public boolean showVitalCoach() {
		return mSharedPrefs.getBoolean("show_vitals", false);
	}

	public void setVitalsCoach(boolean showVitals) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putBoolean("show_vitals", showVitals);
		editor.apply();
	}

	public void setDoctorProfilePic(String doctorProfilePic) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putString("doc_profile_pic", doctorProfilePic);
		editor.apply();
	}

	public String getDoctorProfilePic() {
		return mSharedPrefs.getString("doc_profile_pic", "");
	}

	/**
	 * Content version numbers default to 1 when unset, the same for articles, growth and daily
	 * tips.
	 */
	public long getCurrentArticleVersion() {
		return mSharedPrefs.getLong("article_version", 1);
	}

	public void setCurrentArticleVersion(long articleVersion) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putLong("article_version", articleVersion);
		editor.apply();
	}

	public long getCurrentGrowthVersion() {
		return mSharedPrefs.getLong("growth_version", 1);
	}

	public void setCurrentGrowthVersion(long growthVersion) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putLong("growth_version", growthVersion);
		editor.apply();
	}

	public long getCurrentDailytipsVersion() {
		return mSharedPrefs.getLong("daily_tips_version", 1);
	}

	public void setCurrentDailytipsVersion(long dailyTipsVersion) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putLong("daily_tips_version", dailyTipsVersion);
		editor.apply();
	}
}
