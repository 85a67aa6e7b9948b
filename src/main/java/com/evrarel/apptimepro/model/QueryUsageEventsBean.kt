/*
 * Mutable holder for a start and end time, a list of usage events and a list of timestamps.
 */
package com.evrarel.apptimepro.model

import android.app.usage.UsageEvents

data class QueryUsageEventsBean (
    var startTime: Long = 0,
    var endTime: Long = 0,
    var events: ArrayList<UsageEvents.Event> = arrayListOf(),
    var eventsTimeStamp: ArrayList<Long> = arrayListOf()
)
