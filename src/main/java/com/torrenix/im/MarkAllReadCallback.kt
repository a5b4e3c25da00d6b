/*
 * Logs the outcome of marking all messages read, at error level for both failure and success.
 */
package com.torrenix.im

import android.util.Log

import com.tencent.imsdk.v2.V2TIMCallback

class MarkAllReadCallback : V2TIMCallback{
    override fun onError(code: Int, desc: String?) {
        Log.e("DispatchAdvanceMessage", "$code  $desc")
    }

    override fun onSuccess() {
        Log.e("DispatchAdvanceMessage", "设置成功")
    }
}
