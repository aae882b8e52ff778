/*
 * Checks the home-screen widget. With week 10 and day 3 stored, an APPWIDGET_UPDATE broadcast
 * aimed at PritedexWidgetProvider for one created widget must fill its days-remaining, week and
 * day texts. Tapping the widget must then start SplashActivity. The shadow widget manager creates
 * the widget and hands back its view for reading.
 */
package com.pritedex.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.app.PritedexApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void anUpdateShowsDaysToGoWeeksAndDaysAndATapOpensTheApp() {
        TestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The widget is created first so the update broadcast carries a valid id to refresh.
        int id = widgets.createWidget(PritedexWidgetProvider.class, R.layout.widget_layout);
        PritedexApplication.getInstance().setCurrentWeek(10);
        PritedexApplication.getInstance().setCurrentDay(3);

        // The broadcast names the provider component and the widget id explicitly.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app, PritedexWidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        shadowOf(Looper.getMainLooper()).idle();
        View widget = widgets.getViewFor(id);
        // Stored week 10 shows as 9 while day 3 shows as 3, with 214 days remaining; these three
        // values pin the widget's arithmetic.
        assertEquals("214", text(widget, R.id.days_remaining));
        assertEquals("9", text(widget, R.id.week_number));
        assertEquals("3", text(widget, R.id.day_number));

        // No activity hosts the widget, so the started activity is read from the application's
        // shadow.
        widget.findViewById(R.id.widget_view).performClick();
        assertEquals("com.pritedex.ui.activity.SplashActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
