/*
 * Helpers shared by the feed tests: they build Post objects, write them under a feed path in the
 * database, open Home's feed tab, read texts off laid-out cards, pick entries from popup menus and
 * check a share that carries a picture. Posts made by post() and written by write() are what the
 * screens under test later load. choose() and find() work together: choose() walks every window's
 * root view and uses find() to reach the list inside a popup.
 */
package com.pritedex.feed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.os.Looper;
import android.view.MenuItem;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.home.HomeScreens;
import com.pritedex.ui.activity.HomeActivity;
import java.time.Duration;

import org.robolectric.util.ReflectionHelpers;

import com.google.firebase.database.FirebaseDatabase;
import com.pritedex.model.Post;

import java.util.ArrayList;
import java.util.List;

/** Posts written to the Realtime Database replacement and texts read from screens. */
final class Feeds {
    private Feeds() {
    }

    /** The feed as the app shows it: launcher, splash, Home, then Home's feed tab. */
    static HomeActivity openFeed() {
        // openHome() goes through the launcher intent and splash, so the activity is in the state
        // a real launch leaves it.
        HomeActivity home = HomeScreens.openHome().get();
        ((BottomNavigationView) home.findViewById(R.id.home_bottom_navigation_view)).setSelectedItemId(R.id.nav_feed);
        // The home screen switches tabs a moment after the selection, so the main looper is given
        // 1.5 s of simulated time before the activity is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return home;
    }

    /**
     * Category, condition 1 and 11 weeks pregnant are fixed; the tests' "11 Weeks Pregnant" texts
     * come from num_weeks_pregnant here.
     */
    static Post post(String id, String description, long userId, String userName, long timestamp) {
        Post post = new Post();
        post.id = id;
        post.description = description;
        post.user_id = userId;
        post.user_name = userName;
        post.timestamp = timestamp;
        post.category = "Questions";
        post.condition_id = 1;
        post.num_weeks_pregnant = 11;
        return post;
    }

    /** A small picture on this machine, as the file: URL a post's image_url can hold. */
    static String picture() {
        try {
            java.io.File file = java.io.File.createTempFile("picture", ".png");
            // Only a few header bytes are written. The tests check the share intent's type and Uri
            // authority, never the image's pixels.
            java.nio.file.Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            return file.toURI().toString();
        } catch (java.io.IOException e) {
            // The checked IOException becomes an AssertionError, so callers need no throws clause
            // and the test fails on the spot.
            throw new AssertionError(e);
        }
    }

    /** The share the screen started once its picture was fetched: what it sends, with the picture as a content Uri. */
    static Intent sharedWithPicture(android.app.Activity screen) {
        // The share starts only after the picture is fetched, so this waits until the screen has
        // started some activity.
        TestSupport.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent share = shadowOf(screen).getNextStartedActivity();
        // The share may be wrapped in an ACTION_CHOOSER; the inner EXTRA_INTENT is then the one
        // checked. Both forms are accepted.
        Intent sent = Intent.ACTION_CHOOSER.equals(share.getAction()) ? share.getParcelableExtra(Intent.EXTRA_INTENT) : share;
        org.junit.Assert.assertEquals("image/jpeg", sent.getType());
        // The stream must be a content Uri of the app's file provider, not the file: URL stored in
        // image_url.
        org.junit.Assert.assertEquals("com.pritedex.fileprovider", ((android.net.Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        return sent;
    }

    static Post write(String feed, Post post) {
        // The write is not awaited. The post lands under feed/id (for example "feed/p1"), and the
        // same object is returned so a call can be chained.
        FirebaseDatabase.getInstance().getReference(feed).child(post.id).setValue(post);
        return post;
    }

    /** The descriptions of the cards the list shows, in order. */
    static List<String> descriptions(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        // Only attached children are read, so cards not laid out yet are missing from the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(com.pritedex.R.id.description)).getText().toString());
        }
        return texts;
    }

    /** Picks the item titled title in the popup menu on screen. */
    static void choose(String title) {
        shadowOf(Looper.getMainLooper()).idle();
        // Popups live in their own windows outside the activity's hierarchy, so the window
        // manager's private list of root views is read by reflection.
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        // Walks from the last root, so the most recently added window, the popup, is searched
        // first.
        for (int r = roots.size() - 1; r >= 0; r--) {
            AbsListView list = find(roots.get(r), AbsListView.class);
            if (list == null) {
                continue;
            }
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof MenuItem && title.contentEquals(((MenuItem) item).getTitle())) {
                    // No item view is passed; position and id are enough for the list to dispatch
                    // the click. The looper is then idled so the click's effect has run before
                    // returning.
                    list.performItemClick(null, i, list.getAdapter().getItemId(i));
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Depth-first and pre-order: the root itself is checked first, and the first match wins;
     * returns null when nothing in the tree matches.
     */
    static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
