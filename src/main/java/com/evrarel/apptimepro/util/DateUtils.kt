/*
 * Calendar helpers in the device's default time zone give the current hour, the days in this
 * month, yyyyMMdd strings, the day, month and year of a timestamp, the seven dates of the current
 * week and today's local midnight in epoch millis. Each method builds a fresh
 * Calendar.getInstance(), so results follow the clock at call time. The date getters treat -1 as
 * "now". getTodayStartMillis combines those getters, and getRecentWeekDates feeds each day through
 * formatDate.
 */
package com.evrarel.apptimepro.util

import com.evrarel.apptimepro.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {

    /**
     * 获取当前小时
     */
    val currentHour: Int
        get() {
            val calendar = Calendar.getInstance()
            return calendar.get(Calendar.HOUR_OF_DAY)
        }

    /**
     * 获取当月的天数
     */
    val currentMonthDayCount: Int
        get() {
            val mCalendar = Calendar.getInstance()
            return mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        }

    // 格式化日期
    fun formatDate(time: Long = System.currentTimeMillis()): String {
        val date = Date(time)
        // Locale.US keeps the digits ASCII whatever the device language, so the eight-digit result
        // compares and sorts as plain text in date order.
        val df = SimpleDateFormat("yyyyMMdd", Locale.US)
        return df.format(date)
    }

    /**
     * 获取某一天的日期
     *
     * @return 返回日期
     */
    fun getDayOfMonth(time: Long = -1): Int {
        val calendar = Calendar.getInstance()
        // -1 is the sentinel for the current moment, so a timestamp of exactly -1 ms cannot be
        // asked for.
        if (time != -1L && calendar != null) {
            calendar.time = Date(time)
        }
        return if (calendar != null) calendar.get(Calendar.DATE) else 1
    }

    // 获取月份
    fun getMonth(time: Long = -1): Int {
        val calendar = Calendar.getInstance()
        if (time != -1L && calendar != null) {
            calendar.time = Date(time)
        }

        var month = if (calendar != null) calendar.get(Calendar.MONTH) else 0
        // Calendar.MONTH is zero-based, so January comes out as 1 here.
        month += 1

        return month
    }

    fun getYear(time: Long = -1): Int {
        val calendar = Calendar.getInstance()
        if (time != -1L && calendar != null) {
            calendar.time = Date(time)
        }

        return if (calendar != null) calendar.get(Calendar.YEAR) else 1
    }

    /**
     * 获取某一天的日期
     *
     * @return 返回日期
     */
    fun getDayOfMonthOrToday(time: Long = -1): Int {
        val calendar = Calendar.getInstance()
        // Works the same as getDayOfMonth, where -1 again means today.
        if (time != -1L) {
            calendar.time = Date(time)
        }
        return calendar.get(Calendar.DATE)
    }

    /**
     * 格式化日期（不含年份）
     */
    fun formatDayNoYear(day: Int): String? {
        val calendar = Calendar.getInstance()
        // Only the day changes while month and year stay current, so a day past this month's
        // length rolls over. For example, 31 in a 30-day month gives the 1st of the next month.
        calendar.set(Calendar.DAY_OF_MONTH, day)
        // The pattern comes from a string resource, so it can differ per language.
        val pattern = AppUtils.getStringById(R.string.format_date_no_year)
        val sdf = SimpleDateFormat(pattern, Locale.US)
        return sdf.format(calendar.time) ?: ""
    }

    /**
     * 获取最近的一周的日期
     */
    fun getRecentWeekDates(): ArrayList<String> {
        val list = ArrayList<String>()
        val calendar = Calendar.getInstance()
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so stepping back weekDay-1 days lands on
        // Sunday. For example, Wednesday (4) goes back 3 days. The list then runs Sunday to
        // Saturday of this week and can include days still ahead.
        val weekDay = calendar.get(Calendar.DAY_OF_WEEK)
        // Calendar days, not 24-hour steps, so a clock change in the week skips no date.
        calendar.add(Calendar.DAY_OF_MONTH, 1 - weekDay)
        for (i in 0..6) {
            list.add(formatDate(calendar.time.time))
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        return list
    }

    /**
     * 获取今天开始的毫秒值
     */
    fun getTodayStartMillis(): Long {
        val day = getDayOfMonth()
        val month = getMonth()
        val year = getYear()
        val ca = Calendar.getInstance()
        // clear() zeroes every field, including the time of day, so the sets below rebuild today's
        // date at local midnight. The month goes back to zero-based here.
        ca.clear()
        ca.set(Calendar.DAY_OF_MONTH, day)
        ca.set(Calendar.MONTH, month - 1)
        ca.set(Calendar.YEAR, year)
        ca.set(Calendar.HOUR_OF_DAY, 0)
        ca.set(Calendar.MINUTE, 0)
        ca.set(Calendar.SECOND, 0)
        ca.set(Calendar.MILLISECOND, 0)
        return ca.time.time
    }
}
