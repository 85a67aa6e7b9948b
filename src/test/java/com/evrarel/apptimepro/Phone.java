/*
 * Test helper that prepares the phone a Robolectric test runs on. init resets RxJava's io
 * scheduler and the app's static caches. load reads a plain-text state file and turns each line
 * into usage access, an installed package or a usage session on the shadows. launch then runs the
 * app from its launcher activity through every activity it starts. All methods are static and
 * share only Robolectric's application, so init goes first in each test, before load and launch.
 */
package com.evrarel.apptimepro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import com.evrarel.apptimepro.ui.activity.LauncherActivity;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host's part: the phone's state fed to Robolectric's shadows, and the run from the launcher. */
public final class Phone {

    /**
     * The cast holds only when the test runs with TLApp as its application class.
     */
    public static TLApp app() {
        return (TLApp) RuntimeEnvironment.getApplication();
    }

    /**
     * Background work of the app runs on the calling thread, so a test sees its end. The app's
     * singletons outlive a Robolectric test in the same JVM: their caches of the last phone are
     * emptied, as a new process would have them.
     */
    public static void init() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Fields are found by name through reflection. A renamed field makes getDeclaredField
        // throw NoSuchFieldException, and init fails.
        for (String f : new String[] {"lastQueryUsageEventsInfo", "usageStatsManager", "lastAllUsageEventsInfo"}) {
            set(com.evrarel.apptimepro.usage.UsageStatsCache.class, f, null);
        }
        set(com.evrarel.apptimepro.usage.UsageStatsCache.class, "hasSavedSysUsageInfo2db", false);
        com.evrarel.apptimepro.usage.UsageStatsCache.INSTANCE.clearCache();
        for (String f : new String[] {"cachedUsageList", "cachedInfos"}) {
            set(com.evrarel.apptimepro.usage.AppUsageMonitor.class, f, null);
        }
        // This is the same flag the package receiver sets, so the installed-package list is read
        // again.
        com.evrarel.apptimepro.usage.AppUsageMonitor.INSTANCE.setDirty(true);
        // The detector service's shared control keeps its caches, limits and pending packages
        // between tests. Each is emptied, and the control is marked as not running.
        com.evrarel.apptimepro.service.DetectorUsageService.Companion.getControl().getUsageCache().clear();
        com.evrarel.apptimepro.service.DetectorUsageService.Companion.getControl().getAppLimitMap().clear();
        com.evrarel.apptimepro.service.DetectorUsageService.Companion.getControl().getPendingPackages().clear();
        com.evrarel.apptimepro.service.DetectorUsageService.Companion.getControl().setRunning(false);
    }

    private static void set(Class<?> cls, String name, Object value) throws Exception {
        java.lang.reflect.Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        // A null target works only for static fields; an instance field makes set throw.
        field.set(null, value);
    }

    public static void grantUsageAccess(boolean granted) {
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        // The mode applies to the app's own uid and package, and false gives MODE_IGNORED.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app().getApplicationInfo().uid,
                app().getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    public static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // With nonLocalizedLabel set, loadLabel returns this text without needing a resource.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** One foreground session of an app from start to end (epoch ms). */
    public static void session(String pkg, long start, long end) {
        // No class name is set. The resumed and paused events mark the start and end of the
        // session.
        event(pkg, null, start, UsageEvents.Event.ACTIVITY_RESUMED);
        event(pkg, null, end, UsageEvents.Event.ACTIVITY_PAUSED);
    }

    public static void event(String pkg, String cls, long time, int type) {
        UsageStatsManager usm = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent(org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(pkg).setClass(cls).setTimeStamp(time).setEventType(type).build());
    }

    public static void idle(long seconds) {
        // Moves the main looper's clock forward and runs every task that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Starts the activity of an intent the app sent, as the system would. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component. asSubclass throws ClassCastException when
        // the class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts LauncherActivity and follows each activity it starts until none is started. */
    public static List<Activity> launch() throws ClassNotFoundException {
        List<Activity> shown = new ArrayList<>();
        Activity next = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        while (next != null) {
            shown.add(next);
            // Three seconds of looper time let the activity's delayed work run before the next
            // started intent is read.
            idle(3);
            // getNextStartedActivity removes the intent it returns, so each start is followed only
            // once.
            Intent intent = shadowOf(app()).getNextStartedActivity();
            next = intent == null ? null : start(intent);
        }
        return shown;
    }

    /** Reads a state file: "access granted|denied", "app PKG LABEL", "session PKG MINUTES_AGO MINUTES". */
    public static void load(File file) throws java.io.IOException {
        // now is read once, so every session in the file is placed relative to the same moment.
        long now = System.currentTimeMillis();
        for (String line : Files.readAllLines(file.toPath())) {
            // With a limit of 3, the rest of the line stays in the third word. A label may contain
            // spaces, and a session's two numbers stay together.
            String[] w = line.trim().split("\\s+", 3);
            // Blank lines, single words and lines starting with # are skipped, and unknown
            // keywords match no case.
            if (w.length < 2 || w[0].startsWith("#")) continue;
            switch (w[0]) {
                // Any word other than "granted" denies access.
                case "access": grantUsageAccess(w[1].equals("granted")); break;
                // Without a label, the package name is used as the label.
                case "app": install(w[1], w.length > 2 ? w[2] : w[1]); break;
                case "session":
                    String[] t = w[2].split("\\s+");
                    // For example, "session pkg 90 30" starts 90 minutes before now and ends 60
                    // minutes before now. A session line needs both numbers, or the split below
                    // has no second value.
                    long start = now - Long.parseLong(t[0]) * 60000;
                    session(w[1], start, start + Long.parseLong(t[1]) * 60000);
                    break;
            }
        }
    }
}
