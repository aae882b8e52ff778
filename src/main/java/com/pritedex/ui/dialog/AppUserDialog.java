/*
 * Shows a dialog the user cannot cancel, asking them to pick an option from a radio group. It
 * sends the resulting gender value through a profile presenter and stores that value in the
 * application once an EditProfileResponse arrives. The dialog binds itself as the presenter's
 * view, so results come back through showContent, showLoading and showError. The Continue click
 * sends the request and dismisses the dialog at once, without waiting for the response.
 */
package com.pritedex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pritedex.R;
import com.pritedex.app.PritedexApplication;
import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.presenter.ProfilePresenter;
import com.pritedex.retrofit.EditProfileRequest;
import com.pritedex.retrofit.EditProfileResponse;
import com.pritedex.ui.activity.HomeActivity;

public class AppUserDialog extends Dialog implements UIUpdateListener {

    private View mDialogLayout;
    private RadioButton mMomButton;
    private Dialog mDialog;
    private TextView mContinueButton;
    private ProfilePresenter mProfilePresenter;
    private RadioGroup mRadioGroup;
    /**
     * Set by the Continue click before the request goes out and read back in showContent, so the
     * value stored is the one sent with the latest request.
     */
    private String mSelectedGender = null;
    /**
     * Must be a HomeActivity, because the Continue click casts it to one. Any other context throws
     * a ClassCastException at that point.
     */
    private final Context mContext;

    /**
     * On every change it recolours all children, white for the checked one and grey for the rest,
     * and shows the Continue button. Every child is cast to RadioButton, so the group must hold
     * only radio buttons.
     */
    RadioGroup.OnCheckedChangeListener toggleListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            for (int i = 0; i < group.getChildCount(); i++) {
                final RadioButton radioButton = (RadioButton) group.getChildAt(i);
                mContinueButton.setVisibility(View.VISIBLE);
                if (radioButton.isChecked()) {
                    radioButton.setTextColor(Color.WHITE);
                } else {
                    radioButton.setTextColor(0xFF6B6B6B);
                }
            }

        }
    };

    public AppUserDialog(Context context) {
        super(context);
        mContext = context;
        // A window feature has to be requested before content is set, which is why this happens in
        // the constructor and not in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialog = this;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mDialogLayout = inflater.inflate(R.layout.dialog_app_user, null);
        // Back and outside taps do not close it; the Continue click is the only exit shown here.
        setCancelable(false);
        setContentView(mDialogLayout);
        mMomButton = findViewById(R.id.expecting_mom_button);
        mContinueButton = findViewById(R.id.continue_button);
        mRadioGroup = findViewById(R.id.toggleGroup);
        mRadioGroup.setOnCheckedChangeListener(toggleListener);
        mProfilePresenter = new ProfilePresenter();
        mProfilePresenter.bindView(this);
        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any id other than the mom button's maps to DAD, including -1 when nothing is
                // checked.
                int checkedRadioButtonId = mRadioGroup.getCheckedRadioButtonId();
                if (checkedRadioButtonId == mMomButton.getId()) {
                  mSelectedGender = "MOM";
                }else{
                  mSelectedGender = "DAD";
                }
                EditProfileRequest editProfileRequest = new EditProfileRequest();
                editProfileRequest.gender = mSelectedGender;
                // The request carries only gender. The result arrives later through showContent or
                // showError.
                mProfilePresenter.editProfile(editProfileRequest);

                final HomeActivity homeActivity = (HomeActivity) mContext;
                BottomNavigationView bottomNavigationView = homeActivity.findViewById(R.id.home_bottom_navigation_view);
                Menu menu = bottomNavigationView.getMenu();
                if (mSelectedGender.equalsIgnoreCase("mom")) {
                } else {
                }
                // Because the dialog closes here, it never shows the outcome; only the callbacks
                // handle it.
                mDialog.dismiss();
            }
        });
    }

    @Override
    public void showContent(Object response) {
        // Only an EditProfileResponse updates the stored gender; any other response leaves it as
        // it was.
        if (response != null && response instanceof EditProfileResponse) {
            PritedexApplication.getInstance().setGender(mSelectedGender);
        }
    }

    @Override
    public void showLoading(boolean shouldShow) {

    }


    @Override
    public void showError(Throwable throwable) {
        // A failure is only printed, and the application's stored gender stays unchanged.
        throwable.printStackTrace();
    }
}
