/*
 * Action bar listener that logs a home-more-click event each time the menu becomes visible; hiding
 * it logs nothing.
 */
package com.evrarel.apptimepro.ui.activity

import androidx.appcompat.app.ActionBar
import com.evrarel.apptimepro.util.AppUtils

class MenuVisibilityListener(private val activity: MainActivity): ActionBar.OnMenuVisibilityListener {
    override fun onMenuVisibilityChanged(isVisible: Boolean) {
        if (isVisible) {
            AppUtils.logEvent(activity, "home_more_click")
        }
    }
}
