package com.pritedex.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.app.PritedexApplication;
import com.pritedex.retrofit.SocialSignupRequest;
import com.pritedex.ui.activity.SocialSignUpLoginActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.time.LocalDate;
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

    /** Trying to conceive: the cycle length typed with a stray space is taken as 28 and the form hands off the sign-up. */
    @Test
    public void aCycleLengthWithASpaceIsTaken() {
        SocialSignUpLoginActivity screen = Screens.open();
        View form = Screens.form(screen);
        Screens.chooseCondition(form, 2);
        TestSupport.click(form.findViewById(R.id.last_period_date_button));
        LocalDate lpd = LocalDate.now().minusDays(20);
        DatePickerDialog picker = (DatePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        picker.getOnDateSetListener().onDateSet(picker, lpd.getYear(), lpd.getMonthValue() - 1, lpd.getDayOfMonth());
        ((EditText) form.findViewById(R.id.cycle_length)).setText("28 ");
        TestSupport.click(form.findViewById(R.id.create_account_button));
        assertNull(screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }
}
