/*
 * Turns Android usage-stats data into per-app usage summaries for the current day and stores them
 * as monthly records in the database. queryUsageEvents reads activity resume and pause events and
 * caches them in lastQueryUsageEventsInfo, so a later call with the same start time only fetches
 * events after the previous end. buildAppSessions folds those events into foreground sessions.
 * getTodayAppUsageInfoList groups the sessions by installed package into AppOpenBean totals,
 * refreshes appOpenList and lastAllUsageEventsInfo, and triggers saveUsageInfo2db; the hourly
 * breakdowns reuse those cached sessions or query again. saveRecentUsageToDb seeds the database
 * from a week of daily UsageStats and sets the flag without which saveUsageInfo2db writes nothing;
 * all this state lives in the singleton, and only queryUsageEvents holds its lock.
 */
package com.evrarel.apptimepro.usage

import android.annotation.SuppressLint
import android.app.usage.UsageEvents
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.os.Build

import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable

import com.blankj.utilcode.util.TimeUtils

import com.evrarel.apptimepro.TLApp
import com.evrarel.apptimepro.database2.DbManager
import com.evrarel.apptimepro.model.AppOpenBean
import com.evrarel.apptimepro.model.AppOpenOneTimeBean
import com.evrarel.apptimepro.model.MonthlyUseTimeAndCountBean
import com.evrarel.apptimepro.model.QueryUsageEventsBean
import com.evrarel.apptimepro.ui.activity.RemindWhenOpenAppActivity
import com.evrarel.apptimepro.util.DateUtils
import com.evrarel.apptimepro.util.LogUtil
import com.evrarel.apptimepro.util.PreferenceHelper

import java.util.Calendar
import java.util.Date

object UsageStatsCache {

    /**
     * Latest non-empty list of today's per-app totals; the synchronous branch of saveUsageInfo2db
     * reads it. It is replaced only by a non-empty result, so an empty query keeps the previous
     * values.
     */
    internal var appOpenList = arrayListOf<AppOpenBean>()
    /**
     * Timestamp of the last save request that passed the 60-second throttle in saveUsageInfo2db; 0
     * lets the next request through.
     */
    private var lastSaveTime = 0L
    private var usageStatsManager: UsageStatsManager? = null
    /**
     * Cached event window: the events already read plus the start and end times they cover, so
     * queryUsageEvents can fetch only newer events.
     */
    private var lastQueryUsageEventsInfo: QueryUsageEventsBean? = null
    /**
     * Today's sessions per installed package from the last getTodayAppUsageInfoList call;
     * getHourlyUsage and getLaunchCountByHour use it before querying events themselves.
     */
    private var lastAllUsageEventsInfo: Map<String, List<AppOpenOneTimeBean>>? = null

    /**
     * Mirrors the preference that saveRecentUsageToDb sets after seeding. It is read once when the
     * object is initialised, and saveUsageInfo2db writes nothing while it is false.
     */
    private var hasSavedSysUsageInfo2db = false
    init {
        hasSavedSysUsageInfo2db = PreferenceHelper.getBoolean("KEY_HAS_SAVE_SYS_USAGE_INFO")
    }


    /**
     * Resets the derived caches so later calls rebuild them. lastQueryUsageEventsInfo is kept, so
     * the next event query can still be incremental. With lastSaveTime at 0, the next save request
     * passes the throttle.
     */
    fun clearCache() {
        appOpenList.clear()
        lastAllUsageEventsInfo = null
        lastSaveTime = 0L
    }


