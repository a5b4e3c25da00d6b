package app.item

/**
 * Integer type tag; implementers decide what each value means.
 */
interface ItemProvider {
    val itemType: Int
}
