/*
 * Reduces an hour-to-milliseconds map to its peak and total and hands them to DayTimeFragment,
 * ignoring null input. Example: values 500, 2000 and 0 give a peak of 2000 and a total of 3000.
 */
package com.evrarel.apptimepro.ui.stats

import com.evrarel.apptimepro.util.LogUtil
import io.reactivex.functions.Consumer

internal class UsageCountConsumer(private val owner: DayTimeFragment): Consumer<HashMap<Int, Long>> {

    override fun accept(records: HashMap<Int, Long>?) {
        records?: return

        var maxCount = 0L
        var allCount = 0L

        records.forEach {
            val usedCount = it.value
            if (usedCount > maxCount)
                maxCount = usedCount

            // usage under one second counts as a full second
            if (usedCount in 1..999)
                allCount += 1000
            else
                allCount += usedCount
        }

        // Sorting by hour gives drawDurationChart its bars in ascending x order.
        val newRecords = records.toSortedMap(NullsFirstIntComparator)

        // Exceptions from the fragment calls are logged, not rethrown.
        try {
            owner.updateUsageSummary(maxCount, allCount)
            owner.drawDurationChart(newRecords)
        } catch (e: Exception) {
            LogUtil.logError(e)
        }
    }

}
