/*
 * Turns a millisecond count or a minute count into localized text built from hour, minute and
 * second unit strings. Verbose mode always prints all three units, while compact mode drops parts
 * that are zero.
 */
package com.evrarel.apptimepro.util

import com.evrarel.apptimepro.R
import kotlin.math.roundToInt

object DurationFormatter {

    fun formatDuration(timeUsed: Long, verbose: Boolean = false): String {
        val sb = StringBuilder()
        val hours = timeUsed / (3600 * 1000)     //时
        val minutes = timeUsed % (3600 * 1000) / (60 * 1000)  //分
        // The Float remainder keeps fractional seconds, so 90500 ms gives 30.5, which rounds to
        // 31.
        val secondF = timeUsed.toFloat() % (60 * 1000) / 1000    //秒
        // Seconds below 59 are rounded and 59 or more are truncated, so 59.6 s stays 59 instead of
        // showing 60 beside an unchanged minute count.
        val seconds = if (secondF < 59) {
            secondF.roundToInt()
        } else {
            secondF.toInt()
        }

        if (verbose) {
            sb.append(hours)
                .append(AppUtils.getStringById(R.string.unit_hour))
                .append(minutes)
                .append(AppUtils.getStringById(R.string.unit_minute))
                .append(seconds)
                .append(AppUtils.getStringById(R.string.second))
        } else {
            if (hours > 0) {
                sb.append(hours).append(AppUtils.getStringById(R.string.unit_hour))
            }
            if (minutes > 0) {
                sb.append(minutes).append(AppUtils.getStringById(R.string.unit_minute))
            }
            // With no hours and no minutes the seconds are always shown, even when zero. For
            // example, 400 ms gives 0 seconds.
            if (hours == 0L && minutes == 0L) {
                sb.append(seconds).append(AppUtils.getStringById(R.string.second))
            } else if ((hours == 0L || minutes == 0L) && seconds > 0) {
                sb.append(seconds).append(AppUtils.getStringById(R.string.second))
            }
        }

        return sb.toString()
    }

    fun formatMinutes(minutes: Int): String {
        val durationBuilder: StringBuilder = StringBuilder()
        val hours = minutes / 60
        val minute = minutes % 60
        if (hours > 0) {
            durationBuilder.append(hours).append(AppUtils.getStringById(R.string.unit_hour))
        }
        // Zero hours always prints minutes, so 0 gives 0 minutes. By contrast, 125 gives 2 hours 5
        // minutes, and 120 gives 2 hours alone.
        if (hours == 0) {
            durationBuilder.append(minute).append(AppUtils.getStringById(R.string.unit_minute))
        } else if (minute > 0) {
            durationBuilder.append(minute).append(AppUtils.getStringById(R.string.unit_minute))
        }
        return durationBuilder.toString()
    }
}
