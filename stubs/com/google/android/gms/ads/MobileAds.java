// Stand-in for the Google Mobile Ads SDK (an ad service): start-up call, nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
