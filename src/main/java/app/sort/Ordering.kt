/*
 * Static entry points that hand both the comparison and the comparator over to OrderUtils.
 */
package app.sort

class Ordering : BaseOrdering() {
    companion object {
        @JvmStatic
        fun compare(a: Comparable<*>?, b: Comparable<*>?): Int {
            return OrderUtils.compare(a, b)
        }
        @JvmStatic
        fun comparator(): Comparator<*> = OrderUtils.comparator()
    }
}
