package com.pritedex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.firebase.firestore.FirebaseFirestore;
import com.pritedex.TestSupport;
import com.pritedex.app.PritedexApplication;
import com.pritedex.db.DBHelper;
import com.pritedex.receivers.DBUpdateReceiver;
import com.pritedex.services.DBUpdateService;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: a newer content version in Firestore pb_data/<condition> reloads that content into SQLite. */
@RunWith(RobolectricTestRunner.class)
public class ContentUpdateTest {

    /** The next service start of that class (the SDKs start their own services too). */
    static Intent nextStarted(Application app, Class<?> service) {
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(service.getName())) return i;
        }
        throw new AssertionError(service.getSimpleName() + " was not started");
    }

    @Test
    public void newerVersionsReloadOnlyTheirContent() {
        TestSupport.reset();
        TestSupport.signIn("2026-12-01");
        Application app = RuntimeEnvironment.getApplication();
        PritedexApplication pritedex = PritedexApplication.getInstance();
        Map<String, Object> versions = new HashMap<>();
        versions.put("articles_version", 2L);
        versions.put("baby_growth_version", 1L);
        versions.put("daily_tips_version", 3L);
        boolean[] written = {false};
        FirebaseFirestore.getInstance().collection("pb_data").document("1").set(versions)
                .addOnSuccessListener(v -> written[0] = true);
        TestSupport.idleUntil(() -> written[0]);

        // What HomeFragment sends on a version difference
        app.sendBroadcast(new Intent(app, DBUpdateReceiver.class));
        TestSupport.idleUntil(() -> true);
        Intent started = nextStarted(app, DBUpdateService.class);
        Robolectric.buildService(DBUpdateService.class, started).create().startCommand(0, 1);
        TestSupport.idleUntil(() -> pritedex.getCurrentDailytipsVersion() == 3 && pritedex.getCurrentArticleVersion() == 2);

        assertTrue(DBHelper.fetchArticlesAll().keySet().containsAll(java.util.Arrays.asList("1", "2", "3")));
        assertEquals("Start folic acid", DBHelper.fetchDailyTips().get(0).title);
        // Baby growth kept its version, so it was not reloaded
        assertTrue(DBHelper.fetchBabyGrowthData().isEmpty());
        assertEquals(1, pritedex.getCurrentGrowthVersion());
    }
}
