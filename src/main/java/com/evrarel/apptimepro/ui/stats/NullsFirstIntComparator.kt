package com.evrarel.apptimepro.ui.stats

// A null first key sorts before anything; a null second key is not allowed.
internal object NullsFirstIntComparator : Comparator<Int?> {
    override fun compare(a: Int?, b: Int?): Int {
        // Non-null keys keep natural ascending order, so hours run from 0 to 23.
        return if (a != null) a.compareTo(b!!) else -1
    }
}
