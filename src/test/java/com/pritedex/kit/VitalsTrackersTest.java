/*
 * Drives the symptom and vitals tracker screens for a newly signed-in member and reads back what
 * they save to Firestore. Symptom tests seed symptom_list documents, wait for the checkbox list,
 * tick entries and check today's map in the symptom tracker document. Vitals tests go through log,
 * which fills one or two fields, saves and waits for the screen to finish, then check the stored
 * values and the kit's logged flags.
 */
package com.pritedex.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.ui.activity.TrackerActivity;
import com.quaretro.QuareTro;
import com.quaretro.vitals.BloodPressureTrackerActivity;
import com.quaretro.vitals.BloodSugarTrackerActivity;
import com.quaretro.vitals.VitalTrackerActivity;
import com.quaretro.vitals.WeightTrackerActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VitalsTrackersTest {
    private final String today = KitStore.today();
    private long userId;

    @Before
    public void signIn() {
        userId = KitStore.signIn();
    }

    @Test
    public void todaysSymptomPicksAreSavedFromTheSymptomList() {
        // Two symptoms seeded under ids 1 and 2; the test expects Back pain as the second row.
        KitStore.write(FirebaseFirestore.getInstance().collection("symptom_list").document("1"), "name", "Nausea");
        KitStore.write(FirebaseFirestore.getInstance().collection("symptom_list").document("2"), "name", "Back pain");
        TrackerActivity activity = Robolectric.buildActivity(TrackerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        // The rows are checkboxes filled in after setup, so the test waits until both are present.
        TestSupport.idleUntil(() -> list.getChildCount() == 2);

        CheckBox backPain = (CheckBox) list.getChildAt(1);
        assertEquals("Back pain", backPain.getText().toString());
        assertFalse(backPain.isChecked());
        backPain.performClick();

        // The kit's symptom flag is the signal that the save has finished.
        TestSupport.idleUntil(() -> QuareTro.getInstance().isSymptomLogged());
        // Only the ticked symptom is stored, as true; Nausea, never ticked, is expected to be
        // absent rather than false.
        Map picks = (Map) KitStore.read(KitStore.tracker(userId, "symptom")).get(today);
        assertEquals(true, picks.get("Back pain"));
        assertNull(picks.get("Nausea"));

        // Opened again, the screen shows today's pick.
        TrackerActivity again = Robolectric.buildActivity(TrackerActivity.class).setup().get();
        RecyclerView list2 = again.findViewById(R.id.my_recycler_view);
        TestSupport.idleUntil(() -> list2.getChildCount() == 2);
        assertTrue(((CheckBox) list2.getChildAt(1)).isChecked());
        assertFalse(((CheckBox) list2.getChildAt(0)).isChecked());
    }

    @Test
    public void aSymptomAddedLaterIsListedOnce() {
        KitStore.write(FirebaseFirestore.getInstance().collection("symptom_list").document("1"), "name", "Nausea");
        TrackerActivity activity = Robolectric.buildActivity(TrackerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        // The first adapter is kept so the wait can tell when the list has been rebuilt for the
        // new symptom.
        RecyclerView.Adapter first = list.getAdapter();
        KitStore.write(FirebaseFirestore.getInstance().collection("symptom_list").document("2"), "name", "Back pain");
        TestSupport.idleUntil(() -> list.getAdapter() != first);
        // Two items, not three, so the rebuilt list holds the first symptom only once.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void weightBloodSugarAndBloodPressureAreLoggedForToday() {
        // Weight takes one field, so its second value is null.
        log(WeightTrackerActivity.class, "62.5", null);
        log(BloodSugarTrackerActivity.class, "95", "130");
        log(BloodPressureTrackerActivity.class, "118", "76");

        // Weight comes back as the double 62.5; the whole-number readings come back as Long, which
        // is how Firestore returns integers.
        assertEquals(62.5, KitStore.read(KitStore.tracker(userId, "weight")).get(today));
        Map sugar = (Map) KitStore.read(KitStore.tracker(userId, "blood_sugar")).get(today);
        assertEquals(95L, sugar.get("before_meal"));
        assertEquals(130L, sugar.get("after_meal"));
        Map pressure = (Map) KitStore.read(KitStore.tracker(userId, "blood_pressure")).get(today);
        assertEquals(118L, pressure.get("systolic"));
        assertEquals(76L, pressure.get("diastolic"));
        QuareTro kit = QuareTro.getInstance();
        // Each save also sets the matching logged flag on the shared kit instance.
        assertTrue(kit.isWeightLogged() && kit.isBloodSugarLogged() && kit.isBloodPressureLogged());
    }

    @Test
    public void aReadingWithOneValueMissingIsNotSaved() {
        // Only the first of the two blood-pressure values is entered before saving.
        VitalTrackerActivity activity = Robolectric.buildActivity(BloodPressureTrackerActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etFirstValue)).setText("118");
        TestSupport.click(activity.findViewById(R.id.btnSave));

        // The screen is expected to stay open, flag the first field, and write no blood-pressure
        // document at all.
        assertFalse(activity.isFinishing());
        assertNotNull(((EditText) activity.findViewById(R.id.etFirstValue)).getError());
        assertFalse(KitStore.read(KitStore.tracker(userId, "blood_pressure")).exists());
    }


    /**
     * Builds the given tracker screen, fills the fields, saves, and waits for it to finish, so
     * each call's save is done before the next one starts.
     */
    private void log(Class<? extends VitalTrackerActivity> screen, String first, String second) {
        VitalTrackerActivity activity = Robolectric.buildActivity(screen).setup().get();
        ((EditText) activity.findViewById(R.id.etFirstValue)).setText(first);
        if (second != null) {
            ((EditText) activity.findViewById(R.id.etSecondValue)).setText(second);
        }
        activity.findViewById(R.id.btnSave).performClick();
        TestSupport.idleUntil(activity::isFinishing);
    }
}
