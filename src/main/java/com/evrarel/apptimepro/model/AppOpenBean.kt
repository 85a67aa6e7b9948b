/*
 * Mutable usage record for one package: how often it was opened and how long it was used, with
 * first and last timestamps; every field has a default, so an empty instance can be built.
 */
package com.evrarel.apptimepro.model

data class AppOpenBean(
    var packageName: String = "",
    var openCount: Int = 0,
    var openTime: Long = 0, // 累计使用时长
    var usageTime: Long = 0,
    var usageFirstTimeStamp: Long = 0,
    var usageLastTimeStamp: Long = 0,
    var isLimitOpen: Boolean = false
)
