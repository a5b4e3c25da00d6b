/*
 * Contract for starting a debug client and wiring OkHttp builders into it.
 */
package com.torrenix.flipper

import android.content.Context

import okhttp3.OkHttpClient

interface FlipperInitializer {
    fun configureClient(okhttpClientBuilder: OkHttpClient.Builder)
    fun init(context: Context)
}
