/*
 * Fills every home-screen widget of this provider with days remaining, week and day taken from the
 * application object, and makes a tap open SplashActivity.
 */
package com.pritedex.receivers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.pritedex.R;
import com.pritedex.app.PritedexApplication;
import com.pritedex.ui.activity.SplashActivity;

public class PritedexWidgetProvider extends AppWidgetProvider {

    private static final String ACTION_CLICK = "ACTION_CLICK";

    public PritedexWidgetProvider() {
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        ComponentName provider = new ComponentName(context, PritedexWidgetProvider.class);

        // Uses all widget ids of this provider instead of only the appWidgetIds passed in, so
        // every instance is refreshed.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(provider);

        for (int widgetId : allWidgetIds) {

            PritedexApplication application = PritedexApplication.getInstance();

            int currentWeek = application.getCurrentWeek();
            int days = 0;
            // Counts down from 280 days: week 10, day 3 gives 280 - (9*7 + 3) = 214; with week 0
            // or less only the day is subtracted, so day 5 gives 275.
            if (currentWeek > 0) {
                days = 40 * 7 - ((currentWeek - 1) * 7 + application.getCurrentDay());
            } else {
                days = 40 * 7 - application.getCurrentDay();
            }

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

            remoteViews.setTextViewText(R.id.days_remaining, days + "");
            // The week shown is currentWeek minus one, so week 10 displays 9.
            remoteViews.setTextViewText(R.id.week_number, (currentWeek - 1) + "");
            remoteViews.setTextViewText(R.id.day_number, application.getCurrentDay() + "");

            // Each pass builds the same values and intent, since nothing depends on widgetId.
            Intent intent = new Intent(context, SplashActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

            // Tapping anywhere on the widget opens the app
            remoteViews.setOnClickPendingIntent(R.id.widget_view, pendingIntent);

            // Tell the widget manager
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }

}
