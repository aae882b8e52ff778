/*
 * Hosts one fragment chosen by the "fragment" intent extra: either webinars, or a last-period-date
 * form for completing a profile or for marking the user as conceived or delivered. It also drives
 * the add-patient request that the form leads to. signupwithlpd stores the chosen condition, date
 * and cycle length, builds an AddPatientRequest, refreshes the FCM token and sends the request
 * through ChatListPresenter with a loader shown. showContent then saves the returned session data
 * into QuareTro and writes the medical condition to Firestore. It closes the activity with
 * RESULT_OK either at once or, for the conceived and delivered flows, after the user dismisses a
 * congratulations dialog.
 */
package com.pritedex.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaretro.QuareTro;
import com.pritedex.presenter.ChatListPresenter;
import com.pritedex.interfaces.UIUpdateListener;
import com.quaretro.models.AddPatientRequest;
import com.quaretro.models.AddPatientResponse;
import com.quaretro.models.ConditionType;
import com.pritedex.util.Utils;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.pritedex.R;
import com.pritedex.app.PritedexApplication;
import com.pritedex.ui.fragment.LastPeriodDateFragment;
import com.pritedex.ui.fragment.WebinarFragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentPlaceActivity extends BaseActivity implements UIUpdateListener {

    /**
     * Bound in onCreate and unbound in onDestroy; results of its addPatient call arrive in
     * showContent or showError.
     */
    private ChatListPresenter chatListPresenter;
    private static final String TAG_CURRENT_FRAGMENT = "current_fragment";
    /**
     * Holds the "fragment" extra. Besides choosing the fragment, it decides whether a request is a
     * mode change ("conceived" or "delivered", compared case-insensitively) or an account
     * creation.
     */
    private String fragmentType;
    private String lpd;
    private int cycle_length;
    private ConditionType selectedCondition;
    /**
     * The date written to Firestore. It is set from the request, then replaced by the server's
     * date when the response carries a token.
     */
    private String last_period_date;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.fragment)
    FrameLayout fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));

        chatListPresenter = new ChatListPresenter();
        chatListPresenter.bindView(this);

        Fragment f;
        // Each case sets its own title and up-button look. "lpd" hides the up button, so the
        // toolbar offers no way back from profile completion, while the mode-change cases show a
        // close icon.
        fragmentType = getIntent().getStringExtra("fragment");
        switch (fragmentType) {
            case "webinar":
                getSupportActionBar().setTitle("Webinars");
                f = new WebinarFragment();
                attachFragment(f, TAG_CURRENT_FRAGMENT);
                break;
            case "lpd":
                getSupportActionBar().setTitle("Complete your Profile");
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setHomeAsUpIndicator(null);

                f = new LastPeriodDateFragment();
                Bundle bundle = new Bundle();
                bundle.putString("name", PritedexApplication.getInstance().getUserName());
                f.setArguments(bundle);
                attachFragment(f, TAG_CURRENT_FRAGMENT);
                break;
            case "delivered":
                getSupportActionBar().setTitle("Mark as Delivered");
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

                f = new LastPeriodDateFragment();
                bundle = new Bundle();
                bundle.putString("name", PritedexApplication.getInstance().getUserName());
                // The "reason" argument tells the fragment which mode change this is; profile
                // completion passes only "name".
                bundle.putString("reason", "delivered");
                f.setArguments(bundle);
                attachFragment(f, TAG_CURRENT_FRAGMENT);
                break;
            case "conceived":
                getSupportActionBar().setTitle("Mark as Conceived");
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

                f = new LastPeriodDateFragment();
                bundle = new Bundle();
                bundle.putString("name", PritedexApplication.getInstance().getUserName());
                bundle.putString("reason", "conceived");
                f.setArguments(bundle);
                attachFragment(f, TAG_CURRENT_FRAGMENT);
                break;
        }
    }

    /**
     * Stores its arguments for use in showContent and the Firestore write, then builds and sends
     * the add-patient request.
     */
    public void signupwithlpd(ConditionType selectedCondition, String lpd, int cycle_length) {
        this.cycle_length = cycle_length;
        this.lpd = lpd;
        this.selectedCondition = selectedCondition;
        AddPatientRequest request = new AddPatientRequest();
        // The stored user id is attached only outside the mode-change flows, and only when it is
        // positive. A conceived or delivered request carries no user_id.
        if (Utils.isNullOrEmpty(fragmentType) || (!fragmentType.equalsIgnoreCase("conceived") && !fragmentType.equalsIgnoreCase("delivered"))) {
            if (PritedexApplication.getInstance().getUserId_2() > 0) {
                request.user_id = PritedexApplication.getInstance().getUserId_2();
            }
        }

        request.name = PritedexApplication.getInstance().getUserName();
        request.condition_id = selectedCondition.condition_id;
        request.last_period_date = lpd;
        last_period_date = lpd;
        // Cycle length is sent only for condition 3; for any other condition the field keeps its
        // default.
        if (selectedCondition.condition_id == 3) {
            request.cycle_length = cycle_length;
        }
        request.locale = "en";
        // The cached token is the fallback value, replaced in the success callback below.
        request.device_fcm_token = QuareTro.getInstance().getFcmToken();
        request.device_os = "android";
        request.device_uid = QuareTro.getInstance().getDeviceId();

        // The request is sent from the lookup callbacks. If the token lookup fails, it is sent with
        // the cached token.
        FirebaseInstanceId.getInstance(QuareTro.firebaseApp).getInstanceId()
                .addOnSuccessListener(instanceIdResult -> {
                    String deviceToken = instanceIdResult.getToken();
                    request.device_fcm_token = deviceToken;
                    // The fresh token is also cached, so later requests start from it.
                    QuareTro.getInstance().setFcmToken(deviceToken);
                    // The loader text depends on the flow. The loader stays up until the Firestore
                    // write completes or showError runs.
                    if (!Utils.isNullOrEmpty(fragmentType) && (fragmentType.equalsIgnoreCase("conceived") || fragmentType.equalsIgnoreCase("delivered"))) {
                        Utils.showLoader(true, this, "Changing Mode, Please wait...");
                    } else {
                        Utils.showLoader(true, this, "Creating Account, Please wait...");
                    }
                    chatListPresenter.addPatient(request);
                })
                .addOnFailureListener(e -> {
                    if (!Utils.isNullOrEmpty(fragmentType) && (fragmentType.equalsIgnoreCase("conceived") || fragmentType.equalsIgnoreCase("delivered"))) {
                        Utils.showLoader(true, this, "Changing Mode, Please wait...");
                    } else {
                        Utils.showLoader(true, this, "Creating Account, Please wait...");
                    }
                    chatListPresenter.addPatient(request);
                });
    }

    private void attachFragment(Fragment fragment, String tag) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace removes whatever fragment is already in the container, so the host holds a
        // single fragment under this tag. commit is applied asynchronously.
        ft.replace(R.id.fragment, fragment, tag);
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void refresh() {
        // The launching screen receives RESULT_OK when this activity finishes.
        this.setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void showLoading(boolean isLoading) {

    }

    @Override
    public void showContent(Object content) {
        // Other result types are ignored, and only a positive user_id leads to any saving.
        if (content instanceof AddPatientResponse) {
            AddPatientResponse response = (AddPatientResponse) content;
            if (response.user_id > 0) {
                if (response != null && response.token != null) {
                    // For mode changes, the dialog's OK button is what closes the activity,
                    // because writePatientDatatoFireStore skips refresh in these flows.
                    if (!Utils.isNullOrEmpty(fragmentType) && (fragmentType.equalsIgnoreCase("conceived") || fragmentType.equalsIgnoreCase("delivered"))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setCancelable(true);
                        builder.setIcon(R.drawable.ic_ballons);
                        builder.setTitle("Congratulations!!");
                        if (fragmentType.equalsIgnoreCase("conceived")) {
                            builder.setMessage("You have been marked as conceived and your Pritedex account has been set to pregnancy mode. Happy Pregnancy!");
                        } else {
                            builder.setMessage("You have been marked as delivered and your Pritedex account has been set to parenting mode. Happy Parenting!");
                        }
                        builder.setInverseBackgroundForced(true);
                        builder.setPositiveButton("OK", (dialog, which) -> {
                            dialog.dismiss();
                            refresh();
                        });

                        builder.create().show();
                    }
                    // Session fields are saved only when a token came back. The family list, cycle
                    // length and condition below are saved for any positive user_id.
                    QuareTro.getInstance().setAccessToken(response.token);
                    QuareTro.getInstance().setUserName(response.name);
                    QuareTro.getInstance().setLoggedIn(true);
                    QuareTro.getInstance().setUserId(response.user_id);
                    QuareTro.getInstance().setLastPeriodDate(response.last_period_date);
                    last_period_date = response.last_period_date;
                    QuareTro.getInstance().setCurrentWeek(response.week);
                    QuareTro.getInstance().setCurrentDay(response.day);

                    if (!Utils.isNullOrEmpty(response.username)) {
                        // The username is split on single spaces. "a b" stores "b" as the contact
                        // number, "a" stores "a", and three or more parts store nothing.
                        String[] username = response.username.split(" ");

                        if (username.length == 1) {
                            QuareTro.getInstance().setContactNo(username[0]);
                        }

                        if (username.length == 2) {
                            QuareTro.getInstance().setContactNo(username[1]);
                        }
                    }
                }
                if (!Utils.isListNullOrEmpty(response.family)) {
                    // The last family member is marked selected before the list is persisted under
                    // "patients".
                    response.family.get(response.family.size() - 1).selected = true;
                    QuareTro.getInstance().writePatientList(this, "patients", response.family);
                }
                QuareTro.getInstance().setCycleLength(cycle_length);
                QuareTro.getInstance().setConditionId(selectedCondition.condition_id);
                // Uses selectedCondition, cycle_length and last_period_date stored earlier, so
                // signupwithlpd must have run first.
                writePatientDatatoFireStore(response.user_id);
            }
        }
    }

    /**
     * Merges a medical_condition map into patients/{patient_id}; SetOptions.merge keeps the other
     * fields of that document. For example, condition 3 with cycle 28 writes condition_id 3,
     * cycle_length 28 and last_period_date, while any other condition leaves out cycle_length.
     */
    private void writePatientDatatoFireStore(long patient_id) {
        Map<String, Object> medicalCondition = new HashMap<>();
        medicalCondition.put("condition_id", selectedCondition.condition_id);
        if (selectedCondition.condition_id == 3) {
            medicalCondition.put("cycle_length", cycle_length);
        }
        medicalCondition.put("last_period_date", last_period_date);

        Map<String, Object> user = new HashMap<>();
        user.put("medical_condition", medicalCondition);

        FirebaseFirestore.getInstance(QuareTro.firebaseApp).collection("patients")
                .document(String.valueOf(patient_id))
                .set(user, SetOptions.merge())
                .addOnSuccessListener(result -> {
                    Utils.hideLoader();
                })
                .addOnFailureListener(e -> {
                    // A failure still hides the loader and shows a toast through the application
                    // context, since the activity may already be finishing.
                    Log.e("fail", "patient data write failed");
                    Utils.hideLoader();
                    Toast.makeText(getApplicationContext(), "Could not save your condition", Toast.LENGTH_LONG).show();
                });

        // The Firestore write is not awaited. The activity closes at once, and the loader is
        // hidden when the write completes.
        if (Utils.isNullOrEmpty(fragmentType) || (!fragmentType.equalsIgnoreCase("conceived") && !fragmentType.equalsIgnoreCase("delivered"))) {
            refresh();
        }
    }

    @Override
    public void showError(Throwable error) {
        // Hides the loader shown by signupwithlpd and leaves the screen open.
        Utils.hideLoader();
        Toast.makeText(this, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        chatListPresenter.unbindView(this);
        super.onDestroy();
    }
}
