/*
 * Creates accounts through the sign-up screen's create-account form and checks the result of each
 * attempt. createAccountForm opens the form. submit fills name, username and password, sets the
 * date through its DatePickerDialog and sends. The tests then wait for HomeActivity or a toast and
 * check the app's session, its stored last period date and the FirebaseAuth user.
 */
package com.pritedex.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import com.google.firebase.auth.FirebaseAuth;
import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.app.PritedexApplication;
import com.pritedex.ui.activity.SocialSignUpLoginActivity;
import java.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignupTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static View createAccountForm(SocialSignUpLoginActivity screen) {
        screen.findViewById(R.id.create_account_button).performClick();
        return Screens.form(screen);
    }

    /** Fills the form (the date through its picker, 60 days back) and sends it. */
    private static LocalDate submit(View form, String username) {
        ((EditText) form.findViewById(R.id.name)).setText("Meera");
        ((EditText) form.findViewById(R.id.username)).setText(username);
        ((EditText) form.findViewById(R.id.password)).setText("secret12");
        TestSupport.click(form.findViewById(R.id.lpd_date));
        LocalDate lpd = LocalDate.now().minusDays(60);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0 while LocalDate counts from 1, so a month value of
        // 3 becomes 2 here.
        picker.updateDate(lpd.getYear(), lpd.getMonthValue() - 1, lpd.getDayOfMonth());
        TestSupport.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        form.findViewById(R.id.signup_btn).performClick();
        return lpd;
    }

    @Test
    public void anAccountIsCreatedSignedInAndHomeOpens() {
        // The nanoTime part makes the username new on every run, so the server does not refuse it
        // as taken.
        LocalDate lpd = submit(createAccountForm(Screens.open()), "meera" + System.nanoTime() + "@example.com");

        Screens.awaitHome();
        PritedexApplication app = PritedexApplication.getInstance();
        assertTrue(app.isLoggedIn());
        // The stored date is expected in LocalDate.toString's year-month-day form.
        assertEquals(lpd.toString(), app.getLastPeriodDate());
        // FirebaseAuth's current uid must be the app's user id written as a string.
        assertEquals(String.valueOf(app.getUserId_2()), FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void aTakenUsernameShowsTheServersReasonAndStays() {
        String taken = TestSupport.signIn("2026-09-01").username;
        // Clearing the prefs drops the local session while the account stays on the server, so the
        // same username is already taken when the form sends it.
        PritedexApplication.getInstance().clearPrefs();
        SocialSignUpLoginActivity screen = Screens.open();
        submit(createAccountForm(screen), taken);

        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        // The toast shows the server's own reason text rather than a string resource.
        assertEquals("an account with this username exists", ShadowToast.getTextOfLatestToast());
        assertFalse(PritedexApplication.getInstance().isLoggedIn());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anEmptyNameIsRefusedWithTheFormsMessage() {
        SocialSignUpLoginActivity screen = Screens.open();
        View form = createAccountForm(screen);
        ((EditText) form.findViewById(R.id.username)).setText("meera@example.com");
        ((EditText) form.findViewById(R.id.password)).setText("secret12");
        // Name is left empty and no date is chosen. The form's message for the missing name is
        // expected, and no activity may start.
        TestSupport.click(form.findViewById(R.id.signup_btn));
        assertEquals(screen.getString(R.string.enter_name_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
