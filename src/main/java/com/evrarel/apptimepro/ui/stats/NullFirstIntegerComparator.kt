/*
 * Ascending comparator for nullable integers; WeeklyUsageFragment uses it to sort its week map by
 * key.
 */
package com.evrarel.apptimepro.ui.stats

object NullFirstIntegerComparator : Comparator<Int?> {
    override fun compare(left: Int?, right: Int?): Int {
        return when {
            left == null -> -1
            else -> left.compareTo(right!!)
        }
    }

}
