package com.pritedex.reading;

import com.google.gson.Gson;
import com.pritedex.app.PritedexApplication;
import com.pritedex.db.DBHelper;
import com.pritedex.retrofit.ArticlesForAllResponse;
import com.pritedex.util.Utils;
import java.time.LocalDate;

/** What the article tests share: a member in week 1 with the bundled articles in SQLite. */
final class Reading {
    private Reading() {
    }

    /** Signs a member in (week 1, day 3) and stores the bundled pregnancy articles as the home screen does. */
    static void memberWithArticles() {
        com.pritedex.TestSupport.signIn(LocalDate.now().minusDays(2).toString());
        String json = Utils.loadJSONFromAsset(PritedexApplication.getInstance(), "articles.json");
        DBHelper.saveAllArticles(new Gson().fromJson(json, ArticlesForAllResponse.class).pregnancy_topics);
    }
}
