/*
 * Shows a reminder when a limited app is opened, with buttons to stop reminding, to go on, or to
 * download the messenger. The companion start method does nothing while an instance is resumed.
 * Otherwise it queues the launch 500 ms later on the main looper, closes any
 * RemindInUseAppActivity and marks the shared detector control as running with a jump to this
 * screen. onCreate and onNewIntent read the package and usage type, post a delayed
 * CheckOpenAppTask and fill in the icon and text. Either main button resets the control, starts
 * the root layout's animation, whose callbacks finish the screen, and also posts a task 500 ms
 * later.
 */
package com.evrarel.apptimepro.ui.activity

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.evrarel.applock.modules.lock.animation.AnimationLayout
import com.evrarel.apptimepro.R
import com.evrarel.apptimepro.TLApp
import com.evrarel.apptimepro.ViewIds
import com.evrarel.apptimepro.database2.DbManager
import com.evrarel.apptimepro.service.DetectorUsageService
import com.evrarel.apptimepro.service.DetectorUsageService.DetectorControl
import com.evrarel.apptimepro.util.AppUtils
import com.evrarel.apptimepro.util.IntentHelper
import com.evrarel.apptimepro.util.LogUtil

class RemindWhenOpenAppActivity : BaseActivity(), View.OnClickListener, Animator.AnimatorListener {
    companion object {
        /**
         * True from onResume until onPause or onStop; start returns early while it is set.
         */
        var isResumed = false
            private set
        fun start(context: Context, packageName: String, usageType: Int) {
            if (isResumed) return
            val intent = Intent(context, RemindWhenOpenAppActivity::class.java)
            // Needed because start may be called with a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("KEY_PACKAGENAME", packageName)
            intent.putExtra("KEY_USAGE_TYPE", usageType)

            val handler = Handler(Looper.getMainLooper())
            val task = StartActivityTask(context, intent)
            // The launch is deferred. The RemindInUseAppActivity close and the control flags below
            // run before the delay ends.
            handler.postDelayed(task, 500)

            try {
                // Failures are ignored so the control flags below are still set.
                ActivityUtils.finishActivity(RemindInUseAppActivity::class.java)
            } catch (e: Exception) {
                // Ignored
            }

            DetectorUsageService.control.isRunning = true
            DetectorUsageService.control.jumpTarget = DetectorControl.JumpTarget.JUMP_TO_REMIND_WHEN_OPEN
        }
    }
    private var packageName = ""
    /**
     * Value 4 selects the time-based event names; any other value selects the count-based ones.
     */
    private var usageType = 4
    val targetPackage: String get() = packageName

    private fun showDelayed() {
        val task = CheckOpenAppTask(this)

        findViewById<View>(ViewIds.rootView).postDelayed(task, 1200)
    }

    private fun setupContent() {
        if (packageName.isNotEmpty()) {
            val item = com.blankj.utilcode.util.AppUtils.getAppInfo(packageName)
            if (item != null) {
                val drawable = item.icon
                if (drawable != null) {
                    findViewById<ImageView>(ViewIds.iv_logo).setImageDrawable(drawable)
                }

                findViewById<TextView>(ViewIds.tv_des).text = getString(R.string.tip_lock_app_over_limit, item.name)
            }
        }
        // The root is made visible even when the app info lookup fails.
        findViewById<View>(ViewIds.rootView).visibility = View.VISIBLE

        findViewById<View>(ViewIds.btn_quit).setOnClickListener(this)
        findViewById<View>(ViewIds.btn_goon).setOnClickListener(this)
        findViewById<View>(ViewIds.btn_download_messenger).setOnClickListener(this)
    }

    /**
     * Cancel, end and repeat all finish the screen, so whichever the animation reports first
     * closes it.
     */
    override fun onAnimationCancel(animation: Animator?) {
        finish()
    }

    override fun onAnimationEnd(animation: Animator?) {
        finish()
    }

    override fun onAnimationRepeat(animation: Animator?) {
        finish()
    }

    override fun onAnimationStart(animation: Animator?) {
    }

    override fun onBackPressed() {
        // Back is ignored on this screen.
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.btn_quit -> {
                DetectorUsageService.control.isRunning = false
                DetectorUsageService.control.jumpTarget = DetectorControl.JumpTarget.JUMP_NONE
                // Logged without the button argument that the go-on branch passes.
                AppUtils.logEvent(this, if (usageType == 4) "unlock_time_cli_noremind" else "unlock_num_cli_noremind")
                if (packageName.isNotEmpty()) {
                    val lockApp = DetectorUsageService.control.appLimitMap[packageName]
                    if (lockApp != null) {
                        lockApp.tipWhenOpen = false
                        // Saving tipWhenOpen as false stores the choice, so it outlasts this
                        // screen.
                        DbManager.lockDao.saveOrUpdate(lockApp)
                    }
                }

                val rootLayout = findViewById<AnimationLayout>(ViewIds.rootView)
                // Passes whether the device is in landscape, with this activity as the animation
                // listener.
                rootLayout.startAnimation(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE, this)
                // A Handler without a looper binds to the current thread's looper, here the main
                // one. The task runs 500 ms later, alongside the animation callbacks.
                Handler().postDelayed(FinishRemindOpenAppTask(this), 500)
            }
            R.id.btn_goon -> {
                DetectorUsageService.control.isRunning = false
                DetectorUsageService.control.jumpTarget = DetectorControl.JumpTarget.JUMP_NONE
                AppUtils.logEvent(this, if (usageType == 4) "unlock_time_cli_use" else "unlock_num_cli_use", "button", 2)

                val rootLayout = findViewById<AnimationLayout>(ViewIds.rootView)
                rootLayout.startAnimation(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE, this)
                Handler().postDelayed(FinishRemindDelayTask(this), 500)
            }
            R.id.btn_download_messenger -> {
                IntentHelper.downloadMessenger(TLApp.app)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.log(" =====   onCreate")

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remind_when_open)
        packageName = intent.getStringExtra("KEY_PACKAGENAME")
        usageType = intent.getIntExtra("KEY_USAGE_TYPE", 4)
        showDelayed()
        setupContent()
        // Detection is switched on after the content is in place.
        DetectorUsageService.control.setDetectionEnabled(true)

        // report
        AppUtils.logEvent(this, if (usageType == 4) "unlock_time_pv" else "unlock_num_pv")
    }

    override fun onDestroy() {
        LogUtil.log(" =====   onDestroy")

        DetectorUsageService.control.isRunning = false
        DetectorUsageService.control.jumpTarget = DetectorControl.JumpTarget.JUMP_NONE
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        LogUtil.log(" =====   onNewIntent")

        super.onNewIntent(intent)
        setIntent(intent)
        showDelayed()
        intent?.let {
            packageName = it.getStringExtra("KEY_PACKAGENAME")
            usageType = it.getIntExtra("KEY_USAGE_TYPE", 4)
            setupContent()
        }
    }

    override fun onPause() {
        // Turns off the transition animation when the screen is left.
        overridePendingTransition(0, 0)
        super.onPause()
        Companion.isResumed = false
    }

    override fun onResume() {
        super.onResume()
        Companion.isResumed = true
    }

    override fun onStop() {
        super.onStop()
        // Also cleared here in case onStop follows without the flag having been reset.
        Companion.isResumed = false
    }
}
