/*
 * Tests DetectorUsageService and the code around it: loading limits into the shared
 * DetectorControl, starting reminder activities, and the reminder buttons that write tips back. It
 * also covers the detector thread, the screen broadcasts, the notification and the job start.
 * setUp installs a fresh package and resets the control's running and stop flags. limit saves a
 * bean and service creates the service so that it loads the limits. open and show replay the steps
 * of the detector thread and the system, and tearDown closes any reminder that show opened.
 */
package com.evrarel.apptimepro.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import com.evrarel.apptimepro.Phone;
import com.evrarel.apptimepro.R;
import com.evrarel.apptimepro.database2.DbManager;
import com.evrarel.apptimepro.model.AppOpenBean;
import com.evrarel.apptimepro.model.LockedAppBean;
import com.evrarel.apptimepro.ui.activity.MainActivity;
import com.evrarel.apptimepro.ui.activity.RemindInUseAppActivity;
import com.evrarel.apptimepro.ui.activity.RemindWhenOpenAppActivity;
import com.evrarel.apptimepro.util.DateUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DetectorTest {
    private static final long MIN = 60_000;
    /**
     * The control comes from the service's companion, so it is shared across tests; setUp and
     * tearDown reset its flags for that reason.
     */
    private final DetectorUsageService.DetectorControl control = DetectorUsageService.Companion.getControl();
    private String pkg;
    private long now;
    private ActivityController<?> shown;

    /** Each test is a new app process: the usage-events window cached by the last test is dropped. */
    @Before
    public void setUp() throws Exception {
        Phone.init();
        Phone.grantUsageAccess(true);
        // The nanoTime suffix keeps package names, and so the lock rows, separate between tests.
        pkg = "com.example.game" + System.nanoTime();
        Phone.install(pkg, "Game");
        com.evrarel.apptimepro.usage.AppUsageMonitor.INSTANCE.setDirty(true); // as PackageReceiver does on install
        now = System.currentTimeMillis();
        control.setRunning(false);
        control.setStopRequested(false);
    }

    @After
    public void tearDown() {
        // Drives the shown reminder through pause, stop and destroy, so it does not stay alive
        // into the next test.
        if (shown != null) shown.pause().stop().destroy();
        control.setStopRequested(false);
    }

    private LockedAppBean limit(int type, int minutes, int count) {
        // Saves a limit dated today with every tip flag on and both long fields at zero; type
        // selects the mode, used below as 0 with minutes and 1 with count.
        LockedAppBean b = new LockedAppBean(pkg, DateUtils.INSTANCE.formatDate(System.currentTimeMillis()), minutes, count, type, true, true, true, 0L, true, 0L, true);
        DbManager.INSTANCE.getLockDao().saveOrUpdate(b);
        return b;
    }

    private DetectorUsageService service() {
        DetectorUsageService s = Robolectric.buildService(DetectorUsageService.class).create().get();
        Phone.idle(1);
        return s;
    }

    /** The detector thread's step when the foreground app changes to pkg. */
    private Intent open(DetectorUsageService s) {
        s.setCurrentPackage(pkg);
        // Passes the bean the service put in the control's map, so service must be created after
        // limit has saved it; returns the started activity, or null.
        s.checkAppLimit$apptimepro(control.getAppLimitMap().get(pkg), System.currentTimeMillis(), false);
        Phone.idle(1);
        return shadowOf(Phone.app()).getNextStartedActivity();
    }

    private <T extends android.app.Activity> T show(Class<T> cls, Intent intent) {
        // setup runs the activity through create, start and resume; keeping the controller lets
        // tearDown finish it.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        shown = c;
        return c.get();
    }

    @Test
    public void serviceRunsInForegroundWithItsNotification() {
        DetectorUsageService s = service();
        Notification n = shadowOf(s).getLastForegroundNotification();
        assertEquals(s.getString(R.string.notification_title), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(s.getString(R.string.notification_desc), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void limitsAreLoadedAndTipsResetForANewDay() {
        // A row with an old refresh date and tips off exercises the new-day path when the service
        // is created.
        DbManager.INSTANCE.getLockDao().saveOrUpdate(new LockedAppBean(pkg, "2000-01-01", 30, 3, 0, true, false, false, 5L, false, 5L, false));
        service();
        LockedAppBean loaded = control.getAppLimitMap().get(pkg);
        assertEquals(30, loaded.getLimitDuration());
        assertTrue(control.getPendingPackages().contains(pkg));
        LockedAppBean row = DbManager.INSTANCE.getLockDao().findByPackageName(pkg);
        assertTrue(row.getTipWhenOpen());
        assertTrue(row.getTipAfterTenMinutes());
        // Loading puts the limit in the map, marks the package pending, and rewrites the row with
        // tips back on and today's date.
        assertEquals(DateUtils.INSTANCE.formatDate(System.currentTimeMillis()), row.getRefreshDate());
    }

    @Test
    public void openingAppPastItsTimeLimitShowsReminderAndQuitTurnsTipOff() {
        // Three minutes of use against a two-minute limit, so the app is already over its limit
        // when it opens.
        Phone.session(pkg, now - 4 * MIN, now - MIN);
        limit(0, 2, 10);
        Intent intent = open(service());
        assertEquals(RemindWhenOpenAppActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(pkg, intent.getStringExtra("KEY_PACKAGENAME"));
        // The reminder carries the package and usage type 4 in this case.
        assertEquals(4, intent.getIntExtra("KEY_USAGE_TYPE", 0));
        RemindWhenOpenAppActivity remind = show(RemindWhenOpenAppActivity.class, intent);
        remind.findViewById(R.id.btn_quit).performClick();
        Phone.idle(1);
        // Quit writes tipWhenOpen off to the stored row and finishes the reminder.
        assertFalse(DbManager.INSTANCE.getLockDao().findByPackageName(pkg).getTipWhenOpen());
        assertTrue(remind.isFinishing());
    }

    @Test
    public void countLimitOfThreeRemindsOnTheFourthOpen() {
        Phone.session(pkg, now - 9 * MIN, now - 8 * MIN);
        Phone.session(pkg, now - 7 * MIN, now - 6 * MIN);
        limit(1, 60, 3);
        DetectorUsageService s = service();
        // The first check, after two earlier sessions, starts nothing.
        assertNull(open(s));
        Phone.idle(10);
        long t = System.currentTimeMillis();
        // One more short session, ending half a second ago, is recorded before the second check,
        // which then starts the reminder with type 5.
        Phone.session(pkg, t - 2500, t - 500);
        Intent intent = open(s);
        assertEquals(RemindWhenOpenAppActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("KEY_USAGE_TYPE", 0));
    }

    @Test
    public void appInUseAtItsLimitShowsInUseReminderAndForbidTodaySavesTipsOff() {
        // 2 min 20 s in use: within the minute that equals the limit
        Phone.session(pkg, now - 4 * MIN, now - 2 * MIN + 20_000);
        limit(0, 2, 10);
        DetectorUsageService s = service();
        AppOpenBean usage = control.getUsageCache().get(pkg);
        // Sets the last foreground change to now and applies the cached usage directly, the step
        // that starts the in-use reminder.
        s.setLastChangeTime(now);
        s.applyUsageRecord$apptimepro(pkg, now, usage);
        Intent intent = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(RemindInUseAppActivity.class.getName(), intent.getComponent().getClassName());
        RemindInUseAppActivity remind = show(RemindInUseAppActivity.class, intent);
        remind.findViewById(R.id.btn_forbid_today).performClick();
        LockedAppBean row = DbManager.INSTANCE.getLockDao().findByPackageName(pkg);
        // Forbid today writes all three in-use tip flags off.
        assertFalse(row.getTipAfterTenMinutes());
        assertFalse(row.getTipHourly());
        assertFalse(row.getTipTenMoreTimes());
        assertTrue(remind.isFinishing());
    }

    @Test
    public void tenMoreMinutesBringsTheInUseReminderBackTenMinutesLater() {
        Phone.session(pkg, now - 4 * MIN, now - 2 * MIN + 20_000);
        limit(0, 2, 10);
        DetectorUsageService s = service();
        s.setLastChangeTime(now);
        s.loadUsage$apptimepro(pkg, now, false);
        Intent first = shadowOf(Phone.app()).getNextStartedActivity();
        // The first check at now starts the in-use reminder with type 1.
        assertEquals(1, first.getIntExtra("KEY_USAGE_TYPE", 0));
        show(RemindInUseAppActivity.class, first).findViewById(R.id.btn_remind_later).performClick();
        // After remind later, a check nine minutes on starts nothing; a check at ten and a half
        // minutes starts the reminder again, with type 3.
        s.loadUsage$apptimepro(pkg, now + 9 * MIN, false);
        assertNull(shadowOf(Phone.app()).getNextStartedActivity());
        s.loadUsage$apptimepro(pkg, now + 10 * MIN + 30_000, false);
        Intent again = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(3, again.getIntExtra("KEY_USAGE_TYPE", 0));
        android.widget.TextView des = show(RemindInUseAppActivity.class, again).findViewById(R.id.tv_des);
        // The text shows the extra ten minutes over the limit for the app labelled Game.
        assertTrue(des.getText().toString(), des.getText().toString().contains("Game for 10m more than your limit"));
    }

    @Test
    public void detectorThreadRemindsForTheAppBroughtToFrontAndEndsOnADateChange() throws Exception {
        Phone.session(pkg, now - 4 * MIN, now - MIN);
        // A resume event a second ago makes pkg the front app for the detector thread.
        Phone.event(pkg, null, now - 1_000, android.app.usage.UsageEvents.Event.ACTIVITY_RESUMED);
        limit(0, 2, 10);
        DetectorUsageService s = Robolectric.buildService(DetectorUsageService.class).create().startCommand(0, 1).get();
        Thread thread = s.getDetectorThread();
        // The sleep gives the real detector thread time to run a cycle; Phone.idle then delivers
        // the activity it started.
        Thread.sleep(1_500);
        Phone.idle(1);
        Intent intent = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(RemindWhenOpenAppActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("KEY_USAGE_TYPE", 0));

        // An old launch stamp acts as a date change: the thread must exit within the three-second
        // join, and the stamp is rewritten to today.
        Phone.app().setLaunchStamp("19700101");
        thread.join(3_000);
        assertFalse(thread.isAlive());
        assertEquals(DateUtils.INSTANCE.formatDate(System.currentTimeMillis()), Phone.app().getLaunchStamp());
    }

    @Test
    public void reminderClosesWhenItsAppIsNoLongerOnTop() {
        Phone.event(pkg, null, now - 3_000, android.app.usage.UsageEvents.Event.ACTIVITY_RESUMED);
        // Another package resumed after pkg, so pkg is not on top when the reminder starts, and
        // the reminder must finish itself.
        Phone.event("com.example.other", null, now - 1_000, android.app.usage.UsageEvents.Event.ACTIVITY_RESUMED);
        limit(0, 30, 10);
        Intent intent = new Intent(Phone.app(), RemindWhenOpenAppActivity.class)
                .putExtra("KEY_PACKAGENAME", pkg).putExtra("KEY_USAGE_TYPE", 4);
        RemindWhenOpenAppActivity remind = show(RemindWhenOpenAppActivity.class, intent);
        Phone.idle(2);
        assertTrue(remind.isFinishing());
    }

    @Test
    public void screenOnStartsTheDetectorAndScreenOffStopsItLater() {
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Phone.idle(1);
        assertEquals(DetectorUsageService.class.getName(), shadowOf(Phone.app()).getNextStartedService().getComponent().getClassName());
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Phone.idle(10);
        // After the first idle no stop has happened; it comes during the second idle, so the
        // service is stopped only after a delay.
        assertNull(shadowOf(Phone.app()).getNextStoppedService());
        Phone.idle(6);
        assertEquals(DetectorUsageService.class.getName(), shadowOf(Phone.app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aLanguageChangeRepostsTheNotification() {
        android.app.NotificationManager nm = (android.app.NotificationManager) Phone.app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        java.util.Locale before = java.util.Locale.getDefault();
        try {
            // The default locale is swapped for this test and restored in finally, because it is
            // JVM-wide state that later tests would see.
            java.util.Locale.setDefault(java.util.Locale.GERMAN);
            Phone.app().onConfigurationChanged(Phone.app().getResources().getConfiguration());
            // The configuration change reposts exactly one notification and stores the new
            // language.
            assertEquals(1, shadowOf(nm).getAllNotifications().size());
            assertEquals("de", Phone.app().getLanguage());
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    @Test
    public void notificationTapOpensMain() throws Exception {
        android.app.PendingIntent tap = com.evrarel.apptimepro.usage.NotificationHelper.INSTANCE.buildNotification(Phone.app()).contentIntent;
        // The tap intent must be immutable and limited to this app's package before it is sent.
        assertTrue(shadowOf(tap).isImmutable());
        assertEquals(Phone.app().getPackageName(), shadowOf(tap).getSavedIntent().getPackage());
        tap.send();
        Phone.idle(1);
        Intent intent = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void jobStartsDetectorUnlessStopWasRequested() {
        MyJobService job = Robolectric.buildService(MyJobService.class).create().get();
        // onStartJob returns false and starts the detector when no stop was requested.
        assertFalse(job.onStartJob(null));
        assertEquals(DetectorUsageService.class.getName(), shadowOf(Phone.app()).getNextStartedService().getComponent().getClassName());
        control.setStopRequested(true);
        job.onStartJob(null);
        // With a stop requested, the same job starts no service.
        assertNull(shadowOf(Phone.app()).getNextStartedService());
    }
}
