/*
 * Creates a LifecycleRequestActuator on the given scope the first time value is read, then returns
 * that cached instance on every later read. isInitialized reports whether creation has happened.
 */
package com.torrenix.doctor.net.api.result

import kotlinx.coroutines.CoroutineScope

class LifecycleRequestActuatorLazy<T>(private val scope: CoroutineScope) : Lazy<LifecycleRequestActuator<T>> {
    var cache: LifecycleRequestActuator<T>? = null
    override val value: LifecycleRequestActuator<T>
        get() {
            if (cache == null) {
                cache = LifecycleRequestActuator(scope)
            }
            return cache!!
        }

    override fun isInitialized() = cache != null

}
