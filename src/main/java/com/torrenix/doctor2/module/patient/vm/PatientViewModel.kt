/*
 * Loads a patient's detail record and their follow-up reminder counts for the current doctor.
 * queryPatientInfo posts a JSON body with the logged-in doctor's user id and the given patient and
 * user ids, then publishes the inner data into the LiveData that getPatientDetail hands to
 * observers. queryRemindInfo sends a user id through the Retrofit-backed PatientApi, and
 * remindActuator holds the outcome. The two queries share no state and can run in either order.
 */
package com.torrenix.doctor2.module.patient.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.torrenix.basics.http.callback.GCallback
import com.torrenix.basics.http.model.GResponse
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.core.http.BizContainer
import com.torrenix.doctor2.module.patient.api.PatientApi
import com.torrenix.doctor2.module.patient.bean.PatientDetailBean
import com.torrenix.doctor2.module.patient.bean.PatientRemindCountModel
import com.torrenix.doctor2.utils.ext.toRequestBody
import com.torrenix.doctor2.utils.ext.viewModelRequest
import json.JsonObjectBuilder
import http.HttpClient

class PatientViewModel : ViewModel() {

    /**
     * Starts as null, so observers get no patient until a query succeeds; postValue is used to
     * write it, which works from any thread.
     */
    private val patientDetail = MutableLiveData<PatientDetailBean>(null)

    val api: PatientApi by RetrofitApi(PatientApi::class.java)

    fun queryPatientInfo(patientId: String, userId: String) {
        JsonObjectBuilder().run {
            addString("doctorOperatorId", UserManager.getInstance().user.userId)
            addString("patientId", patientId)
            addString("userId", userId)
            HttpClient.post(ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/aicenter/patientNewsService/queryPatientInfo"))
                .upJson(toString()).tag(this@PatientViewModel)
                .execute(object : GCallback<BizContainer<PatientDetailBean>>(null, true) {
                    override fun onGSuccess(response: GResponse<BizContainer<PatientDetailBean>>?) {
                        // A null response, a status that is not OK, or null inner data all leave
                        // the LiveData untouched, so observers keep the last patient they saw.
                        response?.run {
                            if (isOk()) {
                                data.data?.let {
                                    getPatientDetail().postValue(it)
                                }
                            }
                        }
                    }

                    // Only delegates to the base callback; patientDetail is not cleared or changed
                    // on error.
                    override fun onGError(code: Int, message: String) {
                        super.onGError(code, message)
                    }
                })
        }
    }

    fun getPatientDetail() = patientDetail

    /***********************
     * 随访
     ************************/
    val remindActuator by viewModelRequest<PatientRemindCountModel>()

    /**
     * The default is read again on each call made without an argument, so a doctorId of 42 is sent
     * as the string "42".
     */
    fun queryRemindInfo(userId: String = UserManager.getInstance().doctorInfo.doctorId.toString()) {
        remindActuator.request {
            api.queryRemindInfo(JsonObject().apply {
                addProperty("userId", userId)
            }.toString().toRequestBody())
        }
    }

}
