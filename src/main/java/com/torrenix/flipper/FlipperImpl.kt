/*
 * Sets up the Flipper debug client with inspector, network, shared-preferences and MMKV plugins,
 * and connects OkHttp builders to its network plugin. init must run first: configureClient looks
 * up the network plugin on the already-initialized client and adds no interceptor if none was
 * started.
 */
package com.torrenix.flipper

import android.content.Context

import com.facebook.flipper.android.AndroidFlipperClient
import com.facebook.flipper.android.utils.FlipperUtils
import com.facebook.flipper.plugins.inspector.DescriptorMapping
import com.facebook.flipper.plugins.inspector.InspectorFlipperPlugin
import com.facebook.flipper.plugins.network.FlipperOkhttpInterceptor
import com.facebook.flipper.plugins.network.NetworkFlipperPlugin
import com.facebook.flipper.plugins.sharedpreferences.SharedPreferencesFlipperPlugin
import com.facebook.soloader.SoLoader

import zennotro.MmkvFlipperPlugin

import okhttp3.OkHttpClient

class FlipperImpl: FlipperInitializer {

    override fun configureClient(okhttpClientBuilder: OkHttpClient.Builder) {
        val networkFlipperPlugin: NetworkFlipperPlugin? = AndroidFlipperClient.getInstanceIfInitialized()?.getPlugin<NetworkFlipperPlugin>(NetworkFlipperPlugin.ID)
        if (networkFlipperPlugin == null) {
            return
        }
        okhttpClientBuilder.addInterceptor(FlipperOkhttpInterceptor(networkFlipperPlugin, true))
    }

    override fun init(context: Context) {
        // SoLoader is initialised before any Flipper call because the Flipper client relies on
        // native libraries loaded through it.
        SoLoader.init(context, false /* native exopackage */)
        // When this check fails, no client is created, so a later configureClient call finds no
        // plugin and leaves the builder unchanged.
        if (FlipperUtils.shouldEnableFlipper(context)) {
            val client = AndroidFlipperClient.getInstance(context)
            client.addPlugin(InspectorFlipperPlugin(context, DescriptorMapping.withDefaults()))
            client.addPlugin(NetworkFlipperPlugin())
            client.addPlugin(SharedPreferencesFlipperPlugin(context))
            client.addPlugin(MmkvFlipperPlugin())
            client.start()
        }
    }
}
