/*
 * Exercises the article screen and the favourites list using articles from the local SQLite store,
 * Firebase Realtime Database values and a shared-link session. Most tests reset the stores, seed a
 * member with articles through Reading.memberWithArticles, and open an article through open.
 * Others start the screen from a link session or a launcher shortcut action and check which
 * article shows, or that the screen hands over to the splash screen.
 */
package com.pritedex.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.database.FirebaseDatabase;
import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.app.PritedexApplication;
import com.pritedex.db.DBHelper;
import com.pritedex.retrofit.Article;
import com.pritedex.retrofit.SignupResponse;
import com.pritedex.ui.activity.ArticleActivity;
import com.pritedex.ui.activity.FavouriteArticlesActivity;
import io.branch.referral.PrefHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    /** As an article card opens it: the article goes in as the extra "article". */
    private static Activity open(Article article) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class).putExtra("article", article);
        return Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void readingAnArticleShowsItAndCountsTheRead() {
        TestSupport.reset();
        Reading.memberWithArticles();
        // The seeded member's id, under which the read flag is expected.
        long userId = PritedexApplication.getInstance().getUserId_2();
        // The read counter starts at 5000, so the expected 5001 shows exactly one read was
        // counted.
        FirebaseDatabase.getInstance().getReference("read_count/article104").setValue(5000L);

        Activity article = open(DBHelper.getArticleFromId("104"));

        assertEquals("Week 2: folic acid every day", text(article, R.id.title));
        assertEquals("Nutrition", text(article, R.id.category));
        // The description is trimmed, so only its wording is compared.
        assertEquals("Folic acid taken before and in early pregnancy protects your baby's spine.", text(article, R.id.description).trim());
        assertNotNull(((ImageView) article.findViewById(R.id.article_pic)).getDrawable());
        // The counter is updated asynchronously, so the test waits for 5001; the member's read
        // flag for article 104 is then expected to be true.
        TestSupport.idleUntil(() -> Long.valueOf(5001L).equals(TestSupport.read("read_count/article104")));
        assertEquals(Boolean.TRUE, TestSupport.read("user/" + userId + "/article/104"));
    }

    @Test
    public void anArticleOpensWhenNoBannerIsSet() {
        TestSupport.reset();
        Reading.memberWithArticles();
        // With the banner node removed, the screen must still open and stay open.
        FirebaseDatabase.getInstance().getReference("banner").removeValue();

        Activity article = open(DBHelper.getArticleFromId("104"));
        assertFalse(article.isFinishing());
    }

    @Test
    public void favouritingSendsLikeAndTheFavouritesListShowsIt() {
        TestSupport.reset();
        Reading.memberWithArticles();
        Activity article = open(DBHelper.getArticleFromId("102"));

        // The fab favourites article 102; the local favourites table gets the row once the like
        // has gone through.
        article.findViewById(R.id.fab).performClick();
        TestSupport.idleUntil(() -> DBHelper.fetchFavouriteArticles().size() == 1);
        assertEquals(102, DBHelper.fetchFavouriteArticles().get(0).id);
        // The snackbar that follows the animation offers "View": it opens the favourites list.
        Screens.runUntil(() -> article.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        article.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // The favourites screen is chosen by the fragment_type extra.
        Intent favourites = shadowOf(article).getNextStartedActivity();
        assertEquals("favourites", favourites.getStringExtra("fragment_type"));
        ActivityController<FavouriteArticlesActivity> list = Robolectric.buildActivity(
                FavouriteArticlesActivity.class, favourites).setup();
        RecyclerView rows = list.get().findViewById(R.id.my_recycler_view);
        // Laying out the rows lets the first row's view be searched for its title.
        Screens.layOut(rows);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertNotNull(TestSupport.withText(rows.getChildAt(0), "Week 1: gentle walking"));

        // Unfavouriting (the server toggles the like back) takes it off the list.
        Activity again = open(DBHelper.getArticleFromId("102"));
        // The fab is tapped a second time for the same article.
        again.findViewById(R.id.fab).performClick();
        TestSupport.idleUntil(() -> DBHelper.fetchFavouriteArticles().isEmpty());
        // Pausing and resuming the favourites screen gives it the chance to reload, and the list
        // is expected to be empty.
        list.pause().resume();
        assertEquals(0, ((RecyclerView) list.get().findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void sharingSendsTheTextTheLinkAndTheScreenshot() {
        TestSupport.reset();
        Reading.memberWithArticles();
        Activity article = open(DBHelper.getArticleFromId("101"));

        shadowOf(article).clickMenuItem(R.id.action_share);
        // The chooser is started asynchronously after the share action, so the test runs until one
        // is queued.
        Screens.runUntil(() -> shadowOf(article).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND whose text ends with the store link and whose stream is
        // a content URI from the app's file provider, typed image/jpeg.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://play.google.com/store/apps/details?id=com.pritedex"));
        Uri screenshot = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", screenshot.getScheme());
        assertEquals("com.pritedex.fileprovider", screenshot.getAuthority());
        assertEquals("image/jpeg", share.getType());

        shadowOf(article).clickMenuItem(R.id.action_whatsapp);
        // The second share action targets a single app package directly, with the same link and a
        // screenshot from the same provider.
        Intent whatsapp = shadowOf(article).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).contains("http://play.google.com/store/apps/details?id=com.pritedex"));
        assertEquals("com.pritedex.fileprovider", ((Uri) whatsapp.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    /** A shared link (Branch's auto deep link) to an article not in SQLite fetches it with the sharer's token. */
    @Test
    public void aSharedLinkOpensTheArticleFromTheServer() {
        TestSupport.reset();
        SignupResponse sharer = TestSupport.signIn("2026-01-05");
        // The link session params are set as JSON holding article 305 and the sharer's share
        // token.
        PrefHelper.getInstance(RuntimeEnvironment.getApplication()).setSessionParams(
                "{\"article_id\":\"305\",\"share_token\":\"" + sharer.share_token + "\"}");
        // Marked as auto-linked and given no article extra, so the article can only come from the
        // session.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class).putExtra("io.branch.sdk.auto_linked", "true");
        Activity article = Robolectric.buildActivity(ArticleActivity.class, link).setup().get();

        // The article is fetched from the server, so its title appears only after a wait.
        TestSupport.idleUntil(() -> "When to take a pregnancy test".equals(text(article, R.id.title)));
        assertEquals("Fertility", text(article, R.id.category));
    }

    /** The launcher shortcut opens the current week's article of its category from SQLite. */
    @Test
    public void anAppShortcutOpensThisWeeksArticleOfItsCategory() {
        TestSupport.reset();
        Reading.memberWithArticles();
        // Only the shortcut action and the target class, with no article extra; the week-1
        // exercise article is expected.
        Intent shortcut = new Intent("android.intent.action.SHORTCUT_EXERCISES")
                .setClassName(RuntimeEnvironment.getApplication(), ArticleActivity.class.getName());
        Activity article = Robolectric.buildActivity(ArticleActivity.class, shortcut).setup().get();

        assertEquals("Week 1: gentle walking", text(article, R.id.title));
        assertFalse(article.isFinishing());
    }

    /** With no article of that category this week, the shortcut goes to the splash screen instead. */
    @Test
    public void anAppShortcutWithoutAnArticleGoesToTheSplash() {
        TestSupport.reset();
        Reading.memberWithArticles();
        Intent shortcut = new Intent("android.intent.action.SHORTCUT_BABY_GROWTH")
                .setClassName(RuntimeEnvironment.getApplication(), ArticleActivity.class.getName());
        // Built with create() only; the screen is expected to finish during creation and start the
        // splash screen instead.
        Activity article = Robolectric.buildActivity(ArticleActivity.class, shortcut).create().get();

        assertTrue(article.isFinishing());
        assertEquals("com.pritedex.ui.activity.SplashActivity",
                shadowOf(article).getNextStartedActivity().getComponent().getClassName());
    }
}
