/*
 * Checks the forgot-password screen. Reached through the link on the log-in form, a known member's
 * email must lead to the reset-mail toast and the screen finishing. An invalid email must yield
 * exactly one validation toast while the screen stays open.
 */
package com.pritedex.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.retrofit.SignupResponse;
import com.pritedex.ui.activity.ForgotPasswordActivity;
import com.pritedex.ui.activity.SocialSignUpLoginActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** The screen with the intent the log-in form's link sends (no extras). */
    private static ForgotPasswordActivity open() {
        return Robolectric.buildActivity(ForgotPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForgotPasswordActivity.class)).setup().get();
    }

    @Test
    public void aKnownEmailGetsTheResetMailAndTheScreenCloses() {
        // The date only sets up a signed-in member; what matters is the returned username, typed
        // into the form below.
        SignupResponse member = TestSupport.signIn("2026-09-01");
        SocialSignUpLoginActivity login = Screens.open();
        login.findViewById(R.id.login_button).performClick();
        Screens.form(login).findViewById(R.id.forgot_password).performClick();
        // The intent the forgot-password link started is taken from the application's shadow and
        // used to build the screen, so the test follows the app's own navigation.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class, link).setup().get();
        ((EditText) screen.findViewById(R.id.username)).setText(member.username);
        screen.findViewById(R.id.confirm_button).performClick();
        // The test idles until the screen is finishing, and only then checks the toast.
        TestSupport.idleUntil(screen::isFinishing);
        assertEquals(screen.getString(R.string.email_sent_to_reset_password), ShadowToast.getTextOfLatestToast());
    }

    /** Before the mend an invalid e-mail fell through to the hidden password field's check and request. */
    @Test
    public void anInvalidEmailIsRefusedAndNothingIsSent() {
        ForgotPasswordActivity screen = open();
        ((EditText) screen.findViewById(R.id.username)).setText("not-an-email");
        TestSupport.click(screen.findViewById(R.id.confirm_button));
        // Exactly one toast is shown, so the email check must stop before any later check can add
        // its own.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(screen.getString(R.string.valid_email_error_text), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
