/*
 * Wraps a block so that any Throwable is caught and passed to a handler, and a cleanup block runs
 * either way; the second variant also logs the rendered stack trace.
 */
package com.torrenix.doctor.net.api.result

import com.torrenix.doctor2.utils.ext.logCatchError
import java.io.PrintWriter
import java.io.StringWriter

public inline fun tryCatch(
    crossinline catchBlock: (Throwable) -> Unit = {},
    crossinline finallyBlock: () -> Unit = {},
    crossinline tryBlock: () -> Unit
) {
    try {
        tryBlock()
    } catch (e: Throwable) {
        val stringWriter = StringWriter()
        e.printStackTrace(PrintWriter(stringWriter))
        catchBlock(e)
    } finally {
        finallyBlock()
    }
}

public inline fun tryCatchWithLog(
    crossinline catchBlock: (Throwable) -> Unit = {},
    crossinline finallyBlock: () -> Unit = {},
    crossinline tryBlock: () -> Unit
) {
    try {
        tryBlock()
    } catch (e: Throwable) {
        val stringWriter = StringWriter()
        e.printStackTrace(PrintWriter(stringWriter))
        catchBlock(e)
        // Logging runs after catchBlock, so if catchBlock throws, nothing is logged, though
        // finallyBlock still runs.
        logCatchError(stringWriter.toString())
    } finally {
        finallyBlock()
    }
}
