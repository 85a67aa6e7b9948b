/*
 * Orders nullable integers in ascending order, and a null left value comes first.
 */
package com.evrarel.apptimepro.ui.stats

object IntegerNullFirstComparator : Comparator<Int?> {
    override fun compare(left: Int?, right: Int?): Int {
        return when {
            left == null -> -1
            else -> left.compareTo(right!!)
        }
    }

}
