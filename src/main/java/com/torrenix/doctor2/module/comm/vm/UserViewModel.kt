/*
 * Holds a doctor's account data for the screens that observe it: the third-party live user id,
 * agent info, invitation QR code, doctor profile and cloud-account binding, plus a certification
 * gate that shows dialogs. Results are published to MutableLiveData with postValue. The
 * third-party id, agent and QR code fetches can repost a cached value instead of calling the
 * server again. The HttpClient requests share netCallback and report progress through
 * dispatchProgress. The profile goes through a lifecycle request actuator that calls Retrofit
 * services. checkDoctorStatus reads the doctorInfo that loadDoctorInfo's success handler stores in
 * UserManager, so a profile load must finish before the gate can pass.
 */
package com.torrenix.doctor2.module.comm.vm

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity

import androidx.lifecycle.MutableLiveData

import json.JsonObjectBuilder

import com.torrenix.basics.base.BizViewModel
import com.torrenix.basics.http.callback.GCallback
import com.torrenix.basics.http.callback.NetListener
import com.torrenix.basics.http.model.GResponse
import com.torrenix.basics.http.model.NetworkParam
import com.torrenix.doctor.module.uc.bean.DoctorInfoBean
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor.net.api.exception.CustomException
import com.torrenix.doctor.net.api.exception.ResultException
import com.torrenix.doctor.net.api.model.ApiResponse
import com.torrenix.doctor.net.api.result.LifecycleRequestActuator
import com.torrenix.doctor.net.api.viewstate.Results
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.core.http.BizContainer
import com.torrenix.doctor2.module.auth.api.AuthApi
import com.torrenix.doctor2.module.comm.bean.DoctorAgentInfo
import com.torrenix.doctor2.module.comm.bean.DoctorQrCodeInfo
import com.torrenix.doctor2.module.web.WebActivityV2
import com.torrenix.doctor2.module.work.ui.conversation.api.ConversationApi
import com.torrenix.doctor2.utils.ext.toRequestBody
import com.torrenix.doctor2.utils.ext.viewModelRequest
import com.torrenix.doctor2.widget.MessageDialog
import com.torrenix.library.utils.KvStore

import io.agora.education.service.bean.response.ThreeUserIdBean

import kotlin.jvm.JvmField

import http.HttpClient
import debug.DebugUtils

class UserViewModel : BizViewModel() {

    /**
     * Receives the string "openId,nickname:name" after a successful binding and null after any
     * failure. It is a JvmField, so Java callers read it as a plain field.
     */
    @JvmField
    val cloudAccountResult: MutableLiveData<String?> = MutableLiveData()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Cache for fetchThreePlatformId: once it holds a value, later fetches repost that value
     * instead of calling the server.
     */
    private val threeUserId = MutableLiveData<ThreeUserIdBean>()

    /**
     * Cache for fetchDoctorQrCode when useCache is true. It is exposed as a JvmField for Java
     * observers.
     */
    @JvmField
    val qrCodeInfo = MutableLiveData<DoctorQrCodeInfo.V2>()

    /**
     * Cache for fetchAgentInfo. After a successful call it never receives null, because an empty
     * payload becomes an empty DoctorAgentInfo.
     */
    private val agentInfo = MutableLiveData<DoctorAgentInfo>()

    /**
     * The Retrofit services are created lazily, on first access through the authApiOf and
     * conversationApiOf getters below.
     */
    private val authApi: Lazy<AuthApi> = RetrofitApi(AuthApi::class.java)
    private val conversationApi: Lazy<ConversationApi> = RetrofitApi(ConversationApi::class.java)

    private val authApiOf: AuthApi
        get() = authApi.value

    private val conversationApiOf: ConversationApi
        get() = conversationApi.value

    /**
     * Created lazily. loadDoctorInfo resets its interval, request block and callbacks on every
     * call.
     */
    private val doctorInfoActuator: Lazy<LifecycleRequestActuator<DoctorInfoBean>> = viewModelRequest()

    private var doctorInfoResult =
        MutableLiveData<Results<DoctorInfoBean>>()


    /**
     * Shared by every HttpClient request in this class. A network error only closes the progress
     * indicator, and isCancel returning false means no request is cancelled through this listener.
     */
    private val netCallback: NetListener = object : NetListener {
        override fun onNetStart(param: NetworkParam) {

        }

        override fun onNetError(param: NetworkParam) {
            dispatchProgress(false, 100.0, "")
        }

        override fun isCancel(): Boolean = false
        override fun onNetEnd(param: NetworkParam) {
        }
    }


