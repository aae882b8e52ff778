/*
 * Connects ProfileActivity's view fields and click handlers to the views under a given root, and
 * later detaches them. The constructor looks up each view by resource id and casts it to the
 * field's type. For each clickable view it also keeps the view in a private field and attaches a
 * DebouncingOnClickListener that calls a method on the activity. unbind undoes this: it drops the
 * activity reference, nulls each bound field, then removes each stored listener. The constructor
 * has to run before unbind, and unbind works only once per instance, because a second call fails
 * the null check.
 */
package com.pritedex.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.pritedex.R;
import com.pritedex.ui.widget.PbScrollView;

public class ProfileActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled in and whose methods the listeners call; unbind sets it to
     * null so that a repeated unbind can be detected.
     */
    private ProfileActivity target;

    /**
     * Each of the eight view fields holds a view that got a click listener in the constructor, so
     * unbind can remove that listener later; there is one field per setOnClickListener call.
     */
    private View view2131361810;

    private View view2131361818;

    private View view2131361878;

    private View view2131361902;

    private View view2131361984;

    private View view2131361995;

    private View view2131361809;

    private View view2131361817;

    public ProfileActivity_ViewBinding(ProfileActivity target) {
        // Searches from the window's decor view, so the activity's content view must already be
        // set when this constructor runs, or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The target parameter is final because each anonymous listener captures it; every
     * findRequired call throws when the id is missing, and its quoted text names the field or
     * method in the error message.
     */
    public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
        this.target = target;

        View view;
        target.mUserName = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUserName'", EditText.class);
        target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", EditText.class);
        target.mCoordinator = Utils.findRequiredViewAsType(source, R.id.container_fragment, "field 'mCoordinator'", CoordinatorLayout.class);
        target.mDaysPregnant = Utils.findRequiredViewAsType(source, R.id.days_pregnant, "field 'mDaysPregnant'", TextView.class);
        target.mDaysRemaining = Utils.findRequiredViewAsType(source, R.id.days_remaining, "field 'mDaysRemaining'", TextView.class);
        target.mMotherName = Utils.findRequiredViewAsType(source, R.id.mother_name, "field 'mMotherName'", TextView.class);
        target.mTrimester = Utils.findRequiredViewAsType(source, R.id.trimester, "field 'mTrimester'", TextView.class);
        target.mLastPeriodDate = Utils.findRequiredViewAsType(source, R.id.lpd, "field 'mLastPeriodDate'", TextView.class);
        target.mExpectedDueDate = Utils.findRequiredViewAsType(source, R.id.expected_due_date, "field 'mExpectedDueDate'", TextView.class);
        // country_code is both a field and a click target, so it is found once as a plain View,
        // cast for the field, and stored for later listener removal.
        view = Utils.findRequiredView(source, R.id.country_code, "field 'mMomCountryCode' and method 'showCountryCode'");
        target.mMomCountryCode = Utils.castView(view, R.id.country_code, "field 'mMomCountryCode'", TextView.class);
        view2131361810 = view;
        // The debouncing listener drops rapid repeat clicks, so a quick double tap calls
        // showCountryCode only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showCountryCode();
            }
        });
        target.mMomPhoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'mMomPhoneNumber'", EditText.class);
        target.mBabyNickname = Utils.findRequiredViewAsType(source, R.id.baby_nickname, "field 'mBabyNickname'", EditText.class);
        target.mDadName = Utils.findRequiredViewAsType(source, R.id.dad_name, "field 'mDadName'", EditText.class);
        view = Utils.findRequiredView(source, R.id.dad_country_code, "field 'mDadCountryCode' and method 'showDadCountryCode'");
        target.mDadCountryCode = Utils.castView(view, R.id.dad_country_code, "field 'mDadCountryCode'", TextView.class);
        view2131361818 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showDadCountryCode();
            }
        });
        target.mDadPhoneNumber = Utils.findRequiredViewAsType(source, R.id.dad_phone_number, "field 'mDadPhoneNumber'", EditText.class);
        target.mDadEmail = Utils.findRequiredViewAsType(source, R.id.dad_email, "field 'mDadEmail'", EditText.class);
        target.mNotificationSwitch = Utils.findRequiredViewAsType(source, R.id.notif_switch, "field 'mNotificationSwitch'", SwitchCompat.class);
        target.mNicknameTil = Utils.findRequiredViewAsType(source, R.id.nickname_til, "field 'mNicknameTil'", TextInputLayout.class);
        target.mDadEmailTil = Utils.findRequiredViewAsType(source, R.id.dad_email_til, "field 'mDadEmailTil'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.uploadPhoto, "field 'uploadPhoto' and method 'onClickCamera'");
        target.uploadPhoto = Utils.castView(view, R.id.uploadPhoto, "field 'uploadPhoto'", ImageButton.class);
        view2131361878 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed on, so onClickCamera receives the uploadPhoto button
                // itself.
                target.onClickCamera(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.profile_pic, "field 'profile_pic' and method 'onClickProfilePic'");
        target.profile_pic = Utils.castView(view, R.id.profile_pic, "field 'profile_pic'", ImageView.class);
        view2131361902 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickProfilePic(p0);
            }
        });
        target.tilUsername = Utils.findRequiredViewAsType(source, R.id.til_username, "field 'tilUsername'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.save_button, "field 'saveButton' and method 'save'");
        target.saveButton = Utils.castView(view, R.id.save_button, "field 'saveButton'", LinearLayout.class);
        view2131361984 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // save receives the clicked view, which is the saveButton layout bound just above.
                target.save(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.logout_layout, "field 'logoutLayout' and method 'logout'");
        target.logoutLayout = Utils.castView(view, R.id.logout_layout, "field 'logoutLayout'", LinearLayout.class);
        view2131361995 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // logout takes a LinearLayout rather than a View, so castParam checks the clicked
                // view's type first; a mismatch throws with doClick and logout named in the
                // message.
                target.logout(Utils.castParam(p0, "doClick", 0, "logout", 0, LinearLayout.class));
            }
        });
        target.bottomView = Utils.findRequiredViewAsType(source, R.id.bottom_view, "field 'bottomView'", LinearLayout.class);
        target.scrollContainer = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'scrollContainer'", PbScrollView.class);
        target.articlePic = Utils.findRequiredViewAsType(source, R.id.article_pic, "field 'articlePic'", ImageView.class);
        target.tilEmail = Utils.findRequiredViewAsType(source, R.id.til_email, "field 'tilEmail'", TextInputLayout.class);
        // The mom arrow has no field; it only calls showCountryCode, the same method as the
        // country_code label, so either view starts that action.
        view = Utils.findRequiredView(source, R.id.mom_down_arrow, "method 'showCountryCode'");
        view2131361809 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showCountryCode();
            }
        });
        // Like the mom arrow, this view is bound only for its click and calls the same method as
        // dad_country_code.
        view = Utils.findRequiredView(source, R.id.dad_down_arrow, "method 'showDadCountryCode'");
        view2131361817 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showDadCountryCode();
            }
        });
    }

    @Override
    public void unbind() {
        ProfileActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding must be unbound
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding's own reference is dropped first; the local copy is still used to clear the
        // fields below.
        this.target = null;

        // Clears the activity's references to the views so the layout is no longer reachable
        // through these fields.
        target.mUserName = null;
        target.mEmail = null;
        target.mCoordinator = null;
        target.mDaysPregnant = null;
        target.mDaysRemaining = null;
        target.mMotherName = null;
        target.mTrimester = null;
        target.mLastPeriodDate = null;
        target.mExpectedDueDate = null;
        target.mMomCountryCode = null;
        target.mMomPhoneNumber = null;
        target.mBabyNickname = null;
        target.mDadName = null;
        target.mDadCountryCode = null;
        target.mDadPhoneNumber = null;
        target.mDadEmail = null;
        target.mNotificationSwitch = null;
        target.mNicknameTil = null;
        target.mDadEmailTil = null;
        target.uploadPhoto = null;
        target.profile_pic = null;
        target.tilUsername = null;
        target.saveButton = null;
        target.logoutLayout = null;
        target.bottomView = null;
        target.scrollContainer = null;
        target.articlePic = null;
        target.tilEmail = null;

        // The anonymous listeners capture the activity, so removing them stops the views from
        // keeping it reachable; each stored view is then nulled as well.
        view2131361810.setOnClickListener(null);
        view2131361810 = null;
        view2131361818.setOnClickListener(null);
        view2131361818 = null;
        view2131361878.setOnClickListener(null);
        view2131361878 = null;
        view2131361902.setOnClickListener(null);
        view2131361902 = null;
        view2131361984.setOnClickListener(null);
        view2131361984 = null;
        view2131361995.setOnClickListener(null);
        view2131361995 = null;
        view2131361809.setOnClickListener(null);
        view2131361809 = null;
        view2131361817.setOnClickListener(null);
        view2131361817 = null;
    }
}
