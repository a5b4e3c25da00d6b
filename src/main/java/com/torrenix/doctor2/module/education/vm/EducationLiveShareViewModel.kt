/*
 * Shares a live session with a list of patients in batches of at most MAX_CHUNK_SIZE, through two
 * separate endpoints: one posts patient and user id pairs with the material and doctor id, the
 * other posts a message payload with patient ids. Each method runs in viewModelScope through
 * launchUI, reports start on the shared actuator, sends one request per batch in sequence with a
 * 200 ms pause between them, then reports success. Failures go to actuator.defaultException
 * through the error lambda given to launchUI.
 */
package com.torrenix.doctor2.module.education.vm

import androidx.lifecycle.viewModelScope
import com.torrenix.baiji.api.BaijiService
import com.torrenix.basics.base.BizViewModel
import com.torrenix.basics.roomDB.Patient
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor.net.api.result.LifecycleRequestActuator
import com.torrenix.doctor2.module.education.api.EducationLiveShareApi
import com.torrenix.doctor2.utils.ext.launchUI
import com.torrenix.doctor2.utils.ext.toRequestBody
import com.torrenix.doctor2.utils.ext.viewModelRequest
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.delay

/**
 * @description 直播分享
 */
class EducationLiveShareViewModel : BizViewModel() {

    companion object {
        /**
         * Upper bound on patients per request; changing it changes the batch count in both
         * methods, while the 200 ms pause is a separate literal.
         */
        private const val MAX_CHUNK_SIZE = 200
    }

    private val educationApiLazy = RetrofitApi(EducationLiveShareApi::class.java)
    /**
     * Read through delegation from educationApiLazy, so the service object comes from RetrofitApi.
     */
    private val educationApi by educationApiLazy

    private val baijiApiLazy = RetrofitApi(BaijiService::class.java)
    private val baijiApi by baijiApiLazy

    private val actuatorLazy = viewModelRequest<Any>()
    /**
     * Public so the UI can observe start, success and exception states; both share methods report
     * on this same actuator.
     */
    public val actuator by actuatorLazy

    /**
     * 分批分享给患者
     */
    fun shareToBaiji(
        materialId: String,
        patients: List<Patient>
    ) {
        // With an empty patient list, times is 0, no request is sent, and success is still
        // reported.
        launchUI(viewModelScope, { actuator.defaultException(it) }) {
            actuator.defaultStart()

            // Batch count is times, rounded up from the patient count. For 450 patients, times is
            // 3, giving slices 0–200, 200–400 and 400–450.
            val times: Int = (patients.size + MAX_CHUNK_SIZE - 1) / MAX_CHUNK_SIZE
            // Batches are awaited one after another, so if a request throws, the later batches are
            // not sent and defaultSuccess is not reached.
            for (i in 0 until times) {
                // The chunk is a view into patients, not a copy. For i = 2 with 450 patients, it
                // runs from 400 to min(600, 450) = 450.
                val chunk = patients.subList(
                    fromIndex = i * MAX_CHUNK_SIZE,
                    toIndex = ((i + 1) * MAX_CHUNK_SIZE).coerceAtMost(patients.size),
                )
                //创建请求数据
                val requestData = JsonObject().apply {
                    //直播materialId
                    addProperty("materialId", materialId)
                    //医生id
                    addProperty("doctorId", UserManager.getInstance().getDoctorInfo().doctorId)
                    //靶标人群数组
                    val users = JsonArray()
                    // Each patient adds an object holding its patientId and its masterUserId, sent
                    // under the key userId.
                    for (patient in chunk) {
                        val item = JsonObject().apply {
                            addProperty("patientId", patient.patientId)
                            addProperty("userId", patient.masterUserId)
                        }
                        users.add(item)
                    }
                    add("users", users)
                }
                //创建RequestBody
                val requestBody = requestData.toString().toRequestBody()
                //请求接口
                baijiApi.baijiShare(requestBody = requestBody)
                //每批之间间隔200ms
                delay(200)
            }

            // Reached only after every batch has been sent.
            actuator.defaultSuccess("")
        }
    }

    /**
     * 分批发送分享消息
     */
    fun sendShareMsg(
        liveTitle: String,
        liveName: String,
        doctorName: String,
        viewTime: String,
        liveStatus: String,
        patients: List<Patient>
    ) {
        launchUI(viewModelScope, { actuator.defaultException(it) }) {
            actuator.defaultStart()

            // Same ceiling division as above: 200 patients give one batch, 201 give two, with the
            // second holding a single patient.
            val times: Int = (patients.size + MAX_CHUNK_SIZE - 1) / MAX_CHUNK_SIZE
            for (i in 0 until times) {
                val chunk = patients.subList(
                    fromIndex = i * MAX_CHUNK_SIZE,
                    toIndex = ((i + 1) * MAX_CHUNK_SIZE).coerceAtMost(patients.size),
                )
                //创建请求数据
                val requestData = JsonObject().apply {
                    // The live fields are repeated unchanged in every batch; only patientIds
                    // differs between requests.
                    addProperty("liveTitle", liveTitle)
                    addProperty("liveName", liveName)
                    // Here userId is the logged-in user's id, whereas shareToBaiji sends the
                    // doctor id.
                    addProperty("userId", UserManager.getInstance().getUser().userId)
                    addProperty("viewTime", viewTime)
                    addProperty("liveStatus", liveStatus)
                    //靶标人群数组
                    val patientIds = JsonArray()
                    for (patient in chunk) {
                        // Only the patient id is sent, not masterUserId.
                        patientIds.add(patient.patientId)
                    }
                    add("patientIds", patientIds)
                }
                //创建RequestBody
                val requestBody = requestData.toString().toRequestBody()
                //请求接口
                educationApi.sendShareMsg(requestBody = requestBody)
                //每批之间间隔200ms
                delay(200)
            }

            actuator.defaultSuccess("")
        }
    }

}
