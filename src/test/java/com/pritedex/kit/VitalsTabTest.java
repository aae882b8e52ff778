/*
 * Checks the home screen's vitals tab against tracker and report documents seeded in Firestore for
 * a newly signed-in member. Tests seed today's entries in the tracker documents and some report
 * documents, open the tab through openVitalsTab and compare the card texts. Other tests follow the
 * cards to the weight tracker, the health records and the health profile. The home controller is
 * kept in a field so a test can pause and resume home after logging on another screen.
 */
package com.pritedex.kit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.home.HomeScreens;
import com.pritedex.ui.activity.HomeActivity;
import com.quaretro.medicalrecords.HealthRecordsActivity;
import com.quaretro.misc.FragmentPlaceActivity;
import com.quaretro.vitals.WeightTrackerActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VitalsTabTest {
    /**
     * Field name of today's entries, taken once for each test instance.
     */
    private final String today = KitStore.today();
    private long userId;
    /**
     * Set by openVitalsTab so a test can cycle home's lifecycle afterwards.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void signIn() {
        userId = KitStore.signIn();
    }

    @Test
    public void theVitalsTabShowsTodaysLogsAndTheReports() {
        // Each tracker document keeps today's entry as a map stored under the today key.
        KitStore.write(KitStore.tracker(userId, "blood_sugar"), today, Map.of("before_meal", 90, "after_meal", 120));
        KitStore.write(KitStore.tracker(userId, "blood_pressure"), today, Map.of("systolic", 110, "diastolic", 70));
        KitStore.write(KitStore.tracker(userId, "symptom"), today, Map.of("Nausea", true, "Cramps", false, "Back pain", true));
        // Timestamps are epoch milliseconds; only the count of reports is checked on the tab.
        report("r1", "Scan", 1_700_000_000_000L);
        report("r2", "Blood test", 1_700_100_000_000L);

        HomeActivity activity = openVitalsTab();

        // No weight was seeded, so the weight card is expected to show the not-logged string.
        assertEquals(getString(activity, R.string.vitals_not_logged), text(activity, R.id.tvWt));
        // Both readings are expected joined by a slash, first value first, as in 90/120.
        assertEquals("90/120", text(activity, R.id.tvBloodSugar));
        assertEquals("110/70", text(activity, R.id.tvBP));
        // Only symptoms marked true are counted: Nausea and Back pain, not Cramps, which gives 2.
        assertEquals("2", text(activity, R.id.tvSym));
        assertEquals("2", text(activity, R.id.tvReports));
    }

    @Test
    public void aWeightLoggedFromItsCardShowsOnTheTab() {
        HomeActivity activity = openVitalsTab();
        // The weight card starts the weight tracker, which the test then builds from that same
        // intent.
        activity.findViewById(R.id.llWeightCard).performClick();
        Intent weight = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeightTrackerActivity.class.getName(), weight.getComponent().getClassName());

        WeightTrackerActivity tracker = Robolectric.buildActivity(WeightTrackerActivity.class, weight).setup().get();
        ((EditText) tracker.findViewById(R.id.etFirstValue)).setText("64");
        tracker.findViewById(R.id.btnSave).performClick();
        TestSupport.idleUntil(tracker::isFinishing);
        // Pausing and resuming home gives it the chance to show the new weight; the card is
        // expected to read 64.0 for the entered 64.
        home.pause().resume();

        TestSupport.idleUntil(() -> "64.0".equals(text(activity, R.id.tvWt)));
    }

    @Test
    public void healthRecordsAndTheHealthProfileOpenFromTheTab() {
        report("r1", "Scan", 1_700_000_000_000L);
        HomeActivity activity = openVitalsTab();

        activity.findViewById(R.id.llReportsCard).performClick();
        // The intent is passed through a parcel first, so the records screen gets its extras as a
        // real start would deliver them.
        Intent records = delivered(shadowOf(activity).getNextStartedActivity());
        HealthRecordsActivity recordsScreen = Robolectric.buildActivity(HealthRecordsActivity.class, records).setup().get();
        RecyclerView list = recordsScreen.findViewById(R.id.rvReports);
        // One seeded report gives one row; the list is laid out so that the row's view exists to
        // be read.
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("Scan", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // With a report present, the empty-state text is expected to be hidden.
        assertEquals(View.GONE, recordsScreen.findViewById(R.id.tvNoReports).getVisibility());

        activity.findViewById(R.id.llHealthProfile).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentPlaceActivity.class.getName(), profile.getComponent().getClassName());
        FragmentPlaceActivity profileScreen = Robolectric.buildActivity(FragmentPlaceActivity.class, profile).setup().get();
        // The profile is expected to show the member's name and the last period date from sign-in,
        // formatted through the reference-date string.
        assertEquals("Asha", text(profileScreen, R.id.tvProfileName));
        assertEquals(getString(profileScreen, R.string.health_profile_reference_date, "2026-09-01"), text(profileScreen, R.id.tvProfileDate));
    }

    @Test
    public void aReportWithAShortNameIsTappedWithoutACrash() {
        // A report with a two-letter name; tapping its row must not crash, and its progress
        // indicator is expected to stay hidden afterwards.
        report("r1", "CT", 1_700_000_000_000L);
        HomeActivity activity = openVitalsTab();
        activity.findViewById(R.id.llReportsCard).performClick();
        HealthRecordsActivity recordsScreen = Robolectric.buildActivity(HealthRecordsActivity.class, delivered(shadowOf(activity).getNextStartedActivity())).setup().get();
        RecyclerView list = recordsScreen.findViewById(R.id.rvReports);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        list.getChildAt(0).findViewById(R.id.mainView).performClick();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void aRenamedReportIsCountedOnce() {
        // The tab must show 2 before the rename, so the later check compares against a count that
        // was already settled.
        report("r1", "Scan", 1_700_000_000_000L);
        report("r2", "Blood test", 1_700_100_000_000L);
        HomeActivity activity = openVitalsTab();
        TestSupport.idleUntil(() -> "2".equals(text(activity, R.id.tvReports)));

        // Same key r1 with a new name: the tab must treat this as an update and still show 2, not
        // 3.
        report("r1", "Anomaly scan", 1_700_000_000_000L);
        TestSupport.idleUntil(() -> true);
        assertEquals("2", text(activity, R.id.tvReports));
    }

    @Test
    public void theInfoActionOfTheToolbarOpensTheVitalsInfo() {
        HomeActivity activity = openVitalsTab();

        // The toolbar's info action is expected to open the vitals page in the generic fragment
        // host, chosen by the fragment extra.
        shadowOf(activity).clickMenuItem(R.id.action_info);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentPlaceActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("vitals", info.getStringExtra("fragment"));
    }

    private HomeActivity openVitalsTab() {
        home = HomeScreens.openTab(R.id.nav_vitals, R.id.tvReports);
        TestSupport.idleUntil(() -> true);
        return home.get();
    }


    /** The intent as the started screen gets it: its extras written to a parcel and read back. */
    private static Intent delivered(Intent sent) {
        // The parcel is rewound to position 0 before it is read back and recycled once the copy
        // exists.
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The copy's extras are unpacked with the app's class loader, so parcelable extras of app
        // classes can be read.
        intent.setExtrasClassLoader(HealthRecordsActivity.class.getClassLoader());
        return intent;
    }

    private void report(String key, String name, long timestamp) {
        // Stores the report at reports/<key> with a file URL built from the key.
        KitStore.write(KitStore.patient(userId).collection("reports").document(key),
                "fileName", name, "fileUrl", "gs://records/" + key + ".pdf", "timestamp", timestamp);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String getString(android.app.Activity activity, int id, Object... args) {
        return activity.getString(id, args);
    }
}
