/*
 * Hosts the OTP screen: it inflates the activity layout, copies the caller's "ph_no" intent extra
 * into a new OtpFragment's arguments and shows that fragment in the auth container.
 */
package com.pritedex.ui.activity.otp;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pritedex.R;
import com.pritedex.ui.activity.BaseActivity;

public class OtpActivity extends BaseActivity {

    private static final java.lang.String TAG_OTP_FRAGMENT = "otp_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        OtpFragment otpFragment = OtpFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("ph_no",getIntent().getStringExtra("ph_no"));
        otpFragment.setArguments(bundle);
        attachFragment(otpFragment,TAG_OTP_FRAGMENT);

    }

    /**
     * Replace swaps out whatever sits in the container, and nothing is added to the back stack.
     */
    private void attachFragment(Fragment fragment, final String fragmentName) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container_auth, fragment,fragmentName);
        ft.commit();
    }
}
