/*
 * Verifies a phone number by SMS code and links it to the Firebase user who is already signed in.
 * Once the view exists, the fragment builds the Firebase callbacks and at once requests a code for
 * the "ph_no" argument. onCodeSent stores the verification ID and resend token that the verify and
 * resend handlers read later. A six-character entry enables the verify button, which turns the
 * typed code and the stored ID into a credential, while automatic verification skips that step. A
 * successful link finishes the host activity with RESULT_OK.
 */
package com.pritedex.ui.activity.otp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.irvingryan.VerifyCodeView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.pritedex.R;
import com.pritedex.presenter.LoginPresenter;
import com.pritedex.ui.fragment.BaseFragment;
import com.pritedex.ui.views.TextViewLato;
import com.pritedex.ui.views.TextViewLatoBold;
import com.pritedex.util.StringUtils;
import com.pritedex.util.Utils;

import java.util.concurrent.TimeUnit;

public class OtpFragment extends BaseFragment {

    @BindView(R.id.tvTitleOtp)
    TextViewLatoBold tvTitleOtp;
    @BindView(R.id.otpView)
    com.github.irvingryan.VerifyCodeView otpView;
    @BindView(R.id.btnverify)
    Button btnverify;
    @BindView(R.id.tvresend)
    TextViewLatoBold tvresend;
    @BindView(R.id.otpHeader)
    TextViewLato otpHeader;
    @BindView(R.id.toolbar_base)
    Toolbar toolbarBase;

    /**
     * Last code of exactly six characters typed into otpView, set only by the text listener and
     * never cleared, so shorter later edits keep the old value.
     */
    private String otp;
    private boolean existingUser = false;
    private static final String KEY_VERIFY_IN_PROGRESS = "key_verify_in_progress";
    /**
     * Set true once a link or resend is started and false after automatic verification or failure;
     * it is saved and restored under KEY_VERIFY_IN_PROGRESS.
     */
    private boolean mVerificationInProgress;
    Unbinder unbinder;
    String phoneNumber;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    /**
     * Filled by onCodeSent or onCodeAutoRetrievalTimeOut and null until one of them runs.
     */
    private String mVerificationId;
    /**
     * Kept only from onCodeSent; it is passed as-is when resend is tapped.
     */
    private PhoneAuthProvider.ForceResendingToken mToken;
    private LoginPresenter mLoginPresenter;
    private PhoneAuthCredential credential;



    public OtpFragment() {


    }

    /**
     * No arguments are set here, so the caller must add a "ph_no" bundle before onCreate runs.
     */
    public static OtpFragment newInstance() {
        return new OtpFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null at this point, which OtpActivity ensures by setting the
        // bundle first.
        phoneNumber = getArguments().getString("ph_no");
        // Needed so the toolbar's close indicator is delivered to onOptionsItemSelected.
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            // Reads the saved in-progress flag at creation; the same flag is read again when the
            // view state is restored.
            onViewStateRestored(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_otp_screen, container, false);
        // Every bound field is null before this call and again after onDestroyView unbinds.
        unbinder = ButterKnife.bind(this, view);
        otpView.requestFocus();
        return view;
    }

