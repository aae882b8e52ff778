/*
 * Logs a registered member in through the sign-up screen under Robolectric and checks what each
 * outcome leaves behind. setUp gives every test a fresh member from TestSupport.register, and
 * logIn drives the login form. Each test then waits on the main looper for HomeActivity or a
 * toast. It checks the app's session, the QuareTro kit's user and stored data, or that nothing was
 * started.
 */
package com.pritedex.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.app.PritedexApplication;
import com.pritedex.retrofit.RetrofitManager;
import com.pritedex.retrofit.SignupRequest;
import com.pritedex.retrofit.SignupResponse;
import com.pritedex.ui.activity.SocialSignUpLoginActivity;
import com.quaretro.QuareTro;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private SignupResponse member;

    /** A member registered with the server earlier; this device holds no session. */
    @Before
    public void setUp() {
        TestSupport.reset();
        member = TestSupport.register("2026-10-01");
    }

    private static View logIn(SocialSignUpLoginActivity screen, String username, String password) {
        // The login button attaches the form in the fragment container, and Screens.form idles the
        // main looper first so the form's views exist before they are looked up.
        screen.findViewById(R.id.login_button).performClick();
        View form = Screens.form(screen);
        ((EditText) form.findViewById(R.id.username)).setText(username);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        form.findViewById(R.id.login_btn).performClick();
        return form;
    }

    @Test
    public void aRegisteredMemberLogsInAndHomeOpens() {
        logIn(Screens.open(), member.username, "secret1");

        Screens.awaitHome();
        PritedexApplication app = PritedexApplication.getInstance();
        assertTrue(app.isLoggedIn());
        assertEquals(member.user_id, app.getUserId_2());
        QuareTro kit = QuareTro.getInstance();
        assertTrue(kit.isUserAuthDone());
        assertEquals(member.user_id, kit.getUserId());
        // After login the kit is expected to hold exactly one entry under the "patients" key.
        assertEquals(1, kit.readPatientList(RuntimeEnvironment.getApplication(), "patients").size());
    }

    @Test
    public void aMemberWhoLogsInWithAPhoneNumberGivesTheKitThatNumber() {
        SignupRequest request = new SignupRequest();
        // Builds a ten-digit username that reads as a phone number: if nanoTime % 1_000_000_000 is
        // 123456789, the username is 9123456789. The time part keeps repeated runs from
        // registering the same name.
        request.username = String.valueOf(9_000_000_000L + System.nanoTime() % 1_000_000_000L);
        request.name = "Asha";
        request.password = "secret1";
        request.last_period_date = "2026-10-01";
        // Registers straight through the web service and blocks for the answer, so the account
        // exists before the screen is opened.
        RetrofitManager.getInstance().getPriteDexWebService().register(request).toBlocking().first();

        logIn(Screens.open(), request.username, "secret1");

        Screens.awaitHome();
        // The phone-number username must land in the kit's preferences under contact_no.
        assertEquals(request.username, RuntimeEnvironment.getApplication()
                .getSharedPreferences("quaretro_prefs", 0).getString("contact_no", null));
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStays() {
        SocialSignUpLoginActivity screen = Screens.open();
        logIn(screen, member.username, "wrong-password");

        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(screen.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        // A failed login must leave the screen open, no session stored and no activity started.
        assertFalse(screen.isFinishing());
        assertFalse(PritedexApplication.getInstance().isLoggedIn());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
