/*
 * Checks usage access on creation. When access is missing, it opens the system usage-access
 * settings, listens locally for the open-usage broadcast and starts the guide screen; in every
 * other case it finishes at once. It also finishes when restarted, tapped, or given a new intent
 * once access exists. On destroy it unregisters the receiver and stops UsageOpenDetectorService,
 * ignoring any failure.
 */
package com.evrarel.apptimepro.ui.activity

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import com.evrarel.apptimepro.R
import com.evrarel.apptimepro.service.UsageOpenDetectorService
import com.evrarel.apptimepro.usage.ReceiverRegistrar
import com.evrarel.apptimepro.usage.UsageAccessHelper
import kotlinx.android.synthetic.main.activity_askpermission.*
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class AskPermissionActivity : BaseActivity(), View.OnClickListener {
    private val usageReceiver = AskPermissionReceiver(this)


    companion object {
        // Shared by every caller in the process. launch drops calls within 2000 ms of the last
        // accepted one, so calls at 10000 and 11500 ms start the screen only once.
        var lastOpenTime: Long = 0

        fun launch(ctx: Context) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastOpenTime > 2000) {
                lastOpenTime = currentTime
                ctx.startActivity(Intent(ctx, AskPermissionActivity::class.java))
            }
        }
    }

    private fun requestUsagePermission() {
        if (!UsageAccessHelper.hasUsageAccess(this)) {
            val isOk = UsageAccessHelper.openUsageAccessSettings(this)
            if (isOk) {
                try {
                    val intentFilter = IntentFilter()
                    intentFilter.addAction("com.evrarel.apptimepro.ACTION_OPEN_USAGE")
                    // A failed registration is swallowed; the matching unregister in onDestroy is
                    // also inside a try.
                    LocalBroadcastManager.getInstance(this).registerReceiver(usageReceiver, intentFilter)
                } catch (e: Exception) {
                    // Ignore
                }

                // The guide starts only after the settings screen opened, and its own launch waits
                // a further 300 ms.
                GuidePermissionActivity.launch(this)

            } else {
                finish()
            }
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_askpermission)
        rootView.setOnClickListener(this)
        setStatusBarTransparent()
        requestUsagePermission()
    }

    /**
     * Coming back to this stopped activity, such as returning from the settings screen, closes it
     * whether or not access was granted.
     */
    override fun onRestart() {
        super.onRestart()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            ReceiverRegistrar.unregisterReceiver(this, usageReceiver)
            this.stopService(Intent(this, UsageOpenDetectorService::class.java))
        } catch (e: Exception) {
            // Ignore
        }

    }

    override fun onClick(v: View?) {
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (UsageAccessHelper.hasUsageAccess(this)) {
            finish()
        }
    }

}
