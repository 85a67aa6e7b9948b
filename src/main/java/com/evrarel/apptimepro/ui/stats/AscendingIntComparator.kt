/*
 * Orders Ints by their natural value, and a null first argument always sorts before the other.
 */
package com.evrarel.apptimepro.ui.stats

class AscendingIntComparator: Comparator<Int> {
    companion object {
        val ASCENDING = AscendingIntComparator()
    }

    override fun compare(o1: Int?, o2: Int?): Int {
        return if (o1 != null) o1.compareTo(o2!!) else -1
    }
}
