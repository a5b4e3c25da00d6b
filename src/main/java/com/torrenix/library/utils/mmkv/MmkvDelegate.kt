/*
 * Property delegate that decodes a value by property name on first read and caches it; writes call
 * encode and update the cache only when encode returns true, so a failed write leaves the previous
 * value visible.
 */
package com.torrenix.library.utils.mmkv

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class MmkvDelegate<V>(
    private val decode: (String) -> V,
    private val encode: (Pair<String, V>) -> Boolean,
) : ReadWriteProperty<KvOwner, V> {

    private var cachedValue: V? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: KvOwner, property: KProperty<*>): V {
        // A null result is never cached, so decode runs again on every read until a non-null value
        // is loaded or set.
        if (cachedValue == null) {
            cachedValue = decode(property.name)
        }

        return cachedValue as V
    }

    override fun setValue(thisRef: KvOwner, property: KProperty<*>, value: V) {
        if (encode(Pair(property.name, value))) {
            cachedValue = value
        }
    }

}