    /**
     * Sends operatorId, nickname and openId. For example, openId "a1" with nickname "x" posts
     * "a1,nickname:x" when the server returns code "0000000".
     */
    fun updateCloudAccountOpenId(opeid: String, nickname: String) {
        val json = JsonObjectBuilder()
        json.addString("operatorId", UserManager.getInstance().user.userId)
        json.addString("nickname", nickname)
        json.addString("openId", opeid)
        HttpClient.post(
            ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/info/doctorMyInfoService/updateCloudAccountOpenId")
        )
            .upJson(json.toString())
            .tag(this).execute(object : GCallback<BizContainer<String?>?>(netCallback, true) {
                override fun onGSuccess(resp: GResponse<BizContainer<String?>?>) {
                    // A non-empty result from checkError is the error text to toast. Only an empty
                    // result lets the code reach resp.data!!, which assumes a container is
                    // present.
                    val code = BizContainer.checkError(resp, false)
                    if (!TextUtils.isEmpty(code)) {
                        showToast(code)
                        cloudAccountResult.postValue(null)
                        return
                    }
                    if ("0000000" == resp.data!!.code) {
                        cloudAccountResult.postValue("$opeid,nickname:$nickname")
                    } else {
                        showToast("错误信息：" + resp.data!!.message)
                        cloudAccountResult.postValue(null)
                    }
                }
            })
    }


    fun getAgentInfo(): MutableLiveData<DoctorAgentInfo> {
        return agentInfo
    }

    fun getDoctorInfoResult(): MutableLiveData<Results<DoctorInfoBean>> {
        return doctorInfoResult
    }

    fun getDoctorInfoActuator(): LifecycleRequestActuator<DoctorInfoBean> {
        return doctorInfoActuator.value
    }

    /**
     * 获取三方平台用户id
     */
    fun fetchThreePlatformId() {
        // Reposting the cached value gives observers a fresh notification without a network call.
        val current: ThreeUserIdBean? = threeUserId.value
        if (current != null) {
            threeUserId.postValue(current)
            return
        }
        val json = JsonObjectBuilder()
        json.addNumber("threePlatformId", 2)
        json.addNumber("userId", UserManager.getInstance().user.doctorId)
        json.addString("nickname", UserManager.getInstance().doctorInfo.name)
        json.addString("operatorId", UserManager.getInstance().doctorInfo.operatorId)
        HttpClient.post(ApiHosts.getAiLiveApiUrl("/live/html/getThreeUserId"))
            .upJson(json.toString())
            .tag(this).execute(object : GCallback<BizContainer<ThreeUserIdBean?>?>(
                netCallback, true
            ) {
                override fun onGSuccess(response: GResponse<BizContainer<ThreeUserIdBean?>?>?) {
                    // If the response, the container or the payload is null, nothing is posted and
                    // no toast is shown. Observers then simply get no update.
                    val bean = (if (response != null && response.data != null) response.data!!.data
                    else null) ?: return
                    getThreeUserId().postValue(bean)
                }
            })
    }

    fun getThreeUserId(): MutableLiveData<ThreeUserIdBean> {
        return threeUserId
    }

    /**
     * 主要用于检测医生是否认证
     * 是否有权限使用某些功能
     */
    fun checkDoctorStatus(): Boolean {
        // With no stored profile, this starts a non-forced load and returns false. The caller has
        // to ask again after the load finishes.
        val bean: DoctorInfoBean? = UserManager.getInstance().doctorInfo
        if (bean == null) {
            loadDoctorInfo(false)
            showToast("未获取到医生状态")
            return false
        }
        // Statuses 1, 8, 9 and 10 pass. Status 0 shows the pending-review dialog. Any other status
        // shows the not-certified dialog, which opens the baseMsg page for status 6 and the
        // doctorMsg page otherwise, for example for status 3.
        return when (bean.status) {
            1, 8, 9, 10 -> true
            0 -> {
                showReviewPendingDialog()
                false
            }

            else -> {
                showNotCertifiedDialog(6 != bean.status)
                false
            }
        }
    }

