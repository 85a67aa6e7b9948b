/*
 * Base dialog that shows and dismisses without throwing, and lets subclasses free resources once
 * the view is destroyed.
 */
package com.evrarel.apptimepro.dialogs

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

open class SafeDialogFragment : DialogFragment() {

    // Hook for subclasses, called from onDestroyView
    open fun releaseResources() {

    }

    /**
     * Dismissing after state is saved would otherwise throw; state-loss dismissal avoids that.
     */
    override fun dismiss() {
        super.dismissAllowingStateLoss()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        releaseResources()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            if (activity == null) {
                super.show(manager, tag)
            } else activity!!.let {
                // Showing over a finishing activity is skipped silently.
                if (it.isFinishing) return
                super.show(manager, tag)
            }
        } catch (_: Exception) {
        }
    }
}
