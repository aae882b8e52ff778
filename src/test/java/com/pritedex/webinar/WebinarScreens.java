/*
 * Helpers shared by the webinar tests: they build webinar document maps and write and read
 * Firestore documents, idling the main looper after each call so the caller can go on
 * synchronously. They also lay out a RecyclerView to get its rows, tap a view with real touch
 * events, and read a TextView's text from a row.
 */
package com.pritedex.webinar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the webinar tests share: webinar documents in Firestore and reading the screens. */
final class WebinarScreens {
    /**
     * One hour in milliseconds, the length every webinar built here is given.
     */
    static final long HOUR = 3_600_000L;

    private WebinarScreens() {
    }

    /** A shown webinar document as the back office writes it (its key is the document id). */
    static Map<String, Object> webinar(String key, String title, long scheduledAt, boolean live, boolean ended, Long... participants) {
        // end_at is scheduledAt plus HOUR, so every webinar here lasts one hour.
        Map<String, Object> w = new HashMap<>();
        w.put("key", key);
        w.put("show", true);
        w.put("is_live", live);
        w.put("end_webinar", ended);
        w.put("topic_title", title);
        w.put("topic_description", "About " + title);
        w.put("scheduled_at", new Date(scheduledAt));
        w.put("end_at", new Date(scheduledAt + HOUR));
        // The ids are copied into a mutable list; with no ids passed the list is empty.
        w.put("pb_participants", new ArrayList<>(Arrays.asList(participants)));
        return w;
    }

    /**
     * The path must hold a slash: webinars/w1 is split at its first slash into collection webinars
     * and document w1, and a path without one makes substring throw. set replaces the whole
     * document.
     */
    static void put(String path, Map<String, Object> data) {
        int slash = path.indexOf('/');
        FirebaseFirestore.getInstance().collection(path.substring(0, slash)).document(path.substring(slash + 1)).set(data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DocumentSnapshot read(String collection, String id) {
        // getResult throws if the task has not completed, so the idle before it is required.
        Task<DocumentSnapshot> task = FirebaseFirestore.getInstance().collection(collection).document(id).get();
        shadowOf(Looper.getMainLooper()).idle();
        return task.getResult();
    }

    /** Lays the list out on a phone-sized area and gives its rows. */
    static List<View> rows(RecyclerView list) {
        // Exact specs of 720 by 20000 pixels lay out as many rows as fit that height; rows beyond
        // it are not children and are not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** A finger's tap: a disabled view takes it without a click. */
    static void tap(View view) {
        // Down at t and up 50 ms later at point (1, 1), inside the view. The idle is needed
        // because a view posts its click to the main looper when the finger lifts.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The row must contain a TextView with this id, or the cast or the getText call fails.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