    /**
     * Makes the fragment's toolbar the host's action bar, so the host must be an AppCompatActivity
     * or the cast throws ClassCastException.
     */
    private void setUpToolbar() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbarBase);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Verify OTP");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.appColor));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_close_white_24dp));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the close indicator included, triggers back navigation before the
        // superclass result is returned.
        getActivity().onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpToolbar();
        otpHeader.setText("OTP sent to +91-" + phoneNumber);
        // The callbacks must exist before setUpOtpMechanism runs at the end of this method, and
        // resend reuses the same object.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {

                Log.d("OTPFragment", "onVerificationCompleted:" + credential);
                // The code was verified without typing, so the credential goes straight to
                // linking.
                signInWithPhoneAuthCredential(credential);
                mVerificationInProgress = false;
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w("OTPFragment", "onVerificationFailed", e);

                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    // Invalid request
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    // The SMS quota for the project has been exceeded
                }
                // Both exception types, and any other, end in this same message.
                showSnackbar("Verification failed. Please try again.");
                mVerificationInProgress = false;

            }

            @Override
            public void onCodeAutoRetrievalTimeOut(String verificationId) {
                Log.w("OTPFragment", "onCodeAutoRetrievalTimeOut" + verificationId);
                // Keeps the ID after auto-retrieval stops, so a code typed by hand can still be
                // checked.
                mVerificationId = verificationId;


            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                Log.w("OTPFragment", "onCodeSent" + verificationId);
                // Only this callback stores the token; the timeout callback updates the ID alone.
                mVerificationId = verificationId;
                mToken = token;
            }
        };

        otpView.setListener(new com.github.irvingryan.VerifyCodeView.OnTextChangListener() {
            @Override
            public void afterTextChanged(String s) {
                if (!Utils.isNullOrEmpty(s)) {
                    // Only a full code is kept: "12345" leaves otp and the button unchanged, while
                    // "123456" stores it and enables verify.
                    if (s.length() == 6) {
                        otp = s;
                        btnverify.setEnabled(true);

                    }
                }
            }
        });
        // Sends the first SMS request each time the view is created, recreation included.
        setUpOtpMechanism();
    }

    @OnClick(R.id.btnverify)
    public void onVerifyClick(View v) {

        // Nothing happens until a six-character code has been stored.
        if (!StringUtils.isNullOrEmpty(otp)) {
            try {
                Utils.showLoader(true, getActivity(), "validating...");
                // mVerificationId stays null until onCodeSent or onCodeAutoRetrievalTimeOut runs.
                // Any exception thrown here is caught below, hides the loader and shows a message.
                credential = PhoneAuthProvider.getCredential(mVerificationId, otp);
                signInWithPhoneAuthCredential(credential);
            } catch (Exception ex) {
                ex.printStackTrace();
                Utils.hideLoader();
                showSnackbar("OTP not sent yet. Please wait and try again.");
            }
        }
    }


    private void setUpOtpMechanism() {
        // Starts verification with a 60-second timeout, and results arrive on mCallbacks tied to
        // the activity's lifecycle.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                "+91" + phoneNumber,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                getActivity(),               // Activity (for callback binding)
                mCallbacks);        // OnVerificationStateChangedCallbacks
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        // Links the phone credential to the current user instead of signing in anew, so a user
        // must already be signed in.
        firebaseAuth.getCurrentUser().linkWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Linking succeeded: close the screen with a positive result
                    Log.d("OTPFragment", "signInWithCredential:success");
                    Utils.hideLoader();
                    FirebaseUser user = task.getResult().getUser();
                    // The fragment may have detached while the task ran, so the activity is
                    // checked before setting the result.
                    if (getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }

                } else {
                    // Linking failed, display a message
                    Log.w("OTPFragment", "signInWithCredential:failure", task.getException());
                    Utils.hideLoader();
                    showSnackbar("Some error occured. Please try again.");
                    if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                        getActivity();
                    }
                }
            }
        });

        // Set as soon as the link request is issued, before the listener fires.
        mVerificationInProgress = true;

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // A missing key reads as false.
            mVerificationInProgress = savedInstanceState.getBoolean(KEY_VERIFY_IN_PROGRESS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Carries the flag across configuration changes and process recreation.
        outState.putBoolean(KEY_VERIFY_IN_PROGRESS, mVerificationInProgress);
    }

    private void resendVerificationCode(String phoneNumber,
                                        PhoneAuthProvider.ForceResendingToken token) {
        // This is the same request as setUpOtpMechanism plus the token from onCodeSent, which asks
        // Firebase to send a fresh code for a number already requested.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                "+91" + phoneNumber,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                getActivity(),               // Activity (for callback binding)
                mCallbacks,        // OnVerificationStateChangedCallbacks
                token);             // ForceResendingToken from callbacks
        mVerificationInProgress = true;
        // The message shows as soon as the request is issued, before any callback confirms the
        // send.
        showSnackbar("OTP resent to +91-" + phoneNumber);
    }


    @OnClick(R.id.tvresend)
    public void onResendClick(View v) {
        resendVerificationCode(phoneNumber, mToken);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null.
        unbinder.unbind();
    }
}