    /**
     * 获取医生经纪人信息
     */
    fun fetchAgentInfo(useCache: Boolean) {
        // The cache is used only when useCache is true and a value exists. Otherwise progress is
        // shown and the server is called.
        val current: DoctorAgentInfo? = agentInfo.value
        if (current != null && useCache) {
            agentInfo.postValue(current)
            return
        }
        dispatchProgress(true, 0.0, "")
        val json = JsonObjectBuilder()
        json.addString("operatorId", UserManager.getInstance().user.userId)
        HttpClient.post(
            ApiHosts.getMAiCenterUrl(
                "/api/noauth/aiadmin/info/PharmaceuticalAgentInfo/" +
                        "queryPharmaceuticalAgentInfoByOperatorId"
            )
        )
            .upJson(json.toString())
            .tag(this)
            .execute(object : GCallback<BizContainer<DoctorAgentInfo?>?>(netCallback, true) {
                override fun onGSuccess(resp: GResponse<BizContainer<DoctorAgentInfo?>?>) {
                    // Progress is closed before the error check so that it also closes when an
                    // error toast follows. Network errors close it through netCallback.
                    dispatchProgress(false, 100.0, "")
                    val code = BizContainer.checkError(resp, false)
                    if (!TextUtils.isEmpty(code)) {
                        showToast(code)
                        return
                    }
                    getAgentInfo().postValue(
                        if (resp.data!!.data != null) resp.data!!.data else DoctorAgentInfo()
                    )
                }
            })
    }

    /**
     * 加载医生信息
     */
    fun loadDoctorInfo(forceRefresh: Boolean) {
        // The same operatorId body is reused by the approve-info call in the request block below.
        val json = JsonObjectBuilder()
        json.addString("operatorId", UserManager.getInstance().getUser().userId)

        // 间隔300s
        getDoctorInfoActuator().interval = if (forceRefresh) 0 else 300000
        getDoctorInfoActuator().request {
            // The path is chosen by a debug switch. One path calls the approve-info API and then
            // enriches it with doctor detail; the other builds the profile only from doctor
            // detail.
            if (DebugUtils.isDoctorApproveEnabled()) {
                val resp = authApiOf.queryDoctorApproveInfoByOperatorId(
                    json.toString().toRequestBody()
                )
                // A failed approve response throws here. The exception reaches onFailure, which
                // toasts the handled message and calls defaultException.
                if (!resp.isSuccess) throw ResultException(resp.code, resp.message)
                val doctorInfoBean: DoctorInfoBean = resp.data
                // A user without a doctorId (zero or less) gets the one from approve info and is
                // saved, so the detail call below and later requests can use it.
                if (UserManager.getInstance().user.doctorId <= 0) {
                    val userBean = UserManager.getInstance().user
                    userBean.doctorId = doctorInfoBean.doctorId
                    UserManager.getInstance().saveUser(userBean)
                }
                val response = conversationApiOf.getDoctorDetail(
                    doctorInfoBean.doctorId.toString(),
                    "GJHY",
                    if (DebugUtils.isRoleIdEnabled()) UserManager.getInstance().user.roleId else ""
                )
                doctorInfoBean.peoId = response.baseData?.peoId
                doctorInfoBean.providerId = response.baseData?.providerId
                // The approve response takes the detail call's message and success flag. A failed
                // detail call therefore marks the whole result as failed even though approve info
                // succeeded.
                resp.message = response.message
                resp.isSuccess = response.isSuccess
                return@request resp
            } else {
                //若不开启，则获取员工信息补充接口
                val response = conversationApiOf.getDoctorDetail(
                    UserManager.getInstance().user.doctorId.toString(),
                    "GJHY",
                    if (DebugUtils.isRoleIdEnabled()) UserManager.getInstance().user.roleId else ""
                )
                // The code is parsed from the detail response's string code. "200" becomes 200,
                // while a null or non-numeric code such as "ok" becomes -1.
                val apiResponse: ApiResponse<DoctorInfoBean> =
                    ApiResponse(response.code?.toIntOrNull() ?: -1, response.message)
                val doctorInfoBean: DoctorInfoBean = DoctorInfoBean()
                // doctorId comes from peoNo and falls back to 0 when peoNo is missing or not
                // numeric.
                doctorInfoBean.doctorId = response.baseData?.peoNo?.toLongOrNull() ?: 0L
                doctorInfoBean.realName = response.baseData?.name
                doctorInfoBean.name = response.baseData?.name
                doctorInfoBean.laboratoryName = response.baseData?.roleAttr?.professionalTitle ?: ""

                //员工头像
                doctorInfoBean.headUrl =
                    response.baseData?.peoAttr?.headUrl ?: ""
                doctorInfoBean.providerId =
                    response.baseData?.providerId ?: ""
                // 员工ID
                doctorInfoBean.peoId =
                    response.baseData?.peoId
                // 手机号
                doctorInfoBean.phone = UserManager.getInstance().getUser().phone
                doctorInfoBean.department = response.baseData?.roleAttr?.department ?: ""
                doctorInfoBean.departmentId = response.baseData?.roleAttr?.departmentId ?: ""
                apiResponse.`object` = doctorInfoBean
                apiResponse.isSuccess = response.isSuccess
                return@request apiResponse
            }
        }
        // Fields are remapped and stored in UserManager before defaultSuccess runs. phone is
        // replaced by mobileNo when one is present and laboratoryName by department, so values set
        // inside the request block for these fields may not survive.
        getDoctorInfoActuator().onSuccess {
            // A null result skips storing into UserManager, but defaultSuccess is still called
            // with it.
            if (it != null) {
                it.doctorUserName = it.name
                it.realName = it.name
                it.professionalTitle = it.doctorTitle
                it.laboratoryName = it.department
                it.phone = it.mobileNo ?: it.phone
                it.peoId = it.peoId
                it.providerId = it.providerId
                UserManager.getInstance().doctorInfo = (it)
            }
            getDoctorInfoActuator().defaultSuccess(it)
        }.onFailure {
            // CustomException.handleException turns the throwable into an exception whose message
            // is shown in the toast.
            val e = CustomException.handleException(it)
            showToast(e.message)
            getDoctorInfoActuator().defaultException(it)
        }
    }

