/*
 * Counts retry attempts against maxRetry; with the default -1, shouldRetry is false even at count
 * 0.
 */
package com.torrenix.doctor.net.api.retry

class RetryConfig(var interval: Long = 300L, var maxRetry: Int = -1) {

    var retryCount = 0

    fun reset() {
        retryCount = 0
    }

    fun retry() {
        retryCount++
    }

    fun shouldRetry() = retryCount < maxRetry
}
