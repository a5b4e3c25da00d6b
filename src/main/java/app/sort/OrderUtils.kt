package app.sort

object OrderUtils {
    /** Nulls sort first; otherwise a.compareTo(b). */
    fun compare(a: Comparable<*>?, b: Comparable<*>?): Int = compareValues(a, b)

    fun comparator(): Comparator<*> = NaturalOrdering
}
