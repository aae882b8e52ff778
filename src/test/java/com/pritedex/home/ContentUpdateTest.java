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
        HomeScreens.signIn(true);
        Application app = RuntimeEnvironment.getApplication();
        PritedexApplication pritedex = PritedexApplication.getInstance();
        long articles = 1000 + System.nanoTime() % 1000;
        Map<String, Object> versions = new HashMap<>();
        versions.put("articles_version", articles);
        versions.put("baby_growth_version", 1L);
        versions.put("daily_tips_version", articles + 1);
        boolean[] written = {false};
        FirebaseFirestore.getInstance().collection("pb_data").document("1").set(versions)
                .addOnSuccessListener(v -> written[0] = true);
        TestSupport.idleUntil(() -> written[0]);

        // Home loads the bundled content, sees the newer versions and starts the update
        HomeScreens.openHome();
        int bundledGrowth = DBHelper.fetchBabyGrowthData().size();
        Intent started = nextStarted(app, DBUpdateService.class);
        Robolectric.buildService(DBUpdateService.class, started).create().startCommand(0, 1);
        TestSupport.idleUntil(() -> pritedex.getCurrentDailytipsVersion() == articles + 1 && pritedex.getCurrentArticleVersion() == articles);

        assertTrue(DBHelper.fetchArticlesAll().keySet().containsAll(java.util.Arrays.asList("1", "2", "3")));
        // Every article of a section is stored, not only its first
        assertEquals(2, DBHelper.fetchArticlesAll().get("1").size());
        assertEquals(3, DBHelper.fetchDailyTips().size());
        assertEquals("Start folic acid", DBHelper.fetchDailyTips().get(0).title);
        // Baby growth kept its version, so it was not reloaded
        assertEquals(bundledGrowth, DBHelper.fetchBabyGrowthData().size());
        assertEquals(1, pritedex.getCurrentGrowthVersion());
    }
}
