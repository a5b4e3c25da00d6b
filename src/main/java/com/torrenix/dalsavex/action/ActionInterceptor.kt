package com.torrenix.dalsavex.action

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.torrenix.doctor.net.api.exception.ApiException

/**
 * 签名拦截器
 */
interface ActionInterceptor {

    /**
     * 拦截执行方法
     *
     * @param chain InterceptorChain
     */
    fun intercept(chain: InterceptorChain)

    /**
     * 拦截器链
     *
     * @property interceptors Array<out ActionInterceptor>
     * @property index Int
     * @constructor
     */
    class InterceptorChain(
        private var interceptors: Array<out ActionInterceptor>,
        private var index: Int,
        var callback: ChainCallback<Bundle>?
    ) {
        //值传递
        var extras: Bundle? = null

        lateinit var owner: LifecycleOwner

        /**
         * 下一个拦截执行
         *
         * @param owner LifecycleOwner
         * @param extras Bundle?
         */
        fun proceed(owner: LifecycleOwner, extras: Bundle? = null) {
            //第一次不进行处理结果
            if (index > 0) {
                // The chain handed to interceptor i carries index i+1, so index-1 is the
                // interceptor that just called proceed. Returning true stops the chain: neither
                // later interceptors nor onResult run.
                callback?.let {
                    if (it.shouldIntercept(interceptors[index - 1], extras)) {
                        return
                    }
                }
            }

            //如果执行结束，返回结果
            if (index >= interceptors.size) {
                // This is reached once every interceptor has proceeded. With an empty array it is
                // reached on the first call, with the given extras.
                callback?.onResult(extras)

                return
            }

            //下一个拦截执行
            val next = InterceptorChain(interceptors, index + 1, callback)
            //带出结果
            next.extras = extras
            next.owner = owner
            val interceptor = interceptors[index]
            interceptor.intercept(next)
        }

        //错误回调
        fun reportError(action: ActionInterceptor, apiException: ApiException) {
            // With no callback the error is dropped and the chain simply ends.
            callback?.onError(action, apiException)
        }


    }

    /**
     * 过滤链回调
     *
     */
    interface ChainCallback<T> {

        /**
         * 拦截处理结果
         *
         * @param action ActionInterceptor
         * @param t T?
         * @return Boolean true拦截 false不拦截
         */
        fun shouldIntercept(action: ActionInterceptor, t: T?): Boolean {
            // By default every step's result is accepted and the chain continues.
            return false
        }

        /**
         * 结果回调
         *
         * @param t T?
         */
        fun onResult(t: T?)

        /**
         * 异常回调
         *
         * @param action ActionInterceptor
         * @param apiException ApiException
         */
        fun onError(action: ActionInterceptor, apiException: ApiException)
    }
}
