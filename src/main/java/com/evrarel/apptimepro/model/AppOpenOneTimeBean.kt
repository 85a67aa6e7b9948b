/*
 * One app session: package and start time fixed, with end and total set later.
 */
package com.evrarel.apptimepro.model

data class AppOpenOneTimeBean(
    val packageName: String = "",
    val startTime: Long = 0,
    var totalTime: Long = 0,
    var endTime: Long = 0
)
