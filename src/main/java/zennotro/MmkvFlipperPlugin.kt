/*
 * A Flipper plugin that opens one MMKV instance for each descriptor when it is built and, on each
 * connection, sends the store names as an array under "stores". It registers under the id
 * "Preferences" and does not ask to run in the background.
 */
package zennotro

import com.facebook.flipper.core.FlipperArray
import com.facebook.flipper.core.FlipperConnection
import com.facebook.flipper.core.FlipperPlugin
import com.tencent.mmkv.MMKV

class MmkvFlipperPlugin(
    descriptors: List<CacheDescriptor>
) : FlipperPlugin {
    /**
     * With no arguments, only the default MMKV store is listed.
     */
    constructor() : this(DefaultDescriptors.loadDefaultDescriptors())

    /**
     * Keyed by MMKV instance, so if two descriptors give equal keys, the later descriptor replaces
     * the earlier and only its name is sent.
     */
    private val preferencesByMmkv = HashMap<MMKV, CacheDescriptor>(descriptors.size).apply {
        descriptors.forEach { descriptor ->
            put(
                MMKV.mmkvWithID(
                    descriptor.name,
                    descriptor.mode,
                    descriptor.cryptKey
                ),
                descriptor
            )
        }
    }

    override fun getId(): String = "Preferences"

    /** Tells the desktop which MMKV stores this app shows. */
    override fun onConnect(connection: FlipperConnection) {
        connection.send("stores", FlipperArray.Builder().apply { preferencesByMmkv.values.forEach { put(it.name) } }.build())
    }

    override fun onDisconnect() {}

    override fun runInBackground(): Boolean = false

    companion object DefaultDescriptors {
        private fun loadDefaultDescriptors(): List<CacheDescriptor> {
            return mutableListOf<CacheDescriptor>().apply {
                // The default store's own mmap id becomes the name, with mode 1 and no key.
                add(CacheDescriptor(MMKV.defaultMMKV().mmapID()))
            }
        }
    }
}
