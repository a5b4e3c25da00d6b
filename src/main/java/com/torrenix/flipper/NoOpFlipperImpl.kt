/*
 * Both calls do nothing, so callers can run the setup steps in every build without checking
 * whether Flipper is on.
 */
package com.torrenix.flipper

import android.content.Context

import okhttp3.OkHttpClient

class NoOpFlipperImpl : FlipperInitializer {

    override fun configureClient(okhttpClientBuilder: OkHttpClient.Builder) {}

    override fun init(context: Context) {}
}
