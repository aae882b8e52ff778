/*
 * Tests the webinar list that FragmentPlaceActivity shows for the "webinar" fragment extra.
 * Webinars are written to Firestore through WebinarScreens before openList starts the activity and
 * idles. The list is checked for which documents appear, their order and button labels, updates
 * when a webinar is added or the list is refreshed, and the empty view. Tapping a card is checked
 * for three members: one already among pb_participants, one with a phone number under
 * patients/<user_id>, who is added and sent to the chat, and one without, who goes to the details
 * screen.
 */
package com.pritedex.webinar;

import static com.pritedex.webinar.WebinarScreens.HOUR;
import static com.pritedex.webinar.WebinarScreens.put;
import static com.pritedex.webinar.WebinarScreens.rows;
import static com.pritedex.webinar.WebinarScreens.text;
import static com.pritedex.webinar.WebinarScreens.webinar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.model.Webinar;
import com.pritedex.retrofit.SignupResponse;
import com.pritedex.ui.activity.FragmentPlaceActivity;
import com.pritedex.ui.activity.WebinarChatActivity;
import com.pritedex.ui.activity.WebinarDetailsActivity;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The webinar list as the home screen's "view all" opens it, and a card's tap. */
@RunWith(RobolectricTestRunner.class)
public class WebinarListTest {
    private SignupResponse member;

    @Before
    public void setUp() {
        TestSupport.reset();
        member = TestSupport.signIn("2026-10-01");
    }

