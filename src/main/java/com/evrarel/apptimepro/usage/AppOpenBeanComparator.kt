/*
 * Sorts AppOpenBean items by openTime, largest first; any other element type fails the cast with
 * ClassCastException.
 */
package com.evrarel.apptimepro.usage

import com.evrarel.apptimepro.model.AppOpenBean

class AppOpenBeanComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o2 as AppOpenBean).openTime,
            (o1 as AppOpenBean).openTime
        )
    }
}
