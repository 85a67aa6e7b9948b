/*
 * Covers the home screen and the usage list behind it: privacy consent, the usage-access tip and
 * its grant broadcast, pull-to-refresh, the empty view, the back key and the first-run guide. It
 * also covers how UsageStatsCache turns usage events into per-app sessions. setUp installs Chat
 * and Video and records one reference time. Each test then sets consent, access and sessions
 * before home() launches the app. The session tests call getTodayAppUsageInfoList directly and
 * check open counts, times and which packages are left out.
 */
package com.evrarel.apptimepro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.UsageEvents;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import com.evrarel.apptimepro.Phone;
import com.evrarel.apptimepro.R;
import com.evrarel.apptimepro.model.AppOpenBean;
import com.evrarel.apptimepro.service.CoreService;
import com.evrarel.apptimepro.service.DetectorUsageService;
import com.evrarel.apptimepro.ui.activity.MainActivity;
import com.evrarel.apptimepro.ui.activity.RemindWhenOpenAppActivity;
import com.evrarel.apptimepro.ui.activity.WebComActivity;
import com.evrarel.apptimepro.usage.UsageStatsCache;
import com.evrarel.apptimepro.util.PreferenceHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Taken once in setUp so that all sessions in a test are placed relative to the same instant.
     */
    private long now;

    @Before
    public void setUp() throws Exception {
        Phone.init();
        Phone.install("com.example.chat", "Chat");
        Phone.install("com.example.video", "Video");
        now = System.currentTimeMillis();
    }

    private MainActivity home() throws Exception {
        // launch returns every activity shown on the way in; the last one is taken as the home
        // screen.
        List<Activity> shown = Phone.launch();
        return (MainActivity) shown.get(shown.size() - 1);
    }

    /**
     * Returns null when no fragment has the tag, which thePermissionTipWaitsForPrivacyConsent
     * relies on.
     */
    private static DialogFragment dialog(MainActivity main, String tag) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void privacyDeclineClosesAndAgreeContinues() throws Exception {
        Phone.grantUsageAccess(true);
        Phone.session("com.example.chat", now - 30_000, now - 20_000);
        MainActivity first = home();
        // The policy link must open WebComActivity titled with the privacy_policy string, and its
        // WebView must never allow mixed content.
        dialog(first, "Privacy").getDialog().findViewById(R.id.tv_privacy_policy).performClick();
        Intent policy = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(WebComActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals(first.getString(R.string.privacy_policy), policy.getStringExtra("KEY_TITLE"));
        WebComActivity web = (WebComActivity) Phone.start(policy);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) web.findViewById(R.id.webView)).getSettings().getMixedContentMode());
        // Cancel closes home and leaves consent false; the next launch shows the dialog again, and
        // confirm stores consent and loads the list.
        dialog(first, "Privacy").getDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(first.isFinishing());
        assertFalse(PreferenceHelper.INSTANCE.getBoolean("KEY_AGREE_PRIVACY", false));

        MainActivity second = home();
        dialog(second, "Privacy").getDialog().findViewById(R.id.tv_confirm).performClick();
        Phone.idle(1);
        assertTrue(PreferenceHelper.INSTANCE.getBoolean("KEY_AGREE_PRIVACY", false));
        assertEquals(Arrays.asList("Chat"), LaunchTest.rows(second, R.id.tvName));
    }

    @Test
    public void withoutAccessTheTipShowsAndTheGrantBroadcastLoadsTheList() throws Exception {
        PreferenceHelper.INSTANCE.putValue("KEY_AGREE_PRIVACY", true);
        Phone.grantUsageAccess(false);
        Phone.session("com.example.chat", now - 30_000, now - 20_000);
        MainActivity main = home();
        assertEquals(View.VISIBLE, main.findViewById(R.id.cl_no_permission).getVisibility());
        assertEquals(1, tips(main));

        Phone.grantUsageAccess(true);
        // Sent by hand rather than through the detector service; the home screen reacts by hiding
        // the no-permission view, loading the list and starting both services.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.evrarel.apptimepro.ACTION_OPEN_USAGE"));
        Phone.idle(2);
        assertEquals(View.GONE, main.findViewById(R.id.cl_no_permission).getVisibility());
        assertEquals(Arrays.asList("Chat"), LaunchTest.rows(main, R.id.tvName));
        List<String> services = new ArrayList<>();
        Intent started;
        // Drains every started service into a list, so the checks hold whatever order they were
        // started in and whatever else was started.
        while ((started = shadowOf(Phone.app()).getNextStartedService()) != null) {
            services.add(started.getComponent().getClassName());
        }
        assertTrue(services.contains(DetectorUsageService.class.getName()));
        assertTrue(services.contains(CoreService.class.getName()));
    }

    private static long tips(MainActivity main) {
        // Counts fragments with the tip tag, so a duplicated dialog shows up as 2 instead of
        // passing as present.
        return main.getSupportFragmentManager().getFragments().stream().filter(f -> "usageTipDialog".equals(f.getTag())).count();
    }

    @Test
    public void thePermissionTipWaitsForPrivacyConsent() throws Exception {
        Phone.grantUsageAccess(false);
        MainActivity main = home();
        // Without consent the tip is not added at all; it appears only once the privacy confirm is
        // tapped.
        assertNull(dialog(main, "usageTipDialog"));
        dialog(main, "Privacy").getDialog().findViewById(R.id.tv_confirm).performClick();
        Phone.idle(1);
        assertEquals(1, tips(main));
    }

    @Test
    public void aSecondPullToRefreshLoadsNewData() throws Exception {
        PreferenceHelper.INSTANCE.putValue("KEY_AGREE_PRIVACY", true);
        Phone.grantUsageAccess(true);
        Phone.session("com.example.chat", now - 30_000, now - 20_000);
        MainActivity main = home();
        assertEquals(Arrays.asList("Chat"), LaunchTest.rows(main, R.id.tvName));

        // usage events arrive as they happen: after the first load
        long loaded = System.currentTimeMillis();
        // The 1.5 s wait places the Video session strictly after the first load, so the refresh
        // has to pick up events newer than that load.
        Thread.sleep(1_500);
        Phone.session("com.example.video", loaded + 100, loaded + 1_200);
        main.onRefresh();
        Phone.idle(2);
        // Rows stay sorted by time, so Chat's 10 s comes before Video's 1.1 s.
        assertEquals(Arrays.asList("Chat", "Video"), LaunchTest.rows(main, R.id.tvName));
    }

    @Test
    public void noAppUsedTodayShowsTheEmptyView() throws Exception {
        PreferenceHelper.INSTANCE.putValue("KEY_AGREE_PRIVACY", true);
        Phone.grantUsageAccess(true);
        MainActivity main = home();
        // No session was added, so today has no usage and the empty view shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.cl_list_empty).getVisibility());
    }

    @Test
    public void backSendsTheTaskToTheBackground() throws Exception {
        PreferenceHelper.INSTANCE.putValue("KEY_AGREE_PRIVACY", true);
        Phone.grantUsageAccess(true);
        MainActivity main = home();
        // onKeyDown returns true for back, consuming the key, and the activity does not finish.
        assertTrue(main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK)));
        assertFalse(main.isFinishing());
    }

    private static boolean hasGuide(View view) {
        // A view from the com.qing.guidetipview package marks the guide; the search walks the
        // whole view tree depth first and stops at the first match.
        if (view.getClass().getName().startsWith("com.qing.guidetipview")) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasGuide(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    @Test
    public void theFirstRunGuideShowsOnlyUntilItIsStored() throws Exception {
        PreferenceHelper.INSTANCE.putValue("KEY_AGREE_PRIVACY", true);
        Phone.grantUsageAccess(true);
        Phone.session("com.example.chat", now - 30_000, now - 20_000);
        Phone.session("com.example.video", now - 15_000, now - 1_000);
        MainActivity main = home();
        Phone.idle(2);
        assertTrue(hasGuide(main.getWindow().getDecorView()));
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The list cannot scroll while the guide is up and can again once the guide ends.
        assertFalse(list.getLayoutManager().canScrollVertically());
        // "got it" on the row guide leads to the limit-icon guide; "got it" there ends the guide
        main.getWindow().getDecorView().findViewById(R.id.btn_got_it).performClick();
        Phone.idle(1);
        assertTrue(hasGuide(main.getWindow().getDecorView()));
        // The first got-it only moves on to the next guide, so the stored flag is still false.
        assertFalse(PreferenceHelper.INSTANCE.getBoolean("KEY_HAS_SHOW_FRESH_GUIDE", false));
        // the home screen's second load, 3 s after its start, queued the row guide again
        for (int i = 0; i < 3 && hasGuide(main.getWindow().getDecorView()); i++) {
            main.getWindow().getDecorView().findViewById(R.id.btn_got_it).performClick();
            Phone.idle(1);
        }
        assertFalse(hasGuide(main.getWindow().getDecorView()));
        assertTrue(PreferenceHelper.INSTANCE.getBoolean("KEY_HAS_SHOW_FRESH_GUIDE", false));
        assertTrue(list.getLayoutManager().canScrollVertically());

        // A fresh launch after the flag is stored shows no guide.
        main = home();
        Phone.idle(2);
        assertFalse(hasGuide(main.getWindow().getDecorView()));
    }

    @Test
    public void theFirstRunGuideAnchorsOnTheOnlyAppRow() throws Exception {
        PreferenceHelper.INSTANCE.putValue("KEY_AGREE_PRIVACY", true);
        Phone.grantUsageAccess(true);
        Phone.session("com.example.chat", now - 30_000, now - 20_000);
        MainActivity main = home();
        Phone.idle(2);
        // With only one row in the list, the guide still finds an anchor and shows.
        assertTrue(hasGuide(main.getWindow().getDecorView()));
    }

    private static AppOpenBean find(List<AppOpenBean> list, String pkg) {
        for (AppOpenBean bean : list) if (bean.getPackageName().equals(pkg)) return bean;
        return null;
    }

    @Test
    public void sessionsAreBuiltFromUsageEventsByTheRules() throws Exception {
        Phone.grantUsageAccess(true);
        Phone.install("com.example.news", "News");
        // All sessions start one minute before now, so they are finished by the time the list is
        // built.
        long t = now - 60_000;
        // chat resumes 2 s after its pause: one session of 10 s
        Phone.session("com.example.chat", t, t + 4_000);
        Phone.session("com.example.chat", t + 6_000, t + 10_000);
        // video resumes 10 s after its pause: two sessions
        Phone.session("com.example.video", t + 12_000, t + 15_000);
        Phone.session("com.example.video", t + 25_000, t + 30_000);
        // news is still in the foreground: left out
        Phone.event("com.example.news", null, t + 40_000, UsageEvents.Event.ACTIVITY_RESUMED);
        List<AppOpenBean> list = UsageStatsCache.INSTANCE.getTodayAppUsageInfoList(false, false);
        assertEquals(1, find(list, "com.example.chat").getOpenCount());
        // The two 4 s spans add up to only 8 000 ms, so the expected 10 000 means the 2 s gap
        // counts inside the joined session.
        assertEquals(10_000, find(list, "com.example.chat").getOpenTime());
        assertEquals(2, find(list, "com.example.video").getOpenCount());
        assertNull(find(list, "com.example.news"));
    }

    @Test
    public void aSessionThatTheReminderSentHomeIsDropped() throws Exception {
        Phone.grantUsageAccess(true);
        // Registers com.example.launcher as the app that resolves the HOME intent, so its resume
        // below is recognised as the home screen.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        android.content.pm.ResolveInfo launcher = new android.content.pm.ResolveInfo();
        launcher.activityInfo = new android.content.pm.ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "Home";
        shadowOf(Phone.app().getPackageManager()).addResolveInfoForIntent(home, launcher);
        String reminder = RemindWhenOpenAppActivity.class.getName();
        long t = now - 60_000;
        Phone.session("com.example.chat", t, t + 5_000);
        // Chat's session is followed by this app's reminder activity and then the launcher; that
        // sequence drops Chat, while Video, a later ordinary session, stays.
        Phone.event(Phone.app().getPackageName(), reminder, t + 5_100, UsageEvents.Event.ACTIVITY_RESUMED);
        Phone.event(Phone.app().getPackageName(), reminder, t + 8_000, UsageEvents.Event.ACTIVITY_PAUSED);
        Phone.event("com.example.launcher", "Home", t + 8_100, UsageEvents.Event.ACTIVITY_RESUMED);
        Phone.session("com.example.video", t + 20_000, t + 30_000);
        List<AppOpenBean> list = UsageStatsCache.INSTANCE.getTodayAppUsageInfoList(false, false);
        assertNull(find(list, "com.example.chat"));
        assertNotNull(find(list, "com.example.video"));
    }

    @Test
    public void onlyInstalledAppsOtherThanThisOneCount() throws Exception {
        Phone.grantUsageAccess(true);
        // com.example.gone was never installed and the app's own package is excluded, so Chat is
        // the only entry left.
        Phone.session("com.example.gone", now - 30_000, now - 20_000);
        Phone.session(Phone.app().getPackageName(), now - 19_000, now - 10_000);
        Phone.session("com.example.chat", now - 9_000, now - 1_000);
        List<AppOpenBean> list = UsageStatsCache.INSTANCE.getTodayAppUsageInfoList(false, false);
        assertEquals(1, list.size());
        assertEquals("com.example.chat", list.get(0).getPackageName());
    }
}
