/*
 * Robolectric tests of adding family members from Home's drawer. addMember taps the drawer's add
 * item, pauses Home, builds the add screen from the started intent, and fills in a name and a
 * condition picked by its list position before moving to the date step. pickDateAndAdd sets the
 * date, creates the member, waits for the screen to finish with RESULT_OK and resumes Home, so
 * each pause is matched by a resume. The main test then checks the stored family list, the
 * member's Firestore record and switching between members in the drawer. The other test checks
 * that a member without a name cannot leave the first step.
 */
package com.pritedex.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pritedex.R;
import com.pritedex.ShadowFirebaseInstanceId;
import com.pritedex.TestSupport;
import com.pritedex.home.HomeScreens;
import com.pritedex.ui.activity.HomeActivity;
import com.google.android.material.navigation.NavigationView;
import com.quaretro.QuareTro;
import com.quaretro.misc.FragmentPlaceActivity;
import com.quaretro.models.Patient;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The shadowed FirebaseInstanceId supplies the token the kit is expected to hold once a member has
 * been added.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFirebaseInstanceId.class, instrumentedPackages = "com.google.firebase.iid")
public class AddFamilyMemberTest {

    @Test
    public void membersAddedFromTheDrawerJoinTheFamilyAndCanBeSwitchedTo() {
        KitStore.signIn();
        ActivityController<HomeActivity> controller = HomeScreens.openHome();
        HomeActivity home = controller.get();

        // Position 1 in the condition list becomes condition_id 2 and position 2 becomes condition
        // 3, as the assertions below show. For this condition the date header reads Date of Birth.
        FragmentPlaceActivity activity = addMember(controller, "Mira", 1);
        assertEquals("Date of Birth*", ((TextView) activity.findViewById(R.id.refdateheader)).getText().toString());
        pickDateAndAdd(controller, activity);
        // A new member is appended to the stored patients list, so the last entry is Mira, and she
        // becomes the selected member.
        ArrayList<Patient> family = QuareTro.getInstance().readPatientList(activity, "patients");
        Patient mira = family.get(family.size() - 1);
        assertEquals("Mira", mira.name);
        assertTrue(mira.selected);
        assertEquals(2, mira.condition_id);
        // The member's condition is also kept in her patient record, with the date picked in
        // pickDateAndAdd as last_period_date and the id stored as a Long.
        Map condition = (Map) KitStore.read(KitStore.patient(mira.user_id)).get("medical_condition");
        assertEquals(2L, condition.get("condition_id"));
        assertEquals("2025-03-14", condition.get("last_period_date"));
        assertEquals(ShadowFirebaseInstanceId.TOKEN, QuareTro.getInstance().getFcmToken());

        activity = addMember(controller, "Asha (TTC)", 2);
        ((EditText) activity.findViewById(R.id.cycle)).setText("28");
        pickDateAndAdd(controller, activity);

        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        // Mira is reached through nav_profile3 and the TTC member through nav_profile1.
        assertTrue(drawer.findItem(R.id.nav_profile3).isVisible() && drawer.findItem(R.id.nav_profile1).isVisible());
        tapInDrawer(home, R.id.nav_profile3);
        assertEquals(2, QuareTro.getInstance().getConditionId());
        // the kit's member: Home's own user id can still take the current-week answer it asked for on its return
        assertEquals(mira.user_id, QuareTro.getInstance().getUserId());
        assertTrue(QuareTro.getInstance().getPatientParent(home).selected);
        tapInDrawer(home, R.id.nav_profile1);
        assertEquals(3, QuareTro.getInstance().getConditionId());
        assertEquals("Asha (TTC)", QuareTro.getInstance().getPatientTTC(home).name);
    }

    /** Home's drawer opens the add-member screen, there a name and the condition at that place in the list. */
    private static FragmentPlaceActivity addMember(ActivityController<HomeActivity> home, String name, int condition) {
        tapInDrawer(home.get(), R.id.nav_drawer_add_family);
        Intent intent = TestSupport.nextStarted(FragmentPlaceActivity.class);
        // Home is paused while the add screen is in front, and pickDateAndAdd resumes it, so each
        // addMember call must be followed by pickDateAndAdd.
        home.pause();
        FragmentPlaceActivity activity = Robolectric.buildActivity(FragmentPlaceActivity.class, intent).setup().get();
        // The condition choices come from the kit's stored conditions list, so it must be
        // non-empty before the dialog is opened.
        TestSupport.idleUntil(() -> !QuareTro.getInstance().readConditionTypeList(activity, "conditions").isEmpty());
        ((EditText) activity.findViewById(R.id.name)).setText(name);
        activity.findViewById(R.id.condition).performClick();
        AlertDialog conditions = (AlertDialog) ShadowDialog.getLatestDialog();
        // performItemClick is given no view and the position as both position and id. It selects
        // the row before the positive button confirms it.
        conditions.getListView().performItemClick(null, condition, condition);
        conditions.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> !conditions.isShowing());
        // createPatient moves on to the date step, and the appearance of refDate marks that step.
        activity.findViewById(R.id.createPatient).performClick();
        TestSupport.idleUntil(() -> activity.findViewById(R.id.refDate) != null);
        return activity;
    }

    private static void tapInDrawer(HomeActivity home, int id) {
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(id));
        // 300 ms of main-looper time lets the work posted by the drawer selection run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Picks 2025-03-14, adds the member and goes back to Home once the screen has closed. */
    private static void pickDateAndAdd(ActivityController<HomeActivity> home, FragmentPlaceActivity activity) {
        activity.findViewById(R.id.refDate).performClick();
        TestSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog") != null);
        DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        // The month argument is zero-based, so 2 is the third month, which matches the stored
        // last_period_date.
        picker.getOnDateSetListener().onDateSet(picker, 2025, 2, 14);
        activity.findViewById(R.id.createAccount).performClick();
        TestSupport.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Resuming Home matches the pause in addMember, as on a real return to Home.
        home.resume();
        TestSupport.idleUntil(() -> true);
    }

    @Test
    public void aMemberWithoutANameGoesNoFurther() {
        KitStore.signIn();
        // The add screen is opened directly with the add_patient fragment, without going through
        // Home.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentPlaceActivity.class)
                .putExtra("fragment", "add_patient");
        FragmentPlaceActivity activity = Robolectric.buildActivity(FragmentPlaceActivity.class, intent).setup().get();

        TestSupport.click(activity.findViewById(R.id.createPatient));

        // With no name, tapping createPatient leaves the first step in place: no date field
        // appears and the button stays.
        assertTrue(activity.findViewById(R.id.refDate) == null && activity.findViewById(R.id.createPatient) != null);
    }
}
