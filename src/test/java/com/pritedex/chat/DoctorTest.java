/*
 * Tests the doctor card on the groups tab. A new member connects through the refer-code screen,
 * where an unknown code is rejected with a toast and a valid one links doctor 501 and updates the
 * card. A second test checks that a pending request held only on the device, which the server does
 * not know, leaves the card offering Connect again.
 */
package com.pritedex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.app.PritedexApplication;
import com.pritedex.ui.activity.AddDoctorCodeActivity;
import com.pritedex.ui.activity.HomeActivity;
import com.quaretro.QuareTro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test resets the stores and signs in a fresh member first.
 */
@RunWith(RobolectricTestRunner.class)
public class DoctorTest {

    @Test
    public void connectsTheDoctorOfAReferCodeAndTheCardShowsThem() {
        TestSupport.reset();
        ChatTestKit.mom();
        HomeActivity host = ChatTestKit.openGroupsTab();
        TextView button = host.findViewById(R.id.consult_chat_btn);
        // With no doctor linked, the card button reads "Connect".
        assertEquals("Connect", button.getText().toString());
        TestSupport.click(host.findViewById(R.id.consultation_layout));
        Intent connect = shadowOf(host).getNextStartedActivity();
        AddDoctorCodeActivity screen = Robolectric.buildActivity(AddDoctorCodeActivity.class, connect).setup().get();
        // The alias field starts filled with the member's registered name.
        assertEquals("Asha", ((TextView) screen.findViewById(R.id.mother_alias)).getText().toString());

        ((TextView) screen.findViewById(R.id.doctor_code)).setText("NOPE1");
        screen.findViewById(R.id.connect_button).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("There was some problem in connecting! Please check your refer code or write a feedback email",
                ShadowToast.getTextOfLatestToast());
        // After the error toast the screen stays open, so the member can try another code.
        assertFalse(screen.isFinishing());

        ((TextView) screen.findViewById(R.id.doctor_code)).setText("MEHTA501");
        screen.findViewById(R.id.connect_button).performClick();
        // A code the server accepts finishes the screen; the stored doctor id and the card text
        // then change.
        TestSupport.idleUntil(screen::isFinishing);
        assertEquals(501, PritedexApplication.getInstance().getDoctorId());
        TextView doctor = host.findViewById(R.id.doctor_name);
        TestSupport.idleUntil(() -> doctor.getText().toString().equals("Chat with Dr. Asha Mehta"));
        assertEquals("Chat", button.getText().toString());
        assertEquals(View.VISIBLE, host.findViewById(R.id.sales_consultation_layout).getVisibility());
    }

    @Test
    public void aPendingRequestTheServerNoLongerHoldsOffersConnectAgain() {
        TestSupport.reset();
        ChatTestKit.mom();
        QuareTro kit = QuareTro.getInstance();
        // An accept status of 0 with a doctor id makes the device hold a pending request that the
        // server never received.
        kit.setDoctorId(501L);
        kit.setDoctorAcceptStatus(0);
        kit.setDoctorName("Asha Mehta");
        HomeActivity host = ChatTestKit.openGroupsTab();

        TextView button = host.findViewById(R.id.consult_chat_btn);
        TestSupport.idleUntil(() -> button.getVisibility() == View.VISIBLE);
        assertEquals("Connect", button.getText().toString());
        // The doctor name is cleared, not shown, once the card falls back to Connect.
        assertEquals("", ((TextView) host.findViewById(R.id.doctor_name)).getText().toString());
    }
}
