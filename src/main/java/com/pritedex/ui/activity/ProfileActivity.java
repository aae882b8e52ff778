/*
 * Fills the profile form from the values held by PritedexApplication, lets the user edit them, and
 * turns them into an EditProfileRequest that ProfilePresenter sends. A picked photo is uploaded to
 * Firebase Storage first, and only its download address is kept in mProfilePicUrl until the next
 * save. The presenter is bound in onCreate and unbound in onDestroy, and its replies to both
 * saving and logging out come back through showContent, told apart by response type. After a
 * successful save the stored phone fields and photo are updated and the form is refilled. After
 * logout the stored session and cached articles are cleared and the sign-up screen replaces the
 * task.
 */
package com.pritedex.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.login.LoginManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.pritedex.R;
import com.pritedex.app.PritedexApplication;
import com.pritedex.db.DBHelper;
import com.pritedex.events.OnClickCountryEvent;
import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.presenter.ProfilePresenter;
import com.pritedex.retrofit.EditProfileRequest;
import com.pritedex.retrofit.EditProfileResponse;
import com.pritedex.retrofit.LogoutResponse;
import com.pritedex.ui.dialog.SelectCountryCodeDialog;
import com.pritedex.ui.widget.PbScrollView;
import com.pritedex.util.Utils;
import com.quaretro.QuareTro;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The member's own profile, opened from the drawer header: the pregnancy figures, the name,
 * e-mail, phone (with its country code), baby's nickname, the dad's details and the weekly
 * notification switch, all saved through edit_profile; the photo goes to Cloud Storage and its
 * address is saved with the rest. Log out ends the session through logout.
 */
public class ProfileActivity extends CollapsingToolbarActivity implements UIUpdateListener {

    /**
     * The user values the country-code dialog hands back: whose code was picked.
     */
    private static final int USER_MOM = 0;
    /**
     * Compared against event.getUser() in onCountryPicked; any other value, USER_MOM included,
     * updates the mom's code.
     */
    private static final int USER_DAD = 1;
    /**
     * Request code for the photo chooser; onActivityResult uploads only results that carry this
     * code.
     */
    private static final int REQ_PICK_PHOTO = 7;

    @BindView(R.id.username)
    EditText mUserName;
    @BindView(R.id.email)
    EditText mEmail;
    @BindView(R.id.container_fragment)
    CoordinatorLayout mCoordinator;
    @BindView(R.id.days_pregnant)
    TextView mDaysPregnant;
    @BindView(R.id.days_remaining)
    TextView mDaysRemaining;
    @BindView(R.id.mother_name)
    TextView mMotherName;
    @BindView(R.id.trimester)
    TextView mTrimester;
    @BindView(R.id.lpd)
    TextView mLastPeriodDate;
    @BindView(R.id.expected_due_date)
    TextView mExpectedDueDate;
    @BindView(R.id.country_code)
    TextView mMomCountryCode;
    @BindView(R.id.phone_number)
    EditText mMomPhoneNumber;
    @BindView(R.id.baby_nickname)
    EditText mBabyNickname;
    @BindView(R.id.dad_name)
    EditText mDadName;
    @BindView(R.id.dad_country_code)
    TextView mDadCountryCode;
    @BindView(R.id.dad_phone_number)
    EditText mDadPhoneNumber;
    @BindView(R.id.dad_email)
    EditText mDadEmail;
    @BindView(R.id.notif_switch)
    SwitchCompat mNotificationSwitch;
    @BindView(R.id.nickname_til)
    TextInputLayout mNicknameTil;
    @BindView(R.id.dad_email_til)
    TextInputLayout mDadEmailTil;
    @BindView(R.id.uploadPhoto)
    ImageButton uploadPhoto;
    @BindView(R.id.profile_pic)
    ImageView profile_pic;
    @BindView(R.id.til_username)
    TextInputLayout tilUsername;
    @BindView(R.id.save_button)
    LinearLayout saveButton;
    @BindView(R.id.logout_layout)
    LinearLayout logoutLayout;
    @BindView(R.id.bottom_view)
    LinearLayout bottomView;
    @BindView(R.id.scroll_container)
    PbScrollView scrollContainer;
    @BindView(R.id.article_pic)
    ImageView articlePic;
    @BindView(R.id.til_email)
    TextInputLayout tilEmail;

