/*
 * Declares a callback with a single no-argument success notification.
 */
package com.torrenix.doctor2.module.auth

interface OnSuccessListener {
    fun onSuccess()
}
