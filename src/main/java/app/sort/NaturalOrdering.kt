/*
 * Orders elements by their own compareTo. Reversing it returns the ReverseOrdering singleton
 * instead of a wrapper.
 */
package app.sort

/**自然排序*/
internal object NaturalOrdering : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return a.compareTo(b)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return ReverseOrdering
    }
}
