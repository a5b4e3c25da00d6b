package app.lookup

/**
 * Something that may have a [LookupLocation].
 */
interface HasLookupLocation {
    /**
     * Null when there is no location to give.
     */
    val location: LookupLocation?
}
