/*
 * Permission-tip dialog callback for MainActivity: on agreement it logs an event and launches
 * AskPermissionActivity; a refusal does nothing.
 */
package com.evrarel.apptimepro.ui.activity

import com.evrarel.apptimepro.util.AppUtils
import com.evrarel.apptimepro.dialogs.UsagePermissionTipDialog

class MainPermissionListener(private val activity: MainActivity): UsagePermissionTipDialog.UsagePermissionListener {

    override fun onResult(isOk: Boolean) {
        if (isOk) {
            AppUtils.logEvent(this, "permission_win_agree")
            AskPermissionActivity.launch(activity)
        }
    }
}
