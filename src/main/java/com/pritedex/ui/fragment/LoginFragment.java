/*
 * Runs sign-in as a chain of stages, each handing off through a callback: input check and
 * presenter login, then showContent with the response, then a Firebase custom-token sign-in, then
 * QuareTro.authenticateUser, then a Firestore patient lookup. PritedexApplication is the shared
 * state: the response is written into it first, and later stages read it back to fill the QuareTro
 * singleton. Firebase and QuareTro failures hide the loader, show a toast and call the presenter's
 * logout, while presenter errors only show a toast. The successful path starts HomeActivity in a
 * cleared task, either directly or after rewriting the stored patient list.
 */
package com.pritedex.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaretro.QuareTro;
import com.quaretro.FirestoreHelper;
import com.quaretro.models.Condition;
import com.quaretro.models.ConditionType;
import com.quaretro.models.Patient;
import com.quaretro.util.LoginUpdateListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.pritedex.R;
import com.pritedex.app.PritedexApplication;
import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.presenter.LoginPresenter;
import com.pritedex.retrofit.LoginRequest;
import com.pritedex.retrofit.LoginResponse;
import com.pritedex.ui.activity.ForgotPasswordActivity;
import com.pritedex.ui.activity.HomeActivity;
import com.pritedex.util.AnalyticsHelper;
import com.pritedex.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen. It checks the input, sends it through LoginPresenter, and stores the returned
 * profile in PritedexApplication. It then signs in to Firebase with the returned token,
 * authenticates the QuareTro user and opens HomeActivity. It serves as the presenter's
 * UIUpdateListener and the kit's LoginUpdateListener.
 */
public class LoginFragment extends Fragment implements UIUpdateListener, LoginUpdateListener {
	/**
	 * Filled by ButterKnife.bind in onCreateView; the binding class writes these four fields
	 * directly, so they cannot be private.
	 */
	@BindView(R.id.username)
	EditText mUsername;

	@BindView(R.id.password)
	EditText mPassword;

	@BindView(R.id.til_phone_email)
	TextInputLayout mTilPhoneEmail;

