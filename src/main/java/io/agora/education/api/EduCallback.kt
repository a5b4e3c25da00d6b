/*
 * Either a success result, which may be null, or an error code with a message.
 */
package io.agora.education.api

interface EduCallback<T> {

    fun onSuccess(res: T?)

    fun onFailure(code: Int, msg: String?)
}
