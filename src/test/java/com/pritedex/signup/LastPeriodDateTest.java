package com.pritedex.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.app.PritedexApplication;
import com.pritedex.retrofit.SocialSignupRequest;
import com.pritedex.ui.activity.SocialSignUpLoginActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LastPeriodDateTest {

    /** A Google sign-up still waiting for its date, so the screen opens on the last-period-date form. */
    @Before
    public void setUp() {
        TestSupport.reset();
        SocialSignupRequest pending = new SocialSignupRequest();
        pending.setName("Meera Rao");
        pending.setUsername("meera" + System.nanoTime() + "@example.com");
        pending.setGoogle_id_token("g-" + System.nanoTime());
        pending.setSignup_source("google");
        PritedexApplication.getInstance().saveSocialAuthRequestObject(pending);
    }

    /** Each condition shows its own placeholder (parent: "Enter DOB of child"); none is taken for a date. */
    @Test
    public void aPlaceholderLabelIsNoDate() {
        SocialSignUpLoginActivity screen = Screens.open();
        for (int condition : new int[]{2, 3}) {
            View form = Screens.form(screen);
            Screens.chooseCondition(form, condition - 1);
            TestSupport.click(form.findViewById(R.id.create_account_button));
            assertEquals("Please enter a last period date", ShadowToast.getTextOfLatestToast());
            assertNotNull(screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
            ShadowToast.reset();
        }
    }
}
