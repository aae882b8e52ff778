/*
 * Checks that HomeActivity, opened with a token_id extra, shows a VideoFragment whose list is
 * filled from the server: "videos" gives three videos and "music_videos" two music items. The
 * helper builds a fresh HomeActivity for each token, picks the visible VideoFragment among the
 * manager's fragments, waits for its adapter and lays the list out so rows can be read.
 */
package com.pritedex.reading;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.ui.activity.HomeActivity;
import com.pritedex.ui.fragment.VideoFragment;
import java.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /** The list HomeActivity shows for the intent's token_id, loaded from the server. */
    private static RecyclerView videos(String tokenId) {
        // As the video notification opens it ("videos"); "music_videos" names the music list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("token_id", tokenId).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // The loop keeps the last VideoFragment that is not hidden; if none is visible, shown
        // stays null and the next line throws.
        VideoFragment shown = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoFragment && !f.isHidden()) shown = (VideoFragment) f;
        }
        RecyclerView list = shown.getView().findViewById(R.id.list);
        // The adapter appears only after the server answers, so the test idles for it before the
        // layout pass that creates rows.
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        Screens.layOut(list);
        return list;
    }

    @Test
    public void theVideoAndMusicListsComeFromTheServer() {
        TestSupport.reset();
        // Two days back puts the member in week 1, day 3.
        TestSupport.signIn(LocalDate.now().minusDays(2).toString());

        RecyclerView videos = videos("videos");
        assertEquals(3, videos.getAdapter().getItemCount());
        assertEquals("Breathing for labour", Screens.text(videos.getChildAt(0), R.id.title));
        assertEquals("4:12", Screens.text(videos.getChildAt(0), R.id.length));

        // A second HomeActivity is built for the music token; the first one is not reused.
        RecyclerView music = videos("music_videos");
        assertEquals(2, music.getAdapter().getItemCount());
        assertEquals("Lullaby for the bump", Screens.text(music.getChildAt(0), R.id.title));
    }
}
