/*
 * Passes the face SDK's login callbacks into AuthViewModel's signCheckActuator. A successful login
 * posts false, and a failed one posts an ApiException with code -1.
 */
package com.torrenix.doctor2.module.auth.vm

import com.torrenix.doctor.net.api.exception.ApiException
import com.webank.facelight.api.listeners.WbCloudFaceVerifyLoginListener
import com.webank.facelight.api.result.WbFaceError

class FaceLoginListener(private val model: AuthViewModel) : WbCloudFaceVerifyLoginListener {

    override fun onLoginSuccess() {
        // False separates an SDK login from the true posted when the face step is skipped.
        model.signCheckActuator.defaultSuccess(false)
    }

    override fun onLoginFailed(wbFaceError: WbFaceError?) {
        // Parameter errors get their own message. Other login failures are forwarded
        // with a general message.
        if (wbFaceError?.domain == "WBFaceErrorDomainParams") {
            model.signCheckActuator.defaultException(ApiException(-1,"传入参数有误！"))
        } else {
            model.signCheckActuator.defaultException(ApiException(-1,"登录失败"))
        }
    }
}
