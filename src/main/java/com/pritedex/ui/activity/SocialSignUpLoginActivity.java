/*
 * Runs sign-up and login, either through Facebook or Google sign-in or through the login and
 * sign-up fragments. A social sign-in fills one SocialSignupRequest and sends it through
 * SocialAuthPresenter, and showContent handles the reply. A "missing lpd" reply saves the request
 * and opens LastPeriodDateFragment, and signupwithlpd later re-sends the same request with the
 * date, condition and cycle length. A reply carrying user data is stored in PritedexApplication
 * and followed by a Firebase custom-token sign-in. If a condition was chosen, the QuareTro user is
 * then authenticated, a patient is added, its condition is written to Firestore and HomeActivity
 * opens; otherwise HomeActivity opens right after Firebase sign-in.
 */
package com.pritedex.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaretro.QuareTro;
import com.quaretro.FirestoreHelper;
import com.pritedex.presenter.ChatListPresenter;
import com.quaretro.models.AddPatientRequest;
import com.quaretro.models.AddPatientResponse;
import com.quaretro.models.Condition;
import com.quaretro.models.ConditionType;
import com.quaretro.models.Patient;
import com.quaretro.util.LoginUpdateListener;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.pritedex.R;
import com.pritedex.app.PritedexApplication;
import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.presenter.SocialAuthPresenter;
import com.pritedex.retrofit.SocialAuthErrorResponse;
import com.pritedex.retrofit.SocialSignupRequest;
import com.pritedex.retrofit.SocialSignupResponse;
import com.pritedex.retrofit.UserData;
import com.pritedex.ui.fragment.LastPeriodDateFragment;
import com.pritedex.ui.fragment.LoginFragment;
import com.pritedex.ui.fragment.SignupFragment;
import com.pritedex.util.AnalyticsHelper;
import com.pritedex.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialSignUpLoginActivity extends BaseActivity implements UIUpdateListener, LoginUpdateListener {

    @BindView(R.id.google_sign_in_button)
    LinearLayout googleSignInButton;
    @BindView(R.id.login_button)
    Button loginButton;
    @BindView(R.id.create_account_button)
    Button createAccountButton;
    @BindView(R.id.footer_text)
    TextView footerText;
    /**
     * Facebook SDK button that actually runs the login; taps on the fbButtonLayout frame are
     * forwarded to it by performFacebookLogin.
     */
    @BindView(R.id.facebook_button)
    LoginButton fbLoginButton;
    @BindView(R.id.facebook_login_button)
    FrameLayout fbButtonLayout;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code that onActivityResult uses to pick out the Google sign-in result from other
     * activity results.
     */
    private int RC_SIGN_IN = 9001;
    /**
     * Created in onCreate before setupFacebookSignIn registers it, and fed every activity result
     * in onActivityResult so the Facebook callback fires.
     */
    private CallbackManager callbackManager;
    private SocialAuthPresenter mSocialAuthPresenter;
    /**
     * Shown and dismissed only through showLoading; the separate loader from Utils is used for the
     * patient-creation steps.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Set to true only when the server reports a missing LPD, which marks the flow as a new
     * sign-up; handleMixPanel reads it to choose between signup_success and login_success.
     */
    private boolean isSignUpFlow = false;
    /**
     * Either built fresh by handleSocialAuth or restored in onCreate from the copy saved in the
     * application. signupwithlpd, handleMixPanel and onPatientCreationSuccess all read it, so it
     * must be set before any of them runs.
     */
    private SocialSignupRequest socialSignUpRequest;
    /**
     * All three tag constants hold the same value, "current_fragment", which is the tag
     * onBackPressed looks up, so whichever of these fragments was attached last is the one it
     * finds.
     */
    private static final String TAG_SIGNUP_FRAGMENT = "current_fragment";
    private static final String TAG_LOGIN_FRAGMENT = "current_fragment";
    private static final String TAG_LPD_FRAGMENT = "current_fragment";

    /**
     * Bound to this activity like the auth presenter; its addPatient call is made from
     * onLoginSuccess, and showContent handles AddPatientResponse objects.
     */
    private ChatListPresenter chatListPresenter;

    /**
     * Name from the last social sign-in, passed to LastPeriodDateFragment for its personalised
     * message.
     */
    private String userName;
    /**
     * cycle_length, lpd and selectedCondition are filled only by signupwithlpd. onLoginSuccess,
     * showContent and writePatientDatatoFireStore read them afterwards, so selectedCondition must
     * be non-null before those run.
     */
    private int cycle_length;
    private String lpd;
    /**
     * Copied from lpd in onLoginSuccess, then replaced by the date in the AddPatientResponse; this
     * later value is the one written to Firestore.
     */
    private String last_period_date;
    private ConditionType selectedCondition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this and the fullscreen
        // flag come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_sign_up_login);
        // Binding has to follow setContentView so the annotated views exist before setFooterText
        // and the sign-in setup use them.
        ButterKnife.bind(this);

        chatListPresenter=new ChatListPresenter();
        chatListPresenter.bindView(this);

        mSocialAuthPresenter = new SocialAuthPresenter();
        mSocialAuthPresenter.bindView(this);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.logging_in));
        // A request saved earlier by the missing-LPD branch of showContent means the user still
        // owes a last period date. In that case the LPD fragment opens straight away, and
        // signupwithlpd has a request to attach the date to.
        socialSignUpRequest = PritedexApplication.getInstance().getSocialAuthRequestObject();
        setFooterText();
        if (socialSignUpRequest != null) {
            //A pending social sign-up still needs the last period date, so show the LPD fragment
            LastPeriodDateFragment lastPeriodDateFragment = new LastPeriodDateFragment();
            Bundle bundle = new Bundle();
            //if existing user doesn't have LPD then take his name for personalized messaging
            bundle.putString("name", socialSignUpRequest.getName());
            lastPeriodDateFragment.setArguments(bundle);
            attachFragment(lastPeriodDateFragment, "lpd_fragment");

        }
        // Must exist before setupFacebookSignIn registers the button callback with it.
        callbackManager = CallbackManager.Factory.create();
        setupGoogleSignIn();
        setupFacebookSignIn();
        QuareTro.getInstance().fetchConditions(this);
    }

    @SuppressWarnings("deprecation")
    private void setFooterText() {
        Spanned text;
        // From API 24 the flag-taking overload is used; older versions fall back to the deprecated
        // single-argument form, which is why the method suppresses deprecation warnings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            text = Html.fromHtml("<body link=\"white\">We never post unless you tell us to.<br />By signing up you agree to our <a href=\"https://www.maternity-app.example/terms\">Terms and Conditions.</a></body>", Html.FROM_HTML_MODE_LEGACY);
        } else {
            text = Html.fromHtml("<body link=\"white\">We never post unless you tell us to.<br />By signing up you agree to our <a href=\"https://www.maternity-app.example/terms\">Terms and Conditions.</a></body>");
        }
        footerText.setText(text);
        // Without LinkMovementMethod the anchor in the footer would render but not respond to
        // taps.
        footerText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Method to attach fragments
     *
     * @param fragment - the fragment to show
     * @param tag      - the tag for the fragment
     */
    private void attachFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace is used without addToBackStack, so the system back stack holds no entry for
        // these fragments and onBackPressed removes them by hand.
        transaction.replace(R.id.fragment_container, fragment,
                tag);
        transaction.commit();
    }

    private void setupFacebookSignIn() {
        // Email is requested because handleSocialAuth uses it as the username; onSuccess checks
        // whether the user declined it.
        fbLoginButton.setReadPermissions("email");

        fbLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            ProfileTracker mProfileTracker;

            @Override
            public void onSuccess(final LoginResult loginResult) {
                // If email was declined, login cannot go on. All granted permissions are revoked
                // and the SDK is logged out, so the next attempt asks for email again.
                if (AccessToken.getCurrentAccessToken().getDeclinedPermissions().contains("email")) {
                    //login can't proceed without email,so we revoke all the permissions
                    Toast.makeText(SocialSignUpLoginActivity.this, "Can't login without email", Toast.LENGTH_SHORT).show();
                    revokeFacebookLogin(loginResult.getAccessToken().getUserId());
                } else {
                    // Right after login the SDK may not have loaded the Profile yet. A
                    // ProfileTracker, which starts tracking when it is constructed, waits for the
                    // first change, stops itself and then continues, so that
                    // handleFacebookLoginSuccess can read a non-null profile.
                    if (Profile.getCurrentProfile() == null) {
                        mProfileTracker = new ProfileTracker() {
                            @Override
                            protected void onCurrentProfileChanged(
                                    Profile oldProfile, Profile currentProfile) {
                                mProfileTracker.stopTracking();
                                handleFacebookLoginSuccess(loginResult);
                            }
                        };
                    } else {
                        handleFacebookLoginSuccess(loginResult);
                    }
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {

            }
        });
    }

    private void handleFacebookLoginSuccess(final LoginResult loginResult) {
        // Only the email field is requested from the Graph "me" endpoint (see the fields parameter
        // below). Name, id and picture come from the cached Profile instead. The profile id goes
        // in the Facebook token slot, the Google token is empty and the source is "fb".
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject receivedObject, GraphResponse response) {
                        try {
                            Profile profile = Profile.getCurrentProfile();

                            handleSocialAuth(receivedObject.getString("email"),
                                    profile.getName(), profile.getId(), ""
                                    , "fb",
                                    profile.getProfilePictureUri(200, 200).toString());
                        } catch (JSONException e) {
                            // If the response has no email field, getString throws, and no auth
                            // request is sent for this login.
                            e.printStackTrace();
                        }
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void revokeFacebookLogin(String userId) {

        // A DELETE on the user's permissions edge removes every granted permission; the SDK logout
        // runs in the callback whatever the response was.
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + userId + "/permissions", null, HttpMethod.DELETE, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                LoginManager.getInstance().logOut();
            }
        });
        request.executeAsync();
    }

    private void setupGoogleSignIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestProfile()
                .requestEmail()
                .requestId()
                .build();

        // enableAutoManage ties connecting and disconnecting the client to this activity's
        // lifecycle, so no manual connect call is needed before googleSignIn uses it.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    private void googleSignOut() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the Facebook callbackManager first, which acts only on its own
        // request codes; the Google result is then picked out by RC_SIGN_IN.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleAuth(result);
        }
    }

    /**
     * Shared end point of both social sign-ins. The analytics alias is set to the email first.
     * Then a new request replaces any earlier one, filled with device id, system locale and
     * whichever provider id the caller passed (the other is ""), and showContent handles the
     * server's reply.
     */
    private void handleSocialAuth(String emailId, String name, String fbIdToken, String googleIdToken, String signUpSource, String profilePicUrl) {
        AnalyticsHelper.getInstance().setAlias(emailId);
        socialSignUpRequest = new SocialSignupRequest();
        socialSignUpRequest.setName(name);
        userName = name;
        socialSignUpRequest.setUsername(emailId);
        socialSignUpRequest.setSignup_source(signUpSource);
        socialSignUpRequest.setFb_id_token(fbIdToken);
        socialSignUpRequest.setGoogle_id_token(googleIdToken);
        socialSignUpRequest.setDevice_os("android");
        socialSignUpRequest.setDevice_uid(PritedexApplication.getInstance().getDeviceId_2());
        socialSignUpRequest.setLocale(Utils.getPBSystemLanguage());
        socialSignUpRequest.setProfile_pic_url(profilePicUrl);
        mSocialAuthPresenter.socialAuth(socialSignUpRequest);
    }

    private void handleGoogleAuth(GoogleSignInResult result) {
        // A null or failed result only shows a toast; no request is built.
        if (result != null && result.isSuccess()) {
            //Login Success
            Toast.makeText(this, "Google Sign In Successful", Toast.LENGTH_SHORT).show();
            GoogleSignInAccount acct = result.getSignInAccount();
            String photoUrl = "";
            // Google accounts may have no photo, in which case an empty URL is sent instead of
            // calling toString on null.
            if (acct.getPhotoUrl() != null) {
                photoUrl = acct.getPhotoUrl().toString();
            }

            handleSocialAuth(acct.getEmail(), acct.getDisplayName(), ""
                    , acct.getId(), "google",
                    photoUrl);

        } else {
            //show error LOGIN Failed
            Toast.makeText(this, "Google Sign In Unsuccessful", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void showLoading(boolean isLoading) {

        // Dismiss only if showing, so repeated "not loading" calls are harmless.
        if (!isLoading) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } else {
            mProgressDialog.show();
        }
    }

    @Override
    public void showError(Throwable t) {
        // Hides the loader from Utils (used during patient creation), not mProgressDialog.
        com.pritedex.util.Utils.hideLoader();
        Toast.makeText(this, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
    }

    @OnClick(R.id.facebook_login_button)
    public void performFacebookLogin() {
        // The visible frame hands the tap to the hidden SDK button, which starts the SDK login;
        // its result comes back through onActivityResult to the callback registered in
        // setupFacebookSignIn.
        fbLoginButton.performClick();
        sendMixPanelForClick("facebook");
    }

    @Override
    public void showContent(Object data) {

        // The two instanceof branches are independent: auth replies are handled here, and
        // patient-creation replies in the second block below.
        if (data != null && (data instanceof SocialSignupResponse)) {
            //Handle login success data and handle lpd flow
            SocialSignupResponse response = (SocialSignupResponse) data;
            SocialAuthErrorResponse authError = response.getError();
            // A "missing lpd" reason (case-insensitive) means the account needs a last period
            // date. The request is saved in the application so that a recreated activity reopens
            // the LPD fragment from onCreate. Under the shared tag, back press on this fragment
            // uses the inherited handling.
            if (authError != null && (authError.getReason().equalsIgnoreCase("missing lpd"))) {
                ///Launch LPDFragment for input date
                isSignUpFlow = true;//Signup flow- User doesn't have yet LPD set

                PritedexApplication.getInstance().saveSocialAuthRequestObject(socialSignUpRequest);
                LastPeriodDateFragment lastPeriodDateFragment = new LastPeriodDateFragment();
                Bundle bundle = new Bundle();
                //if existing user doesn't have LPD then take his name for personalized messaging
                bundle.putString("name", userName);
                lastPeriodDateFragment.setArguments(bundle);
                attachFragment(lastPeriodDateFragment, TAG_LPD_FRAGMENT);

            } else {
                UserData userData = response.getData();
                if (userData != null) {
                    //store the user data, then authenticate with Firebase
                    String date = Utils.getCurrentDate();
                    String pbSystemLanguage = Utils.getPBSystemLanguage();
                    PritedexApplication sharedPreference = PritedexApplication.getInstance();
                    // Only a reply carrying a token is stored and continued; data without a token
                    // leaves the user on this screen with nothing saved.
                    if (userData.getToken() != null) {
                        sharedPreference.setAccessToken(userData.getToken());
                        sharedPreference.setUserName(userData.getName());
                        sharedPreference.setCurrentWeek(userData.getWeek());
                        sharedPreference.setCurrentDay(userData.getDay());
                        String contactNo = userData.getContact_no();
                        sharedPreference.setContactNo(contactNo);
                        sharedPreference.setShareToken(userData.getShare_token());
                        sharedPreference.setEmail(userData.getEmail());
                        sharedPreference.setLoggedIn(true);
                        sharedPreference.setSignupDate(date);
                        sharedPreference.setDisplayLanguage(pbSystemLanguage);
                        sharedPreference.setLastPeriodDate(userData.getLast_period_date());
                        sharedPreference.setUserId(userData.getUser_id());
                        sharedPreference.setBabyNickname(userData.getBaby_nickname());
                        sharedPreference.setGender(userData.getGender());
                        // The number is first stored raw above, then re-split on spaces: "+44
                        // 7000000000" gives country code "+44" and number "7000000000", a single
                        // token is stored as is, and three or more tokens keep the raw value.
                        if (!Utils.isNullOrEmpty(contactNo)) {
                            String[] contactNoSplit = contactNo.split(" ");
                            if (contactNoSplit.length == 1) {
                                //if length is 1 then there is no country code
                                sharedPreference.setContactNo(contactNoSplit[0]);
                            }
                            if (contactNoSplit.length == 2) {
                                //if length is 2 and first index is country code & second index is contactNo
                                sharedPreference.setMomCountryCode(contactNoSplit[0]);
                                sharedPreference.setContactNo(contactNoSplit[1]);
                            }

                        }
                        String secondaryContactNo = userData.getSecondary_contact_no();
                        // Same split rule for the secondary number, stored as the dad contact and
                        // country code; unlike the primary number, nothing is stored when there
                        // are three or more tokens.
                        if (!Utils.isNullOrEmpty(secondaryContactNo)) {
                            String[] secondaryConatctNosplit = secondaryContactNo.split(" ");
                            if (secondaryConatctNosplit.length == 1) {
                                //if length is 1 then there is no country code
                                sharedPreference.setDadContactNumber(secondaryConatctNosplit[0]);
                            }
                            if (secondaryConatctNosplit.length == 2) {
                                //if length is 2 and first index is country code & second index is contactNo
                                sharedPreference.setDadCountryCode(secondaryConatctNosplit[0]);
                                sharedPreference.setDadContactNumber(secondaryConatctNosplit[1]);
                            }
                        }
                        // This overwrites the system language stored a few lines earlier, so the
                        // server's locale is the final display language.
                        sharedPreference.setDisplayLanguage(userData.getLocale());
                        sharedPreference.setDueDate(userData.getDue_date());
                        sharedPreference.setDadName(userData.getSecondary_contact_name());
                        sharedPreference.setDadEmail(userData.getSecondary_contact_email());
                        sharedPreference.setWeeklyUnlockNotification(userData.isWeekly_unlock_notif());
                        sharedPreference.setProfilePic(userData.getProfile_pic_url());
                        sharedPreference.setDoctorId(userData.doctor_id);
                        sharedPreference.setDoctorName(userData.doctor_name);
                        sharedPreference.setDoctorAcceptStatus(userData.doctor_accept_status);
                        // The registration date captured above is passed along so handleMixPanel
                        // can record it after Firebase sign-in succeeds.
                        firebaseAuthenticateWithToken(userData.getJwt_token(), date);
                        AnalyticsHelper.getInstance().getMixPanel(this).track("lpd_success");
                    }


                }
            }

        }
        // Reply to chatListPresenter.addPatient; a user_id of zero or less ends handling with
        // nothing stored.
        if(data instanceof AddPatientResponse){

            AddPatientResponse response=(AddPatientResponse)data;
            if(response.user_id>0){

                if(response!=null && response.token!=null){

                    QuareTro.getInstance().setAccessToken(response.token);
                    QuareTro.getInstance().setUserName(response.name);
                    QuareTro.getInstance().setLoggedIn(true);
                    QuareTro.getInstance().setUserId((response.user_id));
                    QuareTro.getInstance().setLastPeriodDate(response.last_period_date);
                    last_period_date=response.last_period_date;
                    QuareTro.getInstance().setCurrentWeek(response.week);
                    QuareTro.getInstance().setCurrentDay(response.day);
                    // The SDK gets only the local part of the username: for "+44 7000000000" it
                    // stores "7000000000", and the country code is dropped.
                    if(!com.pritedex.util.Utils.isNullOrEmpty(response.username)){
                        String[] contactNoSplit=response.username.split(" ");
                        if(contactNoSplit.length==1){
                            //if length is 1 then there is no country code
                            QuareTro.getInstance().setContactNo(contactNoSplit[0]);
                        }
                        if(contactNoSplit.length==2){
                            //if length is 2 and first index is country code & second index is contactNo
                            QuareTro.getInstance().setContactNo(contactNoSplit[1]);
                        }

                    }
                }
                if(!com.pritedex.util.Utils.isListNullOrEmpty(response.family)) {

                    // The last family member is marked selected before the list is saved, e.g.
                    // index 2 of a three-member list, so that getPatientsProfile later finds a
                    // selected patient.
                    response.family.get(response.family.size() - 1).selected = true;
                    QuareTro.getInstance().writePatientList(this, "patients", response.family);
                }
                // selectedCondition is dereferenced here and in the Firestore write, so this path
                // depends on signupwithlpd having run first.
                QuareTro.getInstance().setCycleLength(cycle_length);
                QuareTro.getInstance().setConditionId(selectedCondition.condition_id);
                writePatientDatatoFireStore(response.user_id);
            }
        }
    }

    private void writePatientDatatoFireStore(long user_id) {

        Map<String,Object> patient_condition_params=new HashMap<>();
        patient_condition_params.put("condition_id",selectedCondition.condition_id);
        // Cycle length is stored only for condition id 3, matching the rule used when building the
        // AddPatientRequest.
        if(selectedCondition.condition_id==3){
            patient_condition_params.put("cycle_length",cycle_length);
        }
        patient_condition_params.put("last_period_date",last_period_date);
        Map<String,Object> parent_params=new HashMap<>();
        parent_params.put("medical_condition",patient_condition_params);

        // Uses the Firestore instance of QuareTro.firebaseApp, not the default app. The merge
        // keeps any other fields of patients/{user_id}, and onPatientCreationSuccess runs only
        // after the write succeeds.
        FirebaseFirestore.getInstance(QuareTro.firebaseApp).collection("patients").document(String.valueOf(user_id)).set(parent_params, SetOptions.merge()).addOnSuccessListener(v->{
            com.pritedex.util.Utils.hideLoader();
            onPatientCreationSuccess();
        }).addOnFailureListener(e->{
            Log.e("fail","patient data write failed");
            // On failure the loader is hidden and the user stays on this screen; no navigation
            // happens.
            com.pritedex.util.Utils.hideLoader();
            Toast.makeText(getApplicationContext(), "Could not save your condition", Toast.LENGTH_LONG).show();
        });
    }

    @OnClick(R.id.login_button)
    public void handleLogin() {
        LoginFragment loginFragment = new LoginFragment();
        // Tagged "current_fragment", so back press removes this fragment rather than leaving the
        // activity.
        attachFragment(loginFragment, TAG_LOGIN_FRAGMENT);
        sendMixPanelForClick("login");
    }

    @OnClick(R.id.create_account_button)
    public void handleSignUp() {
        SignupFragment signupFragment = new SignupFragment();
        attachFragment(signupFragment, TAG_SIGNUP_FRAGMENT);
        sendMixPanelForClick("signup");
    }

    @OnClick(R.id.google_sign_in_button)
    public void googleSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The result returns through onActivityResult, matched by RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
        sendMixPanelForClick("google");
    }

    /**
     * Stores the chosen condition, date and cycle length for the later patient-creation steps,
     * then re-sends the saved social request with the date set. It needs socialSignUpRequest to be
     * non-null, set either by handleSocialAuth or by the restore in onCreate.
     */
    public void signupwithlpd(ConditionType condition,String date,int cycle_length) {
        this.cycle_length=cycle_length;
        this.lpd=date;
        this.selectedCondition=condition;
        socialSignUpRequest.setLast_period_date(date);
        mSocialAuthPresenter.socialAuth(socialSignUpRequest);
    }

    private void firebaseAuthenticateWithToken(String jwtToken, final String date) {


        // Signs into Firebase with the server-issued custom token. On success the flow continues
        // before the user's Firebase uid is merged into pritedex_users/{userId} in the default
        // Firestore; that write is not awaited.
        FirebaseAuth.getInstance().signInWithCustomToken(jwtToken)
                .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                        Log.d("MaternityApp", "signInWithCustomToken:onComplete:");
                        Map<String, Object> userParams = new HashMap<>();
                        userParams.put("firebase_uid", authResult.getUser().getUid());
                        onFirebaseAuthenticationComplete(date);
                        PritedexApplication.getInstance().setFirebaseUserAuthStatus(true);
                        FirebaseFirestore.getInstance().collection(
                                "pritedex_users").document(
                                String.valueOf(PritedexApplication.getInstance().getUserId_2() ))
                                .set(userParams, SetOptions.merge());

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e("MaternityApp", "signInWithCustomToken");
                        e.printStackTrace();
                        Toast.makeText(SocialSignUpLoginActivity.this, "Authentication failed.",
                                Toast.LENGTH_SHORT).show();
                        //If authentication fails then force user logout
                        mSocialAuthPresenter.logout();
                    }
                });
    }

    private void onFirebaseAuthenticationComplete(String registrationdate) {

        QuareTro.getInstance().fetchConditions(this);

        // selectedCondition is set only by signupwithlpd, so plain logins skip the SDK steps. They
        // record analytics and open HomeActivity with the task cleared, so back does not return
        // here.
        if (selectedCondition != null) autheniticateSdkUser();
        else {
            handleMixPanel(isSignUpFlow, registrationdate);
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    private void getPatientsProfile() {

        // An empty stored list means migration creates it. Otherwise each stored patient marked
        // selected has its medical condition fetched from Firestore.
        if(com.pritedex.util.Utils.isListNullOrEmpty(QuareTro.getInstance().readPatientList(this,"patients"))){
            //No stored patient list yet, so migrate the current user
            migratePatientToFamily();
        }

        else for (Patient patient:
                QuareTro.getInstance().readPatientList(this,"patients")
        ) {
            if(patient.selected){
                fetchMedicalCondition(patient);
            }
        }
    }

    private void fetchMedicalCondition(Patient patient){

        // Queries the patient documents for the SDK user id. Documents that hold a medical
        // condition copy it and the picture URL onto the passed patient. Documents without one, an
        // empty result or any exception while converting all fall back to migratePatientToFamily.
        FirestoreHelper.getInstance().getPatientInfo(QuareTro.getInstance().getUserId()).get().addOnSuccessListener(task->{
            if(!task.isEmpty()){
                try {
                    List<DocumentSnapshot> list=task.getDocuments();
                   for(DocumentSnapshot doc:list) {

                       Patient storedPatient = doc.toObject(Patient.class);
                       if(storedPatient.medical_condition!=null){
                           patient.profile_pic_url=storedPatient.profile_pic_url;
                           patient.medical_condition=storedPatient.medical_condition;
                       }
                       else{
                           //Case where document found in patients collection but without patient medical condition
                           migratePatientToFamily();
                       }
                   }

                } catch (Exception e) {
                    e.printStackTrace();
                    migratePatientToFamily();
                }
            }
            else{
                //No patient document found in Firestore
                migratePatientToFamily();
            }
        });
    }

    private void migratePatientToFamily(){
        ArrayList<Patient> patientsList=QuareTro.getInstance().readPatientList(this,"patients");
        // A missing or empty list means a brand-new user: one selected Pregnancy patient
        // (condition id 1) is built from the SDK's stored name, token, id and last period date.
        if(com.pritedex.util.Utils.isListNullOrEmpty(patientsList)){

            //No patients at all[completely new user]
            ArrayList<Patient> patientArrayList=new ArrayList<>();
            Patient patient=new Patient();
            ConditionType condition_type=new ConditionType();
            condition_type.condition_id=1;
            condition_type.name="Pregnancy";

            Condition condition=new Condition();
            condition.last_period_date=QuareTro.getInstance().getLastPeriodDate();
            condition.conditionType=condition_type;
            condition.condition_id=1;

            patient.selected=true;
            patient.condition_id=1;
            patient.medical_condition=condition;
            patient.name=QuareTro.getInstance().getUserName();
            patient.token=QuareTro.getInstance().getAccessToken();
            patient.user_id=QuareTro.getInstance().getUserId();
            patientArrayList.add(patient);
            QuareTro.getInstance().writePatientList(this,"patients",patientArrayList);

        }
        else{
            //For existing patients
            for(Patient patient:patientsList){
                // Only pregnancy patients (condition_id 1) stored without a medical condition get
                // one, built from their own last period date; all other entries are saved back
                // unchanged.
                if(patient.medical_condition==null && patient.condition_id==1){
                    //Pregnancy patient stored without a medical condition

                    ConditionType condition_type=new ConditionType();
                    condition_type.condition_id=1;
                    condition_type.name="Pregnancy";

                    Condition condition=new Condition();
                    condition.last_period_date=patient.last_period_date;
                    condition.conditionType=condition_type;
                    condition.condition_id=1;

                    patient.medical_condition=condition;
                }
            }
            QuareTro.getInstance().writePatientList(this,"patients",patientsList);
        }
    }

    private void autheniticateSdkUser() {

        // Copies the identity stored after login from PritedexApplication into the QuareTro
        // singleton, then authenticates with this activity as the LoginUpdateListener.
        QuareTro.getInstance().setUserName(PritedexApplication.getInstance().getUserName());
        QuareTro.getInstance().setLoggedIn(true);
        QuareTro.getInstance().setUserId((PritedexApplication.getInstance().getUserId_2()));
        QuareTro.getInstance().setLastPeriodDate(PritedexApplication.getInstance().getLastPeriodDate());
        if (!Utils.isNullOrEmpty(PritedexApplication.getInstance().getContactNo())) {
            // Same space-split rule as elsewhere: only the local number is passed to the SDK, and
            // three or more tokens store nothing.
            String[] contactNoSplit = PritedexApplication.getInstance().getContactNo().split(" ");
            if (contactNoSplit.length == 1) {
                //if length is 1 then there is no country code
                QuareTro.getInstance().setContactNo(contactNoSplit[0]);
            }
            if (contactNoSplit.length == 2) {
                //if length is 2 and first index is country code & second index is contactNo
                QuareTro.getInstance().setContactNo(contactNoSplit[1]);
            }

        }
        QuareTro.getInstance().authenticateUser(this);
    }

    @Override
    public void onBackPressed() {
        // Only fragments attached under "current_fragment" are found. The LPD fragment defers to
        // the inherited back handling, and any other such fragment is just removed while the
        // activity stays open.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("current_fragment");
        if (fragment != null) {

            if (fragment instanceof LastPeriodDateFragment) {

                super.onBackPressed();
            } else {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment).commit();

            }
        } else {
            super.onBackPressed();
        }
    }


    private void handleMixPanel(boolean isSignUp, String registrationDate) {
        PritedexApplication.getInstance();
        MixpanelAPI mixpanel = AnalyticsHelper.getInstance().getMixPanel(this);

        JSONObject jsonObject = new JSONObject();
        // Any source other than "google" is reported as "facebook", so the request's "fb" value
        // becomes "facebook" in the event.
        String signupSource="google";
        if(!socialSignUpRequest.getSignup_source().equalsIgnoreCase("google"))signupSource="facebook";

        // Sign-ups record signup_success and register the registration date as a super property
        // attached to later events; logins record only login_success.
        if(isSignUp) {
            try {
                JSONObject signupAttributes = new JSONObject();
                signupAttributes.put("signup_source", signupSource);
                mixpanel.track("signup_success",signupAttributes);
                jsonObject.put("registration_date", registrationDate);
                // send mixpanel properties as Super properties
                mixpanel.registerSuperProperties(jsonObject);


            } catch (JSONException j) {
                j.printStackTrace();
            }
        }

        else{
            try {
                JSONObject loginAttributes = new JSONObject();
                loginAttributes.put("login_source", signupSource);
                AnalyticsHelper.getInstance().getMixPanel(this).track("login_success",loginAttributes);

            } catch (JSONException j) {
                j.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void sendMixPanelForClick(String type) {
        try {
            JSONObject jsonObject = new JSONObject();
            // One event name covers all landing-screen taps, told apart by action_type: facebook,
            // google, login or signup.
            jsonObject.put("action_type", type);
            AnalyticsHelper.getInstance().getMixPanel(this).track("tap_walkthrough_screen", jsonObject);
        } catch (JSONException j) {
            j.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Both presenters bound in onCreate are unbound here before the activity is torn down.
        mSocialAuthPresenter.unbindView(this);
        chatListPresenter.unbindView(this);
        super.onDestroy();
    }

    @Override
    public void onLoginSuccess() {
        AddPatientRequest request = new AddPatientRequest();
        // user_id is set only when a positive id is stored; otherwise the request keeps its
        // default.
        if (PritedexApplication.getInstance().getUserId_2() > 0) {
            request.user_id = PritedexApplication.getInstance().getUserId_2();
        }
        request.name = PritedexApplication.getInstance().getUserName();
        request.condition_id = selectedCondition.condition_id;
        request.last_period_date = lpd;
        last_period_date = lpd;
        // Cycle length is sent only for condition id 3; the locale is fixed to "en" whatever the
        // system language is.
        if (selectedCondition.condition_id == 3) {
            request.cycle_length = cycle_length;
        }
        request.locale = "en";
        request.device_fcm_token = QuareTro.getInstance().getFcmToken();
        request.device_os = "android";
        request.device_uid = QuareTro.getInstance().getDeviceId();
        //Refresh the FCM token before adding the patient
        FirebaseInstanceId.getInstance(QuareTro.firebaseApp).getInstanceId().addOnSuccessListener(result -> {
            request.device_fcm_token = result.getToken();
            QuareTro.getInstance().setFcmToken(result.getToken());
            com.pritedex.util.Utils.showLoader(true, this, "Adding patient, Please wait...");
            chatListPresenter.addPatient(request);
        }).addOnFailureListener(e -> {
            com.pritedex.util.Utils.showLoader(true, this, "Adding patient, Please wait...");
            chatListPresenter.addPatient(request);
        });
    }

    @Override
    public void onLoginFailure(String reason) {

    }

    @Override
    public void onPatientCreationFailure(String reason) {

    }

    @Override
    public void onPatientCreationSuccess() {

        // Starts the profile lookup or migration, which finishes asynchronously after the activity
        // has moved on. This path always follows a sign-up with a chosen condition, so
        // signup_success is recorded with today's date.
        getPatientsProfile();
        PritedexApplication sharedPreference = PritedexApplication.getInstance();
        MixpanelAPI mixpanel = AnalyticsHelper.getInstance().getMixPanel(this);
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject signupAttributes = new JSONObject();
            signupAttributes.put("signup_source", socialSignUpRequest.getSignup_source().equalsIgnoreCase("google") ? "google" : "facebook");
            mixpanel.track("signup_success", signupAttributes);
            jsonObject.put("registration_date", Utils.getCurrentDate());
            // send mixpanel properties as Super properties
            mixpanel.registerSuperProperties(jsonObject);
        } catch (JSONException j) {
            j.printStackTrace();
        }

        // NEW_TASK with CLEAR_TASK makes HomeActivity the only activity in the task, so back
        // cannot return to the login screens.
        Intent intent = new Intent(PritedexApplication.getInstance().getApplicationContext(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

    }


    @Override
    protected void handleUnauthorizedEvent() {
        super.handleUnauthorizedEvent();
        // The dialog is built on the UI thread so this handler can be reached from any thread.
        runOnUiThread(()-> {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Set the Alert Dialog title and message
            builder.setTitle("Session error");
            builder.setMessage("Current session has ended due to some error." +
                    "Kindly login again to access the app")
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            (dialog, id) -> {
                                //First logout from the app
                                PritedexApplication.getInstance().clearPrefs();
                                // OK clears the stored data of both PritedexApplication and
                                // QuareTro, marks the SDK logged out, and restarts this activity
                                // with empty state; the dialog cannot be dismissed without this.
                                QuareTro.getInstance().clearPrefs();
                                QuareTro.getInstance().setLoggedIn(false);
                                Intent intent = new Intent(SocialSignUpLoginActivity.this, SocialSignUpLoginActivity.class);
                                startActivity(intent);
                                finish();

                            });

            AlertDialog alert = builder.create();
            alert.show();
        });
    }

}
