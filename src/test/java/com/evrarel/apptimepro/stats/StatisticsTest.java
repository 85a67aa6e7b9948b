/*
 * Drives the statistics screen through the real home list and checks the totals on the duration
 * and frequency cards, the week and month pages, sharing without permission, and the usage
 * database's merge and import rules. setUp gives each test a package of its own with one finished
 * two-minute session. open() launches the app and taps the first home row, and tab, child and text
 * then look up cards, pages and view text. Several tests store day rows before open() so that the
 * screen adds them to today's live usage. ShareTest reuses these helpers and open() through an
 * instance.
 */
package com.evrarel.apptimepro.stats;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.usage.UsageStats;
import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.evrarel.apptimepro.Phone;
import com.evrarel.apptimepro.R;
import com.evrarel.apptimepro.ViewIds;
import com.evrarel.apptimepro.database2.DbManager;
import com.evrarel.apptimepro.model.MonthlyUseTimeAndCountBean;
import com.evrarel.apptimepro.ui.activity.StatisticsActivity;
import com.evrarel.apptimepro.ui.stats.UsageShareFragment;
import com.evrarel.apptimepro.ui.stats.WeeklyUsageTimeFragment;
import com.evrarel.apptimepro.util.DateUtils;
import com.evrarel.apptimepro.ui.widget.custom.MyBarChat;
import com.evrarel.apptimepro.usage.UsageStatsCache;
import com.evrarel.apptimepro.util.DurationFormatter;
import com.evrarel.apptimepro.util.PreferenceHelper;
import com.evrarel.apptimepro.util.StoragePaths;
import java.io.File;
import java.util.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    /**
     * One minute in milliseconds; expected texts are built from multiples of it with the same
     * formatter the screen uses, so they match whatever the locale or format.
     */
    static final long MIN = 60_000;
    /**
     * Suffixed with System.nanoTime in setUp, so each test has a package name that no other test's
     * rows use.
     */
    String pkg;
    /**
     * Start of the two-minute session, always 10 s past a whole hour.
     */
    long start;

    @Before
    public void setUp() throws Exception {
        Phone.init();
        Phone.grantUsageAccess(true);
        // Both flags are set so that neither the privacy dialog nor the first-run guide covers the
        // row that open() taps.
        PreferenceHelper.INSTANCE.putValue("KEY_AGREE_PRIVACY", true);
        PreferenceHelper.INSTANCE.putValue("KEY_HAS_SHOW_FRESH_GUIDE", true);
        // The cache is a singleton, so it is cleared to drop data left by an earlier test.
        UsageStatsCache.INSTANCE.clearCache();
        pkg = "com.example.s" + System.nanoTime();
        Phone.install(pkg, "Chat");
        Calendar c = Calendar.getInstance();
        // Rounds now down to the whole hour. If fewer than 3 minutes of that hour have passed, it
        // steps back an hour so the session from start to start plus 2 min is already over and
        // lies within one hour. Example: at 14:01:30 the session runs 13:00:10 to 13:02:10; at
        // 14:20 it runs 14:00:10 to 14:02:10.
        c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        if (System.currentTimeMillis() - c.getTimeInMillis() < 3 * MIN) c.add(Calendar.HOUR_OF_DAY, -1);
        start = c.getTimeInMillis() + 10_000;
        Phone.session(pkg, start, start + 2 * MIN);
    }

    /**
     * Hour of day of the session start, used as the x value that the day chart's first bar is
     * expected to have.
     */
    int hour() { Calendar c = Calendar.getInstance(); c.setTimeInMillis(start); return c.get(Calendar.HOUR_OF_DAY); }

    /**
     * Builds one month row holding a single day: the day of the month keys both the time map and
     * the count map, and the month is stored 1-based, so Calendar.MONTH 0 (January) becomes 1.
     */
    static MonthlyUseTimeAndCountBean row(String pkg, Calendar day, long time, long count) {
        HashMap<Integer, Long> t = new HashMap<>(), n = new HashMap<>();
        t.put(day.get(Calendar.DAY_OF_MONTH), time);
        n.put(day.get(Calendar.DAY_OF_MONTH), count);
        return new MonthlyUseTimeAndCountBean(0, pkg, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, t, n);
    }

    /** Launches the app and taps the first home row, as a user would. */
    StatisticsActivity open() throws Exception {
        List<Activity> shown = Phone.launch();
        RecyclerView list = shown.get(shown.size() - 1).findViewById(R.id.recyclerView);
        // Measured and laid out by hand in a 320x470 box so that the RecyclerView creates its row
        // views; without this, getChildAt(0) has nothing to return.
        list.measure(0, 0);
        list.layout(0, 0, 320, 470);
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(Phone.app()).getNextStartedActivity();
        // Confirms the tapped row belongs to this test's package before starting the screen, since
        // open() simply takes the first row.
        assertEquals(pkg, intent.getStringExtra("KEY_PACKAGENAME"));
        StatisticsActivity a = (StatisticsActivity) Phone.start(intent);
        // Lets the screen's posted loading run, so callers can read the finished views.
        Phone.idle(2);
        return a;
    }

    /**
     * Returns the UsageShareFragment whose KEY_USAGE_TYPE argument equals type. The tests use 4
     * for the card that shows durations and 5 for the card that shows open counts. If no card
     * matches, it fails with an AssertionError that names the type.
     */
    static UsageShareFragment tab(StatisticsActivity a, int type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof UsageShareFragment && f.getArguments().getInt("KEY_USAGE_TYPE") == type) return (UsageShareFragment) f;
        throw new AssertionError("no tab " + type);
    }

    static String text(Fragment f, int id) { return ((TextView) f.requireView().findViewById(id)).getText().toString(); }

    @Test
    public void durationTabShowsTodayTotalAndHourBar() throws Exception {
        // Only the one two-minute session exists, so the card's value is 2 minutes and the day
        // chart's first bar sits at that session's hour with height 2, which means bar heights are
        // in minutes.
        UsageShareFragment t = tab(open(), 4);
        assertEquals(DurationFormatter.INSTANCE.formatDuration(2 * MIN, false), text(t, ViewIds.tv_use_age_value_value));
        MyBarChat chart = t.requireView().findViewById(ViewIds.bar_chart_day_duration);
        assertEquals(hour(), chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getX(), 0f);
        assertEquals(2f, chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01f);
    }

    @Test
    public void weekAndMonthPagesAddStoredDaysToToday() throws Exception {
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -2);
        // A stored row two days back with 60 minutes and 7 opens; the week and month summaries are
        // expected to add it to today's live 2 minutes.
        DbManager.INSTANCE.getUsageDao().insertOrUpdateList(Collections.singletonList(row(pkg, past, 60 * MIN, 7)));
        UsageShareFragment t = tab(open(), 4);
        t.requireView().findViewById(R.id.tv_week).performClick();
        Phone.idle(1);
        String week = DurationFormatter.INSTANCE.formatDuration(62 * MIN, false);
        // The description is passed as the failure message, so a failing run shows what the text
        // actually held.
        assertTrue(text(t, R.id.tv_share_des), text(t, R.id.tv_share_des).contains(week));
        t.requireView().findViewById(R.id.tv_month).performClick();
        Phone.idle(1);
        // Two days back lies in the previous month on the 1st or 2nd of a month; then the month
        // page holds only today's 2 minutes, otherwise 60 + 2 = 62.
        boolean sameMonth = past.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH);
        String month = DurationFormatter.INSTANCE.formatDuration(sameMonth ? 62 * MIN : 2 * MIN, false);
        assertTrue(text(t, R.id.tv_share_des), text(t, R.id.tv_share_des).contains(month));
    }

    /**
     * Searches the card's child fragments, which include its pager pages, and returns the first of
     * the given type, failing with the class's simple name if none is there.
     */
    static <T extends Fragment> T child(Fragment f, Class<T> type) {
        for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c)) return type.cast(c);
        throw new AssertionError("no page " + type.getSimpleName());
    }

    @Test
    public void weekTotalCountsThisWeeksDaysOfThePreviousMonth() throws Exception {
        WeeklyUsageTimeFragment week = child(tab(open(), 4), WeeklyUsageTimeFragment.class);
        Calendar lastMonth = Calendar.getInstance();
        // Day 1 of this month minus one day is the last day of the previous month, for example 1
        // March becomes the last day of February.
        lastMonth.set(Calendar.DAY_OF_MONTH, 1);
        lastMonth.add(Calendar.DAY_OF_MONTH, -1);
        HashMap<Integer, Long> days = new HashMap<>();
        // The map is keyed by the integer form of DateUtils.formatDate for each day and fed
        // straight to loadWeekUsage, without going through the database.
        days.put(Integer.valueOf(DateUtils.INSTANCE.formatDate(lastMonth.getTimeInMillis())), 60 * MIN);
        days.put(Integer.valueOf(DateUtils.INSTANCE.formatDate(System.currentTimeMillis())), 2 * MIN);
        week.loadWeekUsage(days);
        // 60 + 2 = 62 minutes means the value on the previous month's last day is counted along
        // with today's.
        assertEquals(DurationFormatter.INSTANCE.formatDuration(62 * MIN, false), text(week, ViewIds.tv_use_age_value_value));
    }

    @Test
    public void aRecreatedCardViewGetsItsPagerAndWeekPageAgain() throws Exception {
        StatisticsActivity a = open();
        UsageShareFragment t = tab(a, 4);
        // Detaching and then attaching destroys and rebuilds the card's view while the fragment
        // object stays, which is what the following checks exercise.
        a.getSupportFragmentManager().beginTransaction().detach(t).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(t).commitNow();
        Phone.idle(1);
        t.requireView().findViewById(R.id.tv_week).performClick();
        Phone.idle(1);
        // Item 1 is the week page, so the week tap moved the rebuilt pager there.
        assertEquals(1, ((ViewPager) t.requireView().findViewById(R.id.view_pager)).getCurrentItem());
        String week = DurationFormatter.INSTANCE.formatDuration(2 * MIN, false);
        assertTrue(text(t, R.id.tv_share_des), text(t, R.id.tv_share_des).contains(week));
        assertEquals(week, text(child(t, WeeklyUsageTimeFragment.class), ViewIds.tv_use_age_value_value));
    }

    @Test
    public void frequencyTabShowsOpenCounts() throws Exception {
        // A second session one minute after the first ends gives the frequency card two opens.
        Phone.session(pkg, start + 3 * MIN, start + 4 * MIN);
        StatisticsActivity a = open();
        ((ViewPager) a.findViewById(ViewIds.statistics_view_pager)).setCurrentItem(1);
        Phone.idle(1);
        UsageShareFragment f = tab(a, 5);
        // All non-digits are stripped, so only the count is compared, whatever unit text surrounds
        // it.
        assertEquals("2", text(f, ViewIds.tv_use_age_value_value).replaceAll("\\D", ""));
        assertTrue(text(f, R.id.tv_share_des), text(f, R.id.tv_share_des).contains("2"));
    }

    static File[] pngs() {
        // listFiles returns null when the folder is missing or cannot be read; that case counts as
        // no files, so callers can compare lengths.
        File[] fs = new File(StoragePaths.appDir).listFiles((d, n) -> n.endsWith(".png"));
        return fs == null ? new File[0] : fs;
    }

    @Test
    public void deniedStoragePermissionSharesNothing() throws Exception {
        shadowOf(Phone.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StatisticsActivity a = open();
        int before = pngs().length;
        tab(a, 4).requireView().findViewById(R.id.iv_share).performClick();
        Phone.idle(1);
        Intent req = shadowOf(a).getNextStartedActivity();
        // With permission denied, the app may start a request screen or nothing at all; either is
        // accepted as long as it is not a send, and no PNG may appear.
        if (req != null) assertNotEquals(Intent.ACTION_SEND, req.getAction());
        assertEquals(before, pngs().length);
    }

    @Test
    public void recentSystemUsageIsImportedOnce() {
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -3);
        ShadowUsageStatsManager usm = shadowOf((android.app.usage.UsageStatsManager) Phone.app().getSystemService("usagestats"));
        // Set to false so that saveRecentUsageToDb runs its import; the final assertion shows the
        // import sets it back to true.
        PreferenceHelper.INSTANCE.putValue("KEY_HAS_SAVE_SYS_USAGE_INFO", false);
        // A daily system stats entry whose last timestamp falls three days back, with 5 minutes in
        // the foreground; the import files it under that day of the month.
        usm.addUsageStats(android.app.usage.UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                .setFirstTimeStamp(past.getTimeInMillis() - 1000).setLastTimeStamp(past.getTimeInMillis())
                .setTotalTimeInForeground(5 * MIN).build());
        UsageStatsCache.INSTANCE.saveRecentUsageToDb();
        // Called a second time: the result must still be one row with 5 minutes, not 10, so
        // repeating the import does not add to the stored time again.
        UsageStatsCache.INSTANCE.saveRecentUsageToDb();
        List<MonthlyUseTimeAndCountBean> rows = DbManager.INSTANCE.getUsageDao().findByPackage(pkg);
        assertEquals(1, rows.size());
        assertEquals(Long.valueOf(5 * MIN), rows.get(0).getEverydayUseTime().get(past.get(Calendar.DAY_OF_MONTH)));
        assertTrue(PreferenceHelper.INSTANCE.getBoolean("KEY_HAS_SAVE_SYS_USAGE_INFO", false));
    }

    @Test
    public void saveMergesDaysIntoTheMonthRow() {
        Calendar today = Calendar.getInstance();
        DbManager.INSTANCE.getUsageDao().insertOrUpdateList(Collections.singletonList(row(pkg, today, 1000, 1)));
        HashMap<Integer, Long> t = new HashMap<>(), n = new HashMap<>();
        // A second day that can never equal today: day 2 when today is the 1st, otherwise day 1.
        int other = today.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        t.put(other, 500L); n.put(other, 3L);
        // Today's time is set to 9000 while n gets no count for today.
        t.put(today.get(Calendar.DAY_OF_MONTH), 9000L);
        DbManager.INSTANCE.getUsageDao().insertOrUpdateList(Collections.singletonList(
                new MonthlyUseTimeAndCountBean(0, pkg, today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, t, n)));
        List<MonthlyUseTimeAndCountBean> rows = DbManager.INSTANCE.getUsageDao().findByPackage(pkg);
        assertEquals(1, rows.size());
        // The merge keeps one row per month: today's time is replaced by 9000 (not 1000 + 9000),
        // the other day is added with 500, and today's count of 1 survives because the second row
        // carried no count for today.
        assertEquals(Long.valueOf(9000), rows.get(0).getEverydayUseTime().get(today.get(Calendar.DAY_OF_MONTH)));
        assertEquals(Long.valueOf(500), rows.get(0).getEverydayUseTime().get(other));
        assertEquals(Long.valueOf(1), rows.get(0).getEverydayUseCount().get(today.get(Calendar.DAY_OF_MONTH)));
    }
}
