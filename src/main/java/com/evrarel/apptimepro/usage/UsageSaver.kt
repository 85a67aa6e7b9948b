/*
 * Copies today's cached per-app usage into the monthly usage table when subscribed. All stored
 * month rows are first grouped by package. For each cached app, today's time and count are then
 * written into its row for the current month, or into a new row if it has none, and the whole
 * batch goes to insertOrUpdateList. Nothing is ever emitted to the emitter, neither items nor
 * completion. When the cache is empty, no database work happens.
 */
package com.evrarel.apptimepro.usage

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import com.evrarel.apptimepro.database2.DbManager
import com.evrarel.apptimepro.model.MonthlyUseTimeAndCountBean
import com.evrarel.apptimepro.util.DateUtils
import com.evrarel.apptimepro.util.LogUtil

/**
 * debug switches on a timing log, and startTime is the stamp that log subtracts from the current
 * time.
 */
internal class UsageSaver<T>(private val debug: Boolean, private val startTime: Long) :
    ObservableOnSubscribe<T> {

    override fun subscribe(it: ObservableEmitter<T>) {
        if (UsageStatsCache.appOpenList.isNotEmpty()) {
            val monthlyUseTimeList = DbManager.usageDao.getAll()
            // 将monthlyUseTimeList根据packageName分成若干个List
            val monthlyUseTimeListMap: LinkedHashMap<String, ArrayList<MonthlyUseTimeAndCountBean>> =
                LinkedHashMap()
            // Grouping keeps database order within each package's list; a LinkedHashMap also keeps
            // packages in order of first appearance.
            for (i in monthlyUseTimeList.indices) {
                val monthlyUseTime = monthlyUseTimeList[i]
                val packageName = monthlyUseTime.packageName
                var list = monthlyUseTimeListMap.get(packageName)
                if (list == null) {
                    list = ArrayList()
                    monthlyUseTimeListMap[packageName] = list
                }
                list.add(monthlyUseTime)
            }
            val todayUsageInfo = UsageStatsCache.appOpenList
            val needInsertMonthlyUseTimeList: ArrayList<MonthlyUseTimeAndCountBean> = ArrayList()
            for (i in todayUsageInfo.indices) {
                val tempInfo = todayUsageInfo[i]
                var findInsert = true
                // Each cached app scans every group instead of using a key lookup, so the cost
                // grows with stored packages times cached apps.
                for (resultMonthListMap in monthlyUseTimeListMap.entries) {
                    if (tempInfo.packageName == resultMonthListMap.key) {
                        // 根据package拿到了list
                        for (monthBean in resultMonthListMap.value) {
                            // If a package has more than one stored row for the current month,
                            // each one is updated and added to the batch.
                            if (monthBean.month == DateUtils.getMonth() && monthBean.year == DateUtils.getYear()) {
                                findInsert = false
                                // Overwrites today's slot instead of adding to it, so openTime is
                                // stored as the day's running total; a second save on the same day
                                // keeps the later value.
                                monthBean.everydayUseTime[DateUtils.getDayOfMonthOrToday()] = tempInfo.openTime
                                monthBean.everydayUseCount[DateUtils.getDayOfMonthOrToday()] = tempInfo.openCount.toLong()
                                needInsertMonthlyUseTimeList.add(monthBean)
                            }
                        }
                    }
                }
                if (findInsert) {
                    // A package with no row for this month gets a fresh row with id 0, holding
                    // only today's entry, for example month 5 with day slot 12 set to the cached
                    // openTime.
                    val monthlyUseTimeAndCountBean = MonthlyUseTimeAndCountBean(
                        id = 0,
                        packageName = tempInfo.packageName,
                        year = DateUtils.getYear(),
                        month = DateUtils.getMonth(),
                        everydayUseTime = HashMap(),
                        everydayUseCount = HashMap()
                    )
                    monthlyUseTimeAndCountBean.everydayUseTime[DateUtils.getDayOfMonthOrToday()] = tempInfo.openTime
                    monthlyUseTimeAndCountBean.everydayUseCount[DateUtils.getDayOfMonthOrToday()] = tempInfo.openCount.toLong()
                    needInsertMonthlyUseTimeList.add(monthlyUseTimeAndCountBean)
                }
            }
            // Stored months of packages absent from the cache are not in the batch, so their rows
            // stay as they were.
            DbManager.usageDao.insertOrUpdateList(needInsertMonthlyUseTimeList)
            if (debug) {
                // Elapsed milliseconds from the caller's startTime up to the end of the database
                // write.
                LogUtil.log("save UsageInfo to DB 耗时" + (System.currentTimeMillis() - startTime).toString())
            }
        }
    }
}
