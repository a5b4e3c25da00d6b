/*
 * Runs face-verified login for a doctor. It gets a face ID from the server, signs in to the
 * WbCloudFaceVerifySdk, and then opens the SDK's live-face check. Each SDK callback is turned into
 * a suspend call that returns true or throws ResultException, so it never returns false.
 * openFaceId runs these steps in order on the activity's lifecycleScope, because the SDK must be
 * initialized before verification starts. checkLoginRecord and saveLoginRecord post the same
 * login-record fields.
 */
package com.torrenix.doctor2.utils.ext

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ActivityUtils
import com.torrenix.basics.base.BaseActivity
import com.torrenix.doctor.app.BaseApp
import com.torrenix.doctor.app.GlobalEnv
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.module.main.bean.FaceIdBean
import com.torrenix.doctor.net.api.GRetrofit
import com.torrenix.doctor.net.api.exception.CustomException
import com.torrenix.doctor.net.api.exception.ResultException
import com.torrenix.doctor2.module.auth.vm.AuthViewModel2
import com.torrenix.library.utils.log.XLogHelper
import com.google.gson.JsonObject
import com.webank.facelight.api.WbCloudFaceVerifySdk
import com.webank.facelight.api.listeners.WbCloudFaceVerifyLoginListener
import com.webank.facelight.api.listeners.WbCloudFaceVerifyResultListener
import com.webank.facelight.api.result.WbFaceError
import com.webank.facelight.api.result.WbFaceVerifyResult
import com.webank.facelight.process.FaceVerifyStatus
import json.JsonObjectBuilder
import app.bootstrap.CrashReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 活体人证
 */
val faceApi: FaceApi by lazy {
    GRetrofit.instance
    // The interface's simple name is the cache key in the shared mServices map.
    val simpleName = FaceApi::class.java.simpleName
    // 按接口名缓存 Retrofit 服务实例
    val mServices = GRetrofit.instance.mServices
    // The service is created only on a cache miss, so any earlier entry under this key is reused.
    if (!mServices.containsKey(simpleName)) {
        mServices[simpleName] = GRetrofit.instance.realRetrofit.create(FaceApi::class.java)!!
    }
    mServices[simpleName] as FaceApi
}

/**
 * 登录记录验证
 */
suspend fun checkLoginRecord(): Boolean {
    // This builds the same fields as saveLoginRecord. userId comes from user, while the real name
    // comes from doctorInfo.
    val param = JsonObject().also {
        it.addProperty("loginChannel",3)
        it.addProperty("type",3)
        it.addProperty("deviceId", DeviceUtils.getUniqueDeviceId("GJHY"))
        it.addProperty("userId", UserManager.getInstance().user.userId)
        it.addProperty("loginUserRealName",UserManager.getInstance().doctorInfo.realName)
    }
    return faceApi.checkLoginRecord(param.toString().toRequestBody())
}

/**
 * 获取faceId
 */
suspend fun fetchFaceId(): FaceIdBean {
    // Here userId is doctorInfo.doctorId, not user.userId as in the login-record calls.
    val jsonObjectBuilder = JsonObjectBuilder()
    jsonObjectBuilder.addString("client", "app")
    jsonObjectBuilder.addString("role", "doctor")
    jsonObjectBuilder.addNumber("userId", UserManager.getInstance().doctorInfo.doctorId)
    return faceApi.getFaceId(jsonObjectBuilder.toString().toRequestBody())
}

/**
 * 登录
 */
