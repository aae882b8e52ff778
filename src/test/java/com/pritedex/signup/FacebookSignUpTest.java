/*
 * Checks that a Facebook login which declined the email permission is turned away. The test opens
 * the sign-up screen and clicks the Facebook button, confirming that it asks for a result with the
 * login request code. It then fetches, by reflection, the FacebookCallback the screen registered
 * in its callbackManager and calls onSuccess with a token lacking email. A toast must refuse the
 * login, and no social sign-up request may be saved in the application.
 */
package com.pritedex.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginResult;
import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.app.PritedexApplication;
import com.pritedex.ui.activity.SocialSignUpLoginActivity;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookSignUpTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** The callback the screen registered with the Facebook login button, as the library keeps it. */
    @SuppressWarnings("unchecked")
    private static FacebookCallback<LoginResult> registeredCallback(SocialSignUpLoginActivity screen) throws Exception {
        // Reflection reaches the screen's private callbackManager field and CallbackManagerImpl's
        // private callbacks map. That map is keyed by request code, so the Login code selects the
        // login wrapper.
        Field managerField = SocialSignUpLoginActivity.class.getDeclaredField("callbackManager");
        managerField.setAccessible(true);
        Field callbacks = CallbackManagerImpl.class.getDeclaredField("callbacks");
        callbacks.setAccessible(true);
        Object wrapper = ((Map<Integer, ?>) callbacks.get(managerField.get(screen)))
                .get(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
        // The wrapper's class is not named here, so its fields are scanned for the first one whose
        // type is a FacebookCallback; if none matches, the AssertionError below ends the test.
        for (Field f : wrapper.getClass().getDeclaredFields()) {
            if (FacebookCallback.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                return (FacebookCallback<LoginResult>) f.get(wrapper);
            }
        }
        throw new AssertionError("no Facebook callback registered");
    }

    /** A login the member finished on Facebook's screen without granting the e-mail is refused here. */
    @Test
    public void aFacebookLoginWithoutTheEmailIsRefused() throws Exception {
        SocialSignUpLoginActivity screen = Screens.open();
        screen.findViewById(R.id.facebook_login_button).performClick();
        ShadowActivity.IntentForResult facebookScreen = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), facebookScreen.requestCode);

        Set<String> granted = new HashSet<>(Collections.singletonList("public_profile"));
        Set<String> declined = new HashSet<>(Arrays.asList("email"));
        // The token lists public_profile as granted and email as declined, and expires one hour
        // after now.
        AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), "fb-user-1", granted, declined,
                null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3_600_000), new Date(), null);
        AccessToken.setCurrentAccessToken(token);
        registeredCallback(screen).onSuccess(new LoginResult(token, granted, declined));
        // Idling lets work posted by onSuccess, such as the toast, run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Can't login without email", ShadowToast.getTextOfLatestToast());
        assertNull(PritedexApplication.getInstance().getSocialAuthRequestObject());
    }
}
