// Stand-in for the Facebook Audience Network SDK (an ad service): the ad type the listener receives.
package com.facebook.ads;

public interface Ad {
}
