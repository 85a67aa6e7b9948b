/*
 * Runs the foreground service that tracks the app in use and raises in-use limit reminders.
 * onCreate posts the notification, registers a screen receiver, resets daily limits through
 * DailyResetSubscriber and schedules UsageRefreshRunnable to fill the shared usage cache.
 * onStartCommand then starts a UsageMonitorThread. Shared state lives in the companion and is
 * reached through DetectorControl, which also starts, stops and restarts the service.
 * applyUsageRecord compares an app's open time with its limit and opens RemindInUseAppActivity
 * with a reminder type, and a date change clears every cache, stops the service and restarts it
 * five seconds later.
 */
package com.evrarel.apptimepro.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import io.reactivex.Observable
import com.evrarel.apptimepro.TLApp
import com.evrarel.apptimepro.model.AppOpenBean
import com.evrarel.apptimepro.model.LockedAppBean
import com.evrarel.apptimepro.ui.activity.RefreshUsageStatusActivity
import com.evrarel.apptimepro.ui.activity.RemindWhenOpenAppActivity
import com.evrarel.apptimepro.usage.NotificationHelper
import com.evrarel.apptimepro.usage.UsageAccessHelper
import com.evrarel.apptimepro.usage.UsageStatsCache
import com.evrarel.apptimepro.util.AppUtils
import com.evrarel.apptimepro.util.DateUtils
import com.evrarel.apptimepro.util.DurationFormatter
import com.evrarel.apptimepro.util.LogUtil
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import io.reactivex.disposables.Disposable
import com.evrarel.apptimepro.ui.activity.RemindInUseAppActivity
import io.reactivex.schedulers.Schedulers

class DetectorUsageService : Service() {
    var startTime: Long = 0
    /**
     * Created once by startDetectorThread; onDestroy clears it only when a stop was requested.
     */
    var detectorThread: Thread? = null
    /**
     * Set in onCreate; applyUsageRecord measures elapsed time from it, and a zero value makes it
     * open RefreshUsageStatusActivity instead of checking limits.
     */
    var lastChangeTime = 0L
    /**
     * Set false by DailyResetSubscriber once the usage cache has data, and by TodayUsageSubscriber
     * once the limit map has data.
     */
    var active = false
    var dateChanged = false
    /**
     * Set on a date change so onDestroy does not restart the service at once; the delayed
     * RestartDetectorTask does that instead.
     */
    private var restartPending = false
    var forceUsageQuery = false

    var paused = false
    var lastPackage = ""
    var currentPackage = ""
    var currentClassName = ""
    var lastClassName = ""

    /**
     * Bound to the main looper, so checkRunnable, and the Observable it creates, run on the main
     * thread.
     */
    private val handler = DetectorHandler(Looper.getMainLooper())
    private val checkRunnable: Runnable = UsageRefreshRunnable(this)

    /**
     * Companion fields belong to the process, not to one service instance, so caches and flags
     * outlive a stop and restart; other classes reach them through control.
     */
    companion object {
        val control = DetectorControl()
        // Set when an in-use reminder is launched; while it is true, applyUsageRecord raises no
        // new reminder. Exposed as DetectorControl.isRunning.
        private var running = false
        // Locked apps keyed by package name, rebuilt by DailyResetSubscriber.
        private val appLimitMap = HashMap<String, LockedAppBean>()
        private var instance: DetectorUsageService? = null
        private var stopRequested = false
        private val pendingPackages = ArrayList<String>()
        // Today's usage per package; it is written from io-scheduled work as well as the main
        // thread, hence the concurrent map.
        private val usageCache = ConcurrentHashMap<String, AppOpenBean>()
        // Packages seen in today's usage; loadUsage ignores any package that is not listed here.
        private val knownPackages = CopyOnWriteArrayList<String>()

        private var detectionEnabled = true
        private var jumpTarget = DetectorControl.JumpTarget.JUMP_NONE

        // Screen on starts the service; screen off only schedules a stop 15 seconds later.
        fun onScreenOn(context: Context) = control.startDetector(context)

        fun onScreenOff(context: Context) = control.scheduleStopDetector(context)
    }


