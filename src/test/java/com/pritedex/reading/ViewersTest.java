package com.pritedex.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.ImageView;
import com.google.firebase.storage.FirebaseStorage;
import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.ui.activity.ImageViewActivity;
import com.pritedex.ui.activity.WebViewActivity;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewersTest {

    @Test
    public void theWebViewerLoadsItsLink() {
        TestSupport.reset();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("link", "http://127.0.0.1:18573/terms");
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        WebView web = screen.findViewById(R.id.web_view);
        // The WebView shadow records the last URL passed to load, so this checks the exact string
        // taken from the extra.
        assertEquals("http://127.0.0.1:18573/terms", shadowOf(web).getLastLoadedUrl());
    }

    /** A gs:// address (as the chats send it) is a Cloud Storage file: its picture fills the screen. */
    @Test
    public void theImageViewerShowsAStoredPicture() {
        TestSupport.reset();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 × 8 bitmap compressed to PNG gives real image bytes for the viewer to decode.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A one-element array lets the lambda set a flag, since a captured local variable must be
        // effectively final.
        boolean[] stored = {false};
        FirebaseStorage.getInstance().getReference("chat/pic.png").putBytes(png.toByteArray())
                .addOnSuccessListener(s -> stored[0] = true);
        // The upload must complete before the viewer opens, so the file exists when the viewer
        // fetches it.
        TestSupport.idleUntil(() -> stored[0]);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class)
                .putExtra("ImageURL", "gs://pritedex.appspot.com/chat/pic.png");
        ImageViewActivity screen = Robolectric.buildActivity(ImageViewActivity.class, open).setup().get();
        ImageView image = screen.findViewById(R.id.image);
        // runUntil moves the main looper's clock forward as well as idling, so delayed image work
        // can run; it fails after 200 rounds.
        Screens.runUntil(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
    }
}
