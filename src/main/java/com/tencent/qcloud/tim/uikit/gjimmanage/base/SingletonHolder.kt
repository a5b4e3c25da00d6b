/*
 * Lazily builds a single T from two arguments and caches it in the holder. Only the first call's
 * arguments reach creator. The lock on the holder stops concurrent first calls from each building
 * an instance, and later calls return the cached value and ignore their arguments.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage.base

/**
 * 基于DCL 的单例模板（扩展版本）
 */
open class SingletonHolder<out T, in A, in C>(creator: (A, C) -> T) {
    private val creator: (A, C) -> T = creator
    private var instance: T? = null

    fun getInstance(arg: A, client: C): T {
        val i = instance
        if (i != null) {
            return i
        }

        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                val created = creator(arg, client)
                instance = created
                created
            }
        }
    }
}
