/*
 * Shows a full-screen reminder that a limited app has gone past its allowed time while in use. The
 * text comes from the package, reminder type and interval count carried in the launching intent.
 * onCreate and onNewIntent both read those extras, post a delayed CheckInUseAppTask on the root
 * view and rebuild the text through setupContent. setupContent closes the screen when the shared
 * detector control has no limit record or cached usage for the package. Every way out resets the
 * control's isRunning flag and jump target to JUMP_NONE. The forbid-today button also clears the
 * record's reminder flags and stamps and stores it.
 */
package com.evrarel.apptimepro.ui.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.evrarel.apptimepro.R
import com.evrarel.apptimepro.TLApp
import com.evrarel.apptimepro.ViewIds
import com.evrarel.apptimepro.database2.DbManager
import com.evrarel.apptimepro.service.DetectorUsageService
import com.evrarel.apptimepro.service.DetectorUsageService.DetectorControl
import com.evrarel.apptimepro.util.AppUtils
import com.evrarel.apptimepro.util.DurationFormatter
import com.evrarel.apptimepro.util.IntentHelper
import com.evrarel.apptimepro.util.LogUtil

class RemindInUseAppActivity : BaseActivity(), View.OnClickListener {
    companion object
    /**
     * Package of the limited app, taken from the intent; it is the key for both the appLimitMap
     * and usageCache lookups.
     */
    private var appPackage = ""
    private var appName = ""
    /**
     * Picks the message in setupContent and the event names in onClick: 1 gives the first-time
     * text, 2 an hour count and 3 a count in ten-minute steps. Any other value keeps the plain
     * over-limit tip.
     */
    private var usageType = 3
    /**
     * Number of intervals past the limit. Type 2 shows it as hours, and type 3 multiplies it by 10
     * and shows minutes.
     */
    private var overLimitIntervalCount = 0
    val targetPackage: String get() = appPackage
    /**
     * Each call posts a new task 1200 ms ahead without removing earlier ones, so a new intent adds
     * another pending check.
     */
    private fun showDelayed() {
        val task = CheckInUseAppTask(this)

        findViewById<View>(ViewIds.rootView).postDelayed(task, 1200)
    }

    /**
     * Reads appPackage, usageType and overLimitIntervalCount, so those must be assigned before
     * this runs.
     */
    private fun setupContent() {
        if (appPackage.isNotEmpty()) {
            val item = com.blankj.utilcode.util.AppUtils.getAppInfo(appPackage)
            if (item != null) {
                // appName changes only when app info is found; otherwise it keeps its earlier
                // value, which is empty on first launch.
                findViewById<TextView>(ViewIds.tv_des).text = getString(R.string.tip_lock_app_over_limit, item.name)
                appName = item.name
            }
        }

        findViewById<View>(ViewIds.btn_remind_later).setOnClickListener(this)
        findViewById<View>(ViewIds.btn_forbid_today).setOnClickListener(this)
        findViewById<View>(ViewIds.btn_download_messenger).setOnClickListener(this)

        val lockApp = DetectorUsageService.control.appLimitMap[appPackage]
        val packageStats = DetectorUsageService.control.usageCache[appPackage]
        // With no limit record or no cached usage there is nothing to show. finish also resets the
        // detector control.
        if (lockApp == null || packageStats == null) {
            finish()
            return
        }

        when (usageType) {
            1 -> {
                AppUtils.logEvent(this, "remind1_time_pv")
                // limitDuration is scaled by 60 * 1000 before formatting. For example, 30 becomes
                // 1,800,000 ms.
                val timeStr = DurationFormatter.formatDuration(lockApp.limitDuration * 60 * 1000L)
                val tip = this.getString(R.string.tip_over_time_in_use_first_time, appName, timeStr)
                highlightText(tip, timeStr)
                findViewById<TextView>(ViewIds.btn_remind_later).text = getString(R.string.btn_ten_more_minute)
            }
            2 -> {
                AppUtils.logEvent(this, "remind2_time_pv")
                // For example, a count of 2 gives "2" followed by the hour unit string.
                val timeStr = "${overLimitIntervalCount}${getString(R.string.unit_hour)}"
                val tip = getString(R.string.tip_over_time_in_use_again, appName, timeStr)
                highlightText(tip, timeStr)
                findViewById<TextView>(ViewIds.btn_remind_later).text = getString(R.string.btn_ten_more_minute)
            }
            3 -> {
                // Type 3 logs the same event name as type 2, so the two are not told apart in
                // analytics.
                AppUtils.logEvent(this, "remind2_time_pv")
                // For example, a count of 3, which is also the intent default, gives "30" followed
                // by the minute unit.
                val timeStr = "${overLimitIntervalCount * 10L}${getString(R.string.unit_minute)}"
                val tip = getString(R.string.tip_over_time_in_use_again, appName, timeStr)
                highlightText(tip, timeStr)
                findViewById<TextView>(ViewIds.btn_remind_later).text = getString(R.string.btn_ten_more_minute)
            }
        }
    }

