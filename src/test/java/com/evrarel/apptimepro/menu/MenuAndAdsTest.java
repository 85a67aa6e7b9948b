/*
 * Checks the main screen's more menu and the home list's native ad slot. setUp installs five apps
 * with usage and sets the two preference flags. main launches the app and returns the last
 * activity, and tapMenu clicks one menu row and returns the intent started. adRow lays the list
 * out tall enough to find the row holding a HomeNativeAdView.
 */
package com.evrarel.apptimepro.menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.evrarel.apptimepro.Phone;
import com.evrarel.apptimepro.R;
import com.evrarel.apptimepro.modul.ads.AdConfig;
import com.evrarel.apptimepro.modul.ads.HomeNativeAdView;
import com.evrarel.apptimepro.ui.activity.AboutActivity;
import com.evrarel.apptimepro.ui.activity.MainActivity;
import com.evrarel.apptimepro.ui.activity.WebComActivity;
import com.evrarel.apptimepro.util.PreferenceHelper;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuAndAdsTest {

    @Before
    public void setUp() throws Exception {
        Phone.init();
        Phone.grantUsageAccess(true);
        PreferenceHelper.INSTANCE.putValue("KEY_AGREE_PRIVACY", true);
        PreferenceHelper.INSTANCE.putValue("KEY_HAS_SHOW_FRESH_GUIDE", true);
        long now = System.currentTimeMillis();
        for (int i = 0; i < 5; i++) {
            Phone.install("com.example.app" + i, "App" + i);
            // App i is used from (i+2) minutes ago to (i+1) minutes ago less i seconds, so
            // durations fall from 60 s for app0 to 56 s for app4, and each session ends earlier
            // than the last.
            Phone.session("com.example.app" + i, now - 60_000 * (i + 2), now - 60_000 * (i + 1) - 1000 * i);
        }
    }

    MainActivity main() throws Exception {
        List<Activity> shown = Phone.launch();
        return (MainActivity) shown.get(shown.size() - 1);
    }

    /** Opens the more menu and taps one of its rows; returns the intent the app started. */
    Intent tapMenu(int row) throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.iv_more).performClick();
        // The popup is taken from the application shadow as the latest one shown.
        PopupWindow popup = shadowOf(Phone.app()).getLatestPopupWindow();
        popup.getContentView().findViewById(row).performClick();
        // The menu must dismiss itself on the tap before the started intent is read.
        assertFalse(popup.isShowing());
        return shadowOf(Phone.app()).getNextStartedActivity();
    }

    @Test
    public void shareAppStartsChooserWithStoreLink() throws Exception {
        Intent chooser = tapMenu(R.id.tv_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must carry a store details link for this app's package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=com.evrarel.apptimepro"));
    }

    @Test
    public void rateOpensStorePageOfTheApp() throws Exception {
        Intent rate = tapMenu(R.id.tv_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        String uri = rate.getDataString();
        // Either the market scheme or the https store page passes, so the check holds whichever
        // one the app uses.
        assertTrue(uri, uri.startsWith("market://details?id=com.evrarel.apptimepro")
                || uri.startsWith("https://play.google.com/store/apps/details?id=com.evrarel.apptimepro"));
    }

    @Test
    public void contactUsOpensMail() throws Exception {
        Intent mail = tapMenu(R.id.tv_contact_us);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void aboutShowsVersionAndOpensPrivacyPage() throws Exception {
        Intent about = tapMenu(R.id.tv_about);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // Phone.start runs the captured intent, so the about screen's own views and clicks can be
        // checked.
        Activity a = Phone.start(about);
        assertFalse(((TextView) a.findViewById(R.id.tv_version)).getText().toString().isEmpty());
        a.findViewById(R.id.ll_privacy).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebComActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(a.getString(R.string.privacy_policy), web.getStringExtra("KEY_TITLE"));
        // The privacy page opens in WebComActivity with the string resource as its title and an
        // https URL.
        assertTrue(web.getStringExtra("KEY_URL").startsWith("https://"));
    }

    static int adRow(MainActivity main) {
        // Idling first lets the list and any ad load finish before the list is laid out.
        Phone.idle(3);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        // A 2000-pixel height lays out every row for the five apps plus the ad; the result is the
        // adapter position of the first row containing an ad view, or -1 if none does.
        list.layout(0, 0, 320, 2000);
        for (int i = 0; i < list.getChildCount(); i++)
            if (hasAd(list.getChildAt(i))) return list.getChildAdapterPosition(list.getChildAt(i));
        return -1;
    }

    static boolean hasAd(View v) {
        if (v instanceof HomeNativeAdView) return true;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                if (hasAd(((android.view.ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    @Test
    public void homeListShowsAdAfterFourthApp() throws Exception {
        AdConfig.INSTANCE.setAdOpen(true);
        // Position 4 means the ad follows the four rows at positions 0 to 3.
        assertEquals(4, adRow(main()));
    }


    @Test
    public void adsSwitchedOffLoadNoAd() throws Exception {
        MainActivity main = main();
        // A one-element array lets the lambdas set a flag through this effectively final local.
        boolean[] ready = {false};
        AdConfig.INSTANCE.setAdOpen(false);
        HomeNativeAdView off = new HomeNativeAdView(main);
        off.setOnAdListener(view -> ready[0] = true);
        off.loadAd();
        Phone.idle(2);
        // With ads off the listener must never fire; the same flag is then reused, so only the
        // second view's listener can set it.
        assertFalse(ready[0]);

        AdConfig.INSTANCE.setAdOpen(true);
        HomeNativeAdView on = new HomeNativeAdView(main);
        on.setOnAdListener(view -> ready[0] = true);
        on.loadAd();
        Phone.idle(2);
        assertTrue(ready[0]);
    }
}
