/*
 * Wraps a callback as a function object; invoking it just runs that callback.
 */
package com.torrenix.employ.helper.delegate

internal class VerifySuccessAction(private val onVerifySuccess: () -> Unit) : () -> Unit {
    override fun invoke() {
        onVerifySuccess.invoke()
    }
}
