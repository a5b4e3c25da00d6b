/*
 * Gives implementers an MMKV store, the default instance unless they override kv.
 */
package com.torrenix.library.utils.mmkv

import com.tencent.mmkv.MMKV

interface KvOwner {

    val kv: MMKV get() = MMKV.defaultMMKV()

}
