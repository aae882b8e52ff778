/*
 * Checks the daily tips screen for a member whose start date is nine days back. The bundled tips
 * are stored through DBHelper before the activity is built. The pager must then open on that day's
 * page, and the page's share control must start a chooser that wraps a send intent carrying the
 * tip's text.
 */
package com.pritedex.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.Gson;
import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.app.PritedexApplication;
import com.pritedex.db.DBHelper;
import com.pritedex.retrofit.DailyTipsResponse;
import com.pritedex.ui.activity.DailyTipsActivity;
import com.pritedex.util.Utils;
import java.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DailyTipsTest {

    /** Week 2, day 3 is the tenth day: the pager opens on the tenth tip, and its button shares it. */
    @Test
    public void thePagerOpensAtTodaysTipAndSharesIt() {
        TestSupport.reset();
        // Nine days before today makes today the tenth day when the start day counts as day one (7
        // + 3 for week 2, day 3), so the zero-based page expected below is 10 − 1 = 9.
        TestSupport.signIn(LocalDate.now().minusDays(9).toString());
        String json = Utils.loadJSONFromAsset(PritedexApplication.getInstance(), "daily_tips.json");
        // The tips are parsed with Gson from the bundled asset and saved before the activity
        // exists, because setup() below runs the whole activity start-up in one call.
        DBHelper.saveDailyTips(new Gson().fromJson(json, DailyTipsResponse.class).daily_tips);

        // As the daily tip card of the home list opens it.
        DailyTipsActivity tips = Robolectric.buildActivity(DailyTipsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DailyTipsActivity.class)).setup().get();
        ViewPager pager = tips.findViewById(R.id.pager);
        assertEquals(9, pager.getCurrentItem());
        assertEquals("Day 10", pager.getAdapter().getPageTitle(9).toString());
        // Asks the adapter for the page-9 fragment so its view can be read; the title and the
        // share row both live in that view.
        Fragment today = (Fragment) pager.getAdapter().instantiateItem(pager, 9);
        assertEquals("Stretch gently", Screens.text(today.getView(), R.id.tip_title));

        today.getView().findViewById(R.id.share_ll).performClick();
        // The share click starts a chooser, so the send intent is found inside it as EXTRA_INTENT
        // rather than being the started intent itself.
        Intent chooser = shadowOf(tips).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Stretch gently"));
    }
}