    /**
     * Created and bound in onCreate; saves and logouts reach the server only through it, and its
     * results come back through showContent and showError.
     */
    private ProfilePresenter mProfilePresenter;
    /**
     * The photo's address once uploaded; saved with the next edit_profile.
     */
    private String mProfilePicUrl;
    /**
     * The request last sent, whose phone numbers are stored once the server accepts it.
     */
    private EditProfileRequest mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Must follow setContentView so the bound fields find their views; showProfile writes into
        // them right after.
        ButterKnife.bind(this);
        mProfilePresenter = new ProfilePresenter();
        mProfilePresenter.bindView(this);
        showProfile();
    }

    /**
     * Copies every stored profile value into the form; it runs on create and again after a
     * successful save, so the form always shows what was stored.
     */
    private void showProfile() {
        PritedexApplication app = PritedexApplication.getInstance();
        int week = app.getCurrentWeek();
        // Days counted from the week and day, e.g. week 10, day 3 gives (10 - 1) * 7 + 3 = 66.
        int daysPregnant = (week - 1) * 7 + app.getCurrentDay();
        mMotherName.setText(app.getUserName());
        mDaysPregnant.setText(String.valueOf(daysPregnant));
        // Counts down from 280 days; 66 days pregnant shows 214, and anything past 280 shows 0
        // instead of a negative number.
        mDaysRemaining.setText(String.valueOf(Math.max(0, 280 - daysPregnant)));
        mTrimester.setText(Utils.getformattedTrimester());
        mLastPeriodDate.setText(app.getLastPeriodDate());
        mExpectedDueDate.setText(app.getDueDate());
        mUserName.setText(app.getUserName());
        mEmail.setText(app.getEmail());
        mMomCountryCode.setText(app.getMomCountryCode());
        mMomPhoneNumber.setText(app.getContactNo());
        mBabyNickname.setText(app.getBabyNickname());
        mDadName.setText(app.getDadName());
        mDadCountryCode.setText(app.getDadCountryCode());
        mDadPhoneNumber.setText(app.getDadContactNumber());
        mDadEmail.setText(app.getDadEmail());
        mNotificationSwitch.setChecked(app.getWeeklyUnlockNotification());
        // The stored address is also what save sends back, so saving without picking a new photo
        // keeps the old one.
        mProfilePicUrl = app.getProfilePic();
        if (!Utils.isNullOrEmpty(mProfilePicUrl)) {
            Picasso.with(this).load(mProfilePicUrl).into(profile_pic);
        }
    }

    /**
     * The tag passed to the dialog is what onCountryPicked uses to tell the mom's pick from the
     * dad's.
     */
    void showCountryCode() {
        new SelectCountryCodeDialog(this, USER_MOM).show();
    }

    void showDadCountryCode() {
        new SelectCountryCodeDialog(this, USER_DAD).show();
    }

    /**
     * Runs on the main thread because it writes to views; only the label changes, and nothing is
     * stored until a save succeeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountryPicked(OnClickCountryEvent event) {
        if (event.getUser() == USER_DAD) {
            mDadCountryCode.setText(event.getCountry_code());
        } else {
            mMomCountryCode.setText(event.getCountry_code());
        }
    }

    /**
     * Lets the user pick any image type; the chosen content Uri comes back to onActivityResult
     * under REQ_PICK_PHOTO.
     */
    void onClickCamera(android.view.View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_photo)), REQ_PICK_PHOTO);
    }

    void onClickProfilePic(android.view.View view) {
        onClickCamera(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a Uri, is ignored and the current photo stays.
        if (requestCode == REQ_PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadPhoto(data.getData());
        }
    }

    private void uploadPhoto(Uri photo) {
        // The object is named by the user id, so every upload by the same user writes to the same
        // path under profile_pics.
        StorageReference ref = FirebaseStorage.getInstance().getReference("profile_pics")
                .child(String.valueOf(PritedexApplication.getInstance().getUserId_2()));
        ref.putFile(photo)
                .continueWithTask(task -> {
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }
                    return ref.getDownloadUrl();
                })
                .addOnSuccessListener(uri -> {
                    // Kept only in memory and on screen; it reaches the server and the app's
                    // storage only when save is tapped and accepted.
                    mProfilePicUrl = uri.toString();
                    Picasso.with(this).load(mProfilePicUrl).into(profile_pic);
                })
                .addOnFailureListener(e -> Snackbar.make(mCoordinator, R.string.photo_upload_failed, Snackbar.LENGTH_LONG).show());
    }

    /**
     * Checks the name, the e-mail and the dad's e-mail in that order and stops at the first
     * failure, so only one field shows an error at a time.
     */
    void save(android.view.View view) {
        String name = mUserName.getText().toString().trim();
        String email = mEmail.getText().toString().trim();
        String dadEmail = mDadEmail.getText().toString().trim();
        // Old errors are cleared first, so a field fixed since the last tap loses its message.
        tilUsername.setError(null);
        tilEmail.setError(null);
        mDadEmailTil.setError(null);
        if (name.isEmpty()) {
            tilUsername.setError(getString(R.string.name_required));
            return;
        }
        if (!Utils.isEmailAddress(email)) {
            tilEmail.setError(getString(R.string.valid_email_error_text));
            return;
        }
        // The dad's e-mail is optional: empty passes, and anything else must pass the same check
        // as the user's e-mail.
        if (!dadEmail.isEmpty() && !Utils.isEmailAddress(dadEmail)) {
            mDadEmailTil.setError(getString(R.string.valid_email_error_text));
            return;
        }
        EditProfileRequest request = new EditProfileRequest();
        request.name = name;
        request.email = email;
        request.phone = phone(mMomCountryCode, mMomPhoneNumber);
        request.baby_nickname = mBabyNickname.getText().toString().trim();
        request.dad_name = mDadName.getText().toString().trim();
        request.dad_email = dadEmail;
        request.dad_phone = phone(mDadCountryCode, mDadPhoneNumber);
        request.weekly_unlock_notif = mNotificationSwitch.isChecked();
        request.profile_pic_url = mProfilePicUrl;
        // Kept so showContent stores the photo address that was actually sent, even if a later
        // upload has changed mProfilePicUrl in the meantime.
        mRequest = request;
        mProfilePresenter.editProfile(request);
    }

    /**
     * "code number", the form the sign-up screens split on a space; null without a number.
     */
    private static String phone(TextView code, EditText number) {
        String n = number.getText().toString().trim();
        if (n.isEmpty()) {
            return null;
        }
        String c = code.getText().toString().trim();
        // E.g. code "+91" and number "98765" give "+91 98765"; an empty code gives just "98765".
        return c.isEmpty() ? n : c + " " + n;
    }

    /**
     * Logs out only after the user confirms; No cancels the dialog and nothing changes.
     */
    void logout(LinearLayout view) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.logout)
                .setMessage(R.string.logout_message)
                .setPositiveButton(R.string.yes, (dialog, which) -> mProfilePresenter.logout())
                .setNegativeButton(R.string.no, (dialog, which) -> dialog.cancel())
                .show();
    }

    @Override
    public void showContent(Object response) {
        if (response instanceof EditProfileResponse) {
            EditProfileResponse editProfileResponse = (EditProfileResponse) response;
            // The reply must report success and also carry user_state; otherwise nothing is stored
            // and the not-saved snackbar shows.
            if (editProfileResponse.success && editProfileResponse.user_state != null) {
                mProfilePresenter.setUserState(editProfileResponse);
                PritedexApplication app = PritedexApplication.getInstance();
                // The code and number are stored separately, as the form shows them, not as the
                // joined string the request carried.
                app.setMomCountryCode(mMomCountryCode.getText().toString().trim());
                app.setContactNo(mMomPhoneNumber.getText().toString().trim());
                app.setDadCountryCode(mDadCountryCode.getText().toString().trim());
                app.setDadContactNumber(mDadPhoneNumber.getText().toString().trim());
                // Taken from the request that was sent rather than from mProfilePicUrl.
                app.setProfilePic(mRequest.profile_pic_url);
                // QuareTro gets the name as the app holds it after setUserState has run.
                QuareTro.getInstance().setUserName(app.getUserName());
                // Refilling from storage also recomputes the pregnancy figures at the top.
                showProfile();
                Toast.makeText(this, R.string.profile_saved, Toast.LENGTH_SHORT).show();
            } else {
                Snackbar.make(mCoordinator, R.string.profile_not_saved, Snackbar.LENGTH_LONG).show();
            }
        } else if (response instanceof LogoutResponse) {
            // Clears the app's stored values, the cached articles, the Facebook login and
            // QuareTro's stored values before leaving the screen.
            PritedexApplication.getInstance().clearPrefs();
            DBHelper.deleteAllArticles();
            LoginManager.getInstance().logOut();
            QuareTro.getInstance().clearPrefs();
            Intent intent = new Intent(this, SocialSignUpLoginActivity.class);
            // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to the
            // logged-in screens; finish() ends this activity as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void showError(Throwable throwable) {
        // Any failure the presenter reports shows this same message.
        Snackbar.make(mCoordinator, R.string.profile_not_saved, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showLoading(boolean show) {
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter bound in onCreate before the activity is torn down.
        mProfilePresenter.unbindView(this);
        super.onDestroy();
    }
}
