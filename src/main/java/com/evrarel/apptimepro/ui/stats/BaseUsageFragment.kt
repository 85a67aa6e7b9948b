/*
 * RxFragment base for the stats fragments, and destroying its view only defers to the parent.
 */
package com.evrarel.apptimepro.ui.stats

import com.trello.rxlifecycle2.components.support.RxFragment

open class BaseUsageFragment: RxFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
