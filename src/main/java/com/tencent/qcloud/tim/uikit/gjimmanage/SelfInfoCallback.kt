/*
 * Completion callback for setSelfInfo that takes no action on success or on error.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage

import com.tencent.imsdk.v2.V2TIMCallback

class SelfInfoCallback : V2TIMCallback {

    override fun onSuccess() {
    }

    override fun onError(code: Int, desc: String?) {
    }
}