    /**
     * 递归方法获取每小时的使用时长
     */
    private fun updateResult(
        startTime: Long,
        endTime: Long,
        result: HashMap<Int, Long>,
        datePeriod: ArrayList<Long>,
        position: Int
    ) {

        // datePeriod[position] is the end of hour bucket position, and result is keyed by that
        // index. Example: a session from 9:50 to 10:20 adds 10 minutes to bucket 9, then recurses
        // from 10:00 and adds 20 minutes to bucket 10.
        val date = datePeriod[position]

        if (endTime < startTime) {
            LogUtil.e(" 时间错误  ====")
            return
        }

        // Callers start at position 0, and earlier buckets are consumed first, so a start before
        // this bucket's end lies inside this bucket.
        if (startTime < date) {

            if (endTime < date) {
                result[position] = (result[position] ?: 0L) + (endTime - startTime)
            } else {
                // 时间跨过当前区间，剩余部分计入下一个区间
                result[position] = (result[position] ?: 0L) + (date - startTime)
                // Continues from the bucket boundary, so the rest of the session lands in the
                // following hours; the recursion goes one level deeper for each hour boundary the
                // session crosses.
                updateResult(date, endTime, result, datePeriod, position + 1)
            }
        } else {
            // The session starts after this bucket ends, so the walk moves to the next bucket
            // without adding anything.
            updateResult(startTime, endTime, result, datePeriod, position + 1)
        }
    }


    /**
     * usage Stats 相关
     */
    @SuppressLint("WrongConstant")
    fun getUsageStatsManager(): UsageStatsManager {

        // The manager is looked up once and stored in the field; later calls return that same
        // instance.
        return usageStatsManager ?: run {
            val usageStatsManager = if (Build.VERSION.SDK_INT >= 22) {
                TLApp.app.getSystemService("usagestats") as UsageStatsManager
            } else {
                TLApp.app.getSystemService("usagestats") as UsageStatsManager
            }
            UsageStatsCache.usageStatsManager = usageStatsManager
            return@run usageStatsManager
        }
    }


    fun getUsageStatsList(packageName: String = ""): List<UsageStats> {
        // The window ends one millisecond before now. It starts 604800000 ms (seven days) before
        // today's midnight plus one millisecond, so it covers the previous seven days and today.
        val endTime = System.currentTimeMillis() - 1
        // 最近7天
        val startTime = DateUtils.getTodayStartMillis() + 1 - 604800000L
        val usageStatsManger = getUsageStatsManager()

        val userTimeAppsList = arrayListOf<UsageStats>()
        // 获取所有的安装包
        val allInstalledPackage = AppUsageMonitor.getInstalledPackages()
        // With INTERVAL_DAILY, a package can appear once per day bucket; saveRecentUsageToDb
        // relies on this to fill per-day values.
        usageStatsManger.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, startTime, endTime)
            .forEach {
                // An empty packageName selects every installed package; otherwise only an exact
                // match is kept. Entries with no foreground time are dropped either way.
                val eq = if (packageName.isEmpty()) {
                    allInstalledPackage.contains(it.packageName)
                } else {
                    it.packageName == packageName
                }
                if (eq)
                    if (it.totalTimeInForeground > 0) {
                        userTimeAppsList.add(it)
                    }

            }

