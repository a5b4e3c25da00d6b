/*
 * Drops calls that arrive within intervalMillis of the last accepted call.
 */
package com.torrenix.doctor2.utils

class ClickDebouncer(private val intervalMillis: Long) {
    private var lastClickTime = 0L

    fun runDebounced(listener: () -> Unit) {
        if (System.currentTimeMillis() - lastClickTime > intervalMillis) {
            // Only accepted calls move the window; dropped calls leave it unchanged.
            lastClickTime = System.currentTimeMillis()
            listener()
        }
    }
}
