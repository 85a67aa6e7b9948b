/*
 * Runnable that makes the guide activity's root view clickable, with the activity itself as the
 * click listener, once it runs.
 */
package com.evrarel.apptimepro.ui.activity

import androidx.constraintlayout.widget.ConstraintLayout
import com.evrarel.apptimepro.ViewIds

class GuideClickRunnable(private val activity: GuidePermissionActivity): Runnable {

    override fun run() {
        activity.findViewById<ConstraintLayout>(ViewIds.rootView).setOnClickListener(activity)
    }
}
