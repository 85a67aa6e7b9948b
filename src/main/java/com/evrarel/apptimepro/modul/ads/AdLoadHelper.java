/*
 * Builds an ordered list of ad slots from the configured comma-separated native ad type list, then
 * starts a NativeAdLoader on that list, which reports results to the given listener. The two entry
 * points differ only in which Admob and Facebook placement ids they read. A slot's position in the
 * list sets its delivery priority.
 */
package com.evrarel.apptimepro.modul.ads;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrarel.apptimepro.util.LogUtil;

import java.util.ArrayList;

public class AdLoadHelper {
    static void loadPrimaryAds(@NonNull Context context, @NonNull AdEventListener listener) {

        try {
            ArrayList<AdSlot> slots = new ArrayList<>();
            String admobId = AdConfig.INSTANCE.getGoogleRemindNativeAdUidB();
            String fbId = AdConfig.INSTANCE.getFacebookHomeNativeBannerUid();
            // Each entry's index becomes the slot's position, so an Admob-type entry followed by a
            // Facebook-type entry puts the Admob slot first; entries matching neither type are
            // skipped.
            String[] typesArr = AdConfig.INSTANCE.getNativeAdType(context).split(",");
            for (int i = 0; i < typesArr.length; i++) {
                String typeRate = typesArr[i];
                if (AdConfig.INSTANCE.getAdmobAdType().equals(typeRate) && !admobId.isEmpty()) {
                    slots.add(new AdSlot(i, 0, admobId));
                } else if (AdConfig.INSTANCE.getFacebookAdType().equals(typeRate) && !fbId.isEmpty() && isFacebookInstalled(context)) {
                    // Reached only when the Facebook id is non-empty and the Facebook app is
                    // installed; otherwise the entry yields no slot.
                    slots.add(new AdSlot(i, 1, fbId, 1));

                }
            }
            NativeAdLoader loader = new NativeAdLoader(context, listener);
            // If no slot qualifies, no request starts and the listener gets no callback;
            // exceptions here are only logged.
            loader.loadAds(slots);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Same flow as loadPrimaryAds, using the other pair of placement ids.
     */
    static void loadSecondaryAds(@NonNull Context context, @NonNull AdEventListener listener) {

        try {
            ArrayList<AdSlot> slots = new ArrayList<>();
            String admobId = AdConfig.INSTANCE.getGoogleRemindNativeAdUidC();
            String fbId = AdConfig.INSTANCE.getFacebookUsageNativeBannerUid();
            String[] typesArr = AdConfig.INSTANCE.getNativeAdType(context).split(",");
            for (int i = 0; i < typesArr.length; i++) {
                String typeRate = typesArr[i];
                if (AdConfig.INSTANCE.getAdmobAdType().equals(typeRate) && !admobId.isEmpty()) {
                    slots.add(new AdSlot(i, 0, admobId));
                } else if (AdConfig.INSTANCE.getFacebookAdType().equals(typeRate) && !fbId.isEmpty() && isFacebookInstalled(context)) {
                    slots.add(new AdSlot(i, 1, fbId, 1));
                }
            }
            NativeAdLoader loader = new NativeAdLoader(context, listener);
            loader.loadAds(slots);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Any failure from the package lookup, including the not-found exception, counts as not
     * installed.
     */
    private static boolean isPackageInstalled(Context context, String pkgName) {
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (Throwable thr) {
            return false;
        }
    }

    private static boolean isFacebookInstalled(Context context) {

        return isPackageInstalled(context, "com.facebook.katana");

    }


}
