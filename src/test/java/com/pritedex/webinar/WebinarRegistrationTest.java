/*
 * Drives the webinar registration screens under Robolectric, using Firestore documents and the
 * last sent SMS code to check each outcome. Every test starts from TestSupport.reset, a signed-in
 * member and one live webinar w1 written in setUp. The main test follows WebinarDetailsActivity's
 * start-for-result of OtpActivity, builds that screen from the captured intent, enters the sent
 * code, and hands RESULT_OK back to the details screen by hand. It then checks the patient
 * document, the webinar's participants and the chat launch. The other tests check that a wrong
 * code keeps the OTP screen open and that a nine-digit phone never gets a code sent.
 */
package com.pritedex.webinar;

import static com.pritedex.webinar.WebinarScreens.put;
import static com.pritedex.webinar.WebinarScreens.read;
import static com.pritedex.webinar.WebinarScreens.webinar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.firestore.DocumentSnapshot;
import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.model.Webinar;
import com.pritedex.retrofit.SignupResponse;
import com.pritedex.ui.activity.WebinarChatActivity;
import com.pritedex.ui.activity.WebinarDetailsActivity;
import com.pritedex.ui.activity.otp.OtpActivity;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Registering for a webinar: phone and location, the SMS code, then the webinar chat. */
@RunWith(RobolectricTestRunner.class)
public class WebinarRegistrationTest {
    /**
     * The signed-in member whose user_id keys the patient document and must end up in the
     * webinar's participants.
     */
    private SignupResponse member;
    private Application app;

    @Before
    public void setUp() {
        TestSupport.reset();
        member = TestSupport.signIn("2026-10-01");
        app = RuntimeEnvironment.getApplication();
        // The webinar is live, not ended, scheduled now and has no participants, so the later
        // check that pb_participants holds exactly one id shows the join added only this member.
        put("webinars/w1", webinar("w1", "Eating well", System.currentTimeMillis(), true, false));
    }

    /** The details screen as the webinar list opens it for a member with no phone number. */
    private WebinarDetailsActivity openDetails() {
        // Reads the document back and converts it to the Webinar model, so the extra carries what
        // Firestore stores rather than the raw map.
        Webinar webinar = read("webinars", "w1").toObject(Webinar.class);
        Intent intent = new Intent(app, WebinarDetailsActivity.class).putExtra("webinar", Parcels.wrap(webinar));
        // setup() runs create, start and resume, so the views the tests look up exist before the
        // activity is returned.
        return Robolectric.buildActivity(WebinarDetailsActivity.class, intent).setup().get();
    }

    /**
     * The phone goes into the field with id username; the location goes into the field with id
     * location.
     */
    private void fill(Activity details, String phone, String location) {
        ((EditText) details.findViewById(R.id.username)).setText(phone);
        ((EditText) details.findViewById(R.id.location)).setText(location);
    }

    private OtpActivity openOtp(Intent otpIntent) {
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, otpIntent).setup().get();
        // Idling lets work the screen posts while opening finish before the caller reads
        // PhoneAuthProvider.getLastSmsCode.
        shadowOf(Looper.getMainLooper()).idle();
        return otp;
    }

    @Test
    public void aVerifiedPhoneJoinsTheWebinarAndOpensItsChat() {
        WebinarDetailsActivity details = openDetails();
        // Ten digits, which the button accepts; the short-phone test uses nine and finds it
        // disabled.
        fill(details, "9876543210", "Pune");
        details.findViewById(R.id.login_btn).performClick();

        // Robolectric only records the start-for-result, so the test builds OtpActivity itself
        // from the recorded intent.
        ShadowActivity.IntentForResult forResult = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(OtpActivity.class.getName(), forResult.intent.getComponent().getClassName());
        OtpActivity otp = openOtp(forResult.intent);
        ((EditText) otp.findViewById(R.id.otpView)).setText(PhoneAuthProvider.getLastSmsCode());
        // The typed code is the last one sent, so verification should succeed and close the screen
        // with RESULT_OK.
        TestSupport.click(otp.findViewById(R.id.btnverify));
        assertTrue(otp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(otp).getResultCode());

        // Results are not passed back automatically; handing RESULT_OK to details is what makes it
        // save the phone and join, and idling lets those writes and the chat start run.
        shadowOf(details).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        DocumentSnapshot patient = read("patients", String.valueOf(member.user_id));
        // The stored phone gets the +91 prefix: 9876543210 is saved as +919876543210.
        assertEquals("+919876543210", patient.get("phone_number"));
        assertEquals("Pune", patient.get("location"));
        assertEquals(Collections.singletonList(member.user_id), read("webinars", "w1").get("pb_participants"));
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(WebinarChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(details.isFinishing());
    }

    @Test
    public void aWrongCodeIsRefusedWithTheScreensMessage() {
        // Opens the OTP screen straight from an intent with ph_no, without going through the
        // details screen.
        Intent otpIntent = new Intent(app, OtpActivity.class).putExtra("ph_no", "9876543210");
        OtpActivity otp = openOtp(otpIntent);
        // Picks a code that cannot be the one sent: 111111 when the last code is 000000, otherwise
        // 000000.
        String wrong = "000000".equals(PhoneAuthProvider.getLastSmsCode()) ? "111111" : "000000";
        ((EditText) otp.findViewById(R.id.otpView)).setText(wrong);
        TestSupport.click(otp.findViewById(R.id.btnverify));

        assertFalse(otp.isFinishing());
        // The text is matched exactly, spelling included, so a change to the screen's message must
        // be made here too.
        assertNotNull(TestSupport.withText(otp.getWindow().getDecorView(), "Some error occured. Please try again."));
    }

    @Test
    public void aShortPhoneIsRefusedBeforeAnyCodeIsSent() {
        // Taken before the screen opens, so an unchanged value at the end shows no new code was
        // sent.
        String codeBefore = PhoneAuthProvider.getLastSmsCode();
        WebinarDetailsActivity details = openDetails();
        fill(details, "987654321", "Pune");

        assertFalse(details.findViewById(R.id.login_btn).isEnabled());
        // A real tap is used because performClick would run the click listener even on a disabled
        // button.
        WebinarScreens.tap(details.findViewById(R.id.login_btn));
        ((EditText) details.findViewById(R.id.location)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(details).getNextStartedActivityForResult());
        assertEquals(codeBefore, PhoneAuthProvider.getLastSmsCode());
        assertFalse(read("patients", String.valueOf(member.user_id)).exists());
    }
}
