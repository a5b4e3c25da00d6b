/*
 * Starts coroutines through the completion's interceptor with cancellable resumption. Any
 * exception thrown while creating or dispatching them reaches both the completion, as a failure,
 * and the caller.
 */
@file:OptIn(InternalCoroutinesApi::class)

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * resume异常
 */
private fun resumeAndRethrow(continuation: Continuation<*>, exception: Throwable) {
    continuation.resumeWith(Result.failure(exception))
    throw exception
}

/**
 * Resumes a coroutine that already exists, and fatalCompletion only hears about exceptions thrown
 * during dispatch.
 */
fun Continuation<Unit>.startCoroutineCancellable(fatalCompletion: Continuation<*>) = runSafely(fatalCompletion) {
    intercepted().resumeCancellableWith(Result.success(Unit))
}


@InternalCoroutinesApi
fun <T> (suspend () -> T).startCoroutineCancellable(completion: Continuation<T>): Unit =
    runSafely(completion) {
        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    }


fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
    receiver: R, completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) = runSafely(completion) {
    // onCancellation goes to resumeCancellableWith unchanged and defaults to null.
    createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit), onCancellation)
}

/**
 * Because this is inline, block runs in the caller's frame, and its exception is passed to
 * completion and then rethrown.
 */
private inline fun runSafely(completion: Continuation<*>, block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        resumeAndRethrow(completion, e)
    }
}
