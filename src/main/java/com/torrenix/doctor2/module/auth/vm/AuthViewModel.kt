/*
 * Runs two auth flows through request actuators that UI code observes: a doctor sign check that
 * may move on to SDK face verification, and a token refresh that writes new tokens into the shared
 * cookie and user objects. Each actuator's tag acts as an in-progress flag. It is set before work
 * starts and cleared in onFinish, so calls made while a flow runs are ignored. The sign check
 * result comes either straight from this class or later from FaceLoginListener, which posts into
 * signCheckActuator.
 */
package com.torrenix.doctor2.module.auth.vm

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import app.bootstrap.CrashReporter
import com.torrenix.basics.base.BizViewModel
import com.torrenix.basics.json.JsonObject
import com.torrenix.doctor.app.BaseApp
import com.torrenix.doctor.app.GlobalEnv
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor.net.api.exception.ApiException
import com.torrenix.doctor.net.api.exception.CustomException
import com.torrenix.doctor.net.api.model.ApiResponse
import com.torrenix.doctor.net.api.result.LifecycleRequestActuator
import com.torrenix.doctor2.module.auth.api.AuthApi
import com.torrenix.doctor2.module.auth.bean.LoginRefreshToken
import com.torrenix.doctor2.utils.ext.launchUI
import com.torrenix.doctor2.utils.ext.toJson2
import com.torrenix.doctor2.utils.ext.toRequestBody
import com.torrenix.doctor2.utils.ext.viewModelRequest
import json.JsonObjectBuilder
import com.webank.facelight.api.WbCloudFaceVerifySdk
import com.webank.facelight.process.FaceVerifyStatus

class AuthViewModel: BizViewModel() {

    private val authApi: AuthApi by RetrofitApi(AuthApi::class.java)
    /**
     * One shared instance; refreshToken hands this same object back to every caller.
     */
    val refreshTokenActuator: LifecycleRequestActuator<ApiResponse<LoginRefreshToken>> by viewModelRequest()
    /**
     * True means the check passed without a face step; FaceLoginListener posts false once the SDK
     * login succeeds.
     */
    val signCheckActuator: LifecycleRequestActuator<Boolean> by viewModelRequest()

    /**
     * 检查医生是否在白名单 | 白名单则拉取人脸刷脸
     */
    fun doctorSignCheck(storeId: Long, doctorId: Long){
        viewModelScope.launchUI(error = {
            signCheckActuator.defaultException(CustomException.handleException(it))
        }){
            // A second call while a check is still running exits without doing anything.
            if (signCheckActuator.tag == true) return@launchUI
            signCheckActuator.tag = true
            val needFaceId = authApi.checkDoctorIsInWhiteList(storeId,doctorId)
            // When the whitelist check returns false, no face step is needed, so success is posted
            // at once.
            if (!needFaceId) {
                signCheckActuator.defaultSuccess(true)
                return@launchUI
            }

            val body = JsonObjectBuilder().apply {
                addString("client","app")
                addString("role","doctor")
                addString("userId",UserManager.getInstance().user.userId)
            }.toString().toRequestBody()

            val data = authApi.getFaceId(body)
            // An empty faceId from the server also ends the check as passed, without opening the
            // SDK.
            if (data.faceId.isNullOrEmpty()) {
                signCheckActuator.defaultSuccess(true)
                return@launchUI
            }

            val faceVerifyBundle = Bundle()
            // Environment model 0 selects the first app id and licence pair; any other value
            // selects the second pair.
            val inputData = WbCloudFaceVerifySdk.InputData(
                data.faceId.toString(),
                data.orderNo.toString(),
                if (GlobalEnv.getEnvModel() == 0) "YOUR_APP_ID_0" else "YOUR_APP_ID_1",
                "1.0.0",
                data.nonce.toString(),
                data.sign.toString(),
                UserManager.getInstance().user.userId,
                FaceVerifyStatus.Mode.GRADE,
                if (GlobalEnv.getEnvModel() == 0) "YOUR_KEY_LICENCE_0" else "YOUR_KEY_LICENCE_1"
            )

            faceVerifyBundle.putSerializable("inputData", inputData)
            faceVerifyBundle.putString("compareType", "idCard")
            faceVerifyBundle.putBoolean("isEnableLog", false)

            // The result arrives later through the listener, not from this coroutine.
            WbCloudFaceVerifySdk.getInstance().initSdk(BaseApp.getContext(), faceVerifyBundle, FaceLoginListener(this@AuthViewModel))
        }
        // Registered after the launch, and clears the flag so the next check can run.
        signCheckActuator.onFinish {
            signCheckActuator.tag = false
        }
    }

    /**
     *  上报刷脸成功
     */
    fun faceCreditSuccess(orderNo: String){
        viewModelScope.launchUI {
            authApi.faceCreditSuccess(orderNo)
        }
    }

    fun refreshToken(refreshToken:String): LifecycleRequestActuator<ApiResponse<LoginRefreshToken>>{
        val cookie = UserManager.getInstance().cookie
        val user = UserManager.getInstance().user
        // Set on every call, even when a refresh is already in flight.
        refreshTokenActuator.interval = 10000
        // Concurrent callers get the running actuator and share its outcome instead of starting a
        // second request.
        if (refreshTokenActuator.tag == true) {
            return refreshTokenActuator
        }
        refreshTokenActuator.tag = true
        refreshTokenActuator.requestExt {
            val obj = JsonObject()
            // The same client id is sent under three key spellings.
            obj.put("client-id", "for-business-app")
            obj.put("clientId", "for-business-app")
            obj.put("client_id", "for-business-app")
            obj.put("grantType", "refresh_token")
            obj.put("refreshToken", refreshToken)
            CrashReporter.reportErrorWithCause("Token","开始刷新Token");
            authApi.refreshToken(obj.toString().toRequestBody())
        }
        refreshTokenActuator.onSuccess {
            // A null response changes no tokens and posts no failure.
            if (it == null) return@onSuccess
            val data = it.`object`
            // Either a "login-401" baseCode or a non-success flag fails the refresh with -40001,
            // and the response is logged as JSON.
            if ("login-401" == it.baseCode || !it.isSuccess) {
                refreshTokenActuator.defaultException(ApiException(-40001,""))
                CrashReporter.reportErrorWithCause("Token 刷新结果失败 401","${it.toJson2()}");
            } else {
                if (data != null) {
                    // Empty fields keep the stored values. For example, a reply carrying only
                    // accessToken updates both access tokens and leaves the refresh and session
                    // tokens unchanged.
                    if (!TextUtils.isEmpty(data.refreshToken)) {
                        // The new refresh token also becomes the cookie's session token.
                        cookie.sessionToken = data.refreshToken
                        user.refreshToken = data.refreshToken
                    }
                    if (!TextUtils.isEmpty(data.accessToken)) {
                        cookie.accessToken = data.accessToken
                        user.accessToken = data.accessToken
                    }
                    if (!TextUtils.isEmpty(data.phone)) {
                        user.phone = data.phone
                    }
                    CrashReporter.reportErrorWithCause("Token 刷新结果成功","");
                } else {
                    refreshTokenActuator.defaultException(ApiException(-40001, ""))
                }
            }
        }.onFailure {
            // Transport errors map to the same -40001 code, so callers handle every refresh
            // failure alike.
            refreshTokenActuator.defaultException(ApiException(-40001,""))
        }.onFinish {
            refreshTokenActuator.tag = false
        }
        return refreshTokenActuator
    }
}
