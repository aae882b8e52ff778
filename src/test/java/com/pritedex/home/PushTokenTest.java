package com.pritedex.home;

import static org.junit.Assert.assertEquals;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.pritedex.TestSupport;
import com.pritedex.app.PritedexApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Job 7: Home registers the device's push token with the server and in Firestore patients/<id>. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushTokenTest.ShadowToken.class, instrumentedPackages = "com.google.firebase.iid")
public class PushTokenTest {

    /** Under Robolectric no Play services hand out a token; this one stands for it. */
    @Implements(FirebaseInstanceId.class)
    public static class ShadowToken {
        static final String TOKEN = "push-token-home";

        @Implementation
        protected String getToken() {
            return TOKEN;
        }
    }

    @Test
    public void homeRegistersThePushToken() {
        HomeScreens.signIn(true);
        HomeScreens.openHome();
        PritedexApplication app = PritedexApplication.getInstance();
        // Stored once the server has taken it (fcm_token)
        TestSupport.idleUntil(() -> ShadowToken.TOKEN.equals(app.getFcmToken()));

        DocumentSnapshot[] patient = {null};
        TestSupport.idleUntil(() -> {
            FirebaseFirestore.getInstance().collection("patients").document(String.valueOf(app.getUserId_2())).get()
                    .addOnSuccessListener(d -> patient[0] = d);
            return patient[0] != null && ShadowToken.TOKEN.equals(patient[0].get("fcm_token"));
        });
        assertEquals(com.google.firebase.auth.FirebaseAuth.getInstance().getUid(), patient[0].get("firebase_uid"));
    }
}
