/*
 * Signs a doctor in by SMS code, by password or by one-key token. Each entry point builds a JSON
 * body, calls its login endpoint, stores the phone and a numeric login type, then passes the
 * returned UserBean to getLoginInfoByUserBean. That chain fetches token info and updates the
 * stored cookie and user. It then resolves the user id by doctor type, builds the staff profile,
 * runs face verification for whitelisted users, logs into IM and publishes the profile through
 * doctorRequest. The callback-based face and IM SDKs are turned into suspend calls with
 * suspendCancellableCoroutine and listener classes that resume or fail the continuation.
 */
package com.torrenix.doctor2.module.auth.vm

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.app.BaseApp
import com.torrenix.doctor.app.GlobalEnv
import com.torrenix.doctor.app.GrayConfigManager
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.module.main.bean.FaceIdBean
import com.torrenix.doctor.module.uc.bean.DoctorInfoBean
import com.torrenix.doctor.module.uc.bean.UserBean
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor.net.api.exception.ResultException
import com.torrenix.doctor2.module.auth.api.AuthApi
import com.torrenix.doctor2.module.auth.api.LoginApi
import com.torrenix.doctor2.utils.ext.launchUI
import com.torrenix.doctor2.utils.ext.toJson2
import com.torrenix.doctor2.utils.ext.toRequestBody
import com.torrenix.doctor2.utils.ext.viewModelRequest
import com.torrenix.library.utils.AesUtils
import com.torrenix.library.utils.KvStore
import com.torrenix.library.utils.log.XLogHelper
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.gjimmanage.model.UserSign
import com.webank.facelight.api.WbCloudFaceVerifySdk
import com.webank.facelight.api.listeners.WbCloudFaceVerifyLoginListener
import com.webank.facelight.api.listeners.WbCloudFaceVerifyResultListener
import com.webank.facelight.api.result.WbFaceError
import com.webank.facelight.api.result.WbFaceVerifyResult
import com.webank.facelight.process.FaceVerifyStatus
import debug.DebugUtils
import json.JsonObjectBuilder
import app.bootstrap.CrashReporter
import analytics.AnalyticsTracker
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class KtLoginViewModel : BizViewModel() {

    private val loginApi by RetrofitApi(LoginApi::class.java)
    private val authApi by RetrofitApi(AuthApi::class.java)
    /**
     * Request state for the three login flows: each entry point calls defaultStart, errors reach
     * defaultException through the launchUI handler, and only the last step of
     * getLoginInfoByUserBean calls defaultSuccess with the assembled DoctorInfoBean.
     */
    val doctorRequest by viewModelRequest<DoctorInfoBean>()
    /**
     * Used only by queryDoctorStatusByMobileNo, so its payload type is left as Any.
     */
    val commonRequest by viewModelRequest<Any>()

    /**
     * 验证码登录
     *
     * @param [phone] 手机号
     * @param [verifyCode] 验证码
     * @param [verifyKey] 验证key
     * @param [verifyValue] 验证值
     */
    fun loginByVerifyCode(
        phone: String, verifyCode: String, verifyKey: String, verifyValue: Int
    ) {
        // The error handler catches a throwable from any step of the block, including the whole
        // follow-up chain and the face and IM continuations, so one failed-login event covers
        // every stage.
        launchUI(
            viewModelScope,
            { throwable ->
                AnalyticsTracker.instance().track("login_Result_HY_Doc", "isSuccess", false)
                doctorRequest.defaultException(throwable)
            }) {
            // Loading state is signalled before the analytics event and the first network call.
            doctorRequest.defaultStart()
            AnalyticsTracker.instance().track("login_HY_Doc", " login_channel", "验证码登录")
            // Sent with type "Phone" and the SMS code; verifyKey and verifyValue are passed
            // through unchanged from the caller.
            val requestBody = JsonObjectBuilder().apply {
                addString("code", verifyCode)
                addBoolean("rememberMe", true)
                addString("phone", phone)
                addString("type", "Phone")
                addNumber("verifyCodeType", 1)
                addString("verifyKey", verifyKey)
                addNumber("verifyValue", verifyValue)
            }.toString().toRequestBody()
            // The phone and login type are written only after checkOutResult returns, so a
            // rejected login leaves them unchanged.
            val userBean = loginApi.smsWithVerifyImgCode(requestBody).checkOutResult()
            KvStore.getInstance(BaseApp.getContext()).putString("loginPhone", phone)
            // Login type codes used in this class: 1 for one-key, 2 for SMS code, 3 for password.
            saveLoginType(2)
            getLoginInfoByUserBean(userBean)
        }
    }

    /**
     * Writes under one fixed key, so each successful login replaces the previous type.
     */
    fun saveLoginType(loginType: Int) {
        KvStore.getInstance(BaseApp.getContext())
            .putInt("com.torrenix.doctor2.LoginType", loginType)
    }

    /**
     * 密码登录
     *
     * @param [phone] 手机号
     * @param [password] 密码
     * @param [verifyKey] 验证key
     * @param [verifyValue] 验证值
     */
    fun loginByPwd(
        phone: String, password: String, verifyKey: String, verifyValue: Int
    ) {
        launchUI(
            viewModelScope,
            { throwable ->
                AnalyticsTracker.instance().track("login_Result_HY_Doc", "isSuccess", false)
                doctorRequest.defaultException(throwable)
            }) {
            doctorRequest.defaultStart()
            AnalyticsTracker.instance().track("login_HY_Doc", " login_channel", "密码登录")
            // The password is AES-encrypted before it goes into the body; the phone is sent as the
            // username with type "Account".
            val passwordEncrypt = AesUtils.encrypt(password, "AES_KEY_PLACEHOLDER")
            val requestBody = JsonObjectBuilder().apply {
                addString("password", passwordEncrypt)
                addBoolean("rememberMe", true)
                addString("username", phone)
                addString("type", "Account")
                addNumber("verifyCodeType", 1)
                addString("verifyKey", verifyKey)
                addNumber("verifyValue", verifyValue)
            }.toString().toRequestBody()
            val userBean =
                loginApi.passwordWithVerifyImgCode(requestBody).checkOutResult()
            KvStore.getInstance(BaseApp.getContext()).putString(
                "loginPhone",
                phone
            )
            saveLoginType(3)
            getLoginInfoByUserBean(userBean)
        }
    }


    /**
     * 一键登录
     *
     * @param [loginToken] 登录令牌
     */
    fun loginByOneKey(
        loginToken: String,
    ) {
        launchUI(
            viewModelScope,
            { throwable ->
                AnalyticsTracker.instance().track("login_Result_HY_Doc", "isSuccess", false)
                doctorRequest.defaultException(throwable)
            }) {
            doctorRequest.defaultStart()
            AnalyticsTracker.instance().track("login_HY_Doc", " login_channel", "一键登录")
            // When the cookie's xsfrToken is null or empty, getUserSignByOnKey is called before
            // the one-key login; otherwise that call is skipped.
            val xsfrToken = UserManager.getInstance().cookie.xsfrToken
            if (xsfrToken.isNullOrEmpty()) {
                loginApi.getUserSignByOnKey()
            }
            val loginParamsBody = JsonObjectBuilder().apply {
                addString("loginToken", loginToken)
                addString("platform", "android")
                addNumber("businessId", 20001)
            }.toString().toRequestBody()
            val userBean = loginApi.loginRegisterByOnkey(loginParamsBody).checkOutResult()
            // The caller supplies no phone for one-key login, so the phone saved here comes from
            // the server's UserBean.
            KvStore.getInstance(BaseApp.getContext()).putString(
                "loginPhone",
                userBean.phone
            )
            saveLoginType(1)
            getLoginInfoByUserBean(userBean)
        }
    }

    /**
     * 根据用户获取登录信息
     *
     * @param [userBean] 用户
     */
    private suspend fun getLoginInfoByUserBean(
        userBean: UserBean
    ) {
        // The user is saved before any further request because getDoctorDetail reads the phone
        // back from UserManager.
        UserManager.getInstance().saveUser(userBean)
        val loginParamsBody = JsonObjectBuilder().apply {
            addString("phone", userBean.phone)
        }.toString().toRequestBody()
        val loginTokenInfo = loginApi.getInfoDoctor(loginParamsBody).checkOutResult()
        // Only mbToken is changed on the current cookie, which is then assigned back through the
        // cookie setter.
        UserManager.getInstance().cookie.apply {
            mbToken = loginTokenInfo.mbToken
        }.also {
            UserManager.getInstance().cookie = it
        }
        //需要把token 和 doctorType更新到user
        userBean.apply {
            this.userType = loginTokenInfo.doctorType
            this.token = loginTokenInfo.token
            doctorId = loginTokenInfo.doctorId
            roleId = loginTokenInfo.hSRoleId
        }.also {
            // Saved again so the token, type, doctorId and roleId are in place before the
            // type-specific requests below.
            UserManager.getInstance().saveUser(it)
        }
        var doctorInfoBean: DoctorInfoBean? = null
        // For doctor type 1, userId comes from doctorId, and an empty or null hospitalDTOList
        // aborts the login with error code "2". Type 2 uses operatorId and fetches approval info,
        // whose doctorId replaces the user's. Type 3 uses doctorId. Any other type leaves userId
        // as returned and doctorInfoBean null.
        when (loginTokenInfo.doctorType) {
            1 -> {
                userBean.userId = loginTokenInfo.doctorId.toString()
                if (loginTokenInfo.hospitalDTOList.isNullOrEmpty()) {
                    throw ResultException(errCode = "2", errMsg = "数据异常：医院信息为空")
                }
            }
            2 -> {
                userBean.userId = loginTokenInfo.operatorId
                val doctorInfoParamsBody = JsonObjectBuilder().apply {
                    addString(
                        "operatorId", loginTokenInfo.operatorId
                    )
                }.toString().toRequestBody()
                //认证信息 DoctorInfoBean
                doctorInfoBean =
                    authApi.queryDoctorApproveInfoByOperatorId(doctorInfoParamsBody)
                        .checkOutResult()
                // The doctorId from the approval record is the one used later for the profile
                // lookup and the IM signature.
                userBean.doctorId = doctorInfoBean.doctorId
            }
            3 -> {
                userBean.userId = loginTokenInfo.doctorId.toString()
            }
        }

        //员工档案
        val doctorInfo = getDoctorDetail(
            userBean.doctorId.toString(),
            userBean.roleId,
            doctorInfoBean
        )
        // 白名单用户需要做人脸识别
        if (loginTokenInfo.isInWhiteList) {
            // Face verification suspends until the SDK reports a result, and the order number it
            // returns is confirmed on the IO dispatcher. A failure at any of these steps throws
            // and ends the login.
            val faceIdBean = getFaceId(userBean)
            val orderNo = faceVerify(faceIdBean, userBean.userId)
            withContext(Dispatchers.IO) {
                authApi.faceCreditSuccess(orderNo)
            }
        }
        val userSignParamsBody = JsonObjectBuilder().apply {
            addNumber("userId", userBean.doctorId)
        }.toString().toRequestBody()
        // The IM signature is requested with the numeric doctorId, and loginIm suspends until the
        // IM SDK calls back.
        val userSign = authApi.getUserSign(userSignParamsBody).checkOutResult()
        loginIm(userSign)
        AnalyticsTracker.instance().track("login_Result_HY_Doc", "isSuccess", true)
        // A null permission flag is stored as false.
        KvStore.getInstance(BaseApp.getContext())
            .putBoolean("switchVersionPermissions", loginTokenInfo.isSwitchVersionPermissions ?: false)
        UserManager.getInstance().apply {
            this.doctorInfo = doctorInfo
            this.userSign = userSign
            saveUser(userBean)
            // onLoginSuccess2 runs only after the profile, signature and final user have been
            // stored on the manager.
            onLoginSuccess2(userBean)
        }
        GrayConfigManager.checkGrayConfig()
        // Success is published last, so observers see it only after IM login and every local write
        // have finished.
        doctorRequest.defaultSuccess(doctorInfo)
    }

    /**
     * 获取人脸标识号
     *
     * @param [userBean] 用户
     * @return [FaceIdBean]
     */
    suspend fun getFaceId(userBean: UserBean): FaceIdBean {
        // Identifies the caller as the doctor app, using the userId resolved by the doctor-type
        // branch.
        val faceIdParamsBody = JsonObjectBuilder().apply {
            addString("client", "app")
            addString("role", "doctor")
            addString("userId", userBean.userId)
        }.toString().toRequestBody()
        // The response is returned as is, without the checkOutResult step used by the other calls.
        return authApi.getFaceId(faceIdParamsBody)
    }

    /**
     * 获取员工档案
     *
     * @param [userId] 用户id
     * @param [roleId] 角色id
     * @param [doctorInfoBean] 医生个人信息
     * @return [DoctorInfoBean] 医生个人信息
     */
    suspend fun getDoctorDetail(
        userId: String, roleId: String, doctorInfoBean: DoctorInfoBean? = null
    ): DoctorInfoBean {
        // The roleId is sent only in debug mode; otherwise an empty string is passed.
        val detailInfo = loginApi.getDoctorDetail(
            userId, "GJHY", if (DebugUtils.isDebugMode()) roleId else ""
        ).checkOutResult()
        //员工档案组装，外部如果有认证信息则在其上覆盖，否则新建
        return (doctorInfoBean ?: DoctorInfoBean()).apply {
            // A missing or non-numeric peoNo becomes 0; for example "123" gives 123 and "12a"
            // gives 0.
            doctorId = detailInfo.peoNo?.toLongOrNull() ?: 0
            realName = detailInfo.name
            this.name = detailInfo.name
            laboratoryName = detailInfo.roleAttr?.professionalTitle ?: ""
            headUrl = detailInfo.peoAttr?.headUrl ?: ""
            providerId = detailInfo.providerId ?: ""
            peoId = detailInfo.peoId
            // This reads the user saved at the start of getLoginInfoByUserBean.
            phone = UserManager.getInstance().user.phone
            // From here on, values are copied between the bean's own properties. The final
            // realName, professionalTitle, laboratoryName and phone therefore come from name,
            // doctorTitle, department and mobileNo rather than from detailInfo. peoId and
            // providerId are then set from detailInfo again, with providerId now lacking the
            // empty-string fallback.
            doctorUserName = name
            realName = doctorUserName
            //职称
            professionalTitle = doctorTitle
            //科室
            laboratoryName = department
            //手机号
            phone = mobileNo
            peoId = detailInfo.peoId
            providerId = detailInfo.providerId
        }
    }

    /**
     * 人脸验证
     *
     * @param [faceId] 人脸标识号
     * @param [userId] 用户id
     * @return [String] 订单号
     */
    suspend fun faceVerify(
        faceId: FaceIdBean, userId: String?
    ) = suspendCancellableCoroutine<String> {
        // The continuation is handed to the login listener and is resumed only from SDK callbacks.
        // An environment model of 0 selects the first app id and licence, and any other value
        // selects the second.
        val faceVerifyLoginListener = FaceLoginListener(it, faceId)
        val loginBundle = Bundle()
        // appId 与 licence 随环境切换
        val inputData = WbCloudFaceVerifySdk.InputData(
            faceId.faceId,
            faceId.orderNo,
            if (GlobalEnv.getEnvModel() == 0) {
                "FACE_APP_ID_PLACEHOLDER_1"
            } else {
                "FACE_APP_ID_PLACEHOLDER_2"
            },
            "1.0.0",
            faceId.nonce,
            userId,
            faceId.sign,
            FaceVerifyStatus.Mode.GRADE,
            if (GlobalEnv.getEnvModel() == 0) {
                "FACE_LICENCE_PLACEHOLDER_1"
            } else {
                "FACE_LICENCE_PLACEHOLDER_2"
            }
        )
        // The SDK reads the input data, the comparison type and the log switch from this bundle.
        loginBundle.apply {
            putSerializable("inputData", inputData)
            putString("compareType", "idCard")
            putBoolean("isEnableLog", false)
        }
        // This only starts SDK login; the actual verification begins in
        // FaceLoginListener.onLoginSuccess.
        WbCloudFaceVerifySdk.getInstance().initSdk(
            BaseApp.getContext(), loginBundle, faceVerifyLoginListener
        )
    }


    /**
     * The call runs through commonRequest.request, which wraps the call and reports its outcome on
     * commonRequest instead of doctorRequest.
     */
    fun queryDoctorStatusByMobileNo(mobile: String) {
        commonRequest.request {
            authApi.queryDoctorStatusByMobileNo(mobile)
        }
    }


    /**
     * 人脸登录侦听器
     *
     */
    class FaceLoginListener(
        private val cont: CancellableContinuation<String>, private val faceId: FaceIdBean
    ) : WbCloudFaceVerifyLoginListener {
        /**
         * Verification is shown on the current top activity, and the same continuation and
         * FaceIdBean are passed to the result listener.
         */
        override fun onLoginSuccess() {
            WbCloudFaceVerifySdk.getInstance()
                .startWbFaceVerifySdk(
                    com.blankj.utilcode.util.ActivityUtils.getTopActivity(), FaceVerifyResultListener(cont, faceId)
                )
        }

        /**
         * The SDK error is logged and reported, then the suspended faceVerify fails with the SDK
         * code and description.
         */
        override fun onLoginFailed(error: WbFaceError) {
            error.apply {
                //sdk返回error信息
                Log.d(
                    AuthViewModel2.TAG, "登录失败！" + "domain=" + domain + " ;code= " + code + " ;desc=" + desc
                        + ";reason=" + reason
                )
                CrashReporter.reportErrorWithCause("人脸识别登录", error.toJson2())
                cont.resumeWithException(ResultException(code.toString(), desc))
            }
        }


        /**
         * 人脸验证结果侦听器
         *
         */
        private class FaceVerifyResultListener(
            private val cont: CancellableContinuation<String>, private val faceId: FaceIdBean
        ) : WbCloudFaceVerifyResultListener {
            /**
             * On success the order number is taken from the FaceIdBean obtained before
             * verification, not from the SDK result.
             */
            override fun onFinish(result: WbFaceVerifyResult) {
                result.apply {
                    if (isSuccess) {
                        cont.resume(faceId.orderNo)
                    } else {
                        val wbFaceError = error
                        XLogHelper.debug("WbCloudFaceVerifySdk", wbFaceError.toJson2())
                        CrashReporter.reportErrorWithCause("人脸识别登录", wbFaceError.toJson2())
                        cont.resumeWithException(
                            ResultException(
                                wbFaceError.code.toString(),
                                wbFaceError.desc
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * IM登录回调
     *
     */
    class ImLoginCallback(private val cont: CancellableContinuation<Any?>) : V2TIMCallback {
        override fun onSuccess() {
            // The value true only signals completion; loginIm's result is not read by
            // getLoginInfoByUserBean.
            cont.resume(true)
        }

        override fun onError(code: Int, desc: String) {
            // The failure uses code "-1" with the SDK's numeric code in the message, so the error
            // handler in launchUI receives it.
            cont.resumeWithException(ResultException("-1", "IM登录失败, 请重试 [${code}]"))
        }
    }

    /**
     * IM登录
     *
     * @param [userSign] 用户签
     */
    suspend fun loginIm(
        userSign: UserSign
    ) = suspendCancellableCoroutine<Any?> {
        // Logs into IM with the server-issued imUserId and userSig, and the surrounding coroutine
        // stays suspended until ImLoginCallback resumes it.
        V2TIMManager.getInstance().login(
            userSign.imUserId, userSign.userSig, ImLoginCallback(it)
        )
    }
}
