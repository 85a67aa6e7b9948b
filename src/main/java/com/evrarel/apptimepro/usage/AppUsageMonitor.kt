/*
 * Holds process-wide caches for usage tracking: installed package names, the lock list from the
 * database, the home launcher package and the latest usage list. Each cache fills on first use.
 * Installed packages reload after setDirty(true), and the lock list reloads when empty or through
 * reloadInfos. The first access to the object also registers a receiver for package add, remove
 * and replace broadcasts.
 */
package com.evrarel.apptimepro.usage

import android.annotation.SuppressLint
import android.app.usage.UsageEvents
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.blankj.utilcode.util.Utils
import com.evrarel.apptimepro.TLApp
import com.evrarel.apptimepro.database2.DbManager
import com.evrarel.apptimepro.model.AppOpenBean
import com.evrarel.apptimepro.model.LockedAppBean
import com.evrarel.apptimepro.service.DetectorUsageService

@SuppressLint("StaticFieldLeak")
object AppUsageMonitor {

    private val comparator = AppOpenBeanComparator<AppOpenBean>()
    private var installedPackages = ArrayList<String>()
    private var cachedUsageList: List<AppOpenBean>? = null
    private var homePackage = ""
    private var dirty = false

    private var cachedInfos: ArrayList<LockedAppBean>? = null

    /**
     * Queries the last five seconds of usage events and keeps the last MOVE_TO_FOREGROUND event
     * seen while iterating. It returns null when none occurred.
     */
    fun getRecentForegroundEvent(): UsageEvents.Event? {
        val usageStatsManager = UsageStatsCache.getUsageStatsManager()

        val currentTime = System.currentTimeMillis()
        val events = usageStatsManager.queryEvents(currentTime - 5000, currentTime)
        var foregroundEvent: UsageEvents.Event? = null
        while (events.hasNextEvent()) {
            val event = UsageEvents.Event()
            events.getNextEvent(event)
            if (event.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foregroundEvent = event
            }
        }

        return foregroundEvent
    }

    /**
     * An empty list counts as not loaded, so an empty lock table is queried again on every call.
     */
    fun getCachedInfos(): ArrayList<LockedAppBean>? {
        if (null == cachedInfos || cachedInfos!!.isEmpty()) {
            cachedInfos = DbManager.lockDao.getAllList()
        }
        return cachedInfos
    }

    private fun loadInstalledPackages(): ArrayList<String> {
        val apps = ArrayList<String>()
        val packageManager = Utils.getApp().packageManager
        val packageInfos = packageManager.getInstalledPackages(0)

        for (packageInfo in packageInfos) {
            val packageName = packageInfo.packageName
            // Excludes this app itself and entries without a name.
            if (packageName.isNullOrEmpty() || packageName == "com.evrarel.apptimepro") {
                continue
            }
            apps.add(packageName)
        }
        return apps
    }

    fun getInstalledPackages(): ArrayList<String> {
        // The flag is cleared before reloading, so one setDirty(true) causes exactly one reload.
        if (installedPackages.isEmpty() || dirty) {
            dirty = false
            installedPackages = loadInstalledPackages()
        }
        return installedPackages
    }

    fun reloadInfos(): ArrayList<LockedAppBean>? {
        cachedInfos = DbManager.lockDao.getAllList()
        return cachedInfos
    }

    fun setDirty(dirty: Boolean) {
        this.dirty = dirty
    }

    /**
     * Resolves the activity that handles the home intent once. When nothing resolves, the cache
     * stays empty and the lookup repeats on the next call.
     */
    fun getHomePackage(context: Context): String {
        if (homePackage.isEmpty()) {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            val resolveInfo = context.packageManager.resolveActivity(intent, 0)

            homePackage = resolveInfo?.let {
                it.activityInfo?.packageName
            } ?: ""
        }
        return homePackage
    }

    fun getCachedUsageList(): List<AppOpenBean>? {
        return cachedUsageList
    }

    /**
     * Also hands a mutable copy of the list to the running detector service, when an instance
     * exists.
     */
    fun setCachedUsageList(cacheAppUsageList: List<AppOpenBean>) {
        this.cachedUsageList = cacheAppUsageList
        DetectorUsageService.control.instance
            ?.cacheUsageList(cacheAppUsageList.toMutableList())
    }

    fun sortUsageList(datas: List<AppOpenBean>): List<AppOpenBean> {
        return datas.sortedWith(comparator)
    }

    private val packageReceiver: BroadcastReceiver = PackageReceiver()

    /**
     * Runs on first access to the object and registers with the application context, so the
     * receiver lives as long as the process. The package data scheme is required for these package
     * broadcasts to match.
     */
    init {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED)
        filter.addDataScheme("package")
        TLApp.app.registerReceiver(packageReceiver, filter)
    }

}