        return userTimeAppsList
    }

    /***
     * 查询 events
     */

    private fun queryUsageEvents(startTime: Long, endTime: Long): List<AppOpenOneTimeBean> {
        // The cached window is read and rewritten here, so concurrent callers are serialised on
        // the object.
        synchronized(this) {
            var last = lastQueryUsageEventsInfo

            val events = mutableListOf<UsageEvents.Event>()
            val usageStatsService = getUsageStatsManager()

            // The cache is reused only when the previous start equals this start and the two
            // windows overlap. Example: a cache for 00:00–10:00 and a request for 00:00–10:05
            // reuse it; a different start gets a fresh bean.
            val eq = last != null
                    && last!!.startTime == startTime
                    && last!!.endTime >= startTime
                    && endTime >= last!!.startTime
            if (last == null || !eq) {
                last = QueryUsageEventsBean()
                lastQueryUsageEventsInfo = last
            }

            // A fresh or empty cache (endTime 0 or no events) always takes the full query.
            val needQueryAllAppEvent = last.startTime != startTime ||
                    last.events.isEmpty() || last.endTime == 0L

            if (!needQueryAllAppEvent) {
                // 只获取补集的数据
                val complementStartTime = last.endTime - 3000
                val complementEvents = usageStatsService.queryEvents(
                    complementStartTime,
                    endTime
                )
                if (complementEvents != null) {
                    while (complementEvents.hasNextEvent()) {
                        val event = UsageEvents.Event()
                        if (complementEvents.getNextEvent(event) && event.eventType == UsageEvents.Event.ACTIVITY_PAUSED
                            || event.eventType == UsageEvents.Event.ACTIVITY_RESUMED
                        ) {
                            val timeStamp = event.timeStamp
                            // Events outside the requested range are dropped before they reach the
                            // cache.
                            if (complementStartTime > timeStamp || endTime < timeStamp) {
                                continue
                            }
                            if (!last.eventsTimeStamp.contains(timeStamp)) {
                                last.events.add(event)
                                last.eventsTimeStamp.add(event.timeStamp)
                                events.add(event)
                            }
                        }
                    }
                }

            } else {
                // The full path discards the old cache and rebuilds it from startTime.
                last = QueryUsageEventsBean()
                lastQueryUsageEventsInfo = last
                // 全部单个包名的集合数据
                last.events.clear()
                last.eventsTimeStamp.clear()
                val usageEvent = usageStatsService.queryEvents(startTime, endTime)
                if (usageEvent != null) {
                    while (usageEvent.hasNextEvent()) {
                        val event = UsageEvents.Event()
                        if (usageEvent.getNextEvent(event) && event.eventType == UsageEvents.Event.ACTIVITY_PAUSED
                            || event.eventType == UsageEvents.Event.ACTIVITY_RESUMED
                        ) {
                            val timeStamp = event.timeStamp
                            if (startTime > timeStamp || endTime < timeStamp) {
                                continue
                            }
                            if (!last.eventsTimeStamp.contains(timeStamp)) {
                                last.events.add(event)
                                last.eventsTimeStamp.add(event.timeStamp)
                                events.add(event)
                            }
                        }

                    }

                }

                // 如数据还是未查询到，则把时间段分成20段分别查询
                if (last.events.isEmpty()) {
                    // If the whole-range query gave no events, the range is queried again in 20
                    // equal slices. Example: a 10-hour range gives 30-minute slices.
                    val timeDiff = (endTime - startTime) / 20
                    var i = 0
                    while (i < 20) {
                        val itemStart = startTime + timeDiff * i
                        val itemEnd = itemStart + timeDiff

                        usageStatsService.queryEvents(itemStart, itemEnd)
                            ?.run {
                                while (hasNextEvent()) {
                                    val event = UsageEvents.Event()
                                    if (getNextEvent(event) && event.eventType == UsageEvents.Event.ACTIVITY_PAUSED
                                        || event.eventType == UsageEvents.Event.ACTIVITY_RESUMED
                                    ) {
                                        val timeStamp = event.timeStamp
                                        if (itemStart > timeStamp || itemEnd < timeStamp) {
                                            continue
                                        }
                                        if (!last!!.eventsTimeStamp.contains(timeStamp)) {
                                            last.events.add(event)
                                            last.eventsTimeStamp.add(event.timeStamp)
                                            events.add(event)
                                        }
                                    }

                                }
                            }
                        i++
                    }
                }
            }
            // Records the covered window, which the next call uses to choose between an
            // incremental and a full query.
            last.startTime = startTime
            last.endTime = endTime



            LogUtil.d(
                "queryUsageEvents ==== " +
                        "startTime:" + TimeUtils.millis2String(startTime) +
                        " endTime:" + TimeUtils.millis2String(endTime) +
                        "  timeDiff=" + (startTime - endTime) +
                        "  all usageEvents==" + lastQueryUsageEventsInfo?.events?.size +
                        " new eventsList==" + events.size +
                        " "
            )

            // Sessions are rebuilt from the whole cached event list, not only the new events, so a
            // session that straddles the previous end is recomputed in full.
            return buildAppSessions(last.events)
        }
    }


    fun getTodayAppUsageInfoList(handleUninstall: Boolean = false, saveDB: Boolean = false): ArrayList<AppOpenBean> {
        val timeStamp = System.currentTimeMillis()
        val appUsageInfoList = arrayListOf<AppOpenBean>()
        val allInstalledPackage = AppUsageMonitor.getInstalledPackages()

        // The day runs from today's midnight to now. Only installed packages are kept, and each
        // package's session durations are summed and its sessions counted.
        val startTime = DateUtils.getTodayStartMillis()
        val endTime = timeStamp
        val usageEventsList = queryUsageEvents(startTime, endTime)
            .groupBy { it.packageName }

        // The linked map keeps the order produced by groupBy.
        val newAllUsageEventsInfo =
            linkedMapOf<String, List<AppOpenOneTimeBean>>()
        usageEventsList.forEach { (packageName, item) ->
            if (allInstalledPackage.contains(packageName)) {
                newAllUsageEventsInfo[packageName] = item
            }
        }


        // Replaced even when empty, so no session of an earlier day stays cached as today's.
        lastAllUsageEventsInfo = newAllUsageEventsInfo


        newAllUsageEventsInfo.forEach { (packageName, itemEvents) ->

            val bean = AppOpenBean().apply {
                this.packageName = packageName
            }
            // Scans every group for the matching package, so bean ends with that package's session
            // sum. Example: sessions of 120000 and 30000 ms give openTime 150000 and openCount 2.
            usageEventsList
                .forEach { (pg, itemList) ->
                    if (packageName == pg) {
                        itemList.forEach {
                            bean.openTime += it.totalTime
                            bean.openCount++
                        }
                    }
                }

            // Packages with no sessions or no time are left out of the result.
            if (bean.openCount != 0 && bean.openTime != 0L) {
                appUsageInfoList.add(bean)
            }
        }

        // saveDB is passed as useQueryEvented, so true skips the 60-second throttle. intervalSave
        // stays false, so a save goes through UsageSaver on the io scheduler, started before
        // appOpenList is refreshed below.
        saveUsageInfo2db(timeStamp, false, saveDB)

        // An empty result keeps the previous appOpenList.
        if (!appUsageInfoList.isEmpty()) {
            appOpenList = appUsageInfoList
        }

        LogUtil.d("getTodayAppUsageInfoList === "+ appUsageInfoList.size)
        return appUsageInfoList
    }


    // 使用系统usage stats，获取最近一周的数据，存入数据库
    fun saveRecentUsageToDb() {
        val timer = System.currentTimeMillis()
        // Seeding runs once: after the preference is set, the method returns immediately.
        if (PreferenceHelper.getBoolean("KEY_HAS_SAVE_SYS_USAGE_INFO")) {
            return
        }
        val list = getUsageStatsList()

        // Groups the daily buckets per package and keeps their order.
        val map = linkedMapOf<String, MutableList<UsageStats>>()

        list.forEach { usageInfo ->

            val packageName = usageInfo.packageName
            map.getOrPut(packageName) {
                arrayListOf()
            }.add(usageInfo)
        }

        try {
            val resultList = arrayListOf<MonthlyUseTimeAndCountBean>()
            map.forEach { (packageName, usageInfoList) ->
                var currentYear = -1
                var currentMonth = -1
                var ad: MonthlyUseTimeAndCountBean? = null
                usageInfoList.forEach { usageInfo ->
                    val lastTimeStamp = usageInfo.lastTimeStamp
                    val day = DateUtils.getDayOfMonthOrToday(lastTimeStamp)

                    // Buckets whose last use falls on today's day of month are skipped, because
                    // today is counted from events instead.
                    if (day != DateUtils.getDayOfMonth()) {
                        // 当天的数据不统计
                        var year = DateUtils.getYear(lastTimeStamp)
                        var month = DateUtils.getMonth(lastTimeStamp)
                        if (month != currentMonth || year != currentYear) {
                            // 新增记录
                            currentMonth = month
                            currentYear = year
                            ad = MonthlyUseTimeAndCountBean(
                                0,
                                packageName,
                                currentYear,
                                currentMonth,
                                HashMap(),
                                HashMap()
                            )
                            resultList.add(ad!!)
                        }

                        // everydayUseTime is keyed by day of month, so a later bucket for the same
                        // day overwrites the earlier one; everydayUseCount stays empty here.
                        ad?.everydayUseTime?.put(day, usageInfo.totalTimeInForeground)
                    }
                }
            }

            // The flag is set only after the insert, so an exception before this point leaves it
            // false and the next call tries again.
            DbManager.usageDao.insertList(resultList)
            PreferenceHelper.putValue("KEY_HAS_SAVE_SYS_USAGE_INFO", true)
            hasSavedSysUsageInfo2db = true

            LogUtil.e("save recent to DB 耗时" + (System.currentTimeMillis() - timer))

            // With the flag now true, this merges today's appOpenList right away: useQueryEvented
            // skips the throttle and intervalSave takes the synchronous branch.
            saveUsageInfo2db(0, true, true, true)
        } catch (e: Exception) {
            LogUtil.e("mAppLaunchCountField ==" + e)
        }
    }



    /**
     * 将 queryEvents 的事件转换成AppOpenOneTimeBean对象列表，
     * 每个对象包含了包名、打开时间（时间戳）、使用时长。
     */
    private fun buildAppSessions(eventList: List<UsageEvents.Event>): MutableList<AppOpenOneTimeBean> {
        // The home package is used to detect when the reminder screen is followed directly by the
        // launcher.
        val launcherPackageName = AppUsageMonitor.getHomePackage(TLApp.app)
        val appOpenOneTimeList = arrayListOf<AppOpenOneTimeBean>()
        // Package of the most recently opened session; later events of that package only extend
        // its session or restart it.
        var lastForeApp = ""

        var bean: AppOpenOneTimeBean? = null
        eventList.forEachIndexed { index, event ->
            val curPackageName = event.packageName?:""
            val curTimeStamp = event.timeStamp

            // RemindWhenOpenAppActivity 的下一条事件是桌面时，移除上一条记录
            if (event.className == RemindWhenOpenAppActivity::class.java.name
                && eventList.size > index + 1 && eventList[index + 1] != null && eventList[index + 1]!!.packageName == launcherPackageName) {
                if (bean != null)
                    appOpenOneTimeList.remove(bean)
            }

            // Reminder-activity events never open a session; they take the update branch below
            // like events of the current app.
            val isNotLimitApp = event.className != RemindWhenOpenAppActivity::class.java.name

            // 与上一个前台应用相同或者是限制提示页面时，只更新时间
            if (curPackageName.equals(lastForeApp, true) || !isNotLimitApp) {
                // For the first two events, only a pause can change the current session: it closes
                // the session at the pause time.
                if (index <= 1) {
                    // 直接更新最后一次
                    if (event.eventType == UsageEvents.Event.ACTIVITY_PAUSED && bean != null && curTimeStamp > bean!!.startTime) {
                        bean!!.totalTime = curTimeStamp - bean!!.startTime
                        bean!!.endTime = curTimeStamp
                    }
                } else if (eventList[index - 1].eventType == UsageEvents.Event.ACTIVITY_PAUSED && event.eventType == UsageEvents.Event.ACTIVITY_RESUMED) {
                    // 上一条是 ACTIVITY_PAUSED，这一条是 ACTIVITY_RESUMED
                    if (event.timeStamp - eventList[index - 1].timeStamp > 5 * 1000) {
                        // 超过5秒才算开始新的计时
                        bean = AppOpenOneTimeBean(curPackageName, curTimeStamp)
                        appOpenOneTimeList.add(bean!!)
                    }

                } else if (event.eventType == UsageEvents.Event.ACTIVITY_PAUSED && bean != null && curTimeStamp > bean!!.startTime) {
                    // 更新上一次的时间，及使用时长(结束时间 - 开始时间)
                    bean!!.totalTime = curTimeStamp - bean!!.startTime
                    bean!!.endTime = curTimeStamp
                }
            } else if (event.eventType == 1) {
                // 有新应用前台，新建一条记录
                bean = AppOpenOneTimeBean(curPackageName, curTimeStamp)
                appOpenOneTimeList.add(bean!!)
                lastForeApp = curPackageName
            }
        }

        // Sessions never closed by a pause keep totalTime 0 and are dropped, so an app still in
        // the foreground counts only from its first pause.
        return appOpenOneTimeList.filter { it.totalTime > 0L }.toMutableList()
    }

    /**
     * 获取单个app的各个时间段的使用时长
     */
    fun getHourlyUsage(packageName: String): HashMap<Int, Long> {
        // Uses today's cached sessions when present; otherwise it queries today's events and keeps
        // this package's sessions.
        val eventsBeens = lastAllUsageEventsInfo?.get(packageName)?.takeIf { it.isNotEmpty() }
            ?:queryUsageEvents(DateUtils.getTodayStartMillis(), System.currentTimeMillis() - 1)
            .filter{ it.packageName == packageName }

        val result = HashMap<Int, Long>()
        val datePeriod = arrayListOf<Long>()
        // Builds 24 bucket ends by setting HOUR_OF_DAY to 1 through 24 on today's midnight; 24
        // rolls over to the next midnight. Bucket 0 ends at 01:00, and buckets 0 to 23 start at
        // zero.
        val calendar = Calendar.getInstance()
        calendar.time = Date(DateUtils.getTodayStartMillis())
        for (i in 1..24) {
            result[i - 1] = 0L
            calendar.set(Calendar.HOUR_OF_DAY, i)
            datePeriod.add(calendar.time.time)
        }
        eventsBeens.forEach { eventsBeen ->
            val startTime = eventsBeen.startTime
            val endTime = eventsBeen.endTime
            // Each session walks the buckets from the first hour.
            val index = 0
            updateResult(startTime, endTime, result, datePeriod, index)
        }

        return result
    }

    // 获取排序后的今日使用列表
    fun getSortedTodayAppUsage(handleUninstall: Boolean): List<AppOpenBean> {
        // handleUninstall is passed in the saveDB position, so true skips the 60-second save
        // throttle. The list is then sorted with AppOpenBeanComparator.
        return getTodayAppUsageInfoList(false,handleUninstall).sortedWith(AppOpenBeanComparator())
    }


    /**
     * 统计  app启动次数，例如上午10点到11点使用了3次，11点到12点使用5次
     */
    fun getLaunchCountByHour(packageName: String): HashMap<Int, Int> {
        val eventsBeens = lastAllUsageEventsInfo?.get(packageName)?.takeIf { it.isNotEmpty() }
            ?:queryUsageEvents(DateUtils.getTodayStartMillis(), System.currentTimeMillis() - 1)
            .filter{ it.packageName == packageName }


        val result = HashMap<Int, Int>()
        val datePeriod = arrayListOf<Long>()
        val startTime = DateUtils.getTodayStartMillis()
        var calendar = Calendar.getInstance()
        calendar.time = Date(startTime)

        for (i in 1..24) {
            result[i - 1] = 0
            calendar.set(Calendar.HOUR_OF_DAY, i)
            datePeriod.add(calendar.time.time)
        }
        // Each session counts once, in the first bucket whose end is after its start, which is the
        // hour it began. Example: a session that starts at 10:15 increments bucket 10.
        eventsBeens.forEach { eventsBeen ->
               run breaking@{
                itemLoop@ for (i in datePeriod){
                    val startArea = eventsBeen.startTime
                    if(startArea < i){
                        // Bucket ends are distinct, so indexOf gives the position of the current
                        // bucket.
                        val position = datePeriod.indexOf(i)
                        val useCount = result[position]
                        if(useCount != null){
                            result[position] = useCount + 1
                        }else{
                            result[position] = 1
                        }
                        return@breaking
                    }
                }

            }
        }



        return result
    }


    /**
     * 保存 usage info 数据到数据库中，60秒之内只保存一次，useQueryEvented 为 true 时不受此限制
     * showToast 为 true 时打印保存耗时
     */
    private fun saveUsageInfo2db(
        timeStamp: Long = 0L,
        showToast: Boolean = false,
        useQueryEvented: Boolean = false,
        intervalSave: Boolean = false
    ) {
        // Requests within 60 seconds of the last accepted one are skipped unless useQueryEvented
        // is set. Example: lastSaveTime 100000 and timeStamp 130000 return here.
        if (timeStamp - lastSaveTime < 60 * 1000 && !useQueryEvented) {
            // 60秒之内不需要保存
            return
        }

        // lastSaveTime moves forward even when nothing is written because the database has not
        // been seeded yet.
        lastSaveTime = timeStamp
        if (!hasSavedSysUsageInfo2db) {
            return
        }


        // The default branch hands the save to UsageSaver on the io scheduler, passing showToast
        // and timeStamp.
        if (!intervalSave) {
            // 异步保存
            Observable.create(UsageSaver<Any>(showToast, timeStamp))
                .subscribeOn(Schedulers.io()).subscribe()
            return
        }

        // The synchronous branch merges appOpenList into the stored monthly records and stops if
        // it is empty.
        if (appOpenList.isEmpty()) {
            return
        }

        // 从数据库查出所有数据
        val savedUsage = DbManager.usageDao.getAll()
        // Indexes every saved record by package, so each of today's apps is looked up in one map.
        val oldUsage2Dic = linkedMapOf<String, MutableList<MonthlyUseTimeAndCountBean>>()
        // 将数据转换成字典
        savedUsage.forEach { bean ->
            val packageName = bean.packageName
            oldUsage2Dic.getOrPut(packageName){
                mutableListOf()
            }.add(bean)
        }



        val result = mutableListOf<MonthlyUseTimeAndCountBean>()
        appOpenList.forEach { onceInfo ->
            var needAppend = true
            // Records for the current year and month have today's time and count overwritten, not
            // added to, because appOpenList holds totals for the whole day.
            oldUsage2Dic.forEach { (packageName, monthlyItemList) ->
                if (onceInfo.packageName == packageName) {
                    monthlyItemList.forEach { monthItem ->
                        if (monthItem.month == DateUtils.getMonth() &&
                                monthItem.year == DateUtils.getYear()
                        ) {
                            needAppend = false
                            // 以前保存过，更新当天的使用时长和次数
                            monthItem.everydayUseTime[DateUtils.getDayOfMonthOrToday()] = onceInfo.openTime
                            monthItem.everydayUseCount[DateUtils.getDayOfMonthOrToday()] = onceInfo.openCount.toLong()
                            result.add(monthItem)
                        }
                    }
                }
            }
            // A package without a record for the current month gets a new record holding only
            // today's values.
            if (needAppend) {
                // 之前没记录过，需要新增一条记录
                val bean = MonthlyUseTimeAndCountBean(
                    0,
                    onceInfo.packageName,
                    DateUtils.getYear(),
                    DateUtils.getMonth(),
                    HashMap(),
                    HashMap()
                ).apply {
                    everydayUseTime[DateUtils.getDayOfMonthOrToday()] = onceInfo.openTime
                    everydayUseCount[DateUtils.getDayOfMonthOrToday()] = onceInfo.openCount.toLong()
                }
                result.add(bean)

            }
        }
        // Updated and new records are written together.
        DbManager.usageDao.insertOrUpdateList(result)
        if (showToast) {
            // showToast only controls logging of the elapsed time since timeStamp.
            LogUtil.e("save UsageInfo to DB 耗时" + (System.currentTimeMillis() - timeStamp))
        }


    }

}
