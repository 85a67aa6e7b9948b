/*
 * One-shot layout listener for the guide screen: after the first layout pass it queues the
 * animation message for 500 ms later. It then unregisters itself, so later passes schedule
 * nothing.
 */
package com.evrarel.apptimepro.ui.activity

import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrarel.apptimepro.ViewIds

class GuideLayoutListener(private val activity: GuidePermissionActivity): ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        activity.uiHandler.sendEmptyMessageDelayed(activity.animationMessageId, 500)

        activity.findViewById<ConstraintLayout>(ViewIds.rootView).viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