    /**
     * 获取医生二维码信息
     */
    fun fetchDoctorQrCode(useCache: Boolean) {
        // Uses the same cache rule as fetchAgentInfo: the cache applies only when useCache is true
        // and a value exists.
        val current: DoctorQrCodeInfo.V2? = qrCodeInfo.value
        if (current != null && useCache) {
            qrCodeInfo.postValue(current)
            return
        }
        dispatchProgress(true, 0.0, "")
        val json = JsonObjectBuilder()
        json.addString("doctorOperatorId", UserManager.getInstance().user.userId)
        HttpClient.post(
            ApiHosts.getMAiCenterUrl(
                "/api/noauth/aiadmin/aicenter" +
                        "/doctorQrCodeInfo/addDoctorInvitationPic"
            )
        )
            .upJson(json.toString())
            .tag(this).execute(object : GCallback<BizContainer<DoctorQrCodeInfo.V2?>?>(
                netCallback, true
            ) {
                override fun onGSuccess(resp: GResponse<BizContainer<DoctorQrCodeInfo.V2?>?>) {
                    dispatchProgress(false, 100.0, "")
                    // Any error from checkError shows a fixed prompt to ask the assistant to
                    // create the card, not the server's message, and qrCodeInfo is left unchanged.
                    if (!TextUtils.isEmpty(BizContainer.checkError(resp))) {
                        showToast("请联系医助为您生成名片")
                    } else {
                        // A successful container with null data posts null to observers.
                        qrCodeInfo.postValue(resp.data!!.data)
                    }
                }
            })
    }


    /**
     * Runs inside dispatchUITask with a Context. Button 1 only closes the dialog; button 2 also
     * opens the certification web page.
     */
    private fun showNotCertifiedDialog(doctorMsg: Boolean) {
        dispatchUITask { context: Context ->
            val messageDialog = MessageDialog(context)
            messageDialog.setMessageText(
                Gravity.CENTER, """

 您还没有通过认证，认证后即可使用该功能。

 """.trimIndent()
            )
            messageDialog.addButton(1, "取消", -0xcccccd)
            messageDialog.addButton(2, "去认证", -0x19fa8)
            messageDialog.setListener { dialog: Dialog, button: Int ->
                dialog.dismiss()
                if (button != 2) return@setListener

                val kvStore = KvStore.obtain(context)
                // isFirst is read before the page opens and then set to false. The first doctorMsg
                // visit carries isFirst=true and later visits carry false. Choosing baseMsg also
                // clears the flag.
                val isFirst = kvStore.getBooleanWithDefault("isFirst", true)
                val myId = ApiHosts.getMAiCenterUrl(
                    "/" + (if (doctorMsg) "doctorMsg?isFirst=$isFirst" else "baseMsg")
                )
                // The cast requires dispatchUITask to supply an Activity context. The page is
                // started with request code 0.
                WebActivityV2.startActivityForResult(context as Activity, myId, 0)
                KvStore.obtain(context).putBoolean("isFirst", false)
            }
            messageDialog.show()
        }
    }

    /**
     * Shown for status 0. Its single button only dismisses the dialog.
     */
    private fun showReviewPendingDialog() {
        dispatchUITask { context: Context ->
            val messageDialog = MessageDialog(context)
            messageDialog.setMessageText(
                Gravity.CENTER, """

 您目前处于待审核中，审核通过后即可使用该功能。

 """.trimIndent()
            )
            messageDialog.addButton(1, "知道了", -0x19fa8)
            messageDialog.setListener { dialog: Dialog, button: Int ->
                dialog.dismiss()
            }
            messageDialog.show()
        }
    }
}