suspend fun loginWithFace(faceId: FaceIdBean,userId: String?): Boolean {
    // Suspends until the SDK's login listener fires. Success resumes with true. Failure throws, so
    // a normal return always means true.
    return suspendCancellableCoroutine {
        val bundle = Bundle()
        // The arguments are positional. An environment model of 0 selects the test app ID and
        // licence; any other value selects the production pair.
        val inputData = WbCloudFaceVerifySdk.InputData(
            faceId.faceId,
            faceId.orderNo,
            if (GlobalEnv.getEnvModel() == 0) "YOUR_TEST_APP_ID" else "YOUR_APP_ID",
            "1.0.0",
            faceId.nonce,
            userId,
            faceId.sign,
            FaceVerifyStatus.Mode.GRADE,
            if (GlobalEnv.getEnvModel() == 0) "YOUR_TEST_KEY_LICENCE"
            else "YOUR_KEY_LICENCE"
        )

        // 人脸验证传递数据
        bundle.putSerializable("inputData", inputData)


        // Verification compares the face against the ID card, with SDK logcat output turned off.
        bundle.putString(WbCloudFaceVerifySdk.COMPARE_TYPE, WbCloudFaceVerifySdk.ID_CARD)
        // 是否开启logcat
        bundle.putBoolean(WbCloudFaceVerifySdk.IS_ENABLE_LOG, false)
        WbCloudFaceVerifySdk.getInstance().initSdk(
            BaseApp.getContext(),
            bundle,
            object : WbCloudFaceVerifyLoginListener {
                override fun onLoginFailed(error: WbFaceError) {
                    Log.d(
                        AuthViewModel2.TAG,
                        "登录失败！" + "domain=" + error.domain + " ;code= " + error.code + " ;desc=" + error.desc + ";reason=" + error.reason
                    )

                    // The failure is logged and reported as JSON before the coroutine is resumed
                    // with an exception.
                    CrashReporter.reportErrorWithCause("人脸识别:接诊", error.toJson2())

                    // The numeric SDK error code becomes the string code of the ResultException.
                    it.resumeWithException(ResultException(error.code.toString(), error.desc))
                }

                override fun onLoginSuccess() {
                    it.resume(true)
                }
            })
    }

}

/**
 * Steps: show loading, fetch the face ID, log in to the SDK with the doctorId as a string, hide
 * loading while the SDK screen runs, verify, show loading again, then call onSuccess. The Boolean
 * results are ignored because failures arrive as exceptions. The error callback hides loading and
 * toasts the message from CustomException.handleException. onSuccess starts with the loading
 * dialog visible, and nothing here hides it after onSuccess returns.
 */
fun BaseActivity.openFaceId(onSuccess: suspend CoroutineScope.() -> Unit){
    lifecycleScope.launchUI(
        error = // 异常处理回调
        {// 异常隐藏加载弹窗
            hideLoading()
            // 异常统一处理
            showToast(CustomException.handleException(it).message)

        },
        block =
        {
            showLoading("")// 显示加载弹窗
            val faceIdBean = fetchFaceId()
            loginWithFace(faceIdBean ,UserManager.getInstance().doctorInfo.doctorId.toString())
            hideLoading()
            startFaceVerify()
            showLoading("")
            onSuccess.invoke(this)
        }
    )
}

/**
 * 活体识别
 */
suspend fun startFaceVerify(): Boolean {

    // 真正开始调用人脸验证功能
    return suspendCancellableCoroutine {
        // The SDK screen is launched from whichever activity is on top when this runs.
        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(
            ActivityUtils.getTopActivity(),
            object : WbCloudFaceVerifyResultListener {
                override fun onFinish(result: WbFaceVerifyResult) {
                    if (result.isSuccess) {

                        it.resume(true)

                    } else {

                        // On failure, the SDK error is written to the debug log and reported, then
                        // thrown as a ResultException.
                        val error = result.error

                        XLogHelper.debug("WbCloudFaceVerifySdk", error.toJson2())

                        CrashReporter.reportErrorWithCause("人脸识别:接诊", error.toJson2())

                        it.resumeWithException(ResultException(error.code.toString(), error.desc))

                    }
                }
            }
        )
    }

}

/**
 * 更新记录
 */
suspend fun saveLoginRecord(): Boolean {
    // These fields match checkLoginRecord, so the check and the save describe the same login.
    val param = JsonObject().also {
        it.addProperty("loginChannel",3)
        it.addProperty("type",3)
        it.addProperty("deviceId", DeviceUtils.getUniqueDeviceId("GJHY"))
        it.addProperty("userId", UserManager.getInstance().user.userId)
        it.addProperty("loginUserRealName",UserManager.getInstance().doctorInfo.realName)
    }
    return faceApi.saveLoginRecord(param.toString().toRequestBody())
}
