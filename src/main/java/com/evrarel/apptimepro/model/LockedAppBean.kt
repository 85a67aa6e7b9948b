/*
 * Limit and reminder settings for one package; only packageName and refreshDate lack defaults, and
 * every reminder toggle starts on except the master switch tipTurnOn.
 */
package com.evrarel.apptimepro.model

data class LockedAppBean(
    val packageName: String,
    var refreshDate: String,
    var limitDuration: Int = 0,
    var limitCount: Int = 0,
    var tipType: Int = 0,
    var tipTurnOn: Boolean = false, // 提醒开关
    var tipWhenOpen: Boolean = true,
    var tipAfterTenMinutes: Boolean = true,
    var tipAfterTenMinutesStamp: Long = 0L,
    var tipHourly: Boolean = true,
    var tipHourlyStamp: Long = 0L,
    var tipTenMoreTimes: Boolean = true
)
