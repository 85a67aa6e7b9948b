/*
 * IntentService whose worker thread polls every 50 ms until usage access is granted, then sends a
 * local broadcast with ACTION_OPEN_USAGE. IntentService handles one intent at a time, so a second
 * start waits until the first poll loop ends, and the service stops itself after the last intent.
 */
package com.evrarel.apptimepro.service

import android.app.IntentService
import android.content.Intent
import com.evrarel.apptimepro.usage.UsageAccessHelper
import com.evrarel.apptimepro.util.LogUtil
import androidx.localbroadcastmanager.content.LocalBroadcastManager

// 等待获得使用情况访问权限后发送广播
class UsageOpenDetectorService(
        name: String = "UsageOpenDetectorService"
) : IntentService(name) {

    override fun onCreate() {
        super.onCreate()
        LogUtil.log("UsageOpenDetectorService  ==== onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.log("UsageOpenDetectorService  ==== onDestroy")
    }

    override fun onHandleIntent(intent: Intent?) {
        // Sleeps before the first check, so even with access already granted the broadcast comes
        // about 50 ms later; the loop ends only when hasUsageAccess returns true.
        do {
            Thread.sleep(50)
        } while (!UsageAccessHelper.hasUsageAccess(this))

        val grantedIntent = Intent()
        grantedIntent.action = "com.evrarel.apptimepro.ACTION_OPEN_USAGE"
        // LocalBroadcastManager delivers only to receivers registered in this process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(grantedIntent)
    }


}
