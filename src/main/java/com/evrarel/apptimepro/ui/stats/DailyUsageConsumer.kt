/*
 * Takes a key-to-count map, finds the largest and summed counts, and hands them to the owner
 * fragment along with an ascending-key copy of the map.
 */
package com.evrarel.apptimepro.ui.stats

import io.reactivex.functions.Consumer

class DailyUsageConsumer(val owner: DayCountFragment): Consumer<HashMap<Int, Int>> {
    override fun accept(params: HashMap<Int, Int>?) {
        // A null map returns early, so the owner is not updated.
        val dailyMap = params ?: return
        var maxCount = 0
        var totalCount = 0
        for (entry in dailyMap) {
            if (entry.value > maxCount) maxCount = entry.value
            totalCount += entry.value
        }

        // For example, {3:2, 1:5} gives max 5, total 7 and sorted {1:5, 3:2}.
        val datasMap = dailyMap.toSortedMap(AscendingIntComparator.ASCENDING)
        owner.updateUsageCounts(maxCount, totalCount)
        owner.drawUsageChart(datasMap)
    }
}
