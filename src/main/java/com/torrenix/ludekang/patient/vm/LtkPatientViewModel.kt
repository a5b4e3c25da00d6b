/*
 * Builds JSON request bodies for three patient endpoints and sends each through its own lifecycle
 * request actuator, whose results observers read. The patient list is paged: pageIndex is shared
 * state that refresh resets, load-more advances and a failed load-more rolls back. Disease info
 * and visit records are single requests keyed by patient id and patient user id.
 */
package com.torrenix.ludekang.patient.vm

import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor.net.api.result.LifecycleRequestActuator
import com.torrenix.doctor2.utils.ext.toRequestBody
import com.torrenix.doctor2.utils.ext.viewModelRequest
import com.torrenix.ludekang.patient.api.PatientApi
import com.torrenix.ludekang.patient.model.LTKPatientModel
import com.torrenix.ludekang.patient.model.PatientDiseaseInfo
import com.torrenix.ludekang.patient.model.PatientVisitInfo
import com.google.gson.JsonObject

class LtkPatientViewModel : BizViewModel() {

    /**
     * Page number of the most recent patient list request, one-based, sent as pageIndex with a
     * fixed pageSize of 20.
     */
    private var pageIndex = 1

    private val api: PatientApi by RetrofitApi(PatientApi::class.java)

    val patientListRequest: LifecycleRequestActuator<List<LTKPatientModel>> by viewModelRequest()

    /**
     * 获取患者疾病信息
     */
    val diseaseInfoRequest: LifecycleRequestActuator<PatientDiseaseInfo> by viewModelRequest()
    /**
     * Puts both ids in a nested queryParams object beside fixed formKey and queryId values, and
     * posts the serialized text as the body; the result arrives through diseaseInfoRequest.
     */
    fun loadPatientDiseaseInfo(patientId: String, patientUserId: String) {
        diseaseInfoRequest.request {
            api.getPatientDiseaseInfo(JsonObject().apply {
                addProperty("formKey", "iiiid4r7")
                addProperty("queryId", "9")
                add("queryParams", JsonObject().apply {
                    addProperty("patientId", patientId)
                    addProperty("gjUserId", patientUserId)
                })
            }.toString().toRequestBody())
        }
    }

    // 加载患者列表
    fun loadPatientList(isRefresh: Boolean, searchName: String = "") {
        // Example: after pages 1 and 2 have loaded, a load-more asks for page 3, while a refresh
        // asks for page 1 again.
        if (isRefresh) {
            pageIndex = 1
        } else {
            pageIndex++
        }
        // The tag tells observers whether this response should replace the list or be appended to
        // it.
        patientListRequest.tag = isRefresh
        patientListRequest.request {
            api.getPatientList(JsonObject().apply {
                addProperty("targetName", searchName)
                addProperty("pageSize", 20)
                addProperty("pageIndex", pageIndex)
                addProperty("needTotalCount", true)
                addProperty("userId", UserManager.instance.doctorInfo.doctorId)
                addProperty("userType", "nurse")
            }.toString().toRequestBody())
        }
        // A failed load-more undoes the increment so the next attempt asks for the same page
        // again, e.g. page 3 fails, pageIndex goes back to 2, and the next load-more retries 3.
        patientListRequest.onFailure {
            if (!isRefresh) {
                pageIndex--
                patientListRequest.tag = pageIndex
            }

            patientListRequest.defaultException(it)
        }
    }

    /**
     * 获取访视记录
     */
    val visitListRequest: LifecycleRequestActuator<List<PatientVisitInfo>> by viewModelRequest()
    /**
     * Uses the same nested queryParams shape as the disease info call, but without formKey or
     * queryId.
     */
    fun loadPatientVisitList(patientId: String, patientUserId: String) {
        visitListRequest.request {
            api.getPatientVisitList(JsonObject().apply {
                add("queryParams", JsonObject().apply {
                    addProperty("patientId", patientId)
                    addProperty("gjUserId", patientUserId)
                })
            }.toString().toRequestBody())
        }
    }

    companion object
}
