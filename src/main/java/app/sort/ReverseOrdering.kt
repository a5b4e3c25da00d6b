/*
 * Swaps the arguments to compareTo, which gives descending order. Reversing it returns
 * NaturalOrdering.
 */
package app.sort

/** 逆向比较排序*/
internal object ReverseOrdering : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return b.compareTo(a)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return NaturalOrdering
    }
}
