// Stand-in for the Facebook Audience Network SDK (an ad service): settings, nothing to set.
package com.facebook.ads;

public class AdSettings {
    /**
     * Ignored here, unlike the SDK.
     */
    public static void setDebugBuild(boolean debug) {
    }
}
