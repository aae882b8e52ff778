package com.quaretro;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritedex.app.PritedexApplication;
import com.pritedex.util.Utils;
import com.quaretro.models.ConditionType;
import com.quaretro.models.Patient;
import com.quaretro.util.LoginUpdateListener;

import java.util.ArrayList;

/**
 * The kit's entry point. It keeps the kit user's session, condition, doctor and family state in
 * its own SharedPreferences file, "quaretro_prefs", apart from the app's "pritedex_prefs"; lists
 * are stored there as Gson JSON.
 */
public class QuareTro {

    private static final String PREFS_NAME = "quaretro_prefs";

    /**
     * The default FirebaseApp, set by init, so the kit and the app read and write the same
     * Firestore, Realtime Database and Auth.
     */
    public static FirebaseApp firebaseApp;

    private static QuareTro mInstance;

    private final Context mContext;
    private final SharedPreferences mSharedPrefs;

    private QuareTro(Context context) {
        mContext = context.getApplicationContext();
        mSharedPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Must run once at start-up, after FirebaseApp.initializeApp.
     */
    public static void init(Context context) {
        mInstance = new QuareTro(context);
        firebaseApp = FirebaseApp.getInstance();
    }

    /**
     * Null until init has run.
     */
    public static QuareTro getInstance() {
        return mInstance;
    }

    /**
     * Refreshes the condition types from Firestore "conditions" into the list read by
     * readConditionTypeList(context, "conditions"). The list is filled when the read completes;
     * when it fails or finds none and nothing is stored yet, the three kit conditions are stored.
     */
    public static void fetchConditions(Context context) {
        FirebaseFirestore.getInstance(firebaseApp).collection("conditions").get().addOnCompleteListener(task -> {
            ArrayList<ConditionType> conditionTypes = new ArrayList<>();
            if (task.isSuccessful() && task.getResult() != null) {
                for (DocumentSnapshot doc : task.getResult().getDocuments()) {
                    conditionTypes.add(doc.toObject(ConditionType.class));
                }
            }
            if (conditionTypes.isEmpty()) {
                if (!getInstance().readConditionTypeList(context, "conditions").isEmpty()) {
                    return;
                }
                conditionTypes.add(conditionType(1, "Pregnancy", "I am pregnant"));
                conditionTypes.add(conditionType(2, "Pediatrics", "I am a parent"));
                conditionTypes.add(conditionType(3, "Fertility", "Trying to conceive"));
            }
            getInstance().writeList("conditions", conditionTypes);
        });
    }

    private static ConditionType conditionType(int conditionId, String name, String aliasName) {
        ConditionType conditionType = new ConditionType();
        conditionType.condition_id = conditionId;
        conditionType.name = name;
        conditionType.alias_name = aliasName;
        return conditionType;
    }

    /**
     * The kit shares the app's FirebaseApp, which the app signs in with the custom token its server
     * signed. The stored kit user is authenticated once that sign-in holds: success marks the user
     * authenticated before onLoginSuccess is called.
     */
    public static void authenticateUser(LoginUpdateListener listener) {
        if (FirebaseAuth.getInstance(firebaseApp).getCurrentUser() == null) {
            listener.onLoginFailure("Not signed in to Firebase");
            return;
        }
        getInstance().putBoolean("user_auth_done", true);
        listener.onLoginSuccess();
    }

    public boolean isUserAuthDone() {
        return mSharedPrefs.getBoolean("user_auth_done", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        putBoolean("is_logged_in", loggedIn);
    }

    public String getAccessToken() {
        return mSharedPrefs.getString("access_token", null);
    }

    public void setAccessToken(String accessToken) {
        putString("access_token", accessToken);
    }

    public long getUserId() {
        return mSharedPrefs.getLong("user_id", 0);
    }

    public void setUserId(long userId) {
        mSharedPrefs.edit().putLong("user_id", userId).apply();
    }

    public String getUserName() {
        return mSharedPrefs.getString("username", null);
    }

    public void setUserName(String userName) {
        putString("username", userName);
    }

    /**
     * Nothing sets the kit's alias, so this stays null.
     */
    public String getUserAliasName() {
        return mSharedPrefs.getString("alias", null);
    }

    public void setContactNo(String contactNo) {
        putString("contact_no", contactNo);
    }

    public String getFcmToken() {
        return mSharedPrefs.getString("fcm_token", null);
    }

    public void setFcmToken(String fcmToken) {
        putString("fcm_token", fcmToken);
    }

    /**
     * ANDROID_ID, or a random id when it can't be read; kept once made.
     */
    public String getDeviceId() {
        String deviceId = mSharedPrefs.getString("device_id", null);
        if (deviceId == null) {
            deviceId = Utils.getDeviceId(mContext);
            putString("device_id", deviceId);
        }
        return deviceId;
    }

    /**
     * 1 pregnancy, 2 pediatrics, 3 fertility; pregnancy until one is set.
     */
    public int getConditionId() {
        return mSharedPrefs.getInt("condition_id", 1);
    }

    public void setConditionId(int conditionId) {
        mSharedPrefs.edit().putInt("condition_id", conditionId).apply();
    }

    /**
     * Never null: "" when unset, or when null was stored.
     */
    public String getConditionState() {
        return mSharedPrefs.getString("condition_state", "");
    }

    public void setConditionState(String conditionState) {
        putString("condition_state", conditionState);
    }

    public int getCurrentWeek() {
        return mSharedPrefs.getInt("week_no", 1);
    }

    public void setCurrentWeek(int weekNo) {
        mSharedPrefs.edit().putInt("week_no", weekNo).apply();
    }

    public int getCurrentDay() {
        return mSharedPrefs.getInt("day_no", 1);
    }

    public void setCurrentDay(int dayNo) {
        mSharedPrefs.edit().putInt("day_no", dayNo).apply();
    }

    /**
     * In days; 28 until one is set.
     */
    public int getCycleLength() {
        return mSharedPrefs.getInt("cycle_length", 28);
    }

    public void setCycleLength(int cycleLength) {
        mSharedPrefs.edit().putInt("cycle_length", cycleLength).apply();
    }

    /**
     * "yyyy-MM-dd".
     */
    public String getLastPeriodDate() {
        return mSharedPrefs.getString("last_period_date", null);
    }

    public void setLastPeriodDate(String lastPeriodDate) {
        putString("last_period_date", lastPeriodDate);
    }

    /**
     * 0 means no doctor.
     */
    public long getDoctorId() {
        return mSharedPrefs.getLong("doctor_id", 0);
    }

    public void setDoctorId(long doctorId) {
        mSharedPrefs.edit().putLong("doctor_id", doctorId).apply();
    }

    /**
     * 0 pending, 2 refused, anything else accepted.
     */
    public int getDoctorAcceptStatus() {
        return mSharedPrefs.getInt("doctor_accept_status", 0);
    }

    public void setDoctorAcceptStatus(int doctorAcceptStatus) {
        mSharedPrefs.edit().putInt("doctor_accept_status", doctorAcceptStatus).apply();
    }

    public String getDoctorName() {
        return mSharedPrefs.getString("doctor_name", null);
    }

    public void setDoctorName(String doctorName) {
        putString("doctor_name", doctorName);
    }

    public String getDoctorProfilePic() {
        return mSharedPrefs.getString("doc_profile_pic", "");
    }

    public void setDoctorProfilePic(String doctorProfilePic) {
        putString("doc_profile_pic", doctorProfilePic);
    }

    public String getDoctorChatId() {
        return mSharedPrefs.getString("doctor_chat_id", "");
    }

    public void setDoctorChatId(String doctorChatId) {
        putString("doctor_chat_id", doctorChatId);
    }

    /**
     * The daily-log flags are refreshed at start by the app, in its own store, from the tracker
     * documents; the kit reads them there.
     */
    public boolean isSymptomLogged() {
        return PritedexApplication.getInstance().isSymptomLogged();
    }

    public boolean isWeightLogged() {
        return PritedexApplication.getInstance().isWeightLogged();
    }

    public boolean isBloodSugarLogged() {
        return PritedexApplication.getInstance().isBloodSugarLogged();
    }

    public boolean isBloodPressureLogged() {
        return PritedexApplication.getInstance().isBloodPressureLogged();
    }

    /**
     * Removes every kit key, the lists included.
     */
    public void clearPrefs() {
        mSharedPrefs.edit().clear().apply();
    }

    /**
     * Empty, never null, when nothing is stored under key.
     */
    public ArrayList<ConditionType> readConditionTypeList(Context context, String key) {
        return readList(key, new TypeToken<ArrayList<ConditionType>>() {});
    }

    /**
     * Empty, never null, when nothing is stored under key.
     */
    public ArrayList<Patient> readPatientList(Context context, String key) {
        return readList(key, new TypeToken<ArrayList<Patient>>() {});
    }

    public void writePatientList(Context context, String key, ArrayList<Patient> patients) {
        writeList(key, patients);
    }

    /**
     * The selected family member, else the first; null when the list is empty.
     */
    public Patient getPatient(Context context) {
        ArrayList<Patient> patients = readPatientList(context, "patients");
        for (Patient patient : patients) {
            if (patient.selected) {
                return patient;
            }
        }
        return patients.isEmpty() ? null : patients.get(0);
    }

    public Patient getPatientTTC(Context context) {
        return findPatient(context, 3);
    }

    /**
     * Condition ids of 1 or less are pregnancy, as the home drawer treats them.
     */
    public Patient getPatientPregnant(Context context) {
        for (Patient patient : readPatientList(context, "patients")) {
            if (patient.condition_id <= 1) {
                return patient;
            }
        }
        return null;
    }

    public Patient getPatientParent(Context context) {
        return findPatient(context, 2);
    }

    private Patient findPatient(Context context, int conditionId) {
        for (Patient patient : readPatientList(context, "patients")) {
            if (patient.condition_id == conditionId) {
                return patient;
            }
        }
        return null;
    }

    /**
     * The selected member's medical condition id, else its condition id; the kit's condition id
     * when there is no member.
     */
    public int getMedicalConditionID(Context context) {
        Patient patient = getPatient(context);
        if (patient == null) {
            return getConditionId();
        }
        return patient.medical_condition != null ? patient.medical_condition.condition_id : patient.condition_id;
    }

    private <T> ArrayList<T> readList(String key, TypeToken<ArrayList<T>> type) {
        String json = mSharedPrefs.getString(key, null);
        ArrayList<T> list = json == null ? null : new Gson().fromJson(json, type.getType());
        return list == null ? new ArrayList<>() : list;
    }

    private void writeList(String key, ArrayList<?> list) {
        mSharedPrefs.edit().putString(key, new Gson().toJson(list)).apply();
    }

    private void putString(String key, String value) {
        mSharedPrefs.edit().putString(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        mSharedPrefs.edit().putBoolean(key, value).apply();
    }
}
