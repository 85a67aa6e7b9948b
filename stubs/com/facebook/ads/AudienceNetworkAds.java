// Stand-in for the Facebook Audience Network SDK (an ad service): start-up calls, nothing to set up.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }

    /**
     * Always false here, and initialize is empty, unlike the SDK, which sets itself up.
     */
    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
