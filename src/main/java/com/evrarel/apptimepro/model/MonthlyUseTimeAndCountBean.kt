/*
 * One package's usage for a given year and month, held as day-keyed maps of time and count.
 */
package com.evrarel.apptimepro.model

data class MonthlyUseTimeAndCountBean(
    val id: Int,
    val packageName: String,
    val year: Int,
    val month: Int,
    val everydayUseTime: HashMap<Int, Long>,
    val everydayUseCount: HashMap<Int, Long>
)