    /**
     * Facade over the companion: each property reads or writes the static field, so every
     * DetectorControl sees the same data. The exception is isScreenOff, which belongs to the
     * instance.
     */
    class DetectorControl {
        val usageCache: ConcurrentHashMap<String, AppOpenBean> get() = DetectorUsageService.usageCache
        val knownPackages: CopyOnWriteArrayList<String> get() = DetectorUsageService.knownPackages
        val appLimitMap: HashMap<String, LockedAppBean> get() = DetectorUsageService.appLimitMap
        val pendingPackages: ArrayList<String>             get() = DetectorUsageService.pendingPackages

        var isStopRequested: Boolean
        get() = DetectorUsageService.stopRequested
        set(value) { DetectorUsageService.stopRequested = value }

        var isRunning: Boolean
            get() = DetectorUsageService.running
            set(value) { DetectorUsageService.running = value }
        val instance: DetectorUsageService? get() = DetectorUsageService.instance
        var isScreenOff = false

        var jumpTarget: JumpTarget
            get() = DetectorUsageService.jumpTarget
            set(value) { DetectorUsageService.jumpTarget = value }

        enum class JumpTarget {
            JUMP_TO_REMIND_WHEN_OPEN, JUMP_TO_REMIND_IN_USE, JUMP_NONE
        }

        /**
         * Without usage access, nothing is started.
         */
        fun startDetector(context: Context) {
            if (!UsageAccessHelper.hasUsageAccess(context)) return
            try {
                val serviceIntent = Intent(context, DetectorUsageService::class.java)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(serviceIntent)
                } else {
                    context.startService(serviceIntent)
                }
            } catch (e: Exception) {
                LogUtil.logError(e)
            }
        }

        /**
         * Order matters: the stop triggers onDestroy, which skips its own restart because
         * checkDateChange set restartPending first; RefreshUsageStatusActivity then opens, and
         * after 5000 ms RestartDetectorTask starts the service again.
         */
        fun restartAfterDateChange() {
            LogUtil.log("date change ===>  stopService ")
            TLApp.app.stopService(Intent(TLApp.app, DetectorUsageService::class.java))
            val intent = Intent(TLApp.app, RefreshUsageStatusActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            TLApp.app.startActivity(intent)
            Handler(Looper.getMainLooper()).postDelayed(RestartDetectorTask.instance, 5000)
        }

        /**
         * Posts StopDetectorTask on a new main-looper Handler with a 15000 ms delay.
         */
        fun scheduleStopDetector(context: Context) {
            try {
                Handler(Looper.getMainLooper()).postDelayed(StopDetectorTask(context), 15000)
            } catch (e: Exception) {
                LogUtil.logError(e)
            }
        }

        fun setDetectionEnabled(enabled: Boolean) {
            DetectorUsageService.detectionEnabled = enabled
        }
    }


