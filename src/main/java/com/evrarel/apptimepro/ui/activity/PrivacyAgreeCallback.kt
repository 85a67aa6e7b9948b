/*
 * Handles the privacy dialog answer for MainActivity: agreeing stores the consent flag, refreshes
 * the permission view and logs an event, while declining closes the activity.
 */
package com.evrarel.apptimepro.ui.activity

import com.evrarel.apptimepro.util.PreferenceHelper
import com.evrarel.apptimepro.util.AppUtils.logEvent
import com.evrarel.apptimepro.dialogs.PrivacyPolicyDialog

class PrivacyAgreeCallback(private val activity: MainActivity) : PrivacyPolicyDialog.PrivacyPolicyListener {

    override fun onResult(agreed: Boolean) {
        if (agreed) {
            PreferenceHelper.putValue("KEY_AGREE_PRIVACY", true)
            activity.updatePermissionView()
            logEvent(this, "policy_win_agree")
        } else {
            activity.finish()

        }
    }
}
