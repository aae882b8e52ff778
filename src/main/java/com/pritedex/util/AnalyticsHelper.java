package com.pritedex.util;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.pritedex.R;
import com.pritedex.app.PritedexApplication;
import com.quaretro.analytics.FirstLaunchSuperProp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's and the kit's Mixpanel, with the project token of R.string.mixpanel_token.
 */
public class AnalyticsHelper {

    private static final AnalyticsHelper ourInstance = new AnalyticsHelper();

    public static AnalyticsHelper getInstance() {
        return ourInstance;
    }

    private AnalyticsHelper() {
    }

    public MixpanelAPI getMixPanel(Context context) {
        return MixpanelAPI.getInstance(context.getApplicationContext(), context.getString(R.string.mixpanel_token));
    }

    private MixpanelAPI getMixPanel() {
        return getMixPanel(PritedexApplication.getInstance());
    }

    /**
     * Registers the super properties that change as the member moves on: login state and week.
     */
    public void updateSuperProperties() {
        PritedexApplication application = PritedexApplication.getInstance();
        JSONObject props = new JSONObject();
        try {
            props.put("logged_in", application.isLoggedIn());
            props.put("current_week", application.getCurrentWeek());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getMixPanel().registerSuperProperties(props);
    }

    public void sendEventData(String eventName, JSONObject properties) {
        getMixPanel().track(eventName, properties);
    }

    public void setSuperProperties(FirstLaunchSuperProp superProp) {
        JSONObject props = new JSONObject();
        try {
            props.put("branch_name", superProp.branch_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getMixPanel().registerSuperProperties(props);
    }

    /**
     * Links the anonymous events so far to the sign-up id (email or phone).
     */
    public void setAlias(String alias) {
        getMixPanel().alias(alias, null);
    }

    /**
     * Identifies the signed-in member by user id, for events and people.
     */
    public void setIdentifier() {
        String userId = String.valueOf(PritedexApplication.getInstance().getUserId_2());
        getMixPanel().identify(userId);
        getMixPanel().getPeople().identify(userId);
    }
}
