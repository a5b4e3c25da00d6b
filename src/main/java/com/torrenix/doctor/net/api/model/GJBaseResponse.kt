package com.torrenix.doctor.net.api.model

import com.torrenix.doctor.net.api.exception.ResultException

open class GJBaseResponse<T> {


    fun checkOutResult(onFailCallback: (Throwable) -> Unit = {}): T {
        if (isSuccess()) {
            // A success with null data throws NullPointerException here, not ResultException; use
            // checkOutResultWithNull when data may be absent.
            return getBaseData()!!
        } else {
            val exception = ResultException(getBaseCode(), getBaseMessage())
            // The callback runs before the throw, so it sees every failure while the caller still
            // gets the exception.
            onFailCallback.invoke(exception)
            throw exception
        }
    }


    fun checkOutResultWithNull(onFailCallback: (Throwable) -> Unit = {}): T? {
        if (isSuccess()) {
            return getBaseData()
        } else {
            val exception = ResultException(getBaseCode(), getBaseMessage())
            onFailCallback.invoke(exception)
            throw exception
        }
    }


    open fun isSuccess(): Boolean {
        return true
    }

    open fun getBaseCode(): String {
        return "-1"
    }

    open fun getBaseData(): T? {
        return null
    }

    open fun getBaseMessage(): String {
        return "请求失败！"
    }
}
