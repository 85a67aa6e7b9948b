/*
 * Converts dp to pixels and reads the screen width from the application's display metrics.
 */
package com.evrarel.apptimepro.util

import com.evrarel.apptimepro.TLApp

object DisplayUtils {

    fun dpToPx(dp: Int): Int {
        val displayMetrics = TLApp.app.resources.displayMetrics
        // Adding 0.5 rounds to the nearest pixel for positive input. For example, 3 dp at density
        // 1.5 gives 4.5 + 0.5, which truncates to 5 px.
        return (dp * displayMetrics.density + 0.5f).toInt()
    }

    /**
     * 取得屏幕宽度像素
     */
    val screenWidth: Int
        get() {
            val displayMetrics = TLApp.app.resources.displayMetrics
            return displayMetrics.widthPixels
        }
}
