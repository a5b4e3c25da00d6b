/*
 * Feeds each Results value from a LiveData, observed for the owner's lifecycle, into callbacks set
 * by the caller. A Start value runs the start callback. A Success or Failure value runs the
 * success or exception callback, then the finally callback. By default, start shows loading and
 * finally hides it, but only when the owner is a BaseView and showLoading is true.
 */
package com.torrenix.doctor.net.api.result

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.torrenix.basics.base.BaseView
import com.torrenix.doctor.net.api.exception.ApiException
import com.torrenix.doctor.net.api.viewstate.Results
import java.io.PrintWriter
import java.io.StringWriter

class ActivityActuator<R>(private val owner: LifecycleOwner, liveData: MutableLiveData<Results<R>>, showLoading: Boolean = true) : Observer<Results<R>> {

    private var exceptionBlock: ((ApiException) -> Unit)? = null // 失败回调
    private var successBlock: ((R) -> Unit)? = null // 成功回调
    private var successNull: ((R?) -> Unit)? = null // 返回为空的处理回调
    /**
     * Calling onStart or onFinally replaces these defaults, so loading is then no longer shown or
     * hidden.
     */
    private var startBlock: ((String) -> Unit)? = { // 开始回调
        if (owner is BaseView && showLoading) {
            owner.showLoading("")
        }
    }
    private var finallyBlock: (() -> Unit)? = { // 完成回调
        if (owner is BaseView && showLoading) {
            owner.hideLoading()
        }
    }


    init {
        liveData.observe(owner, this)
    }

    fun onException(block: (ApiException) -> Unit) {
        exceptionBlock = block
    }

    fun onFinally(block: () -> Unit) {
        finallyBlock = block
    }

    fun onStart(block: (String) -> Unit) {
        startBlock = block
    }

    fun onSuccess(block: (R) -> Unit) {
        successBlock = block
    }

    fun onSuccessNull(successNull: (R?) -> Unit) {
        this.successNull = successNull
    }

    override fun onChanged(it: Results<R>) {
        // 失败
        if (it is Results.Failure) {
            // When onSuccessNull is set, failure code -1 is treated as an empty result and
            // delivered as null.
            if (it.error.code == -1 && successNull != null) {
                successNull?.invoke(null)
            } else {
                exceptionBlock?.invoke(it.error)
            }
            finallyBlock?.invoke()
        } else if (it is Results.Success) {    // 成功
            try {
                // successNull takes precedence. Otherwise null data fails the !! and is reported
                // through the catch below.
                if (successNull != null) {
                    successNull?.invoke(it.data)
                } else {
                    successBlock?.invoke(it.data!!)
                }
            } catch (e: Throwable) {
                val sw = StringWriter()
                val pw = PrintWriter(sw)
                e.printStackTrace(pw)
                pw.flush()
                // The stack trace is logged only when there is no exception callback. Otherwise
                // the error reaches that callback as ApiException code -400.
                if (exceptionBlock == null) {
                    Log.e("ActivityActuator", sw.toString())
                }
                exceptionBlock?.invoke(ApiException(-400, e.message ?: ""))
            } finally {
                finallyBlock?.invoke()
            }
        } else if (it is Results.Start) {    // 开始
            startBlock?.invoke(it.obj.toString())
        }
    }
}
