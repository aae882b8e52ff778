/*
 * Brings the local content tables up to the versions in the condition's Firestore pb_data
 * document. onStartCommand reads that document on each start, takes its three version numbers and
 * hands them to update on a new thread, which stops the service by startId when it returns. update
 * compares each number with the one the application last stored and, for each that differs,
 * downloads the content, clears and refills its tables, then records the version in both the
 * application and DataVersion.
 */
package com.pritedex.services;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.firebase.firestore.FirebaseFirestore;
import com.pritedex.app.PritedexApplication;
import com.pritedex.db.DBHelper;
import com.pritedex.db.Tables;
import com.pritedex.network.PriteDexApiObservables;
import com.pritedex.retrofit.AllArticlesResponse;
import com.pritedex.retrofit.ArticlesForAllResponse;
import com.pritedex.retrofit.BabyGrowthResponse;
import com.pritedex.retrofit.DailyTipsResponse;
import com.pritedex.util.DataVersion;
import com.quaretro.QuareTro;

import java.util.ArrayList;

/**
 * Started by DBUpdateReceiver when HomeFragment sees a content version in Firestore
 * pb_data/<condition> that differs from DataVersion. Reads that document again and, for each of
 * articles, baby growth and daily tips whose version differs from the one last loaded, downloads
 * the content, replaces its SQLite table and stores the new version.
 */
public class DBUpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Read once and captured, so the Firestore read and the downloads use the same condition
        // even if it changes meanwhile.
        final int conditionId = QuareTro.getInstance().getConditionId();
        FirebaseFirestore.getInstance().collection("pb_data").document(String.valueOf(conditionId)).get()
                .addOnSuccessListener(doc -> {
                    if (doc == null || !doc.exists()) {
                        // stopSelf(startId) stops the service only if no later start has arrived,
                        // so an earlier run that ends does not stop a later one still working.
                        stopSelf(startId);
                        return;
                    }
                    // A missing field gives null, and update then skips that content.
                    Long articles = (Long) doc.get("articles_version");
                    Long babyGrowth = (Long) doc.get("baby_growth_version");
                    Long dailyTips = (Long) doc.get("daily_tips_version");
                    // The downloads block, so they run off the main thread.
                    new Thread(() -> {
                        update(conditionId, articles, babyGrowth, dailyTips);
                        stopSelf(startId);
                    }).start();
                })
                .addOnFailureListener(e -> stopSelf(startId));
        // Not restarted after the process is killed; a later start triggers a new check.
        return START_NOT_STICKY;
    }

    private void update(int conditionId, Long articles, Long babyGrowth, Long dailyTips) {
        PritedexApplication app = PritedexApplication.getInstance();
        ContentResolver resolver = app.getContentResolver();
        PriteDexApiObservables api = PriteDexApiObservables.getInstance();
        // The three checks run in order inside one try, so an exception in one also skips those
        // after it on this run.
        try {
            if (articles != null && articles != app.getCurrentArticleVersion()) {
                ArticlesForAllResponse response = api.articlesForAllResponseObservable(conditionId).toBlocking().first();
                ArrayList<AllArticlesResponse> topics = topicsFor(response, conditionId);
                // With no topic list the tables stay as they are, yet the version below is still
                // recorded.
                if (topics != null) {
                    // Both article tables are emptied before saving, so no row of the old version
                    // remains beside the new ones.
                    resolver.delete(Tables.Article.CONTENT_URI, null, null);
                    resolver.delete(Tables.ArticleFeed.CONTENT_URI, null, null);
                    DBHelper.saveAllArticles(topics);
                }
                app.setCurrentArticleVersion(articles);
                DataVersion.articles_version = articles;
            }
            if (babyGrowth != null && babyGrowth != app.getCurrentGrowthVersion()) {
                BabyGrowthResponse response = api.babyGrowthResponseObservable().toBlocking().first();
                if (response.baby_growth != null) {
                    resolver.delete(Tables.BabyGrowth.CONTENT_URI, null, null);
                    DBHelper.saveBabyGrowthData(response.baby_growth);
                }
                app.setCurrentGrowthVersion(babyGrowth);
                DataVersion.baby_growth_version = babyGrowth;
            }
            if (dailyTips != null && dailyTips != app.getCurrentDailytipsVersion()) {
                DailyTipsResponse response = api.dailyTipsResponseObservable().toBlocking().first();
                if (response.daily_tips != null) {
                    resolver.delete(Tables.DailyTip.CONTENT_URI, null, null);
                    DBHelper.saveDailyTips(response.daily_tips);
                }
                app.setCurrentDailytipsVersion(dailyTips);
                DataVersion.daily_tips_version = dailyTips;
            }
        } catch (RuntimeException e) {
            // A failed download keeps the stored version, so the next check tries again.
            Log.e("DBUpdateService", "content update failed", e);
        }
    }

    /**
     * The same choice as HomeFragment makes for the bundled articles: the shared list first, else
     * the condition's own.
     */
    private static ArrayList<AllArticlesResponse> topicsFor(ArticlesForAllResponse response, int conditionId) {
        // For example conditionId 3 with article_topics null returns fertility_topics; any id
        // other than 2 or 3 gets pregnancy_topics, and the result may still be null.
        if (response.article_topics != null) {
            return response.article_topics;
        }
        switch (conditionId) {
            case 2:
                return response.pediatrics_topics;
            case 3:
                return response.fertility_topics;
            default:
                return response.pregnancy_topics;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
