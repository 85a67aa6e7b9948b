// Stand-in for Firebase Remote Config (a server): fetch succeeds with no server values; getters read the defaults XML.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public void setDefaults(int xmlResId) {
        String key = null, value = null;
        try (XmlResourceParser p = Utils.getApp().getResources().getXml(xmlResId)) {
            for (int t = p.getEventType(); t != XmlPullParser.END_DOCUMENT; t = p.next()) {
                if (t == XmlPullParser.START_TAG && "key".equals(p.getName())) key = p.nextText();
                else if (t == XmlPullParser.START_TAG && "value".equals(p.getName())) value = p.nextText();
                else if (t == XmlPullParser.END_TAG && "entry".equals(p.getName())) {
                    if (key != null) defaults.put(key, value == null ? "" : value);
                    key = value = null;
                }
            }
        } catch (Exception e) {
            Log.w("FirebaseRemoteConfig", "defaults " + xmlResId, e);
        }
    }

    /**
     * Completes at once with no server values, so the getters always read the defaults; the real
     * fetch contacts the Remote Config backend and can fail.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forResult(null);
    }

    public boolean activateFetched() {
        return false;
    }

    public boolean getBoolean(String key) {
        String v = defaults.get(key);
        return v != null && v.trim().matches("(?i)1|true|t|yes|y|on");
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(defaults.get(key).trim());
        } catch (Exception e) {
            return 0L;
        }
    }
}
