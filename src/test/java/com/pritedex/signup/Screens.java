package com.pritedex.signup;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.ui.activity.HomeActivity;
import com.pritedex.ui.activity.SocialSignUpLoginActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drives the sign-up screen as a user does: the screen, the form attached to it, the condition list. */
final class Screens {
    private Screens() {
    }

    /** The sign-up screen as the splash screen opens it. */
    static SocialSignUpLoginActivity open() {
        return Robolectric.buildActivity(SocialSignUpLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SocialSignUpLoginActivity.class)).setup().get();
    }

    /** The view of the form attached in the screen's fragment container. */
    static View form(SocialSignUpLoginActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return fragment == null ? null : fragment.getView();
    }

    /** Opens the last-period-date form's condition list and selects the item at that position. */
    static void chooseCondition(View form, int position) {
        TestSupport.idleUntil(() -> {
            form.findViewById(R.id.condition_button).performClick();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        list.getListView().performItemClick(null, position, position);
        TestSupport.click(list.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Runs the main looper until the app has started HomeActivity (the server's answers land meanwhile). */
    static void awaitHome() {
        TestSupport.idleUntil(() -> TestSupport.nextStarted(HomeActivity.class) != null);
    }
}
