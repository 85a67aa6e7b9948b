/*
 * Writes single values to, and reads booleans from, the app's default SharedPreferences.
 */
package com.evrarel.apptimepro.util

import android.preference.PreferenceManager
import com.evrarel.apptimepro.TLApp

object PreferenceHelper {

    fun putValue(key: String, value: Any) {
        val settings = PreferenceManager.getDefaultSharedPreferences(TLApp.app).edit()
        // Only Boolean, Int, String, Long and Float are accepted. Any other type throws
        // UnsupportedOperationException before anything is stored.
        when (value) {
            is Boolean -> settings.putBoolean(key, value)
            is Int -> settings.putInt(key, value)
            is String -> settings.putString(key, value)
            is Long -> settings.putLong(key, value)
            is Float -> settings.putFloat(key, value)
            else -> throw UnsupportedOperationException()
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getBoolean already sees the value.
        settings.apply()
    }

    fun getBoolean(name: String, defaultVal: Boolean = false): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(TLApp.app)
            .getBoolean(name, defaultVal)
    }

}
