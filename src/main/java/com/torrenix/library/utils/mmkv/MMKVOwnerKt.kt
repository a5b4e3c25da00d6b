/*
 * Builds MmkvDelegate properties on a KvOwner by pairing a read lambda and a write lambda that
 * both act on its kv store.
 */
@file:JvmName("MMKVOwnerKt")

package com.torrenix.library.utils.mmkv

import android.os.Parcelable
import java.util.LinkedHashSet

/**
 * Reads and writes under the given key, not the property name; a missing entry decodes to an empty
 * LinkedHashSet.
 */
fun KvOwner.mmkvStringSet(key: String) = MmkvDelegate(
    { kv.decodeStringSet(key, LinkedHashSet<String>(), LinkedHashSet::class.java) },
    { kv.encode(key, it.second) }
)

inline fun <reified T : Parcelable> KvOwner.mmkvParcelable() = MmkvDelegate(
    { kv.decodeParcelable(it, T::class.java) },
    { kv.encode(it.first, it.second) }
)

/**
 * A missing entry reads back as default, but default is never written to storage by this delegate.
 */
inline fun <reified T : Parcelable> KvOwner.mmkvParcelable(default: T) = MmkvDelegate(
    { kv.decodeParcelable(it, T::class.java) ?: default },
    { kv.encode(it.first, it.second) }
)
