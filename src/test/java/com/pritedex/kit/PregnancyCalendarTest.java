/*
 * Drives the pregnancy calendar screens under Robolectric against Firestore data seeded for each
 * test. Before each test the stores are reset and a member is signed in whose last period began
 * sixty days before now, so an event written as lastPeriod plus a whole number of days lands at a
 * known point in the pregnancy. Tests seed events through event, open the list with openCalendar,
 * and read it back through titles as month headers and event titles. Other tests go through the
 * add form, the floating add menu, and the alarm and notification that a saved appointment
 * produces.
 */
package com.pritedex.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QuerySnapshot;
import com.pritedex.R;
import com.pritedex.TestSupport;
import com.quaretro.timeline.AddEditTimelineActivity;
import com.quaretro.timeline.ViewTimelineActivity;
import com.quaretro.timeline.jobs.TimelineJobService;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class PregnancyCalendarTest {
    /**
     * One day in milliseconds (86,400,000); event times are built as lastPeriod plus a count of
     * these.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private long userId;
    /**
     * Start of the last period in epoch milliseconds, set again before each test; every seeded and
     * expected event time is an offset from it.
     */
    private long lastPeriod;

    @Before
    public void signIn() {
        TestSupport.reset();
        // Sixty days back from the current time; signIn gets only the date as yyyy-MM-dd, while
        // lastPeriod keeps the time of day, so offsets from it carry that time as well.
        Calendar lpd = Calendar.getInstance();
        lpd.add(Calendar.DAY_OF_MONTH, -60);
        lastPeriod = lpd.getTimeInMillis();
        userId = TestSupport.signIn(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(lpd.getTime())).user_id;
    }

    @Test
    public void hospitalAndOwnEventsAreListedInTimeOrderUnderMonthHeaders() {
        // Seeded out of order, the day-100 hospital event before the day-70 own event, so the
        // expected order checks sorting by time rather than by source or write order.
        event("hospital_defined", "h1", "Anomaly scan", 2, lastPeriod + 100 * DAY);
        event("user_defined", "u1", "Prenatal yoga", 0, lastPeriod + 70 * DAY);

        RecyclerView list = openCalendar();

        // Each event is expected under a header for its month of pregnancy, with the day-70 event
        // first.
        assertEquals(List.of("Month 3", "Prenatal yoga", "Month 4", "Anomaly scan"), titles(list));
    }

    @Test
    public void aHospitalEventAddedWhileOpenIsListed() {
        event("user_defined", "u1", "Prenatal yoga", 0, lastPeriod + 70 * DAY);
        RecyclerView list = openCalendar();

        // Written only after the list already shows rows, so this checks that the open screen
        // picks up later writes; idling the main looper runs the pending callbacks before the list
        // is read.
        event("hospital_defined", "h1", "Anomaly scan", 2, lastPeriod + 100 * DAY);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("Month 3", "Prenatal yoga", "Month 4", "Anomaly scan"), titles(list));
    }

    @Test
    public void anAddedAppointmentIsListedAndItsReminderOpensTheCalendar() {
        event("user_defined", "u1", "Prenatal yoga", 0, lastPeriod + 70 * DAY);
        RecyclerView list = openCalendar();
        // The list's context is the activity that openCalendar built, which is the only handle the
        // test keeps on it.
        ViewTimelineActivity calendar = (ViewTimelineActivity) list.getContext();

        // Plus opens the add menu and appointment is picked from it; the calendar is expected to
        // start the add form as a separate activity.
        calendar.findViewById(R.id.fab_add_event).performClick();
        calendar.findViewById(R.id.fab_appointment).performClick();
        Intent form = shadowOf(calendar).getNextStartedActivity();
        assertEquals(AddEditTimelineActivity.class.getName(), form.getComponent().getClassName());
        // The form is built from the exact intent the calendar started, so it receives the extras
        // as they were sent.
        AddEditTimelineActivity add = Robolectric.buildActivity(AddEditTimelineActivity.class, form).setup().get();
        ((EditText) add.findViewById(R.id.etTitle)).setText("Doctor visit");
        Calendar when = Calendar.getInstance();
        // Day 63 falls before the day-70 event, so the new appointment is expected first, under
        // the same Month 3 header.
        when.setTimeInMillis(lastPeriod + 63 * DAY);
        add.findViewById(R.id.tvEventDate).performClick();
        // The date picker is added as a fragment after the click, so the test waits for its tag,
        // then calls the picker's listener directly instead of driving its views; Calendar.MONTH
        // is zero-based, which matches that listener's month argument.
        TestSupport.idleUntil(() -> add.getSupportFragmentManager().findFragmentByTag("Datepickerdialog") != null);
        DatePickerDialog datePicker = (DatePickerDialog) add.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        datePicker.getOnDateSetListener().onDateSet(datePicker, when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        add.findViewById(R.id.tvEventTime).performClick();
        TestSupport.idleUntil(() -> add.getSupportFragmentManager().findFragmentByTag("Timepickerdialog") != null);
        TimePickerDialog timePicker = (TimePickerDialog) add.getSupportFragmentManager().findFragmentByTag("Timepickerdialog");
        // 10:30 in 24-hour form, seconds zero.
        timePicker.getOnTimeSetListener().onTimeSet(timePicker, 10, 30, 0);
        add.findViewById(R.id.btnSaveEvent).performClick();
        // Waiting for the form to finish keeps the list check from running before the save has
        // gone through.
        TestSupport.idleUntil(add::isFinishing);

        // The list refreshes on its own schedule; three rows are the header plus both events.
        TestSupport.idleUntil(() -> titles(list).size() == 3);
        assertEquals(List.of("Month 3", "Doctor visit", "Prenatal yoga"), titles(list));

        // Reminders the day before, that morning and the day after; the first is due the day before at 9.
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Copied so it can be sorted; ScheduledAlarm sorts by trigger time, so index 0 is the
        // earliest alarm, the reminder due the day before.
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = new ArrayList<>(alarms.getScheduledAlarms());
        assertEquals(3, scheduled.size());
        Collections.sort(scheduled);
        ShadowAlarmManager.ScheduledAlarm dayBefore = scheduled.get(0);
        // Moves the shadow clock forward by the gap between now and the alarm's trigger time, so
        // the work the alarm starts sees that moment as now.
        ShadowSystemClock.advanceBy(Duration.ofMillis(dayBefore.getTriggerAtMs() - SystemClock.elapsedRealtime()));
        // Clears earlier starts so the next started service is the one this alarm launches.
        shadowOf(app).clearStartedServices();
        alarms.fireAlarm(dayBefore);
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(TimelineJobService.class.getName(), job.getComponent().getClassName());
        // The alarm only records the service start; building and starting the service by hand is
        // what runs the reminder work.
        Robolectric.buildService(TimelineJobService.class, job).create().startCommand(0, 1);

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification, because only the day-before alarm fired; tapping it is
        // expected to reopen the calendar on its timeline fragment.
        assertEquals(1, posted.size());
        assertEquals("You seem to have appointment tomorrow", shadowOf(posted.get(0)).getContentTitle().toString());
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(ViewTimelineActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("timeline", tap.getStringExtra("fragment"));
    }

    @Test
    public void theAddMenuOpensOnPlusAndClosesOnTheNextTap() {
        // No events are seeded here; the menu's behaviour does not depend on what the list holds.
        ViewTimelineActivity calendar = Robolectric.buildActivity(ViewTimelineActivity.class).setup().get();
        View plus = calendar.findViewById(R.id.fab_add_event);
        View appointment = calendar.findViewById(R.id.fab_appointment);
        View label = calendar.findViewById(R.id.tv_appointment);

        // With the menu not yet opened, taps where the appointment button and its label sit start
        // no screen.
        tap(appointment);
        tap(label);
        assertNull(shadowOf(calendar).getNextStartedActivity());

        // Once plus opens the menu, the appointment tap starts the form with event type 1; the
        // default of -1 makes a missing extra fail the check.
        TestSupport.click(plus);
        tap(appointment);
        assertEquals(1, shadowOf(calendar).getNextStartedActivity().getIntExtra("event", -1));

        // After another plus tap, taps on the button and the label again start nothing, so the
        // menu is expected to be closed.
        TestSupport.click(plus);
        tap(appointment);
        tap(label);
        assertNull(shadowOf(calendar).getNextStartedActivity());
    }

    /** A finger's tap on the middle of the view, given to its window: it reaches only what shows there. */
    private static void tap(View view) {
        // Window coordinates of the view's top-left corner plus half its width and height give its
        // centre.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up share one down time, with the up 50 ms later; both go to the root view so
        // the window's own hit testing picks the receiver.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The view posts its click after ACTION_UP, so the main looper is idled to run it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anEventWithoutTitleIsNotSaved() {
        // Event type 2 is passed straight in and no title is entered before saving.
        AddEditTimelineActivity add = Robolectric.buildActivity(AddEditTimelineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddEditTimelineActivity.class).putExtra("event", 2)).setup().get();
        TestSupport.click(add.findViewById(R.id.btnSaveEvent));

        // The form is expected to stay open and to mark the title field with an error.
        assertTrue(!add.isFinishing() && ((EditText) add.findViewById(R.id.etTitle)).getError() != null);
        // Nothing may reach the user_defined events collection, and no alarm may be scheduled.
        Task<QuerySnapshot> events = KitStore.patient(userId).collection("timeline").document("user_defined").collection("events").get();
        TestSupport.idleUntil(events::isComplete);
        assertTrue(events.getResult().isEmpty());
        assertTrue(shadowOf((AlarmManager) add.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    /**
     * Writes one event document at timeline/<source>/events/<key>; the key is also stored as a
     * field, and type is stored as event_type.
     */
    private void event(String source, String key, String title, int type, long timestamp) {
        KitStore.write(KitStore.patient(userId).collection("timeline").document(source).collection("events").document(key),
                "key", key, "title", title, "event_type", type, "timestamp", timestamp);
    }

    private RecyclerView openCalendar() {
        ViewTimelineActivity calendar = Robolectric.buildActivity(ViewTimelineActivity.class).setup().get();
        RecyclerView list = calendar.findViewById(R.id.view);
        // The list fills after the screen is set up, so this waits for the first row before
        // handing the list back.
        TestSupport.idleUntil(() -> list.getChildCount() > 0);
        return list;
    }

    /** The month headers and the event titles as the list shows them. */
    private static List<String> titles(RecyclerView list) {
        // A fixed 1080 by 1920 measure and layout makes the list create child views for its items;
        // only rows that fit in that height are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Header rows are bare TextViews, while event rows hold their title in tvEventTitle.
            TextView title = row instanceof TextView ? (TextView) row : row.findViewById(R.id.tvEventTitle);
            titles.add(title.getText().toString());
        }
        return titles;
    }
}
