/*
 * A dropdown menu popup, inflated from pop_main, that offers share, rate, contact and about
 * actions. The init block sets up the window: wrap-content size, transparent background, focus and
 * outside-touch dismissal. It also registers the popup itself as the click listener for the four
 * text views. onClick dispatches on the clicked view id, records an analytics event and starts the
 * chosen action. The popup then dismisses itself, so every opening handles exactly one selection.
 */
package com.evrarel.apptimepro.ui.widget

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.evrarel.apptimepro.R
import com.evrarel.apptimepro.TLApp
import com.evrarel.apptimepro.ViewIds
import com.evrarel.apptimepro.ui.activity.AboutActivity
import com.evrarel.apptimepro.util.AppUtils
import com.evrarel.apptimepro.util.IntentHelper
import com.evrarel.apptimepro.util.ShareUtils

class MoreMenuPopup(private val activity: Activity): PopupWindow(), View.OnClickListener {

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.pop_main, null)
        contentView = view
        this.isOutsideTouchable = true
        this.animationStyle= R.style.popup_window_anim
        this.width=WindowManager.LayoutParams.WRAP_CONTENT
        this.height=WindowManager.LayoutParams.WRAP_CONTENT
        // A non-null background is set, even though it is fully transparent, so that PopupWindow
        // handles outside touches and back presses for dismissal.
        this.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.transparent)))
        this.isFocusable = true
        // update() applies the size, focus and touch settings changed above to the window.
        this.update()

        view.findViewById<AppCompatTextView>(ViewIds.tv_share).setOnClickListener(this)
        view.findViewById<AppCompatTextView>(ViewIds.tv_rate).setOnClickListener(this)
        view.findViewById<AppCompatTextView>(ViewIds.tv_contact_us).setOnClickListener(this)
        view.findViewById<AppCompatTextView>(ViewIds.tv_about).setOnClickListener(this)
    }

    /**
     * Any click routed here reaches dismiss(), including one whose id matches no branch.
     */
    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.tv_share -> {
                AppUtils.logEvent(this, "more_share_click")
                ShareUtils.shareApp(activity)
            }

            R.id.tv_rate -> {
                // Rating and contact use the application-wide TLApp.app context rather than the
                // activity.
                IntentHelper.rateApp(TLApp.app, TLApp.app.packageName)
                AppUtils.logEvent(this, "more_rate_click")
            }

            R.id.tv_contact_us -> {
                IntentHelper.contactUs(TLApp.app, null)
                AppUtils.logEvent(this, "more_contact_click")
            }

            R.id.tv_about -> {
                activity.startActivity(Intent(activity, AboutActivity::class.java))
                AppUtils.logEvent(this, "more_about_click")
            }
        }
        dismiss()
    }
}
