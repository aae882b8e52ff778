/*
 * Follows a first and then a repeat Google sign-in. The helper clicks the Google button, checks
 * request code 9001, and feeds back a result holding a GoogleSignInAccount built from JSON plus a
 * success status. A new account lands on the last-period-date form. Choosing the first condition
 * and a date 60 days back creates the account, after which the member's Firestore document under
 * patients must hold condition 1 and that date. With both preference stores cleared, the same
 * account signs in again and must reach home with the same user id.
 */
package com.pritedex.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.pritedex.R;
import com.pritedex.ShadowFirebaseInstanceId;
import com.pritedex.TestSupport;
import com.pritedex.app.PritedexApplication;
import com.pritedex.ui.activity.SocialSignUpLoginActivity;
import com.pritedex.ui.fragment.LastPeriodDateFragment;
import com.quaretro.QuareTro;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.time.LocalDate;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Runs with the ShadowFirebaseInstanceId shadow, and instruments com.google.firebase.iid so that
 * shadow can stand in for the instance-id classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFirebaseInstanceId.class, instrumentedPackages = "com.google.firebase.iid")
public class GoogleSignUpTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Taps "Continue with Google" and hands back what the Google screen returns for this account. */
    private static void signInWithGoogle(SocialSignUpLoginActivity screen, String id, String email) throws Exception {
        screen.findViewById(R.id.google_sign_in_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(9001, request.requestCode);
        // zaa: the library's (play-services-auth 17.0.0) reader of an account's stored JSON form
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", id).put("email", email)
                .put("displayName", "Meera Rao").put("expirationTime", "4102444800").put("obfuscatedIdentifier", id)
                .put("grantedScopes", new JSONArray()).toString());
        Intent result = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // receiveResult delivers the result to the screen for the captured request, as if the
        // Google screen had returned OK.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void aNewGoogleMemberGivesConditionAndDateAndIsFollowedFromHome() throws Exception {
        // nanoTime makes the id and email differ on each run, so the account is new to the server.
        String id = "g-" + System.nanoTime();
        String email = "meera" + System.nanoTime() + "@example.com";
        SocialSignUpLoginActivity screen = Screens.open();
        signInWithGoogle(screen, id, email);
        // The form appears only after the sign-in is processed, so the test idles until the
        // container holds a LastPeriodDateFragment.
        TestSupport.idleUntil(() -> screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LastPeriodDateFragment);

        View form = Screens.form(screen);
        // Index 0 is the first condition, which the checks below expect to be stored as
        // condition_id 1.
        Screens.chooseCondition(form, 0);
        TestSupport.click(form.findViewById(R.id.last_period_date_button));
        LocalDate lpd = LocalDate.now().minusDays(60);
        DatePickerDialog picker = (DatePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        // The picker takes zero-based months, hence getMonthValue() − 1; the OK click that follows
        // confirms the date.
        picker.onDayOfMonthSelected(lpd.getYear(), lpd.getMonthValue() - 1, lpd.getDayOfMonth());
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        form.findViewById(R.id.create_account_button).performClick();

        Screens.awaitHome();
        long userId = PritedexApplication.getInstance().getUserId_2();
        assertEquals(email, PritedexApplication.getInstance().getEmail());
        // Reads the member's document, keyed by the user id as a string, from the Firestore of
        // QuareTro's firebaseApp.
        Task<DocumentSnapshot> read = FirebaseFirestore.getInstance(QuareTro.firebaseApp)
                .collection("patients").document(String.valueOf(userId)).get();
        TestSupport.idleUntil(read::isComplete);
        Map<?, ?> condition = (Map<?, ?>) read.getResult().get("medical_condition");
        // The number is compared through Number.longValue() because Firestore hands back whole
        // numbers as Long.
        assertEquals(1L, ((Number) condition.get("condition_id")).longValue());
        assertEquals(lpd.toString(), condition.get("last_period_date"));
        assertEquals(1, QuareTro.getInstance().getConditionId());

        // Signed out (as the log-out does), the same account's second Google sign-in goes straight home.
        PritedexApplication.getInstance().clearPrefs();
        QuareTro.getInstance().clearPrefs();
        SocialSignUpLoginActivity again = Screens.open();
        signInWithGoogle(again, id, email);
        Screens.awaitHome();
        assertTrue(PritedexApplication.getInstance().isLoggedIn());
        // An unchanged user id shows the second sign-in found the existing account instead of
        // creating another.
        assertEquals(userId, PritedexApplication.getInstance().getUserId_2());
    }
}
