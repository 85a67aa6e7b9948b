/*
 * Orders Int keys ascending; a null first key sorts first.
 */
package com.evrarel.apptimepro.ui.stats

internal object KeyOrderComparator : Comparator<Int?> {
    override fun compare(a: Int?, b: Int?): Int {
        return if (a != null) a.compareTo(b!!) else -1
    }
}