	@BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Created once in onCreate and reused by every showLoading call.
     */
    private ProgressDialog mProgressDialog;
	/**
	 * Created and bound to this fragment in onCreate, then unbound in onDestroy; the fragment is
	 * passed to it as its UIUpdateListener.
	 */
	private LoginPresenter mLoginPresenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment would not receive onOptionsItemSelected for the toolbar's up
        // button.
        setHasOptionsMenu(true);
		mLoginPresenter = new LoginPresenter();
		mLoginPresenter.bindView(this);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.logging_in));

    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Tracked each time the view is created, not once per fragment.
		MixpanelAPI mixPanel = AnalyticsHelper.getInstance().getMixPanel(getActivity());
		mixPanel.track("view_login_screen");
		View fragmentView = inflater.inflate(R.layout.fragment_login, container, false);
		ButterKnife.bind(this, fragmentView);
        setupToolbar();
		// The keyboard's send action on the password field runs the same path as the login button;
		// other actions return false so their default handling still applies.
		mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					onClickLogin(v);
					return true;
				}
				return false;
			}
		});
		// A non-empty stored email switches the field hint to the email wording.
		if (!PritedexApplication.getInstance().getEmail().isEmpty()) {
			mTilPhoneEmail.setHint(getString(R.string.email_hint));
		}
		return fragmentView;
	}

    private void setupToolbar() {
        // The cast requires the host to be an AppCompatActivity, or it throws ClassCastException.
        AppCompatActivity mainActivity = (AppCompatActivity) getActivity();
        mToolbar.setTitle("");
        mainActivity.setSupportActionBar(mToolbar);
        ActionBar actionBar = mainActivity.getSupportActionBar();
        // Shows the up arrow; taps on it arrive in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Up behaves like the back button, and the super result is still returned for this
                // item.
                getActivity().onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

	@OnClick(R.id.login_btn)
	public void onClickLogin(View view) {
		// Invalid input stops here with a toast, so neither the request nor the tap_login event is
		// sent.
		if (!isValidated()) return;
		PritedexApplication app = PritedexApplication.getInstance();
		LoginRequest request = new LoginRequest();
        request.username = mUsername.getText().toString();
        request.password = mPassword.getText().toString();
        request.device_os = "android";
        // Only username and password come from the form; the device fields are filled from
        // Firebase and the application.
        request.device_fcm_token = FirebaseInstanceId.getInstance().getToken();
        request.device_uid = app.getDeviceId_2();
		// The tap_login event below is tracked once login returns, whatever the login result turns
		// out to be.
		mLoginPresenter.login(request);
		MixpanelAPI mixPanel = AnalyticsHelper.getInstance().getMixPanel(getActivity());
		mixPanel.track("tap_login", null);
	}
	@OnClick(R.id.forgot_password)
	public void onClickForgot(View view) {
		startActivity(new Intent(getActivity(), ForgotPasswordActivity.class));
		MixpanelAPI mixPanel = AnalyticsHelper.getInstance().getMixPanel(getActivity());
		mixPanel.track("tap_forgot_password");
	}

	private boolean isValidated() {
		// The username must pass as either an email address or a phone number; the checks run in
		// order and the first failure shows its toast and stops.
		if (!Utils.isEmailAddress(mUsername.getText().toString()) && !Utils.isPhoneNumber(mUsername.getText().toString())) {
			Toast.makeText(getActivity(), R.string.valid_email_or_number, Toast.LENGTH_SHORT).show();
			return false;
		}
		// An empty password and a short one show the same message.
		if (Utils.isNullOrEmpty(mPassword.getText().toString())) {
			Toast.makeText(getActivity(), R.string.min_password_char_error, Toast.LENGTH_SHORT).show();
			return false;
		}
		// Example: "abc12" has 5 characters and is rejected, while "abc123" passes.
		if (mPassword.getText().toString().length() < 6) {
			Toast.makeText(getActivity(), R.string.min_password_char_error, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Does nothing once the fragment is detached. With pullToRefresh false a visible dialog is
	 * dismissed; every other case shows it, so false on a hidden dialog also shows it.
	 */
	@Override
	public void showLoading(boolean pullToRefresh) {
        if (getActivity() == null) {
            return;
        }
        if (!pullToRefresh && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        } else {
            mProgressDialog.show();
        }
	}

	@Override
	public void showContent(Object arg) {
		// Only a login response with a token continues. A response without a token, or the
		// logout answer, gets no message here.
		if (arg instanceof LoginResponse) {
			LoginResponse response = (LoginResponse) arg;
			if (response.token != null) {
				saveAndStartHomeActivity(response);
			}
		}
	}

	/**
	 * The profile must be stored before sign-in starts, because autheniticateSdkUser reads these
	 * values back from PritedexApplication.
	 */
	private void saveAndStartHomeActivity(LoginResponse response) {
		PritedexApplication app = PritedexApplication.getInstance();
		app.setAccessToken(response.token);
		app.setUserName(response.name);
		app.setCurrentWeek(response.week);
		app.setCurrentDay(response.day);
		app.setBabyNickname(response.baby_nickname);
		// Numbers are split on single spaces: "+1 5550100" gives country code "+1" and number
		// "5550100", a value without a space is stored whole, and three or more parts store
		// nothing.
		if (!Utils.isNullOrEmpty(response.contact_no)) {
			String contactNo = response.contact_no;
			String[] parts = contactNo.split(" ");
			if (parts.length == 1) {
				app.setContactNo(parts[0]);
			}
			if (parts.length == 2) {
				app.setMomCountryCode(parts[0]);
				app.setContactNo(parts[1]);
			}
		}
		// The secondary number is split the same way into the dad country code and number.
		if (!Utils.isNullOrEmpty(response.secondary_contact_no)) {
			String removeCountyCodeString = response.secondary_contact_no;
			String[] parts = removeCountyCodeString.split(" ");
			if (parts.length == 1) {
				app.setDadContactNumber(parts[0]);
			}
			if (parts.length == 2) {
				app.setDadCountryCode(parts[0]);
				app.setDadContactNumber(parts[1]);
			}
		}
		app.setEmail(response.email);
		// Set before Firebase sign-in starts; onLoginFailure sets it back to false.
		app.setLoggedIn(true);
		app.setShareToken(response.share_token);
		app.setLastPeriodDate(response.last_period_date);
		app.setDisplayLanguage(response.locale);
		app.setDueDate(response.due_date);
		app.setDadName(response.secondary_contact_name);
		app.setDadEmail(response.secondary_contact_email);
		app.setWeeklyUnlockNotification(response.weekly_unlock_notif);
		app.setUserId(response.user_id);
		app.setGender(response.gender);
		app.setDoctorId(response.doctor_id);
		app.setDoctorName(response.doctor_name);
		app.setDoctorAcceptStatus(response.doctor_accept_status);
		app.setDoctorChatId(response.patient_chat_id);
        // The response's jwt_token serves as the Firebase custom token. Sign-in finishes
        // asynchronously, so the analytics identifier below is set before it completes.
        firebaseAuthenticateWithToken(response.jwt_token);
		AnalyticsHelper.getInstance().setIdentifier();
	}

	private void firebaseAuthenticateWithToken(String firebaseToken) {
        // The loader shown here is hidden by the QuareTro callbacks below.
        Utils.showLoader(false, getActivity(), "Please wait, setting up your profile...");
        FirebaseAuth.getInstance().signInWithCustomToken(firebaseToken)
                .addOnSuccessListener((result) -> {
                    Log.d("Pritedex", "signInWithCustomToken:onComplete:" + result.getUser().getUid());
                    // This one-entry map is both merged into Firestore and passed to
                    // Utils.saveFirebaseUidFCMToken.
                    HashMap<String, String> user = new HashMap<>();
                    user.put("firebase_uid", result.getUser().getUid());
                    // QuareTro authentication starts before the auth flag and the Firestore write
                    // below, and those two run however it ends.
                    onFirebaseAuthenticationComplete();
                    PritedexApplication.getInstance().setFirebaseUserAuthStatus(true);
                    // The document id is getUserId_2 as a string; SetOptions.merge keeps any other
                    // fields already in that document, and the write is not awaited.
                    FirebaseFirestore.getInstance().collection("pritedex_users")
                            .document(String.valueOf(PritedexApplication.getInstance().getUserId_2())).set(user, SetOptions.merge());
                    Utils.saveFirebaseUidFCMToken(user);
                })
                .addOnFailureListener((exception) -> {
                    Log.e("Pritedex", "signInWithCustomToken");
                    exception.printStackTrace();
                    Utils.hideLoader();
                    Toast.makeText(getActivity(), "Authentication failed.", Toast.LENGTH_SHORT).show();
                    mLoginPresenter.logout();
                });
	}

    private void onFirebaseAuthenticationComplete() {
        // This ends in QuareTro.authenticateUser, whose result arrives in onLoginSuccess or
        // onLoginFailure.
        autheniticateSdkUser();
        QuareTro.getInstance();
        QuareTro.fetchConditions(getActivity());
    }

	/**
	 * Every presenter error gets the same login_failed toast, and the stack trace is printed.
	 */
	@Override
	public void showError(Throwable ex) {
		ex.printStackTrace();
		Toast.makeText(getActivity(), R.string.login_failed, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDestroy() {
		// Pairs with bindView in onCreate.
		super.onDestroy();
		mLoginPresenter.unbindView(this);
	}
	/**
	 * Runs only after QuareTro login succeeds and hands off to fetchMedicalCondition.
	 */
	private void getPatientsProfile() {
        fetchMedicalCondition();
	}

    private void fetchMedicalCondition() {
	    // Looks up patient documents for the QuareTro user id, which autheniticateSdkUser set from
	    // getUserId_2.
	    FirestoreHelper.getInstance().getPatientInfo(QuareTro.getInstance().getUserId()).get()
                .addOnSuccessListener((documentSnaphots) -> {
           // An empty result falls back to migratePatientToFamily, which also opens the home
           // screen.
           if (!documentSnaphots.isEmpty()) {
               List<DocumentSnapshot> list = documentSnaphots.getDocuments();
               try {
                   // The break at the end of the body means only the first document is examined.
                   for (DocumentSnapshot document : list) {
                       Patient patient = document.toObject(Patient.class);
                       // A patient without a medical_condition takes the migration path instead of
                       // opening the home screen here.
                       if (patient.medical_condition == null) {
                           migratePatientToFamily();
                       } else {
                           // Only for condition_id 3 is the cycle length copied into QuareTro;
                           // other ids skip it.
                           if (patient.condition_id == 3) {
                               QuareTro.getInstance().setCycleLength(patient.medical_condition.cycle_length);
                           }
                           PritedexApplication app = PritedexApplication.getInstance();
                           MixpanelAPI mixPanel = AnalyticsHelper.getInstance().getMixPanel(app);
                           JSONObject signUp = new JSONObject();
                           try {
                               JSONObject signUpOne = new JSONObject();
                               // signup_success carries the stored email as signup_source, and
                               // registration_date becomes a Mixpanel super property sent with
                               // later events.
                               signUpOne.put("signup_source", app.getEmail());
                               mixPanel.track("signup_success", signUpOne);
                               signUp.put("registration_date", Utils.getCurrentDate());
                               mixPanel.registerSuperProperties(signUp);
                           } catch (JSONException e) {
                               e.printStackTrace();
                           }
                           // Starting from the application context requires
                           // FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK drops the login screens from the
                           // back stack.
                           Intent intent = new Intent(PritedexApplication.getInstance().getApplicationContext(), HomeActivity.class);
                           intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                           app.startActivity(intent);
                           // The callback can run after the fragment has detached, so the activity
                           // is checked before finishing it.
                           if (getActivity() != null) getActivity().finish();
                       }
                       break;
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

    // Makes sure the locally stored patients carry a pregnancy condition, then opens the home screen.
    private void migratePatientToFamily() {
        // The write below uses the same literal key; both must match for the stored list to be
        // found again.
        String key = "patients";
        ArrayList<Patient> patientList = QuareTro.getInstance().readPatientList(getActivity(), key);
        // With no stored patients, one selected patient with a Pregnancy condition (id 1) is built
        // from QuareTro's stored name, token, user id and last period date.
        if (com.pritedex.util.Utils.isListNullOrEmpty(patientList)) {
            ArrayList<Patient> list =  new ArrayList<>();
            Patient patient = new Patient();
            ConditionType type = new ConditionType();

            type.condition_id = 1;
            type.name = "Pregnancy";
            Condition condition = new Condition();
            condition.last_period_date = QuareTro.getInstance().getLastPeriodDate();
            condition.conditionType = type;
            condition.condition_id = 1;

            patient.selected = true;
            patient.condition_id  = 1;
            patient.medical_condition = condition;
            patient.name = QuareTro.getInstance().getUserName();
            patient.token = QuareTro.getInstance().getAccessToken();
            patient.user_id = QuareTro.getInstance().getUserId();

            list.add(patient);
            QuareTro.getInstance().writePatientList(getActivity(), "patients", list);
        } else {
            // Otherwise only patients with condition_id 1 and no medical_condition get one, built
            // from their own last_period_date; all others are written back unchanged.
            for (Patient patient : patientList) {
                if (patient.medical_condition == null  && patient.condition_id == 1) {
                    ConditionType type = new ConditionType();
                    type.condition_id = 1;
                    type.name = "Pregnancy";
                    Condition condition = new Condition();
                    condition.last_period_date = patient.last_period_date;
                    condition.conditionType = type;
                    condition.condition_id = 1;
                    patient.medical_condition = condition;
                }
            }

            QuareTro.getInstance().writePatientList(getActivity(), "patients", patientList);
        }



        // From here the steps match the success branch of fetchMedicalCondition: analytics, then
        // HomeActivity in a cleared task.
        PritedexApplication app = PritedexApplication.getInstance();
        MixpanelAPI mixPanel = AnalyticsHelper.getInstance().getMixPanel(app);
        JSONObject signUp = new JSONObject();
        try {
            JSONObject signUpOne = new JSONObject();
            signUpOne.put("signup_source", app.getEmail());
            mixPanel.track("signup_success", signUpOne);
            signUp.put("registration_date", Utils.getCurrentDate());
            mixPanel.registerSuperProperties(signUp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(PritedexApplication.getInstance().getApplicationContext(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        app.startActivity(intent);
        if (getActivity() != null) getActivity().finish();
    }

    private void autheniticateSdkUser() {
		// Copies the profile stored by saveAndStartHomeActivity into QuareTro, so it must run
		// after that method.
		QuareTro.getInstance().setUserName(PritedexApplication.getInstance().getUserName());
		QuareTro.getInstance().setLoggedIn(true);
		QuareTro.getInstance().setUserId(PritedexApplication.getInstance().getUserId_2());
		QuareTro.getInstance().setLastPeriodDate(PritedexApplication.getInstance().getLastPeriodDate());
		// Only the part after a space becomes QuareTro's contact number: "+1 5550100" gives
		// "5550100", and a value with two or more spaces is not copied.
		if (!Utils.isNullOrEmpty(PritedexApplication.getInstance().getContactNo())) {
			String removeCountyCodeString = PritedexApplication.getInstance().getContactNo();
			String[] parts = removeCountyCodeString.split(" ");
			if (parts.length == 1) {
				QuareTro.getInstance().setContactNo(parts[0]);
			}
			if (parts.length == 2) {
				QuareTro.getInstance().setContactNo(parts[1]);
			}
		}
		QuareTro.authenticateUser(this);
    }

	@Override
	public void onLoginSuccess() {
        // Hides the loader from firebaseAuthenticateWithToken before the Firestore lookup starts,
        // so that lookup runs without one.
        Utils.hideLoader();
		getPatientsProfile();
	}

	/**
	 * A failure hides the loader, shows the message and logs out, so the user stays on the login screen.
	 */
	@Override
	public void onLoginFailure(String message) {
        Utils.hideLoader();
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        // Firebase sign-out and the cleared logged-in flag undo the earlier stages as well, not
        // only this one.
        FirebaseAuth.getInstance().signOut();
        PritedexApplication.getInstance().setLoggedIn(false);
        mLoginPresenter.logout();
	}

	/**
	 * Both patient-creation callbacks only hide the loader.
	 */
	@Override
	public void onPatientCreationSuccess() {
        Utils.hideLoader();
	}

	@Override
	public void onPatientCreationFailure(String message) {
        Utils.hideLoader();
	}
}
