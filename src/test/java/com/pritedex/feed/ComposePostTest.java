/*
 * Exercises the feed's compose dialog under Robolectric on a 360x640 dp screen: text, a tag, a
 * link and picked pictures go in, and the post written to the Realtime Database "feed" node is
 * read back. A local HttpServer on a free port serves one HTML page whose title the link preview
 * must show, so the preview fetch stays on this machine. setUp resets state, signs in with a date
 * twelve weeks before today, starts the server and opens the feed; tearDown stops the server.
 */
package com.pritedex.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.freesoulapps.preview.android.Preview;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.pritedex.R;
import com.pritedex.ui.activity.HomeActivity;
import com.pritedex.TestSupport;
import com.pritedex.model.Post;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ComposePostTest {
    private HttpServer page;
    private HomeActivity host;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.signIn(java.time.LocalDate.now().minusWeeks(12).toString());
        page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/guide", exchange -> {
            byte[] body = "<html><head><title>Newborn sleep guide</title></head></html>".getBytes(StandardCharsets.UTF_8);
            // The length is sent before the body is written; close then ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        page.start();
        host = Feeds.openFeed();
    }

    @After
    public void tearDown() {
        page.stop(0);
    }

    /** Opens the compose dialog from the feed's compose card and returns its view. */
    private View compose() {
        // The dialog may appear only after the click is processed, so the test waits until the
        // latest dialog is showing.
        TestSupport.click(host.findViewById(R.id.composeCard));
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's views live in its own window, so lookups go through its decor view and not
        // through host.
        return dialog.getWindow().getDecorView();
    }

    /**
     * The single-value read fills the list asynchronously, so the list comes back empty and
     * callers idle until it reaches the size they expect. Children arrive in key order, and
     * onCancelled adds nothing, so a failed read leaves the list empty.
     */
    private static List<Post> posts() {
        List<Post> posts = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference("feed").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) {
                    posts.add(child.getValue(Post.class));
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        return posts;
    }

    @Test
    public void postWithTagsAndLinkAppearsAtTheTopOfTheFeed() {
        Feeds.write("feed", Feeds.post(FirebaseDatabase.getInstance().getReference("feed").push().getKey(), "An older question here", 900, "Meera", 1000));
        View dialog = compose();
        ((EditText) dialog.findViewById(R.id.feed_content)).setText("How long should a newborn sleep?");
        TestSupport.click(dialog.findViewById(R.id.add_tags_btn));
        // The chip reads "#Labor", but the stored tag is "Labor" without the sign.
        TestSupport.click(TestSupport.withText(dialog, "#Labor"));
        TestSupport.click(dialog.findViewById(R.id.add_link));
        String url = "http://127.0.0.1:" + page.getAddress().getPort() + "/guide";
        ((EditText) dialog.findViewById(R.id.link_content)).setText(url);
        TestSupport.click(dialog.findViewById(R.id.add_link_btn));
        Preview preview = dialog.findViewById(R.id.preview);
        // The preview title is fetched asynchronously from the local page.
        TestSupport.idleUntil(() -> preview.getTitle() != null);
        assertEquals("Newborn sleep guide", preview.getTitle());

        TestSupport.click(dialog.findViewById(R.id.btnDone));
        RecyclerView list = host.findViewById(R.id.feed_recyclerView);
        // The feed lists newest first, so the new post is at position 0 among two cards.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2
                && Feeds.descriptions(list).get(0).equals("How long should a newborn sleep?"));
        List<Post> posts = posts();
        TestSupport.idleUntil(() -> posts.size() == 2);
        Post mine = posts.get(1);
        assertEquals(Collections.singletonList("Labor"), mine.tags);
        assertEquals(url, mine.link);
        // The test never picks a category; "Questions" is what the composer stores for this post.
        assertEquals("Questions", mine.category);
    }

    @Test
    public void imagesRemovedBeforePostingAreNotPosted() throws Exception {
        View dialog = compose();
        Activity activity = host;
        // The composer is a platform Fragment tagged "show". Calling its onActivityResult directly
        // stands in for a gallery pick returning a file Uri.
        android.app.Fragment composer = activity.getFragmentManager().findFragmentByTag("show");
        RecyclerView strip = dialog.findViewById(R.id.images_rv);
        composer.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(picture("first.png")));
        TestSupport.idleUntil(() -> strip.getAdapter().getItemCount() == 1);
        composer.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(picture("second.png")));
        // Waiting for position 0's view holder as well means its close button exists before it is
        // clicked.
        TestSupport.idleUntil(() -> strip.getAdapter().getItemCount() == 2 && strip.findViewHolderForAdapterPosition(0) != null);

        // Removing the first picture leaves only second.png.
        TestSupport.click(strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.close_btn));
        ((EditText) dialog.findViewById(R.id.feed_content)).setText("Our first scan pictures");
        TestSupport.click(dialog.findViewById(R.id.btnDone));
        List<Post> posts = posts();
        TestSupport.idleUntil(() -> posts.size() == 1);
        // image_url is also the failure message. With one picture left, it goes into image_url and
        // images stays null.
        assertTrue(posts.get(0).image_url, posts.get(0).image_url.endsWith("/second.png"));
        assertNull(posts.get(0).images);
    }

    /** A small picture file, as a gallery picker hands back. */
    private Uri picture(String name) throws Exception {
        // An 8x8 PNG in the cache directory, returned as a file Uri.
        File file = new File(host.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
