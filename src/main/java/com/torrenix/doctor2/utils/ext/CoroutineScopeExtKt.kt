/*
 * Runs coroutine blocks on the Main dispatcher with error handling. Failures go to the caller's
 * error callback and are logged with their stack trace, and an optional finally callback runs 200
 * ms after the block ends.
 */
package com.torrenix.doctor2.utils.ext

import java.io.PrintWriter
import java.io.StringWriter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

public fun CoroutineScope.launchUI(
    error: ((Throwable) -> Unit)?,
    `finally`: (() -> Unit)?,
    block: suspend CoroutineScope.() -> Unit
): Job = launch(Dispatchers.Main) {
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        // The full stack trace is written to a string so that logCatchError receives it after the
        // error callback has run.
        val caughtThrowable = StringWriter()
        e.printStackTrace(PrintWriter(caughtThrowable))
        error?.invoke(e)
        logCatchError(caughtThrowable.toString())
    } finally {
        delay(200)
        `finally`?.invoke()
    }
}

/**
 * Same as above, with no finally callback.
 */
public fun CoroutineScope.launchUI(
    error: ((Throwable) -> Unit)? = null,
    block: suspend CoroutineScope.() -> Unit
): Job = launchUI(error, null, block)

/** The same as scope.launchUI; its own JVM name, as the extension above has the same signature there. */
@JvmName("launchUIIn")
public fun launchUI(scope: CoroutineScope, onError: ((Throwable) -> Unit)? = null, block: suspend CoroutineScope.() -> Unit): Job =
    scope.launchUI(onError, null, block)