    private fun registerScreenReceiver() {
        val screenFilter = IntentFilter()
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF)
        screenFilter.addAction(Intent.ACTION_SCREEN_ON)
        registerReceiver(screenReceiver, screenFilter)
    }

    /**
     * The null check keeps repeated onStartCommand calls on a single thread.
     */
    private fun startDetectorThread() {
        if (detectorThread == null) {
            detectorThread = UsageMonitorThread("DetectorServiceThread", this)
            detectorThread?.start()
        }
    }

    private val screenReceiver = ScreenStateReceiver(this)


    /**
     * Refreshes the notification when the system language differs from the stored one. It compares
     * today's formatted date with launchStamp, the date stored at the last start, and on a
     * mismatch clears all four shared collections and begins the restart sequence.
     */
    fun checkDateChange() {
        val mLocal = Locale.getDefault()
        if (mLocal != null) {
            if (TLApp.app.language != mLocal.language) {//语言变更了,通知栏改变
                NotificationHelper.showNotification(this)
                TLApp.app.language = mLocal.language
            }
        }
        val formatDate = DateUtils.formatDate()
        if (TLApp.app.launchStamp != formatDate) {//日期已改变
            LogUtil.log("日期变化了============ >")
            dateChanged = true
            usageCache.clear()
            knownPackages.clear()
            appLimitMap.clear()
            pendingPackages.clear()
            TLApp.app.launchStamp = formatDate
            // Must be set before restartAfterDateChange stops the service, or onDestroy would
            // start it again immediately.
            restartPending = true
            control.restartAfterDateChange()
        }
    }

    override fun onCreate() {

        // Published before anything else, so DetectorControl.instance sees this service for the
        // rest of creation.
        instance = this
        lastChangeTime = System.currentTimeMillis()
        super.onCreate()

        // Satisfies the startForeground call that startForegroundService requires on newer
        // Android.
        startForeground(NotificationHelper.NOTIFICATION_ID, NotificationHelper.buildNotification(this))
        LogUtil.log("DetectorUsageService   ======  onCreate")

        registerScreenReceiver()

        // Runs with resetAll true on every creation, re-arming all reminder flags, not only on a
        // new day.
        subscribeDailyReset(true)
        usageCache.clear()
        knownPackages.clear()
        // The cache was just emptied, so the first refresh is posted with the short 100 ms delay.
        scheduleCheck(true)
        UsageStatsCache.clearCache();
        AppUtils.logEvent(this, "resident_notice_pv")
    }

    override fun onDestroy() {
        instance = null
        super.onDestroy()
        LogUtil.log("DetectorUsageService   ======  onDestroy")

        unregisterReceiver(screenReceiver)
        // Drops any pending checkRunnable so it cannot run against a destroyed service.
        handler.removeCallbacksAndMessages(null)
        try {
            // There are three outcomes: a requested stop marks dateChanged and drops the thread
            // reference; a date-change restart does nothing here; any other destroy starts the
            // service again at once.
            if (stopRequested) {
                dateChanged = true
                detectorThread = null
            } else if (!restartPending) {
                control.startDetector(this)
            }
        } catch (e: Exception) {
            LogUtil.logError(e)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtil.log("DetectorUsageService   ======  onStartCommand")
        startDetectorThread()

        // START_STICKY asks the system to recreate the service if its process is killed.
        return Service.START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Swiping the app from recents triggers a restart request.
        control.startDetector(this)

        LogUtil.log(" DetectorUsageService   ======  onTaskRemoved ")
    }

    /**
     * The returned Disposable is not kept, hence the suppressed check; the subscription has no
     * error handler.
     */
    @SuppressLint("CheckResult")
    private fun subscribeDailyReset(resetAll: Boolean) {
        Observable.create(DailyResetSubscriber<Any>(this, resetAll))
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * Removing the runnable first keeps at most one pending check; immediate means 100 ms,
     * otherwise 2000 ms.
     */
    fun scheduleCheck(immediate: Boolean = false) {
        handler.removeCallbacks(checkRunnable)
        handler.postDelayed(checkRunnable, if (immediate) 100 else 2000)
    }


    // 页面已经开启,不要再次弹出阻断
    internal fun checkAppLimit(lockedApp: LockedAppBean?, timestamp: Long, force: Boolean = false) {
        // While the open-time reminder is on screen, no limit check starts; otherwise the check
        // runs for currentPackage with the given bean.
        if (RemindWhenOpenAppActivity.isResumed) return
        if (lockedApp != null) {
            subscribeLimitCheck(currentPackage, lockedApp)
        }

    }

    /**
     * observeOn moves only downstream events, so UsageLimitChecker's subscribe body runs on the
     * calling thread.
     */
    private fun subscribeLimitCheck(packageName: String, lockedApp: LockedAppBean): Disposable {
        return Observable.create(UsageLimitChecker(this, packageName, lockedApp))
            .observeOn(Schedulers.io())
            .subscribe()
    }




    /**
     * Unknown packages are skipped. A cached record is applied directly unless forceQuery is set;
     * otherwise TodayUsageRefresher queries fresh data.
     */
    internal fun loadUsage(packageName: String, timestamp: Long, forceQuery: Boolean) {
        if (!knownPackages.contains(packageName)) return
        var cachedQuery = false
        if (!forceQuery && usageCache[packageName] != null) {
            cachedQuery = true
        }
        if (cachedQuery) {
            applyUsageRecord(packageName, timestamp, usageCache[packageName])
        } else {
            Observable.create(TodayUsageRefresher(this, packageName, timestamp))
                .observeOn(Schedulers.io())
                .subscribe()
        }
    }

    /**
     * A null record makes the method return without any action.
     */
    internal fun applyUsageRecord(packageName: String, since: Long, appOpenTime: AppOpenBean?) {
        val openBean = appOpenTime ?: return
        if (lastChangeTime == 0L) {
            var intent = Intent(TLApp.app, RefreshUsageStatusActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            TLApp.app.startActivity(intent)
            return
        }

        // Adds the time since lastChangeTime to the bean's openTime. Example: lastChangeTime at
        // 10:00:00, since at 10:05:00 and openTime of 20 minutes give 25 minutes.
        val change = since - lastChangeTime + openBean.openTime
        val itBean = appLimitMap[packageName]

        if (itBean != null) {
            // A stamp later than since is reset to 0, and no reminder is checked on this call.
            if (itBean.tipAfterTenMinutesStamp > since) {
                itBean.tipAfterTenMinutesStamp = 0L
            } else if(itBean.tipTurnOn && itBean.tipType == 0
                &&  itBean.tipAfterTenMinutes) {
                LogUtil.log(" " + packageName + "  appOpenInfo.openTime ===" +
                        DurationFormatter.formatDuration(openBean.openTime, true) + " StartTime  ==" + since + "  lastChangeTime ===" + lastChangeTime + "  diff" +
                        DurationFormatter.formatDuration(since - lastChangeTime, true) + "  ===== " + DurationFormatter.formatDuration(change, true) + " 秒 限制时间" + itBean.limitDuration + "分钟")
                // Minutes to milliseconds: a 30-minute limit gives 1,800,000.
                val duration = itBean.limitDuration * 60 * 1000L
                var shouldTrigger = change > duration
                if (!running && shouldTrigger) {
                    val elapsedMinutes = change / 60000L
                    val reminderMinutes = elapsedMinutes.toInt()
                    // Type 1 fires only while the whole elapsed minutes equal the limit. Example:
                    // with a 30-minute limit, a change of 30m40s gives 30 and fires, while 31m
                    // moves to the else branch.
                    if (reminderMinutes == itBean.limitDuration) {
                        if (itBean.tipAfterTenMinutesStamp == 0L &&
                            !RemindWhenOpenAppActivity.isResumed
                        ) {
                            LogUtil.log("使用过程中超过限额=======> 当前打使用时间==$elapsedMinutes 限制时间==${itBean.limitDuration}")
                            startRemindInUse(packageName, 1, 0)
                        }
                    } else if (!RemindWhenOpenAppActivity.isResumed) {
                        // Type 2 at each full hour past the limit, once an hour. Else type 3 ten
                        // minutes after the click on "10 more minutes": its stamp is set one
                        // minute before the click, hence 11. The count is the whole hours or
                        // ten-minute steps past the limit.
                        val overLimit = change - duration
                        // Example: with a 30-minute limit, a change of 2h35m leaves overLimit at
                        // 2h5m; if the hourly stamp is at least an hour old, type 2 fires with a
                        // count of 2 and the stamp moves to since.
                        if (itBean.tipHourly && overLimit >= 3600000L && since - itBean.tipHourlyStamp >= 3600000L) {
                            itBean.tipHourlyStamp = since
                            startRemindInUse(packageName, 2, (overLimit / 3600000L).toInt())
                        } else if (itBean.tipAfterTenMinutesStamp != 0L && since - itBean.tipAfterTenMinutesStamp >= 11 * 60000L) {
                            // Example: an overLimit of 25 minutes gives a count of 2.
                            startRemindInUse(packageName, 3, (overLimit / 600000L).toInt())
                        }
                    }
                }
            }
        }
    }

    /**
     * running and jumpTarget are set before the activity starts, so the next applyUsageRecord call
     * already skips reminders.
     */
    private fun startRemindInUse(packageName: String, usageType: Int, overLimitIntervalCount: Int) {
        running = true
        jumpTarget = DetectorControl.JumpTarget.JUMP_TO_REMIND_IN_USE
        startActivity(Intent(this, RemindInUseAppActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("KEY_PACKAGENAME", packageName).putExtra("KEY_USAGE_TYPE", usageType)
            .putExtra("KEY_OVERLIMITINTERVALCOUNT", overLimitIntervalCount))
    }

    /**
     * Merges usage into usageCache: new packages are inserted, and existing entries are updated in
     * place so references already held see the new values. Each package is added to knownPackages
     * once.
     */
    fun cacheUsageList(cacheAppUsageList: MutableList<AppOpenBean>) {
        for (ri in cacheAppUsageList) {
            val packageName = ri.packageName
            if (usageCache[packageName] == null) {
                usageCache[packageName] = ri
            } else {
                val entry = usageCache[packageName]
                if (entry != null) {
                    entry.openCount = ri.openCount
                    entry.openTime = ri.openTime
                    entry.usageTime = ri.usageTime
                    entry.usageFirstTimeStamp = ri.usageFirstTimeStamp
                    entry.usageLastTimeStamp = ri.usageLastTimeStamp
                }
            }

            if (!knownPackages.contains(packageName)) {
                knownPackages.add(packageName)
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

}
