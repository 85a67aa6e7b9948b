// Stand-in for the Facebook SDK's AppEventsLogger (analytics): logs each event with android.util.Log.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Only writes to logcat; the SDK sends the event to Facebook.
     */
    public void logEvent(String name, Bundle params) {
        Log.d("AppEventsLogger", name + " " + params);
    }
}
