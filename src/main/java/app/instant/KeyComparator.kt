/*
 * Orders android.util.Pair entries by their first string via String.compareTo, so uppercase sorts
 * before lowercase ("B" before "a"). A null pair throws NullPointerException at the !! in compare.
 */
package app.instant

import android.util.Pair

internal object KeyComparator : Comparator<Pair<String, String>> {
    override fun compare(o1: Pair<String, String>?, o2: Pair<String, String>?): Int {
        return compareKeys(o1!!, o2!!)
    }

    private fun compareKeys(p1: Pair<String, String>, p2: Pair<String, String>): Int {
        val key1 = p1.first
        val key2 = p2.first
        val len1 = key1?.length ?: 0
        val len2 = key2?.length ?: 0
        return key1.compareTo(key2)
    }
}