    /**
     * Resets the shared state before closing, so every path that calls finish leaves no reminder
     * marked as running. That includes setupContent's early exit and both buttons.
     */
    override fun finish() {
        DetectorUsageService.control.isRunning = false
        DetectorUsageService.control.jumpTarget = DetectorControl.JumpTarget.JUMP_NONE
        super.finish()
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.btn_remind_later -> {
                DetectorUsageService.control.isRunning = false
                DetectorUsageService.control.jumpTarget = DetectorControl.JumpTarget.JUMP_NONE
                when (usageType) {
                    // The last argument is 2 for this button and 1 for forbid-today. Unknown usage
                    // types log under remind_num_click.
                    1 -> AppUtils.logEvent(this, "remind1_time_click", "button", 2)
                    2 -> AppUtils.logEvent(this, "remind2_time_click", "button", 2)
                    3 -> AppUtils.logEvent(this, "remind2_time_click", "button", 2)
                    else -> AppUtils.logEvent(this, "remind_num_click", "button", 2)
                }

                val lockApp = DetectorUsageService.control.appLimitMap[appPackage]
                // Sets the ten-minute reminder stamp to one minute before now. This changes the
                // in-memory record only and does not write it to the database.
                lockApp?.tipAfterTenMinutesStamp = System.currentTimeMillis() - 1000 * 60
                finish()
            }
            R.id.btn_forbid_today -> {
                DetectorUsageService.control.isRunning = false
                DetectorUsageService.control.jumpTarget = DetectorControl.JumpTarget.JUMP_NONE
                when (usageType) {
                    1 -> AppUtils.logEvent(this, "remind1_time_click", "button", 1)
                    2 -> AppUtils.logEvent(this, "remind2_time_click", "button", 1)
                    3 -> AppUtils.logEvent(this, "remind2_time_click", "button", 1)
                    else -> AppUtils.logEvent(this, "remind_num_click", "button", 1)
                }

                val lockApp = DetectorUsageService.control.appLimitMap[appPackage]
                // Clears both reminder flags and both stamps, then writes the record through
                // lockDao.update. With no record, nothing is saved, but the screen still closes.
                lockApp?.let { item ->
                    item.tipTenMoreTimes = false
                    item.tipAfterTenMinutesStamp = 0
                    item.tipHourlyStamp = 0

                    item.tipAfterTenMinutes = false
                    item.tipHourly = false

                    DbManager.lockDao.update(item)
                }

                finish()
            }
            R.id.btn_download_messenger -> {
                // Starts the download without closing the reminder.
                IntentHelper.downloadMessenger(TLApp.app)
            }
        }
    }

    override fun onBackPressed() {
        // Back is ignored on this screen.
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.log("RemindInUseAppActivity ==== onCreate")
        setContentView(R.layout.activity_remind_in_use)
        appPackage = intent.getStringExtra("KEY_PACKAGENAME")
        usageType = intent.getIntExtra("KEY_USAGE_TYPE", 3)
        overLimitIntervalCount = intent.getIntExtra("KEY_OVERLIMITINTERVALCOUNT", 3)

        // The check is posted before setupContent, so it is queued even when setupContent finishes
        // the screen at once.
        showDelayed()
        setupContent()
        DetectorUsageService.control.setDetectionEnabled(true)
    }

    override fun onDestroy() {
        LogUtil.log("RemindInUseAppActivity ==== onDestroy")

        // Repeats the reset for destruction that does not go through finish.
        DetectorUsageService.control.isRunning = false
        DetectorUsageService.control.jumpTarget = DetectorControl.JumpTarget.JUMP_NONE
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        LogUtil.log("RemindInUseAppActivity ==== onNewIntent")

        super.onNewIntent(intent)
        // Keeps getIntent in step with the newest intent.
        setIntent(intent)
        showDelayed()
        // A null intent leaves the old fields and text in place, though a delayed check was
        // already posted above.
        intent?.let {
            appPackage = it.getStringExtra("KEY_PACKAGENAME")
            usageType = it.getIntExtra("KEY_USAGE_TYPE", 3)
            overLimitIntervalCount = it.getIntExtra("KEY_OVERLIMITINTERVALCOUNT", 3)
            setupContent()
        }
    }

    /**
     * Splits the tip around the highlight text and styles it only when it occurs exactly once,
     * giving two pieces. For example, "used 30 min today" with "30 min" splits into "used " and "
     * today", so the span runs from 5 to 11. Otherwise the text is shown plain. Any exception is
     * logged and leaves tv_des unchanged.
     */
    private fun highlightText(fullText: String, textToHighlight: String) {
        try {
            val spannable = SpannableString(fullText)
            val pieces = spannable.split(textToHighlight)
            if (pieces.size == 2) {
                val start = pieces[0].length
                val end = start + textToHighlight.length
                spannable.setSpan(RelativeSizeSpan(1.2f), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                spannable.setSpan(ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            findViewById<TextView>(ViewIds.tv_des).text = spannable
        } catch (e: Exception) {
            LogUtil.log(e)
        }
    }
}
