/*
 * Drives the launcher's SplashActivity and HomeActivity under Robolectric to check where the app
 * goes at start and when the server ends the session. launch resolves the package's launch Intent,
 * builds the splash, advances the main looper by two seconds and pops the Intent the splash
 * started, so each call consumes one started Intent. sessionDialog finds the "Session error"
 * dialog of a given activity by unwrapping each dialog's context with owner. Two tests call logout
 * on the web service so the server forgets the session and the app's next request fails.
 */
package com.pritedex.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.pritedex.TestSupport;
import com.pritedex.app.PritedexApplication;
import com.pritedex.retrofit.RetrofitManager;
import com.pritedex.retrofit.SignupResponse;
import com.pritedex.ui.activity.HomeActivity;
import com.pritedex.ui.activity.SocialSignUpLoginActivity;
import com.pritedex.ui.activity.SplashActivity;
import com.quaretro.QuareTro;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The launcher's splash, its week refresh and the end of a session. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Opens the launcher activity and returns the Intent it starts once its delay has passed. */
    static Intent launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails at once if the manifest's launcher is not SplashActivity.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        TestSupport.idleUntil(() -> true);
        // Moves the main looper's clock two seconds ahead so work the splash posted with a delay
        // gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Follows getBaseContext through the wrapper chain until it reaches an Activity or a context
     * that is not a wrapper, and returns that. For example, a dialog built on a
     * ContextThemeWrapper around an activity yields the activity.
     */
    static android.content.Context owner(android.content.Context context) {
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** The "Session error" dialog the screen shows, if any. */
    static AlertDialog sessionDialog(Activity screen) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // Only a showing AlertDialog owned by this activity counts, so dialogs shown by other
            // activities in the same run are skipped.
            if (d instanceof AlertDialog && d.isShowing() && owner(d.getContext()) == screen) {
                android.widget.TextView title = d.findViewById(androidx.appcompat.R.id.alertTitle);
                // Matches on the text of the AppCompat title view; a dialog without that view is
                // passed over.
                if (title != null && "Session error".contentEquals(title.getText())) return (AlertDialog) d;
            }
        }
        return null;
    }

    @Test
    public void splashOpensSignUpWithoutASessionAndHomeWithOne() {
        TestSupport.reset();
        assertEquals(SocialSignUpLoginActivity.class.getName(), launch().getComponent().getClassName());

        TestSupport.signIn("2026-10-01");
        // The second launch pops a new Intent, so the first result plays no part in this check.
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void splashRefreshesWeekAndDayOfAPregnancyMember() {
        TestSupport.reset();
        SignupResponse member = TestSupport.signIn("2026-10-01");
        PritedexApplication app = PritedexApplication.getInstance();
        // Week 40 and day 6 are set so the test can see the splash replace them with the server's
        // values for the member.
        app.setCurrentWeek(40);
        app.setCurrentDay(6);

        launch();
        TestSupport.idleUntil(() -> app.getCurrentWeek() == member.week);
        assertEquals(member.day, app.getCurrentDay());
    }

    @Test
    public void aFailedWeekRefreshOpensTheNextScreenOnce() {
        TestSupport.reset();
        TestSupport.signIn("2026-10-01");
        // The server forgets the session, so the splash's week request fails at once.
        RetrofitManager.getInstance().getPriteDexWebService().logout().toBlocking().first();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // peek waits for the first start without consuming it; the next line then removes it.
        TestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        shadowOf(app).getNextStartedActivity();
        // Running past the splash delay gives a second, delayed start the chance to appear, and
        // the null below requires that only one screen was opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anEndedSessionAsksToSignInAgainAndClearsBothStores() {
        TestSupport.reset();
        TestSupport.signIn("2026-10-01");
        Intent home = launch();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home).setup();
        TestSupport.idleUntil(() -> true);
        // The server forgets the session; the next call Home makes is answered 401.
        RetrofitManager.getInstance().getPriteDexWebService().logout().toBlocking().first();
        // Pausing and resuming Home makes it send a request, which now fails because the session
        // has ended.
        controller.pause().resume();
        TestSupport.idleUntil(() -> sessionDialog(controller.get()) != null);

        TestSupport.click(sessionDialog(controller.get()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(PritedexApplication.getInstance().isLoggedIn());
        // The kit's user id is back to 0, showing its store was cleared along with the app's.
        assertEquals(0L, QuareTro.getInstance().getUserId());
        Activity activity = controller.get();
        // Confirming the dialog finishes Home and starts the sign-up screen.
        assertTrue(activity.isFinishing());
        assertNotNull(TestSupport.nextStarted(SocialSignUpLoginActivity.class));
    }
}
