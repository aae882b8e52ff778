/*
 * Runs the main screen, where a drawer and a bottom navigation bar switch between fragments. All
 * the fragments sit in one container and are shown or hidden, and `active` tracks the one on
 * screen. onCreate wires the views and presenters. Unless the screen was opened by a VIEW intent
 * with data, it also fills the drawer header and pushes the FCM token and Firebase uid. onResume
 * checks remote config and prompts for a missing email or gender, then copies the app's user and
 * doctor data into the QuareTro singleton, rebuilds the stored family profile list and requests
 * the current week. Presenter results arrive in showContent, while choosing a family profile
 * rewrites the shared user data and rebuilds the fragments through reloadView.
 */
package com.pritedex.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaretro.QuareTro;
import com.quaretro.FirestoreHelper;
import com.quaretro.models.Condition;
import com.quaretro.models.ConditionType;
import com.quaretro.models.Patient;
import com.pritedex.ui.fragment.TimelineAppFragment;
import com.quaretro.util.LoginUpdateListener;
import com.quaretro.vitals.HealthTrackerFragment;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.pritedex.R;
import com.pritedex.app.PritedexApplication;
import com.pritedex.db.DBHelper;
import com.pritedex.events.OnDoctorAddedEvent;
import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.presenter.ProfilePresenter;
import com.pritedex.presenter.SplashPresenter;
import com.pritedex.retrofit.CurrentWeekResponse;
import com.pritedex.retrofit.EditProfileRequest;
import com.pritedex.retrofit.EditProfileResponse;
import com.pritedex.retrofit.FcmTokenRequest;
import com.pritedex.retrofit.FcmTokenResponse;
import com.pritedex.retrofit.RetrofitManager;
import com.pritedex.ui.dialog.AppUserDialog;
import com.pritedex.ui.dialog.RateUsDialog;
import com.pritedex.ui.dialog.SoftUpgradeDialog;
import com.pritedex.ui.fragment.ChatFragment;
import com.pritedex.ui.fragment.ChatGroupListFragment;
import com.pritedex.ui.fragment.FeedFragment;
import com.pritedex.ui.fragment.HomeFragment;
import com.pritedex.ui.fragment.VideoFragment;
import com.pritedex.util.AnalyticsHelper;
import com.pritedex.util.BottomNavigationViewHelper;
import com.pritedex.util.Utils;

import io.branch.referral.Branch;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onNavigationItemSelected serves both the bottom bar and the drawer, because the activity
 * registers itself with each view. The drawer callbacks and the login callbacks are also
 * implemented here.
 */
