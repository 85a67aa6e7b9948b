/*
 * Closes a RemindWhenOpenAppActivity once its target package is no longer on top, first resetting
 * the detector control to not running with no jump target.
 */
package com.evrarel.apptimepro.ui.activity

import com.evrarel.apptimepro.service.DetectorUsageService
import com.evrarel.apptimepro.usage.LockChecker
import com.evrarel.apptimepro.util.LogUtil

class CheckOpenAppTask(private val activity: RemindWhenOpenAppActivity) : Runnable {

    override fun run() {
        val top = LockChecker.isTopApp(activity.targetPackage)
        LogUtil.d("===== checkNeedLockOrTipAboveApp ${activity.targetPackage} $top ")
        if (!top) {
            // The control is reached statically through DetectorUsageService, so this reset is
            // seen wherever it is read.
            DetectorUsageService.control.isRunning = false
            DetectorUsageService.control.jumpTarget = DetectorUsageService.DetectorControl.JumpTarget.JUMP_NONE
            activity.finish()
        }
    }
}
