// Stand-in for Remote Config (com.google.firebase.remoteconfig), a service that can't be had here:
// there is no remote side, so the values in force are the defaults given to setDefaults (XML or map).
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final FirebaseApp app;
    private final Map<String, String> values = new HashMap<>();

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    /** Reads <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>. */
    public void setDefaults(int xmlRes) {
        try (XmlResourceParser parser = app.getApplicationContext().getResources().getXml(xmlRes)) {
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
                    key = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    value = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    if (key != null && value != null) {
                        values.put(key, value);
                    }
                    key = null;
                    value = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Unreadable Remote Config defaults", e);
        }
    }

    /** Sets defaults from a map, each value kept as its text (how getString and getLong read it). */
    public void setDefaults(Map<String, Object> defaults) {
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /** Accepted; the settings (developer mode: fetch throttling) change nothing, as nothing is fetched. */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /** Completes at once: there is nothing remote to fetch. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forResult(null);
    }

    /** Returns false: no fetched values are waiting to be activated. */
    public boolean activateFetched() {
        return false;
    }

    /** The value in force, or "" when the key has none. */
    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    /** The value in force as a long, or 0 when the key has none or it is not a number. */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
