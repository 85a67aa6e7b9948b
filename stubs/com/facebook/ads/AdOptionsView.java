// Stand-in for the Facebook Audience Network SDK (an ad service): the ad choices badge, an empty frame.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {
    /**
     * Ignores the ad and layout and shows nothing, unlike the SDK's ad choices badge.
     */
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout layout) {
        super(context);
    }
}
