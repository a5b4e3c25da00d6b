package app.im

import com.torrenix.basics.http.callback.GCallback
import com.torrenix.basics.http.model.GResponse
import com.torrenix.doctor.app.AppUrlProvider
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.gjimmanage.base.BaseResponse
import com.tencent.qcloud.tim.uikit.gjimmanage.client.IClient
import com.tencent.qcloud.tim.uikit.gjimmanage.message.IMMessageRoot
import com.tencent.qcloud.tim.uikit.gjimmanage.model.UserSign
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.GRetrofit
import com.torrenix.doctor2.module.auth.api.AuthApi
import com.torrenix.doctor2.utils.ext.toRequestBody

import json.JsonObjectBuilder

import http.HttpClient

/**
 * Holds the init flag for subclasses and provides a default message loader that posts to the
 * room-messages endpoint.
 */
abstract class BaseIMClient : IClient {

    private var initialized = false

    private val tag: String = this.javaClass.simpleName

    protected fun isInitialized(): Boolean = initialized

    protected fun setInitialized(initialized: Boolean){
        this.initialized = initialized
    }

    private var loggedIn = false

    private var userSignResponse: BaseResponse<UserSign>? = null

    protected fun isLoggedIn(): Boolean = loggedIn

    fun setLoggedIn(loggedIn: Boolean) {
        this.loggedIn = loggedIn
    }

    protected fun onInitResult(initialized: Boolean) = setInitialized(initialized)

    fun getUserSignResponse(): BaseResponse<UserSign>? = userSignResponse

    /** Asks the server for the doctor's IM account and sig; getUserSignResponse then holds the answer or the failure. */
    suspend fun getUserSign() {
        userSignResponse = BaseResponse<UserSign>().apply {
            runCatching {
                val body = JsonObjectBuilder().addNumber("userId", UserManager.getInstance().doctorInfo.doctorId).toString()
                GRetrofit.instance.createService(AuthApi::class.java).getUserSign(body.toRequestBody())
            }.onSuccess {
                success = it.success
                data = it.`object`
                errCode = it.code
                errMessage = it.message
            }.onFailure { errMessage = it.message }
        }
    }

    /**
     * Requests pages of 20. lastMessageId is sent only when it is non-empty. A null
     * patientAccountId becomes "" before the members array is built.
     */
    override fun loadMessage(lastMessageId: String?, patientAccountId: String?, isHistory: Boolean?, iuiKitCallBack: IUIKitCallBack<List<IMMessageRoot>>?) {
        val params = JsonObjectBuilder().apply {
            addNumber("pageSize", 20)
            if (!lastMessageId.isNullOrEmpty()) {
                addString("lastMessageId", lastMessageId)
            }
            addArray("members", InquiryRecord.toMemberJson(patientAccountId ?: ""))
        }
        HttpClient.post<BaseResponse<List<IMMessageRoot>>>(AppUrlProvider.getInstance().apiHost + "/his-business-center/api/room/messages")
                .upJson(params.toString())
                .tag(this)
                .execute(MessageListCallback(iuiKitCallBack))

    }

   //region get message list callback

    private class MessageListCallback(private val back: IUIKitCallBack<List<IMMessageRoot>>?) : GCallback<BaseResponse<List<IMMessageRoot>>>() {

        /**
         * Errors always carry the fixed source name "IMClientImp", whatever the concrete subclass
         * is.
         */
        override fun onGError(code: Int, message: String?) {
            super.onGError(code, message)
            back?.onError("IMClientImp", code, message)
        }

        override fun onGSuccess(t: GResponse<BaseResponse<List<IMMessageRoot>>>?) {
            if (back != null) {
                // The list is nested two levels deep: GResponse.data holds a BaseResponse, and
                // that object's data holds the messages. A payload that is not a list reaches the
                // callback as null.
                val data = t?.data as BaseResponse<*>?
                back.onSuccess(data?.data as? MutableList<IMMessageRoot>)
            }
        }
    }

    //endregion

}