public class HomeActivity extends BaseActivity implements UIUpdateListener, BottomNavigationView.OnNavigationItemSelectedListener,
        NavigationView.OnNavigationItemSelectedListener, DrawerLayout.DrawerListener, LoginUpdateListener {

    /**
     * Filled by ButterKnife.bind in onCreate, so it is null until after setContentView and the
     * bind call.
     */
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.home_bottom_navigation_view)
    BottomNavigationView mBottomNavigationView;
    /**
     * Set when the email dialog's OK button is pressed. showContent uses whether it is null to
     * tell an email save apart from any other profile edit, and once set it is never cleared here.
     */
    String emailID;
    /**
     * Assigned only when the screen is not deep linked, so it stays null on a deep-linked launch.
     */
    private TextView mWeeks;
    private NavigationView mNavigationView;
    private ActionBarDrawerToggle toggle;
    private ProfilePresenter mProfilePresenter;
    private SplashPresenter mSplashPresenter;
    /**
     * True when the launching intent has action VIEW and non-null data. It skips the header setup,
     * the home display, the upgrade check and the email and gender prompts.
     */
    private boolean isDeepLinked;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private RadioGroup mRadiogroup;

    /**
     * Keys for openFragment only, numbered 1 to 5. They are not positions in the bottom menu:
     * showVitals and showGroupchat use zero-based menu positions instead.
     */
    private final int INDEX_HOME = 1;
    private final int INDEX_FEED = 2;
    private final int INDEX_CHAT = 3;
    private final int INDEX_TIMELINE = 4;
    private final int INDEX_VITALS = 5;

    private FragmentManager fm;
    /**
     * Each fragment is created with the activity, and addFragments replaces each instance with a
     * fresh one before adding it to the container.
     */
    HomeFragment homeFragment = new HomeFragment();
    FeedFragment feedFragment = FeedFragment.newInstance();
    VideoFragment videoFragment = VideoFragment.newInstance("videos");
    VideoFragment musicFragment = VideoFragment.newInstance("music_videos");
    ChatGroupListFragment chatListFragment = ChatGroupListFragment.newInstance(null);
    TimelineAppFragment timelineFragment = new TimelineAppFragment();
    HealthTrackerFragment healthTrackerFragment = HealthTrackerFragment.newInstance();
    /**
     * The fragment currently visible. openFragment hides it before showing the next one, so it
     * must always point at a fragment that is in the container.
     */
    Fragment active = homeFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, or the bound fields stay null.
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);

        setFullScreen();
        setTransparentStatusBar();
        mProfilePresenter = new ProfilePresenter();
        mProfilePresenter.bindView(this);
        mSplashPresenter = new SplashPresenter();
        mSplashPresenter.bindView(this);
        fm = getSupportFragmentManager();
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        // A VIEW action alone is not enough: the intent must also carry a data Uri to count as a
        // deep link.
        isDeepLinked = Intent.ACTION_VIEW.equals(action) && data != null;

        // The toolbar and the drawer toggle are set up before the fragments are added, and both
        // the navigation listeners and the header depend on views from this layout.
        setUpToolbar();
        // The fragments must be in the container before any navigation listener can call
        // openFragment, which hides and shows them.
        addFragments();
        mNavigationView = findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);
        mBottomNavigationView.setOnNavigationItemSelectedListener(this);
        BottomNavigationViewHelper.removeShiftMode(mBottomNavigationView);

        if (!isDeepLinked) {

            // Set the text on the navigation drawer header - Name, Pregnancy week
            View headerView = mNavigationView.getHeaderView(0);
            TextView name = headerView.findViewById(R.id.name);
            mWeeks = headerView.findViewById(R.id.pregnancy_week);
            PritedexApplication pritedexApplication = PritedexApplication.getInstance();
            name.setText(pritedexApplication.getUserName());
            // The header shows the due date that Utils derives from the stored last period date
            // and current week.
            mWeeks.setText(Utils.getDueDate(pritedexApplication.getLastPeriodDate(), pritedexApplication.getCurrentWeek(), this));

            disableFaqIfNotEnglish();
            saveFcmTokenIfNotSaved();
            // The uid and the token go in two separate calls, each with a one-key map, and each is
            // sent only when present.
            if (FirebaseAuth.getInstance().getUid() != null) {
                HashMap<String, String> uidFcmTokenMap = new HashMap<>();
                uidFcmTokenMap.put("firebase_uid", FirebaseAuth.getInstance().getUid());
                Utils.saveFirebaseUidFCMToken(uidFcmTokenMap);
            }
            if (!Utils.isNullOrEmpty(PritedexApplication.getInstance().getFcmToken())) {
                HashMap<String, String> uidFcmTokenMap = new HashMap<>();
                uidFcmTokenMap.put("fcm_token", PritedexApplication.getInstance().getFcmToken());
                Utils.saveFirebaseUidFCMToken(uidFcmTokenMap);
            }

            headerView.setOnClickListener(view ->
            {
                startActivity(new Intent(HomeActivity.this, ProfileActivity.class));
            });

            // Home is shown and its tab checked only on a normal launch; a deep-linked launch
            // leaves the tab selection untouched.
            displayHomeFragment();
            setHomeCheckedValue(true);

        }
        // The video notification opens this screen with "token_id": that video list replaces the home tab.
        if (intent.hasExtra("token_id")) {
            active = "music_videos".equals(intent.getStringExtra("token_id")) ? musicFragment : videoFragment;
            // The video fragment is not one of those added by addFragments, so it is added here
            // while home is hidden, and `active` now points at it for the next openFragment call.
            fm.beginTransaction().hide(homeFragment).add(R.id.container_fragment, active).commit();
        }
        // Added alongside the toggle set in setUpToolbar, so the toggle keeps animating its icon
        // while onDrawerOpened here still runs.
        drawer.addDrawerListener(this);
    }

    /**
     * Looks up the platform's "status_bar_height" dimension by name and returns its pixel size, or
     * 0 when the identifier is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void setUpToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // The cast needs the toolbar's parent to be a RelativeLayout; the top margin of one status
        // bar height keeps the toolbar below the transparent status bar.
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mToolbar.getLayoutParams();
        relativeParams.topMargin = getStatusBarHeight();
        mToolbar.setLayoutParams(relativeParams);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        toggle = new ActionBarDrawerToggle(this, drawer, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Registers the toggle so it follows drawer slides; syncState then matches the hamburger
        // icon to the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.setDrawerIndicatorEnabled(true);
        toggle.syncState();

    }

    @Override
    protected void onResume() {
        super.onResume();
        PritedexApplication pritedexApplication = PritedexApplication.getInstance();
        if (!isDeepLinked) {
            checkForUpgrade();
            showPopUpIfEmailAbsent(pritedexApplication.getEmail());
            showPopUpIfGenderAbsent(pritedexApplication.getGender());
        }
        // The SDK user is filled in before getPatientsProfile reads the patient list and user id
        // from QuareTro.
        autheniticateSdkUser();
        getPatientsProfile();
        if (pritedexApplication.isLoggedIn()) {
            // The current week is requested only for a logged-in user whose condition id is 1 or
            // less; the response comes back through showContent.
            if (QuareTro.getInstance().getConditionId() <= 1) {
                mSplashPresenter.getCurrentWeek();
            }
        }

    }

    /**
     * With no stored patients, it creates a default list through migratePatientToFamily, whose
     * drawer items then appear on the next call. Otherwise each stored patient reveals its drawer
     * profile item by condition id. The item also gets checked when it matches the SDK's current
     * condition.
     */
    private void getPatientsProfile() {
        if (com.pritedex.util.Utils.isListNullOrEmpty(QuareTro.getInstance().readPatientList(this, "patients"))) {
            migratePatientToFamily();
        } else {
            ArrayList<Patient> patientList = QuareTro.getInstance().readPatientList(this, "patients");
            Log.e("Patients", patientList.toString());
            for (Patient patient : patientList) {
                if (mNavigationView != null && mNavigationView.getMenu() != null) {
                    SubMenu subMenu = mNavigationView.getMenu().findItem(R.id.nav_drawer_settings).getSubMenu();
                    if (subMenu != null) {
                        // Condition ids map to menu items as: 1 or less shows nav_profile2, 2
                        // shows nav_profile3, and 3 shows nav_profile1. The same mapping is used
                        // in switchFragments and drawerselection.
                        if (patient.condition_id <= 1) {
                            subMenu.findItem(R.id.nav_profile2).setVisible(true);
                            if (QuareTro.getInstance().getConditionId() == patient.condition_id)
                                subMenu.findItem(R.id.nav_profile2).setChecked(true);
                        }
                        if (patient.condition_id == 2) {
                            subMenu.findItem(R.id.nav_profile3).setVisible(true);
                            if (QuareTro.getInstance().getConditionId() == patient.condition_id)
                                subMenu.findItem(R.id.nav_profile3).setChecked(true);
                        }
                        if (patient.condition_id == 3) {
                            subMenu.findItem(R.id.nav_profile1).setVisible(true);
                            if (QuareTro.getInstance().getConditionId() == patient.condition_id)
                                subMenu.findItem(R.id.nav_profile1).setChecked(true);
                        }
                    }

                }
                // Only the selected patient has its medical condition refreshed from Firestore.
                if (patient.selected) {
                    fetchMedicalCondition(patient);
                }
            }
        }
    }

    /**
     * Queries the patient documents for the SDK user id asynchronously. For each document with a
     * medical condition, it copies the picture URL and the condition onto the given patient object
     * in memory. A document without one, an empty result or an exception falls back to
     * migratePatientToFamily. A failed query has no listener and changes nothing.
     */
    private void fetchMedicalCondition(Patient patient) {
        FirestoreHelper.getInstance().getPatientInfo(QuareTro.getInstance().getUserId()).get().addOnSuccessListener(queryDocumentSnapshots -> {
            if (!queryDocumentSnapshots.isEmpty()) {
                List<DocumentSnapshot> types = queryDocumentSnapshots.getDocuments();
                try {
                    for (DocumentSnapshot doc : types) {
                        Patient storedPatient = doc.toObject(Patient.class);
                        if (storedPatient.medical_condition != null) {
                            patient.profile_pic_url = storedPatient.profile_pic_url;
                            patient.medical_condition = storedPatient.medical_condition;
                        } else {
                            migratePatientToFamily();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    migratePatientToFamily();
                }
            } else {
                migratePatientToFamily();
            }
        });
    }

    /**
     * An empty or null stored list gets one selected patient built from the SDK user, with
     * pregnancy condition id 1 and state "pregnant". In a non-empty list, only patients with
     * condition id 1 and no medical condition get a pregnancy condition from their own last period
     * date. Others are left alone, and the whole list is written back.
     */
    private void migratePatientToFamily() {
        ArrayList<Patient> patientList = QuareTro.getInstance().readPatientList(this, "patients");
        if (com.pritedex.util.Utils.isListNullOrEmpty(patientList)) {
            ArrayList<Patient> patientArrayList = new ArrayList<>();
            Patient patient = new Patient();
            ConditionType pregnancyType = new ConditionType();
            pregnancyType.condition_id = 1;
            pregnancyType.name = "Pregnancy";
            Condition condition = new Condition();
            condition.last_period_date = QuareTro.getInstance().getLastPeriodDate();
            condition.conditionType = pregnancyType;
            condition.condition_id = 1;
            patient.condition_state = "pregnant";
            patient.selected = true;
            patient.condition_id = 1;
            patient.medical_condition = condition;
            patient.name = QuareTro.getInstance().getUserName();
            patient.token = QuareTro.getInstance().getAccessToken();
            patient.user_id = QuareTro.getInstance().getUserId();
            patientArrayList.add(patient);
            QuareTro.getInstance().writePatientList(this, "patients", patientArrayList);
        } else {
            for (Patient patient : patientList) {
                if (patient.medical_condition == null && patient.condition_id == 1) {
                    ConditionType pregnancyType = new ConditionType();
                    pregnancyType.condition_id = 1;
                    pregnancyType.name = "Pregnancy";
                    Condition condition = new Condition();
                    condition.last_period_date = patient.last_period_date;
                    condition.conditionType = pregnancyType;
                    condition.condition_id = 1;
                    patient.condition_state = "pregnant";
                    patient.medical_condition = condition;
                }
            }
            QuareTro.getInstance().writePatientList(this, "patients", patientList);
        }
    }

    /**
     * Doctor fields are copied only while the SDK doctor id is 0. User fields are copied, followed
     * by authenticateUser, only while SDK auth is not done. Any exception is printed and ignored,
     * so a failure here does not stop onResume.
     */
    private void autheniticateSdkUser() {
        try {
            if (QuareTro.getInstance().getDoctorId() == 0) {
                QuareTro.getInstance().setDoctorId(PritedexApplication.getInstance().getDoctorId());
                QuareTro.getInstance().setDoctorAcceptStatus(PritedexApplication.getInstance().getDoctorAcceptStatus());
                QuareTro.getInstance().setDoctorProfilePic(PritedexApplication.getInstance().getDoctorProfilePic());
                QuareTro.getInstance().setDoctorChatId(PritedexApplication.getInstance().getDoctorChatId());
            }
            if (!QuareTro.getInstance().isUserAuthDone()) {
                QuareTro.getInstance().setUserName(PritedexApplication.getInstance().getUserName());
                QuareTro.getInstance().setLoggedIn(true);
                QuareTro.getInstance().setUserId(PritedexApplication.getInstance().getUserId_2());
                QuareTro.getInstance().setLastPeriodDate(PritedexApplication.getInstance().getLastPeriodDate());
                if (!Utils.isNullOrEmpty(PritedexApplication.getInstance().getContactNo())) {
                    // The stored contact number is split on single spaces. One part is used whole
                    // as the contact number, and two parts use the second, e.g. "a b" gives "b".
                    // Three or more parts leave the contact number unset.
                    String[] emailIdPart = PritedexApplication.getInstance().getContactNo().split(" ");
                    if (emailIdPart.length == 1) {
                        QuareTro.getInstance().setContactNo(emailIdPart[0]);
                    }
                    if (emailIdPart.length == 2) {
                        QuareTro.getInstance().setContactNo(emailIdPart[1]);
                    }
                }
                // Called only after the name, login flag, user id, last period date and contact
                // number have been set on the SDK.
                QuareTro.authenticateUser(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getMonthFromDate(Date dateToCheck) {
        Date lastPeriodDate = Utils.getLpd();
        long diff = dateToCheck.getTime() - lastPeriodDate.getTime();
        long numOfDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        int numberOfMonth = (int) numOfDays / 28 + 1;
        return numberOfMonth;
    }


    /**
     * Sends the token to the server only when none is stored locally and the instance token is
     * non-null. Any response from the server, including an HTTP error, stores the token so it is
     * not sent again. A network failure stores nothing, so the next onCreate tries again.
     */
    private void saveFcmTokenIfNotSaved() {
        PritedexApplication mApp = PritedexApplication.getInstance();
        final String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if (Utils.isNullOrEmpty(mApp.getFcmToken())) {
            if (refreshedToken != null) {
                String deviceId = mApp.getDeviceId_2();
                long userId = mApp.getUserId_2();
                RetrofitManager.getInstance().getPriteDexWebService().fcmToken(new FcmTokenRequest(deviceId, refreshedToken,
                        userId)).enqueue(new Callback<FcmTokenResponse>() {
                    @Override
                    public void onResponse(Call<FcmTokenResponse> call, Response<FcmTokenResponse> response) {
                        mApp.setFcmToken(refreshedToken);
                        // The token is also written through Utils.saveFirebaseUidFCMToken, but
                        // only when a Firebase user is signed in.
                        if (FirebaseAuth.getInstance().getUid() != null) {
                            HashMap<String, String> uidFcmTokenMap = new HashMap<>();
                            uidFcmTokenMap.put("fcm_token", refreshedToken);
                            Utils.saveFirebaseUidFCMToken(uidFcmTokenMap);
                        }
                    }

                    @Override
                    public void onFailure(Call<FcmTokenResponse> call, Throwable t) {
                    }
                });
            }
        }
    }

    /**
     * Stores the new intent so that later calls to getIntent() return it, and hands it to a chat fragment.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Replaces the activity's stored intent, so later getIntent calls, such as the restart
            // in showContent, see this one.
            setIntent(intent);
            // Every ChatFragment currently in the manager gets the intent, not just the visible
            // one.
            for (Fragment fragment : fm.getFragments()) {
                if (fragment instanceof ChatFragment) ((ChatFragment) fragment).setIntent(intent);
            }
        }
    }

    private void disableFaqIfNotEnglish() {
        mNavigationView.getMenu();
        PritedexApplication.getInstance();
    }

    /**
     * Called on each resume of a normal launch. The cache expiration of 600 seconds decides how
     * often a new fetch reaches the server. Values are read whether or not the fetch succeeded, so
     * they fall back to the XML defaults or to values activated earlier. The listener is tied to
     * this activity.
     */
    private void checkForUpgrade() {
        final PritedexApplication mApp = PritedexApplication.getInstance();
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.fetch(600L).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {

                    // Fetched values take effect only after activation; without it the getters
                    // below return the older values.
                    mFirebaseRemoteConfig.activateFetched();
                }
                Long min_version_build = mFirebaseRemoteConfig.getLong("min_app_version_soft");
                String home_screen_background_url = mFirebaseRemoteConfig.getString("home_screen_bg_url");
                Long notification_read_interval = mFirebaseRemoteConfig.getLong("notification_read_interval");

                // The background URL is stored only when it is non-empty and differs from the one
                // already saved.
                if (!Utils.isNullOrEmpty(home_screen_background_url)) {
                    if (!home_screen_background_url.equals(mApp.getBackgroundUrl())) {
                        mApp.setBackgroundUrl(home_screen_background_url);
                    }
                }
                // The interval is stored only when it is positive and differs from the saved one,
                // so a missing key read as 0 never overwrites it.
                if (notification_read_interval > 0 && notification_read_interval.longValue() != mApp.getUnreadNotificationInterval()) {
                    mApp.setUnreadNotificationInterval(notification_read_interval);
                }

                // The soft upgrade dialog is skipped once it has been seen more than twice. With a
                // remote value of 121, a count of 2 still shows it, but a count of 3 does not.
                if (mApp.getNumTimesSoftUpgradeSeen() > 2) {
                    return;
                }
                if (120L < min_version_build) {
                    showSoftUpgradeScreen();
                }
            }
        });
    }

    private void showSoftUpgradeScreen() {
        SoftUpgradeDialog softUpgradeDialog = new SoftUpgradeDialog(this);
        softUpgradeDialog.show();
    }

    private void showPopUpIfGenderAbsent(String gender) {
        if (Utils.isNullOrEmpty(gender)) {
            new AppUserDialog(this).show();
        }
    }

    /**
     * Shown only when the stored email is null or empty, and it cannot be dismissed by tapping
     * outside. A valid address is sent as an email-only profile edit whose result reaches
     * showContent. An invalid one only shows a toast, and the prompt returns on the next resume.
     */
    private void showPopUpIfEmailAbsent(String email) {
        if (Utils.isNullOrEmpty(email)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            final View dialogCustomView = inflater.inflate(R.layout.enter_email_dialog, null);
            builder.setTitle(R.string.enter_email);
            builder.setView(dialogCustomView);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.ok, (dialog, which) ->
            {
                // emailID is stored before validation, so it becomes non-null even when the text
                // is rejected.
                emailID = ((EditText) dialogCustomView.findViewById(R.id.email)).getText().toString();
                if (Utils.isEmailAddress(emailID)) {
                    EditProfileRequest editProfileRequest = new EditProfileRequest();
                    editProfileRequest.email = emailID;
                    mProfilePresenter.editProfile(editProfileRequest);
                } else {
                    Toast.makeText(HomeActivity.this, R.string.valid_email_error_text, Toast.LENGTH_SHORT).show();
                }
            });
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
            builder.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The id is captured now because the switch runs later from the delayed callback.
        final int id = item.getItemId();

        // Flips the item's checked state before the switch: tapping a checked item unchecks it,
        // and an unchecked item becomes checked.
        if (item.isChecked()) {
            item.setChecked(false);
        } else {
            item.setChecked(true);
        }

        // Switch after a short delay so the item's checked state is drawn first
        Handler handler = new Handler();
        handler.postDelayed(() -> switchFragments(id, item), 210);
        // Returning true tells the view to show the item as selected.
        return true;

    }

    /**
     * Marks the home item in the bottom navigation view as checked.
     */
    private void setHomeCheckedValue(boolean skipHomeSelectedCheckerListener) {
        mBottomNavigationView.getMenu().findItem(R.id.nav_home).setChecked(true);
    }

    /**
     * Displays the home fragment in the screen.
     */
    private void displayHomeFragment() {
        // The home fragment is shown only while the activity is not finishing.
        // commitAllowingStateLoss lets this run after the state has been saved without throwing.
        if (!isFinishing() && homeFragment != null) {
            getSupportFragmentManager().
                    beginTransaction().
                    show(homeFragment).commitAllowingStateLoss();

            // Called directly so the home fragment runs its re-show logic even if it was already
            // visible and show changed nothing.
            homeFragment.onHiddenChanged(false);
        }
    }

    /**
     * Only the indexes 1 to 5 select a fragment; any other value leaves it null. For example, from
     * home, INDEX_FEED hides home, shows the feed and makes the feed `active`.
     */
    public void openFragment(int fragmentIndex) {
        Fragment fragment = null;

        switch (fragmentIndex) {
            case INDEX_HOME:
                fragment = homeFragment;
                break;
            case INDEX_FEED:
                fragment = feedFragment;
                break;
            case INDEX_CHAT:
                fragment = chatListFragment;
                break;
            case INDEX_TIMELINE:
                fragment = timelineFragment;
                break;
            case INDEX_VITALS:
                fragment = healthTrackerFragment;
                break;

        }

        // commitNow applies the change at once, so `active` matches what is on screen before the
        // next switch tries to hide it.
        getSupportFragmentManager().beginTransaction().hide(active).show(fragment).commitNow();
        active = fragment;
    }

    /**
     * Tabs close the drawer after a delay and then switch fragments. Each of the three profile
     * items checks only itself and loads its SDK patient through reloadView. The remaining drawer
     * items open screens or dialogs without changing the visible fragment.
     */
    public void switchFragments(int id, MenuItem item) {
        if (id == R.id.nav_home) {
            dismissNavDrawerIfOpen();
            openFragment(INDEX_HOME);
        } else if (id == R.id.nav_feed) {
            dismissNavDrawerIfOpen();
            openFragment(INDEX_FEED);
        } else if (id == R.id.nav_community) {
            dismissNavDrawerIfOpen();
            openFragment(INDEX_CHAT);
        } else if (id == R.id.nav_timeline) {
            dismissNavDrawerIfOpen();
            openFragment(INDEX_TIMELINE);
        } else if (id == R.id.nav_vitals) {
            dismissNavDrawerIfOpen();
            openFragment(INDEX_VITALS);
        } else if (id == R.id.nav_drawer_settings) {
            //Do nothing
        } else if (id == R.id.nav_profile1) {
            SubMenu itemSub = mNavigationView.getMenu().findItem(R.id.nav_drawer_settings).getSubMenu();
            itemSub.findItem(R.id.nav_profile1).setChecked(true);
            itemSub.findItem(R.id.nav_profile2).setChecked(false);
            itemSub.findItem(R.id.nav_profile3).setChecked(false);
            dismissNavDrawerIfOpen();
            // nav_profile1 loads the TTC patient, matching condition id 3 in getPatientsProfile,
            // while nav_profile2 and nav_profile3 load the pregnant and parent patients.
            reloadView(QuareTro.getInstance().getPatientTTC(this));
        } else if (id == R.id.nav_profile2) {
            SubMenu itemSub = mNavigationView.getMenu().findItem(R.id.nav_drawer_settings).getSubMenu();
            itemSub.findItem(R.id.nav_profile1).setChecked(false);
            itemSub.findItem(R.id.nav_profile2).setChecked(true);
            itemSub.findItem(R.id.nav_profile3).setChecked(false);
            dismissNavDrawerIfOpen();
            reloadView(QuareTro.getInstance().getPatientPregnant(this));
        } else if (id == R.id.nav_profile3) {
            SubMenu itemSub = mNavigationView.getMenu().findItem(R.id.nav_drawer_settings).getSubMenu();
            itemSub.findItem(R.id.nav_profile1).setChecked(false);
            itemSub.findItem(R.id.nav_profile2).setChecked(false);
            itemSub.findItem(R.id.nav_profile3).setChecked(true);
            dismissNavDrawerIfOpen();
            reloadView(QuareTro.getInstance().getPatientParent(this));
        } else if (id == R.id.nav_drawer_add_family) {
            startActivity(new Intent(this, com.quaretro.misc.FragmentPlaceActivity.class).putExtra("fragment", "add_patient").putExtra("source_home", true));
        } else if (id == R.id.nav_drawer_doccode) {
            startActivity(new Intent(this, AddDoctorCodeActivity.class));
        } else if (id == R.id.nav_drawer_share) {
            shareApp();
        } else if (id == R.id.nav_drawer_help) {
            sendFeedback();
        } else if (id == R.id.nav_drawer_rate) {
            new RateUsDialog(this).show();
            // The rate dialog is shown first and the tap is then recorded as an analytics event.
            AnalyticsHelper.getInstance().getMixPanel(this).track("tap_rate_our_app");
        }
    }

    /**
     * Copies the patient's token, user id, name and last period date into both the SDK and the
     * app, and the condition into the SDK. It then clears the doctor fields, marks only this user
     * id as selected in the stored list and drops cached articles. Finally it rebuilds the
     * fragments.
     */
    public void reloadView(Patient patient) {
        QuareTro.getInstance().setAccessToken(patient.token);
        PritedexApplication.getInstance().setAccessToken(patient.token);
        QuareTro.getInstance().setUserId(patient.user_id);
        PritedexApplication.getInstance().setUserId(patient.user_id);
        QuareTro.getInstance().setUserName(patient.name);
        PritedexApplication.getInstance().setUserName(patient.name);
        QuareTro.getInstance().setLastPeriodDate(patient.last_period_date);
        PritedexApplication.getInstance().setLastPeriodDate(patient.last_period_date);
        QuareTro.getInstance().setConditionId(patient.condition_id);
        QuareTro.getInstance().setConditionState(patient.condition_state);
        // With the doctor id back at 0, the next autheniticateSdkUser call copies the doctor
        // fields from the app again.
        QuareTro.getInstance().setDoctorName(null);
        QuareTro.getInstance().setDoctorAcceptStatus(0);
        QuareTro.getInstance().setDoctorId(0L);
        // Patients are matched by user id, so exactly the patients sharing this id end up selected
        // and all others are deselected.
        ArrayList<Patient> patientList = QuareTro.getInstance().readPatientList(this, "patients");
        for (Patient patient1 : patientList) {
            if (patient1.user_id == patient.user_id) {
                patient1.selected = true;
            } else {
                patient1.selected = false;
            }
        }
        QuareTro.getInstance().writePatientList(this, "patients", patientList);
        DBHelper.deleteAllArticles();
        // The fragments are recreated only after the new credentials are stored, so the new
        // instances load data for the switched user.
        addFragments();
        displayHomeFragment();
        setHomeCheckedValue(true);
    }

    /**
     * Checks the drawer profile item matching the SDK patient's condition: 1 checks nav_profile2,
     * 2 checks nav_profile3, and 3 checks nav_profile1. Any other id leaves the checks unchanged.
     */
    public void drawerselection() {
        Patient patient = QuareTro.getInstance().getPatient(PritedexApplication.getInstance().getApplicationContext());
        if (patient.condition_id == 1) {
            SubMenu itemSub = mNavigationView.getMenu().findItem(R.id.nav_drawer_settings).getSubMenu();
            itemSub.findItem(R.id.nav_profile1).setChecked(false);
            itemSub.findItem(R.id.nav_profile2).setChecked(true);
            itemSub.findItem(R.id.nav_profile3).setChecked(false);
        } else if (patient.condition_id == 2) {
            SubMenu itemSub = mNavigationView.getMenu().findItem(R.id.nav_drawer_settings).getSubMenu();
            itemSub.findItem(R.id.nav_profile1).setChecked(false);
            itemSub.findItem(R.id.nav_profile2).setChecked(false);
            itemSub.findItem(R.id.nav_profile3).setChecked(true);
        } else if (patient.condition_id == 3) {
            SubMenu itemSub = mNavigationView.getMenu().findItem(R.id.nav_drawer_settings).getSubMenu();
            itemSub.findItem(R.id.nav_profile1).setChecked(true);
            itemSub.findItem(R.id.nav_profile2).setChecked(false);
            itemSub.findItem(R.id.nav_profile3).setChecked(false);
        }
    }


    private void changeLocale() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogCustomView = inflater.inflate(R.layout.locale_dialog, null);
        if (Utils.getLanguageFromLocale(PritedexApplication.getInstance().getDisplayLanguage()).equalsIgnoreCase("English")) {
            RadioButton radioButton = dialogCustomView.findViewById(R.id.english);
            radioButton.setChecked(true);
        } else {
            RadioButton radioButton = dialogCustomView.findViewById(R.id.hindi);
            radioButton.setChecked(true);
        }
        builder.setTitle(R.string.change_language);
        builder.setView(dialogCustomView);
        builder.setCancelable(false).
                setPositiveButton(R.string.apply, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mRadiogroup = dialogCustomView.findViewById(R.id.language_radiogroup);
                        int selectedId = mRadiogroup.getCheckedRadioButtonId();
                        // find the radiobutton by returned id
                        RadioButton radioButton = dialogCustomView.findViewById(selectedId);
                        String language = radioButton.getText().toString();
                        EditProfileRequest editProfileRequest = new EditProfileRequest();
                        editProfileRequest.locale = Utils.getLanguageLocale(language);
                        mProfilePresenter.editProfile(editProfileRequest);
                        changeAppLocale(language);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        AnalyticsHelper.getInstance().getMixPanel(this).track("tap_change_language");
    }

    /**
     * The mailto data together with ACTION_SENDTO limits the choice to email apps. The subject
     * carries the user's name, and the body is the footer built by Utils.
     */
    private void sendFeedback() {
        PritedexApplication mApp = PritedexApplication.getInstance();
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback from " + mApp.getUserName());
        intent.putExtra(Intent.EXTRA_TEXT, Utils.getEmailFooter(this));
        // Starts the intent only when some app can handle it, so a device with no email app does
        // nothing instead of throwing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Records an analytics event first, where a JSON error is only printed, and then always opens
     * a chooser for a plain-text share.
     */
    private void shareApp() {
        try {
            JSONObject shareProps = new JSONObject();
            shareProps.put("action_type", "share_article");
            AnalyticsHelper.getInstance().getMixPanel(this).track("tap_article_detailed_screen", shareProps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.generic_share_text) + "http://play.google.com/store/apps/details?id=com.pritedex");
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
    }

    /**
     * Waits 1000 ms before closing. With the 210 ms delay in onNavigationItemSelected, the drawer
     * closes about 1.2 s after a tap, once the new fragment is already showing.
     */
    private void dismissNavDrawerIfOpen() {
        new Handler().postDelayed(() ->
        {
            if (drawer != null && drawer.isDrawerOpen(Gravity.LEFT)) {
                drawer.closeDrawer(Gravity.LEFT);
                drawer.closeDrawers();
            }
        }, 1000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    /**
     * Refreshes the connect-doctor item on each opening. Without a doctor it offers to connect,
     * with a doctor at accept status 0 it shows the pending request with the doctor's name, and
     * any other status hides the item.
     */
    @Override
    public void onDrawerOpened(View drawerView) {

        QuareTro quareTro = QuareTro.getInstance();
        MenuItem mMenuConnectDoctor = mNavigationView.getMenu().findItem(R.id.nav_drawer_doccode);
        if (quareTro.getDoctorId() <= 0) {   // Show connect your doctor
            mMenuConnectDoctor.setTitle("Connect with your doctor");
        } else {
            if (quareTro.getDoctorAcceptStatus() == 0) {
                mMenuConnectDoctor.setTitle("Request sent to Dr. " + quareTro.getDoctorName());
            } else {
                mMenuConnectDoctor.setVisible(false);
            }

        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }


    /**
     * setSelectedItemId fires the bottom bar's listener, so this goes through
     * onNavigationItemSelected and its delayed switch to the chat list.
     */
    public void fabChatClicked() {
        mBottomNavigationView.setSelectedItemId(R.id.nav_community);
    }

    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void onLoginFailure(String errorMsg) {

    }

    private void changeAppLocale(String language) {
        String lang = Utils.getLanguageLocale(language);
        if (!PritedexApplication.getInstance().getDisplayLanguage().equalsIgnoreCase(lang)) {
            PritedexApplication.getInstance().setDisplayLanguage(lang);
        }
    }

    @Override
    public void onPatientCreationSuccess() {

    }

    @Override
    public void onPatientCreationFailure(String message) {

    }

    /**
     * Starts the Branch session on every start with the current intent's data; an error is only
     * logged.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Init Branch session
        Branch.getInstance().initSession((referringParams, error) -> {
            if (error != null) {
                Log.i("MyApp", error.getMessage());
            }
        }, this.getIntent().getData(), this);
    }

    /**
     * Handles the responses of both presenters by type. A successful email edit saves the email. A
     * current-week response is saved and drives the Firebase sign-in and uid write. Any profile
     * edit with no email entered resets the content timestamps and restarts the screen.
     */
    @Override
    public void showContent(Object response) {
        PritedexApplication pritedexApplication = PritedexApplication.getInstance();
        if (response != null) {
            if (response instanceof EditProfileResponse && emailID != null) {
                if (((EditProfileResponse) response).success) {
                    pritedexApplication.setEmail(emailID);
                    Toast.makeText(HomeActivity.this, R.string.email_saved, Toast.LENGTH_SHORT).show();
                }
            }
            if (response instanceof CurrentWeekResponse) {
                CurrentWeekResponse currentWeekResponse = (CurrentWeekResponse) response;
                mSplashPresenter.saveCurrentWeekResponse(currentWeekResponse);
                // A custom-token sign-in starts only when the app has not yet marked the Firebase
                // user as authenticated.
                if (!PritedexApplication.getInstance().isFirebaseUserAuthenticated()) {
                    firebaseAuthenticateWithToken(currentWeekResponse.jwt_token);
                }
                // Runs right after the sign-in starts, so on a first sign-in it usually finds no
                // current user and returns.
                updateUid();
            }
            // Both EditProfileResponse checks depend on emailID, so a single response takes only
            // one of the two branches.
            if (response instanceof EditProfileResponse && emailID == null) {
                // Zeroing the last-updated values and deleting the articles makes the restarted
                // screen fetch its content again.
                pritedexApplication.setLastUpdatedWeek(0);
                pritedexApplication.setLastUpdatedDailyTip(0);
                pritedexApplication.setLastUpdatedBabyGrowth(0);
                pritedexApplication.setLockedArticlesUpdated(false);
                DBHelper.deleteAllArticles();
                // The same intent is reused, so the restarted activity keeps the original action,
                // data and extras.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        }
    }

    /**
     * Marks the Firebase user as authenticated and merges the uid into the user's document, keyed
     * by the app user id as a string. The merge keeps the document's other fields.
     */
    private void updateUid() {
        // Sign-in may still be pending; its success listener stores the uid then
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            return;
        }
        HashMap<String, String> data = new HashMap<>();
        data.put("firebase_uid", FirebaseAuth.getInstance().getCurrentUser().getUid());
        PritedexApplication.getInstance().setFirebaseUserAuthStatus(true);
        FirebaseFirestore.getInstance()
                .collection("pritedex_users").document(String.valueOf(PritedexApplication.getInstance().getUserId_2()))
                .set(data, SetOptions.merge());
    }

    /**
     * On success it does the same uid write as updateUid, with the uid from the sign-in result. A
     * failure is only logged, so the auth flag stays false and the next current-week response
     * tries again.
     */
    private void firebaseAuthenticateWithToken(String jwtToken) {
        // Sign in with custom token
        FirebaseAuth.getInstance()
                .signInWithCustomToken(jwtToken)
                .addOnSuccessListener(authResult -> {
                    // Sign in succeeded, store the firebase uid for this user
                    Log.d("Pritedex", "signInWithCustomToken:onComplete:");
                    HashMap<String, String> data = new HashMap<>();
                    data.put("firebase_uid", authResult.getUser().getUid());
                    PritedexApplication.getInstance().setFirebaseUserAuthStatus(true);
                    FirebaseFirestore.getInstance()
                            .collection("pritedex_users").document(String.valueOf(PritedexApplication.getInstance().getUserId_2()))
                            .set(data, SetOptions.merge());
                })
                .addOnFailureListener(e -> {
                    Log.e("Pritedex", "signInWithCustomToken");
                    e.printStackTrace();
                });
    }

    /**
     * Every error is printed, but only a message equal to "HTTP 409 CONFLICT", ignoring case,
     * shows the email-taken toast.
     */
    @Override
    public void showError(Throwable t) {
        t.printStackTrace();
        if ("HTTP 409 CONFLICT".equalsIgnoreCase(t.getMessage())) {
            Toast.makeText(HomeActivity.this, R.string.email_taken_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showLoading(boolean show) {

    }

    /**
     * Both presenters bound in onCreate are unbound when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        mProfilePresenter.unbindView(this);
        mSplashPresenter.unbindView(this);

    }

    /**
     * Delivered on the main thread; selecting the community tab goes through the navigation
     * listener, like fabChatClicked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDoctorAddedEvent(OnDoctorAddedEvent event) {
        mBottomNavigationView.setSelectedItemId(R.id.nav_community);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Compares against a request code from the integer resources and finishes this screen for
        // any result code.
        if (requestCode == getResources().getInteger(R.integer.AutoDeeplinkRequestCode)) {
            finish();
        }
    }

    /**
     * Checks the item at zero-based position 4, the fifth item, and opens the vitals fragment
     * directly, without the listener or its delay. The menu order must keep vitals in that slot.
     */
    public void showVitals(View view) {
        mBottomNavigationView.getMenu().getItem(4).setChecked(true);
        openFragment(INDEX_VITALS);
    }

    /**
     * Position 2 is the third menu item, which must be the community tab for the check to match
     * the chat list shown.
     */
    public void showGroupchat(View view) {
        mBottomNavigationView.getMenu().getItem(2).setChecked(true);
        openFragment(INDEX_CHAT);
    }

    /**
     * For the vitals, timeline, chat list, feed and home fragments in turn, it removes the current
     * instance, makes a new one and adds it to the container under the tags "4" down to "0". Each
     * step is its own commit, and queued commits run in the order made. Only home ends with a
     * show.
     */
    private void addFragments() {
        if (healthTrackerFragment == null) {
            healthTrackerFragment = HealthTrackerFragment.newInstance();
            getSupportFragmentManager().beginTransaction().hide(healthTrackerFragment).commit();
            getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, healthTrackerFragment, "4").commit();
        } else {
            // Removing the old instance first keeps a stale copy from staying in the container
            // behind the new one.
            getSupportFragmentManager().beginTransaction().remove(healthTrackerFragment).commit();
            healthTrackerFragment = HealthTrackerFragment.newInstance();
            getSupportFragmentManager().beginTransaction().hide(healthTrackerFragment).commit();
            getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, healthTrackerFragment, "4").commit();
        }

        if (timelineFragment == null) {
            timelineFragment = new TimelineAppFragment();
            getSupportFragmentManager().beginTransaction().hide(timelineFragment).commit();
            getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, timelineFragment, "3").commit();
        } else {
            getSupportFragmentManager().beginTransaction().remove(timelineFragment).commit();
            timelineFragment = new TimelineAppFragment();
            getSupportFragmentManager().beginTransaction().hide(timelineFragment).commit();
            getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, timelineFragment, "3").commit();
        }

        if (chatListFragment == null) {
            chatListFragment = ChatGroupListFragment.newInstance(null);
            getSupportFragmentManager().beginTransaction().hide(chatListFragment).commit();
            getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, chatListFragment, "2").commit();
        } else {
            getSupportFragmentManager().beginTransaction().remove(chatListFragment).commit();
            chatListFragment = ChatGroupListFragment.newInstance(null);
            getSupportFragmentManager().beginTransaction().hide(chatListFragment).commit();
            getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, chatListFragment, "2").commit();
        }

        if (feedFragment == null) {
            feedFragment = FeedFragment.newInstance();
            getSupportFragmentManager().beginTransaction().hide(feedFragment).commit();
            getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, feedFragment, "1").commit();
        } else {
            getSupportFragmentManager().beginTransaction().remove(feedFragment).commit();
            feedFragment = FeedFragment.newInstance();
            getSupportFragmentManager().beginTransaction().hide(feedFragment).commit();
            getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, feedFragment, "1").commit();
        }

        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, homeFragment, "0").commit();
            getSupportFragmentManager().beginTransaction().hide(homeFragment).commit();
            getSupportFragmentManager().beginTransaction().show(homeFragment).commit();
        } else {
            // The old home instance is removed and replaced, then shown after an add and hide, so
            // home is the fragment left visible.
            getSupportFragmentManager().beginTransaction().remove(homeFragment).commit();
            homeFragment = new HomeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, homeFragment, "0").commit();
            getSupportFragmentManager().beginTransaction().hide(homeFragment).commit();
            getSupportFragmentManager().beginTransaction().show(homeFragment).commit();
            // `active` must point at the new home, since the old instance is gone and openFragment
            // would otherwise hide a removed fragment.
            active = homeFragment;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Dropping the saved fragment state means a recreated activity restores no old fragments.
        // Only the new instances from the fields and addFragments end up in the container.
        if (outState != null)
            outState.remove("android:support:fragments");
    }

    @Override
    protected void handleUnauthorizedEvent() {
        super.handleUnauthorizedEvent();
        // runOnUiThread builds the dialog on the main thread and runs at once if already there.
        // The dialog cannot be cancelled, so OK is the only way out.
        runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
            builder.setTitle("Session error");
            builder.setMessage("Current session has ended due to some error.Kindly login again to access the app")
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, which) ->
                    {
                        // Clears both stores and marks the SDK user logged out before opening the
                        // login screen and finishing this one.
                        PritedexApplication.getInstance().clearPrefs();
                        QuareTro.getInstance().clearPrefs();
                        QuareTro.getInstance().setLoggedIn(false);
                        startActivity(new Intent(HomeActivity.this, SocialSignUpLoginActivity.class));
                        finish();
                    });
            AlertDialog alert = builder.create();
            alert.show();

        });
    }
}
