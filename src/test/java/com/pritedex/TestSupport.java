package com.pritedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import butterknife.internal.DebouncingOnClickListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pritedex.app.PritedexApplication;
import com.pritedex.retrofit.RetrofitManager;
import com.pritedex.retrofit.SignupRequest;
import com.pritedex.retrofit.SignupResponse;
import com.quaretro.QuareTro;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: the server replacement, empty Firebase stores, a signed-in member. */
public final class TestSupport {
    private static final AtomicInteger users = new AtomicInteger();

    private TestSupport() {
    }

    /**
     * Starts the REST server replacement (once) and gives this test empty Firebase stores.
     * FileProvider caches the folders of the first test that used it: each test has new ones.
     * A ButterKnife click turns clicks off until the main looper runs: a test that ended right
     * after one must not leave the next one without clicks.
     */
    public static void reset() {
        server.ApiServer.start();
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
            Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        QuareTro.init(RuntimeEnvironment.getApplication());
        // the back end's Realtime Database holds the home and article banner (shown when non-zero)
        FirebaseDatabase.getInstance().getReference("banner/show").setValue(0);
    }

    /** Runs the main looper until the condition holds (answers of the server arrive from other threads). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting on the main looper");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Registers a new pregnant member with the server (this device keeps no session); the server's answer. */
    public static SignupResponse register(String lastPeriodDate) {
        SignupRequest request = new SignupRequest();
        request.username = "mother" + users.incrementAndGet() + "." + System.nanoTime() + "@example.com";
        request.name = "Asha";
        request.password = "secret1";
        request.last_period_date = lastPeriodDate;
        return RetrofitManager.getInstance().getPriteDexWebService().register(request).toBlocking().first();
    }

    /** Registers a new pregnant member with the server and stores the session as the login screen does. */
    public static SignupResponse signIn(String lastPeriodDate) {
        SignupResponse response = register(lastPeriodDate);
        PritedexApplication app = PritedexApplication.getInstance();
        app.setAccessToken(response.token);
        app.setUserId(response.user_id);
        app.setUserName(response.name);
        app.setCurrentWeek(response.week);
        app.setCurrentDay(response.day);
        app.setLastPeriodDate(response.last_period_date);
        app.setShareToken(response.share_token);
        app.setLoggedIn(true);
        QuareTro kit = QuareTro.getInstance();
        kit.setUserId(response.user_id);
        kit.setUserName(response.name);
        kit.setLastPeriodDate(response.last_period_date);
        kit.setLoggedIn(true);
        FirebaseAuth.getInstance().signInWithCustomToken(response.jwt_token);
        idleUntil(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
        return response;
    }

    /** The value stored at path in the Realtime Database now (a String, Long, Boolean, HashMap ...), or null. */
    public static Object read(String path) {
        Object[] value = {null};
        boolean[] done = {false};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                done[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idleUntil(() -> done[0]);
        return value[0];
    }

    /** The next started activity of that class, skipping others; null if none. */
    public static Intent nextStarted(Class<?> activity) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) return i;
        }
        return null;
    }

    /** The first visible view under root showing exactly text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps view and lets the main looper run (a ButterKnife click takes the next tap only after that). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
