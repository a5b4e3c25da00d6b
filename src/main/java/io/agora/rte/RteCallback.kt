/*
 * Generic outcome callback: failure carries an integer code and optional message, success a
 * nullable T.
 */
package io.agora.rte

interface RteCallback<T> {
    fun onFailure(code: Int, message: String?)
    fun onSuccess(res: T?)
}
