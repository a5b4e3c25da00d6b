/*
 * Runs a suspend request in a coroutine scope and reports the outcome through replaceable
 * callbacks. By default, start posts Results.start and success posts Results.success to the
 * LiveData. Errors are mapped by CustomException.handleException into Results.failure. request
 * unwraps a GJBaseResponse and checks it before calling the success callback, while requestExt
 * passes the raw result straight to it. Set the callbacks before calling request or requestExt.
 */
package com.torrenix.doctor.net.api.result

import androidx.lifecycle.MutableLiveData
import com.torrenix.doctor.net.api.exception.ApiException
import com.torrenix.doctor.net.api.exception.CustomException
import com.torrenix.doctor.net.api.exception.ResultException
import com.torrenix.doctor.net.api.model.GJBaseResponse
import com.torrenix.doctor.net.api.viewstate.Results
import com.torrenix.doctor2.utils.ext.launchUI
import kotlinx.coroutines.CoroutineScope

open class RequestActuator<R>(private val viewModelScope: CoroutineScope, private val liveData: MutableLiveData<Results<R>>) {
    private var exceptionBlock: (Throwable) -> Unit = { defaultException(it) } // 失败回调(基础统一处理错误)
    private var successBlock: (R?) -> Unit = { defaultSuccess(it) } // 成功回调(返回业务层)
    private var successRspBlock: ((GJBaseResponse<R?>) -> Unit)? = null // 成功回调(返回基类)
    private var startBlock: (() -> Unit)? = { liveData.postValue(Results.start()) } // 开始回调
    private var finishBlock: (() -> Unit)? = null // 完成回调

    private fun requestSuccess(response: GJBaseResponse<R?>?): GJBaseResponse<R?>? {
        // A null response triggers no callback at all, but it is still returned.
        if (response != null) {
            if (successRspBlock != null) {
                if (response.isSuccess()) {
                    successRspBlock?.invoke(response)
                } else {
                    exceptionBlock.invoke(ResultException("2", response.baseMessage))
                }
            } else {
                // A successful response needs non-null baseData, or it becomes error code "-1". An
                // unsuccessful response becomes code "2" and carries baseMessage.
                if (response.isSuccess()) {
                    if (response.baseData == null) {
                        exceptionBlock.invoke(ResultException("-1", "response data is empty!"))
                    } else {
                        successBlock(response.baseData)
                    }
                } else {
                    exceptionBlock.invoke(ResultException("2", response.baseMessage))
                }
            }
        }
        return response
    }

    fun defaultException(it: Throwable?): ApiException {
        val e = CustomException.handleException(it)
        liveData.postValue(Results.failure(e))
        return e
    }

    fun defaultSuccess(r: R?) {
        // The !! throws on null. requestSuccess's baseData check rules this out for request, but
        // nothing does for requestExt.
        liveData.postValue(Results.success(r!!))
    }

    fun onFailure(exceptionBlock: (Throwable) -> Unit) {
        this.exceptionBlock = exceptionBlock
    }

    fun onFinish(finishBlock: () -> Unit) {
        this.finishBlock = finishBlock
    }

    fun onStart(startBlock: () -> Unit) {
        this.startBlock = startBlock
    }

    fun onSuccess(successBlock: (R?) -> Unit) {
        this.successBlock = successBlock
    }

    fun request(requestBlock: suspend CoroutineScope.() -> GJBaseResponse<R?>) {
        // startBlock runs on the caller before launching, so the start state is posted ahead of
        // any result.
        startBlock?.invoke()
        viewModelScope.launchUI({
            exceptionBlock(it)
        }, {
            finishBlock?.invoke()
        }) {
            requestSuccess(requestBlock())
        }
    }

    fun requestExt(requestBlock: suspend CoroutineScope.() -> R) {
        startBlock?.invoke()
        viewModelScope.launchUI({
            exceptionBlock(it)
        }, {
            finishBlock?.invoke()
        }) {
            successBlock(requestBlock())
        }
    }

}