    private FragmentPlaceActivity openList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentPlaceActivity.class).putExtra("fragment", "webinar");
        FragmentPlaceActivity activity = Robolectric.buildActivity(FragmentPlaceActivity.class, intent).setup().get();
        // Idling lets the list's Firestore query deliver before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsShownWebinarsNotYetEndedFirstAndRefreshes() throws Exception {
        long now = System.currentTimeMillis();
        // w1 lies 48 * HOUR before now, w2 and w3 lie 24 and 72 * HOUR after it, and only w3 lists
        // the member as a participant.
        put("webinars/w1", webinar("w1", "Breastfeeding basics", now - 48 * HOUR, false, true));
        put("webinars/w2", webinar("w2", "Sleep in pregnancy", now + 24 * HOUR, false, false));
        put("webinars/w3", webinar("w3", "Eating well", now + 72 * HOUR, true, false, member.user_id));
        Map<String, Object> hidden = webinar("w4", "Draft", now + 96 * HOUR, false, false);
        // Setting show to false keeps w4 out of the list, which is why 3 rows are expected.
        hidden.put("show", false);
        put("webinars/w4", hidden);

        FragmentPlaceActivity activity = openList();

        assertEquals("Webinars", activity.getSupportActionBar().getTitle().toString());
        RecyclerView list = activity.findViewById(R.id.list);
        List<View> rows = rows(list);
        assertEquals(3, rows.size());
        // newest first, then those not yet ended moved to the top
        assertEquals("Sleep in pregnancy", text(rows.get(0), R.id.title));
        // The button reads JOIN WEBINAR when the member is not a participant, JOINED when the
        // member is, and VIEW WEBINAR for w1, the row placed last.
        assertEquals("JOIN WEBINAR", text(rows.get(0), R.id.webinar_chat_btn));
        assertEquals("Eating well", text(rows.get(1), R.id.title));
        assertEquals("JOINED", text(rows.get(1), R.id.webinar_chat_btn));
        assertEquals("Breastfeeding basics", text(rows.get(2), R.id.title));
        assertEquals("VIEW WEBINAR", text(rows.get(2), R.id.webinar_chat_btn));

        // a webinar added later shows up, among those not yet ended; pulling to refresh keeps the order
        put("webinars/w5", webinar("w5", "Labour signs", now + 120 * HOUR, false, false));
        // w5, 120 * HOUR ahead, appears without reopening the list, placed after w3 and before w1.
        assertOrder(list, "Sleep in pregnancy", "Eating well", "Labour signs", "Breastfeeding basics");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_to_refresh_layout);
        // SwipeRefreshLayout keeps its listener in the private mListener field. Reading it by
        // reflection lets the test call onRefresh as a pull gesture would, and a
        // NoSuchFieldException fails the test if the field is absent.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertOrder(list, "Sleep in pregnancy", "Eating well", "Labour signs", "Breastfeeding basics");
        // The refresh must end with the spinner off and the order unchanged.
        assertFalse(swipe.isRefreshing());
    }

    /**
     * Checks both the row count and each title by position, so a missing, extra or moved row
     * fails.
     */
    private static void assertOrder(RecyclerView list, String... titles) {
        List<View> rows = rows(list);
        assertEquals(titles.length, rows.size());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(rows.get(i), R.id.title));
        }
    }

    @Test
    public void noWebinarShowsTheEmptyView() {
        FragmentPlaceActivity activity = openList();

        // With no webinar stored, the list is GONE and the empty view shows the empty_webinar_chat
        // header.
        assertEquals(View.GONE, activity.findViewById(R.id.list).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llemptyListView).getVisibility());
        TextView header = activity.findViewById(R.id.tvEmptyViewHeader);
        assertEquals(activity.getString(R.string.empty_webinar_chat), header.getText().toString());
    }

    @Test
    public void aJoinedMemberGoesStraightToTheChat() {
        put("webinars/w1", webinar("w1", "Eating well", System.currentTimeMillis(), true, false, member.user_id));
        FragmentPlaceActivity activity = openList();

        // Taps the card's chat button. A member already in pb_participants goes straight to
        // WebinarChatActivity, with the webinar wrapped in the "webinar" extra.
        TestSupport.click(rows(activity.findViewById(R.id.list)).get(0).findViewById(R.id.webinar_chat_btn));

        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebinarChatActivity.class.getName(), started.getComponent().getClassName());
        Webinar webinar = Parcels.unwrap(started.getParcelableExtra("webinar"));
        assertEquals("w1", webinar.key);
    }

    @Test
    public void aMemberWithAPhoneIsAddedToTheParticipantsAndGoesToTheChat() {
        Map<String, Object> patient = new java.util.HashMap<>();
        patient.put("phone_number", "+919876543210");
        // The patient document under the member's id holds the phone number that this test expects
        // to let the tap add the member.
        put("patients/" + member.user_id, patient);
        put("webinars/w1", webinar("w1", "Eating well", System.currentTimeMillis(), true, false, 7L));
        FragmentPlaceActivity activity = openList();

        TestSupport.click(rows(activity.findViewById(R.id.list)).get(0));

        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebinarChatActivity.class.getName(), started.getComponent().getClassName());
        // The member's id is appended after the existing participant 7, not put in its place.
        assertEquals(java.util.Arrays.asList(7L, member.user_id), WebinarScreens.read("webinars", "w1").get("pb_participants"));
    }

    @Test
    public void joiningKeepsAMemberWhoJoinedMeanwhile() {
        Map<String, Object> patient = new java.util.HashMap<>();
        patient.put("phone_number", "+919876543210");
        put("patients/" + member.user_id, patient);
        put("webinars/w1", webinar("w1", "Eating well", System.currentTimeMillis(), true, false, 7L));
        FragmentPlaceActivity activity = openList();

        // The document is rewritten with participant 8 right after the click, with no idling in
        // between. The expected list keeps 8 and puts the member last.
        rows(activity.findViewById(R.id.list)).get(0).performClick();
        put("webinars/w1", webinar("w1", "Eating well", System.currentTimeMillis(), true, false, 7L, 8L));

        assertEquals(java.util.Arrays.asList(7L, 8L, member.user_id), WebinarScreens.read("webinars", "w1").get("pb_participants"));
    }

    @Test
    public void aMemberWithoutAPhoneGoesToTheDetailsAndJoinsNothingYet() {
        put("webinars/w1", webinar("w1", "Eating well", System.currentTimeMillis(), true, false));
        FragmentPlaceActivity activity = openList();

        // Without a patient phone number, the tap opens WebinarDetailsActivity.
        TestSupport.click(rows(activity.findViewById(R.id.list)).get(0));

        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebinarDetailsActivity.class.getName(), started.getComponent().getClassName());
        // pb_participants stays empty, and no second activity is started.
        assertTrue(((List<?>) WebinarScreens.read("webinars", "w1").get("pb_participants")).isEmpty());
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
