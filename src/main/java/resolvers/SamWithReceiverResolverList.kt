/*
 * Holds a set of resolvers and creates a cache from the storage manager when constructed.
 */
package resolvers

import storage.StorageManager

internal class SamWithReceiverResolverList(
    storageManager: StorageManager,
    private val samWithReceiverResolvers: Iterable<Any>
) : SamWithReceiverResolver {
    private val resolverCache = storageManager.createCache()
}
