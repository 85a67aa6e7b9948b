/*
 * Checks and requests the usage-stats permission. hasUsageAccess asks AppOpsManager whether this
 * app's uid may read usage stats. openUsageAccessSettings opens the system screen where the user
 * grants that access, and it also starts the detector service.
 */
package com.evrarel.apptimepro.usage

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings

import com.evrarel.apptimepro.service.UsageOpenDetectorService

object UsageAccessHelper {

    private const val REQUEST_USAGE_ACCESS = 2001

    fun hasUsageAccess(context: Context): Boolean {
        try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, 0)
            val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            // checkOpNoThrow returns a mode instead of throwing; only MODE_ALLOWED counts, so
            // default, ignored or errored modes all give false.
            val mode = appOpsManager.checkOpNoThrow(
                AppOpsManager.OPSTR_GET_USAGE_STATS,
                applicationInfo.uid, applicationInfo.packageName
            )
            return mode == AppOpsManager.MODE_ALLOWED
        } catch (ignore: PackageManager.NameNotFoundException) {
        }
        return false
    }

    /**
     * Returns false if either start call throws; if startActivity throws, for example because no
     * activity handles the settings action, the service is never started.
     */
    fun openUsageAccessSettings(activity: Activity): Boolean {
        try {
            activity.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
            activity.startService(Intent(activity, UsageOpenDetectorService::class.java))
            return true
        } catch (ignore: Exception) {
        }
        return false
    }
}
