/*
 * Runs conversation API calls without blocking the caller, on a shared IO coroutine scope whose
 * SupervisorJob keeps one failed call from cancelling the rest. The two update calls ignore
 * results and swallow exceptions. checkOfflineNotice turns the response into a yes or no answer
 * through a callback, answering false on any error. That callback runs on an IO dispatcher thread,
 * so UI work inside it must switch threads. JvmStatic lets Java callers use these as static
 * methods.
 */
package com.torrenix.doctor2.module.work

import com.torrenix.doctor.net.api.GRetrofit
import com.torrenix.doctor.net.api.model.ApiResponse
import com.torrenix.doctor2.module.work.bean.BatchReferralRequest
import com.torrenix.doctor2.module.work.bean.OfflineNoticeBean
import com.torrenix.doctor2.module.work.ui.conversation.api.ConversationApi
import com.torrenix.doctor2.utils.ext.toRequestBody
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

object IdleMonitorApiHelper {

    interface OfflineNoticeCallback {
        fun onResult(allowed: Boolean)
    }

    // Service instances are cached in GRetrofit by simple class name
    private val api by lazy {
        // The service is created once and stored in the shared map, so later lookups under this
        // key return the same instance.
        val simpleName = ConversationApi::class.java.simpleName
        val mServices = GRetrofit.instance.mServices
        if (!mServices.containsKey(simpleName)) {
            mServices[simpleName] = GRetrofit.instance.realRetrofit.create(ConversationApi::class.java)!!
        }
        mServices[simpleName] as ConversationApi
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @JvmStatic
    fun changeInquiryStatus(
        doctorId: String,
        appId: String,
        enable: Boolean,
        forceLogout: Boolean?,
        type: Int?,
    ) {
        scope.launch {
            try {
                // The response is discarded, and any exception is dropped without retry.
                api.changeInquiryStatus(doctorId, appId, enable, forceLogout, type)
            } catch (_: Exception) { }
        }
    }

    @JvmStatic
    fun batchReferral(req: BatchReferralRequest) {
        scope.launch {
            try {
                // The request is serialized to a JSON body with a fresh Gson each call.
                api.batchReferral(Gson().toJson(req).toRequestBody())
            } catch (_: Exception) { }
        }
    }

    @JvmStatic
    fun checkOfflineNotice(
        userId: String,
        channel: String,
        group: String,
        callback: OfflineNoticeCallback,
    ) {
        scope.launch {
            val response = try {
                api.checkOfflineNotice(userId, channel, group)
            } catch (_: Exception) {
                // A network failure answers false and skips response parsing.
                callback.onResult(false)
                return@launch
            }
            try {
                // A response that is not an ApiResponse becomes null and yields false.
                val apiResponse = response as? ApiResponse<*>
                val allowed = if (apiResponse != null && apiResponse.isSuccess()) {
                    val dto = apiResponse.`object` as? OfflineNoticeBean
                    // Only an explicit true counts: a null dto or a null or false allow flag all
                    // give false.
                    dto?.allow == true
                } else {
                    false
                }
                callback.onResult(allowed)
            } catch (_: Exception) {
                // Any exception while reading the response also answers false.
                callback.onResult(false)
            }
        }
    }
}
