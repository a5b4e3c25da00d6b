/*
 * Lazy delegate that creates the Retrofit proxy for clazz on first access and returns that cached
 * instance afterwards.
 */
package com.torrenix.doctor.net.api

class RetrofitApi<T>(val clazz: Class<T>) : Lazy<T> {

    var cache: T? = null

    override val value: T get() {
        if(cache == null) {
            cache = GRetrofit.instance.realRetrofit.create(clazz)
        }
        return cache!!
    }

    override fun isInitialized(): Boolean {
       return cache != null
    }
}
