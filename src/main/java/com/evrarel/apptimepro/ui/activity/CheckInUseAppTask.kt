/*
 * Closes a RemindInUseAppActivity once its target package is no longer the top app, first marking
 * the detector control as not running with no jump target.
 */
package com.evrarel.apptimepro.ui.activity

import com.evrarel.apptimepro.service.DetectorUsageService
import com.evrarel.apptimepro.usage.LockChecker
import com.evrarel.apptimepro.util.LogUtil

class CheckInUseAppTask(private val activity: RemindInUseAppActivity) : Runnable {

    override fun run() {
        // Unlike CheckOpenAppTask, this passes true as the second argument.
        val top = LockChecker.isTopApp(activity.targetPackage, true)
        LogUtil.d("===== checkNeedLockOrTipAboveApp ${activity.targetPackage} $top ")
        if (!top) {
            DetectorUsageService.control.isRunning = false
            DetectorUsageService.control.jumpTarget = DetectorUsageService.DetectorControl.JumpTarget.JUMP_NONE
            activity.finish()
        }
    }
}
