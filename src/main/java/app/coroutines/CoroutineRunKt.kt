/*
 * Helpers that run a suspending block at once on the caller's thread and turn its first outcome
 * into a completion call or a scope result. The startCoroutineUndispatched pair reports that
 * outcome to a continuation. runBlockInScope and its timeout variant pass it to the
 * ScopeCoroutine's makeCompletingOnce and return a value or COROUTINE_SUSPENDED, or throw a cause.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

internal fun <T> (suspend () -> T).startCoroutineUndispatched(completion: Continuation<T>) {
    // Debug probes may wrap the completion here, so every later resume goes to the returned
    // continuation instead of completion.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // Thread-context elements of the completion's context are set only for the synchronous
        // first run and are restored in finally even if the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A synchronous throw reaches the completion as a failure instead of escaping to the
        // caller.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // A suspended block resumes its completion later by itself, so only an immediate value is
    // delivered here.
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

internal fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(
    receiver: R,
    completion: Continuation<T>
) {
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

internal fun <T, R> ScopeCoroutine<T>.runBlockInScope(receiver: R, block: suspend R.() -> T): Any? {
    val r: Any? = try {
        // There is no dispatch and no thread-context switch here, and the scope coroutine itself
        // is the completion.
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (r === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    // COMPLETING_WAITING_CHILDREN means child jobs are still active, so the caller suspends until
    // they finish.
    val state = makeCompletingOnce(r)
    return if (state === COMPLETING_WAITING_CHILDREN) {
        COROUTINE_SUSPENDED
    } else if (state is CompletedExceptionally) {
        throw state.cause
    } else state.unboxState()
}

internal fun <T, R> ScopeCoroutine<T>.runBlockInScopeWithTimeout(receiver: R, block: suspend R.() -> T): Any? {
    var result: Any?
    try {
        result = block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        result = CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    val state = makeCompletingOnce(result)
    when {
        state === COMPLETING_WAITING_CHILDREN -> {
            return COROUTINE_SUSPENDED
        }
        state is CompletedExceptionally -> {
            // only a timeout of this very coroutine is not rethrown
            val cause = state.cause
            // A failure is rethrown unless it is a TimeoutCancellationException raised for this
            // very coroutine. An inner timeout's exception, for example, passes straight through.
            if (cause !is TimeoutCancellationException || cause.coroutine !== this)
                throw cause

            // On this coroutine's own timeout, a failure thrown by the block is still rethrown.
            // Otherwise the block's raw result is returned below.
            if (result is CompletedExceptionally) {
                throw result.cause
            }

        }
        else -> result = state.unboxState()
    }
    return result
}
