/*
 * Holds a store name, a mode defaulting to 1, and an optional key.
 */
package zennotro

class CacheDescriptor @JvmOverloads constructor(
    val name: String,
    val mode: Int = 1,
    val cryptKey: String? = null
)
