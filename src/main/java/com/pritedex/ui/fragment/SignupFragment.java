/*
 * Checks the form locally, then builds a SignupRequest that adds the device's OS, FCM token,
 * device id and locale, and hands it to SignUpPresenter. Progress and answers come back through
 * the UIUpdateListener methods. The session fields are written before the Firebase sign-in; its
 * success listener records the Firebase uid in Firestore and opens home. The presenter and
 * progress dialog are made in onCreate, before any view, and the presenter is unbound in
 * onDestroy.
 */
package com.pritedex.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.pritedex.R;
import com.pritedex.app.AppConstants;
import com.pritedex.app.PritedexApplication;
import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.presenter.SignUpPresenter;
import com.pritedex.retrofit.SignupRequest;
import com.pritedex.retrofit.SignupResponse;
import com.pritedex.ui.activity.HomeActivity;
import com.pritedex.ui.dialog.DatePickerFragment;
import com.pritedex.util.AnalyticsHelper;
import com.pritedex.util.Utils;

import java.util.HashMap;

/**
 * Create-account form, attached by SocialSignUpLoginActivity. Name, e-mail or phone number,
 * password and last period date go to the signup endpoint through SignUpPresenter. The returned
 * session is stored in PritedexApplication, Firebase is signed in with the returned token, and
 * HomeActivity opens. An answer without a token (the account exists) shows the server's reason.
 */
public class SignupFragment extends Fragment implements UIUpdateListener {

    /**
     * The form views are found by id in onCreateView and are null before it.
     */
    private EditText mName;
    private EditText mUsername;
    private EditText mPassword;
    private TextView mLastPeriodDate;
    private ProgressDialog mProgressDialog;
    private SignUpPresenter mSignUpPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSignUpPresenter = new SignUpPresenter();
        mSignUpPresenter.bindView(this);
        // Built once, before any view exists, and then only shown or dismissed by showLoading.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.signing_up));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tracked each time the view is created, which can happen more than once for one fragment.
        AnalyticsHelper.getInstance().getMixPanel(getActivity()).track(AppConstants.MIXPANEL_CONSTANTS.VIEW_SIGNUP_SCREEN);
        View view = inflater.inflate(R.layout.fragment_signup, container, false);
        mName = view.findViewById(R.id.name);
        mUsername = view.findViewById(R.id.username);
        mPassword = view.findViewById(R.id.password);
        mLastPeriodDate = view.findViewById(R.id.lpd_date);
        // The picker writes the date into the label as yyyy/MM/dd, from 304 days ago to yesterday.
        mLastPeriodDate.setOnClickListener(v -> new DatePickerFragment(mLastPeriodDate, DatePickerFragment.SIGNUP_CONFIG)
                .show(getParentFragmentManager(), "date_picker"));
        view.findViewById(R.id.signup_btn).setOnClickListener(v -> onClickSignUp());
        return view;
    }

    /**
     * Sends nothing unless isValidated passes, and tracks the tap only for requests that were
     * handed to the presenter.
     */
    private void onClickSignUp() {
        if (!isValidated()) return;
        SignupRequest request = new SignupRequest();
        request.name = mName.getText().toString().trim();
        request.username = mUsername.getText().toString().trim();
        // The password is not trimmed, unlike the name and username, so spaces count toward the 6
        // characters and are sent as typed.
        request.password = mPassword.getText().toString();
        // Sent exactly as the label shows it; validation only checks that it is not empty.
        request.last_period_date = mLastPeriodDate.getText().toString();
        request.device_os = "android";
        request.device_fcm_token = FirebaseInstanceId.getInstance().getToken();
        request.device_uid = PritedexApplication.getInstance().getDeviceId_2();
        request.locale = Utils.getPBSystemLanguage();
        mSignUpPresenter.signUp(request);
        AnalyticsHelper.getInstance().getMixPanel(getActivity()).track(AppConstants.MIXPANEL_CONSTANTS.TAP_SIGNUP);
    }

    /**
     * Every field is required; the first one missing or invalid is named in a toast and nothing is
     * sent. The password rule is the log-in form's (at least 6 characters).
     */
    private boolean isValidated() {
        String username = mUsername.getText().toString().trim();
        // Holds a string resource id; 0 means no error, which works because resource ids are never
        // 0.
        int error = 0;
        if (Utils.isNullOrEmpty(mName.getText().toString().trim())) {
            error = R.string.enter_name_error;
        } else if (!Utils.isEmailAddress(username) && !Utils.isPhoneNumber(username)) {
            error = R.string.valid_email_or_number;
        } else if (mPassword.getText().length() < 6) {
            error = R.string.min_password_char_error;
        } else if (Utils.isNullOrEmpty(mLastPeriodDate.getText().toString())) {
            error = R.string.enter_last_period_date_error;
        }
        if (error != 0) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        }
        return error == 0;
    }

    @Override
    public void showLoading(boolean isLoading) {
        // Skips the dialog once the fragment is no longer attached to an activity.
        if (getActivity() == null) {
            return;
        }
        if (isLoading) {
            mProgressDialog.show();
        } else {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showContent(Object content) {
        // Only a SignupResponse is expected here; any other type throws ClassCastException.
        SignupResponse response = (SignupResponse) content;
        // A null token means no account was made: the server's reason is shown and nothing is
        // stored.
        if (response.token == null) {
            Toast.makeText(getActivity(), response.reason, Toast.LENGTH_LONG).show();
            return;
        }
        PritedexApplication app = PritedexApplication.getInstance();
        // Stored before the Firebase sign-in below; a failed sign-in only shows a toast and leaves
        // these values in place.
        app.setAccessToken(response.token);
        app.setUserId(response.user_id);
        app.setUserName(response.name);
        app.setEmail(response.email);
        app.setContactNo(response.contact_no);
        app.setCurrentWeek(response.week);
        app.setCurrentDay(response.day);
        app.setLastPeriodDate(response.last_period_date);
        app.setShareToken(response.share_token);
        app.setGender(response.gender);
        // The sign-up date comes from the device's clock, not from the response.
        app.setSignupDate(Utils.getCurrentDate());
        app.setLoggedIn(true);
        // Firebase signs in with jwt_token, a separate value from the token stored as the access
        // token.
        FirebaseAuth.getInstance().signInWithCustomToken(response.jwt_token)
                .addOnSuccessListener(result -> {
                    HashMap<String, String> user = new HashMap<>();
                    user.put("firebase_uid", result.getUser().getUid());
                    app.setFirebaseUserAuthStatus(true);
                    // The document is keyed by the server's user id, and merge adds firebase_uid
                    // without replacing the other fields.
                    FirebaseFirestore.getInstance().collection("pritedex_users")
                            .document(String.valueOf(response.user_id)).set(user, SetOptions.merge());
                    AnalyticsHelper.getInstance().getMixPanel(app).track(AppConstants.MIXPANEL_CONSTANTS.SIGNUP_SUCCESS);
                    // Started from the application context, which requires NEW_TASK; CLEAR_TASK
                    // drops the sign-up screens from the back stack.
                    Intent intent = new Intent(app, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    app.startActivity(intent);
                    // The fragment may be detached by the time Firebase answers, so the activity
                    // is checked before finishing it.
                    if (getActivity() != null) getActivity().finish();
                })
                .addOnFailureListener(e -> Toast.makeText(app, R.string.try_again_message, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void showError(Throwable t) {
        // Every failure prints its stack trace and shows the same try-again message.
        t.printStackTrace();
        Toast.makeText(getActivity(), R.string.try_again_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter bound in onCreate.
        mSignUpPresenter.unbindView(this);
    }
}
