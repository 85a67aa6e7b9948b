/*
 * Mirrors WebView loading progress onto the activity's progress bar. Below 100 the bar is shown
 * and updated, and at 100 it is hidden. Any exception from the view lookups is swallowed.
 */
package com.evrarel.apptimepro.ui.activity

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import com.evrarel.apptimepro.ViewIds

class WebProgressChromeClient(private val activity: WebComActivity) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        try {
            if (100 == newProgress) {
                activity.findViewById<ProgressBar>(ViewIds.pbLoadProgress).visibility = View.GONE
            } else {
                activity.findViewById<ProgressBar>(ViewIds.pbLoadProgress).visibility = View.VISIBLE
                activity.findViewById<ProgressBar>(ViewIds.pbLoadProgress).progress = newProgress
            }
        } catch (e: Exception) {
        }
    }
}
