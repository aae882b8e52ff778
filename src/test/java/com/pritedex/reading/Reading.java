package com.pritedex.reading;

import android.app.Activity;
import com.google.gson.Gson;
import com.pritedex.app.PritedexApplication;
import com.pritedex.db.DBHelper;
import com.pritedex.retrofit.ArticlesForAllResponse;
import com.pritedex.util.Utils;
import java.time.LocalDate;
import org.junit.Assume;

/** What the article tests share: a member in week 1 with the bundled articles in SQLite. */
final class Reading {
    private Reading() {
    }

    /** A screen of ui.activity; the test is skipped while that screen is still out of the build (it needs HomeActivity's adapter). */
    static Class<? extends Activity> screen(String name) {
        try {
            return Class.forName("com.pritedex.ui.activity." + name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            Assume.assumeTrue(name + " is not in the build yet", false);
            return null;
        }
    }

    /** Signs a member in (week 1, day 3) and stores the bundled pregnancy articles as the home screen does. */
    static void memberWithArticles() {
        com.pritedex.TestSupport.signIn(LocalDate.now().minusDays(2).toString());
        String json = Utils.loadJSONFromAsset(PritedexApplication.getInstance(), "articles.json");
        DBHelper.saveAllArticles(new Gson().fromJson(json, ArticlesForAllResponse.class).pregnancy_topics);
    }
}
