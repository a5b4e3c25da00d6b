/*
 * Runs the agreement-signing requests against BaijiService for one user, project and entry
 * criteria. Each suspend method builds a Gson JsonObject, turns its string into a request body
 * with toRequestBody, and returns the service's reply as is, so callers get the response wrapper
 * and must call from a coroutine. The service comes from one shared Lazy, so all methods use the
 * same instance. loadEntryCriteria is different: it returns nothing and hands its call to
 * criteriaActuator.
 */
package com.torrenix.baiji.agreement.vm

import com.torrenix.baiji.api.BaijiService
import com.torrenix.baiji.model.BaijiEntryCriteria
import com.torrenix.baiji.model.BaijiSignModel
import com.torrenix.baiji.model.SignFlowModel
import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor.net.api.model.BaijiApiResponse
import com.torrenix.doctor.net.api.result.LifecycleRequestActuator
import com.torrenix.doctor2.utils.ext.toRequestBody
import com.torrenix.doctor2.utils.ext.viewModelRequest
import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.Response

class BaijiAgreementViewModel : BizViewModel() {

    /**
     * RetrofitApi gives a Lazy, so the service is built only when getService first reads value.
     */
    private val serviceLazy: Lazy<BaijiService> = RetrofitApi(BaijiService::class.java)

    private fun getService(): BaijiService {
        return serviceLazy.value
    }

    /**
     * The JSON keys are fixed strings, so parameter order does not matter, but a wrong key name
     * would change the request.
     */
    suspend fun createSignFlow(userId: String, projectId: String, entryCriteriaId: String): BaijiApiResponse<Boolean> {
        val raw = JsonObject().apply {
            addProperty("userId", userId)
            addProperty("entryCriteriaId", entryCriteriaId)
            addProperty("projectId", projectId)
        }.toString().toRequestBody()
        return getService().createSignFlow(raw)
    }

    suspend fun querySignFlow(userId: String, projectId: String, entryCriteriaId: String): BaijiApiResponse<SignFlowModel> {
        val raw = JsonObject().apply {
            addProperty("userId", userId)
            addProperty("entryCriteriaId", entryCriteriaId)
            addProperty("projectId", projectId)
        }.toString().toRequestBody()
        return getService().querySignFlow(raw)
    }

    /**
     * Sends only userId, unlike the sign-flow calls, which also need project and criteria ids.
     */
    suspend fun autoSign(userId: String): BaijiApiResponse<BaijiSignModel> {
        val raw = JsonObject().apply {
            addProperty("userId", userId)
        }.toString().toRequestBody()
        return getService().autoSign(raw)
    }

    suspend fun downloadResource(url: String): Response<ResponseBody> {
        return getService().downLoadResource(url)
    }

    val criteriaActuator: LifecycleRequestActuator<BaijiEntryCriteria> by viewModelRequest()

    /**
     * Not suspend: the result reaches observers through criteriaActuator, not a return value.
     */
    fun loadEntryCriteria(userId: String, proejctId: String) {
        criteriaActuator.request {
            JsonObject().apply {
                addProperty("userId", userId)
                addProperty("projectId", proejctId)
            }.toString().toRequestBody().let { raw ->
                getService().getEntryCriteria(raw)
            }
        }
    }

}
