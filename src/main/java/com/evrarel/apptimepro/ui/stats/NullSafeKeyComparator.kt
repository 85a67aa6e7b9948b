/*
 * Orders nullable Int keys ascending, treating a null first argument as smaller.
 */
package com.evrarel.apptimepro.ui.stats

internal class NullSafeKeyComparator : java.util.Comparator<Int?> {
    companion object {
        val instance = NullSafeKeyComparator()
    }

    override fun compare(o1: Int?, o2: Int?): Int {
        return o1?.compareTo(o2!!) ?: -1
    }
}
