/*
 * Checks two pieces that share the article table: opening ArticleActivity marks an article read,
 * and the alarm armed on BOOT_COMPLETED posts a notification counting the current week's unread
 * articles. The test sets week 12 and a one-hour interval, stores three week-12 articles and one
 * week-13 article, reads one of them, and waits until the unread count drops to two. Firing the
 * alarm's PendingIntent then yields notification 10002, whose text carries that count and whose
 * tap opens SplashActivity.
 */
package com.pritedex.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import com.pritedex.TestSupport;
import com.pritedex.app.PritedexApplication;
import com.pritedex.db.DBHelper;
import com.pritedex.retrofit.Article;
import com.pritedex.ui.activity.ArticleActivity;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class UnreadArticlesAlarmTest {

    /**
     * Builds a minimal article with the given id and week, a title made from the id, and a fixed
     * category and HTML description.
     */
    private static Article article(int id, int week) {
        Article article = new Article();
        article.id = id;
        article.week_no = week;
        article.title = "Article " + id;
        article.category = "Pregnancy";
        article.description = "<p>What happens this week</p>";
        return article;
    }

    @Test
    public void readingMarksAnArticleReadAndTheAlarmArmedAtBootCountsTheUnread() throws Exception {
        TestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        PritedexApplication.getInstance().setCurrentWeek(12);
        PritedexApplication.getInstance().setUnreadNotificationInterval(3_600_000L);
        HashMap<Integer, Article[]> weeks = new HashMap<>();
        weeks.put(12, new Article[]{article(1, 12), article(2, 12), article(3, 12)});
        weeks.put(13, new Article[]{article(4, 13)});
        // The week-13 article is stored so the count must leave it out: only the three week-12
        // articles count, and reading one leaves 2.
        DBHelper.saveArticles(weeks);
        Robolectric.buildActivity(ArticleActivity.class, new Intent(app, ArticleActivity.class)
                .putExtra("article", weeks.get(12)[2])).setup();
        // Marking the article read is not finished when setup returns, so the test idles until the
        // count changes.
        TestSupport.idleUntil(() -> DBHelper.countUnreadCurrentWeekArticles() == 2);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling lets the boot receiver run and schedule its alarm before the alarm manager is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The scheduled interval must equal the 3,600,000 ms (one hour) set on the application.
        assertEquals(3_600_000L, alarm.getIntervalMs());

        // Sending the operation stands for the alarm going off; the following idle lets the
        // notification be posted.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(10002);
        assertEquals("2 articles of this week are waiting for you",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("com.pritedex.ui.activity.SplashActivity",
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
