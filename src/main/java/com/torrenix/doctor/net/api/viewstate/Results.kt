/*
 * Wraps a request's state as start, success carrying data, or failure carrying an ApiException,
 * built through the companion factories.
 */
package com.torrenix.doctor.net.api.viewstate

import com.torrenix.doctor.net.api.exception.ApiException

/**
 * Failure and Start extend Results<Nothing>, so the covariant out T lets each stand for any
 * Results<T>.
 */
sealed class Results<out T> : IViewState {
    companion object {
        fun <T> success(result: T): Results<T> {
            return Success(result)
        }

        fun <T> failure(error: ApiException): Results<T> {
            return Failure(error)
        }

        fun <T> start(message: String = ""): Results<T> {
            return Start(message)
        }
    }

    /**
     * 请求成功
     */
    data class Success<out T>(val data: T) : Results<T>()

    /**
     * 请求失败
     */
    data class Failure(val error: ApiException) : Results<Nothing>()

    /**
     * 开始请求
     */
    data class Start(val obj: Any = "") : Results<Nothing>()
}
