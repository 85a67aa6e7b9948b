/*
 * Thin helpers over the application instance TLApp.app that resolve strings and colors by resource
 * id, flag Android 7.0 or later, and send one named event to both Firebase Analytics and the
 * Facebook app events logger.
 */
package com.evrarel.apptimepro.util

import android.os.Build
import android.os.Bundle
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.evrarel.apptimepro.TLApp
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics

object AppUtils {

    val isAtLeastNougat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    fun getStringById(@StringRes id: Int): String {
        return TLApp.app.getString(id)
    }

    fun logEvent(target: Any, eventId: String, key: String? = null, value: Any? = null) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(TLApp.app)
        val bundle = Bundle()

        // A parameter is attached only when key is non-blank and value is non-null. An Int stays
        // numeric and anything else goes through toString, so 2L becomes "2". In every other case
        // the event is sent with an empty bundle.
        if (key != null && key.isNotBlank() && value != null) {
            if (value is Int) {
                bundle.putInt(key, value)
            } else {
                bundle.putString(key, value.toString())
            }
        }
        firebaseAnalytics.logEvent(eventId, bundle)
        // The same bundle goes to both loggers, so both receive identical parameters.
        AppEventsLogger.newLogger(TLApp.app).logEvent(eventId, bundle)
    }

    fun getColorById(@ColorRes id: Int): Int {
        return ContextCompat.getColor(TLApp.app, id)
    }
}
