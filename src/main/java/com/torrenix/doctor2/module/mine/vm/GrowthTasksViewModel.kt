/*
 * Holds the requests behind the growth-task screens. Doctor membership info, the paged achievement
 * record and the task list each go through their own request actuator, which callers observe for
 * results. Task completion is sent as a plain suspend call instead. Request bodies are JSON
 * strings turned into bodies with toRequestBody. The paging position lives in page, which the
 * record request and its success handler share.
 */
package com.torrenix.doctor2.module.mine.vm

import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.app.GlobalEnv
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor.net.api.result.LifecycleRequestActuator
import com.torrenix.doctor2.module.mine.api.ConsultationRoomApi
import com.torrenix.doctor2.module.mine.bean.DoctorVipBeen
import com.torrenix.doctor2.module.mine.bean.GrowthTasksModel
import com.torrenix.doctor2.module.mine.bean.RecordTaskPageModel
import com.torrenix.doctor2.module.work.apiservice.WorkApi
import com.torrenix.doctor2.utils.ext.toRequestBody
import com.torrenix.doctor2.utils.ext.viewModelRequest
import com.google.gson.JsonObject
import json.JsonObjectBuilder

class GrowthTasksViewModel : BizViewModel() {

    val consultationRoomApi: ConsultationRoomApi by RetrofitApi(ConsultationRoomApi::class.java)
    val workApi: WorkApi by RetrofitApi(WorkApi::class.java)

    /**
     * Each actuator is created by viewModelRequest and exposed through a delegated public property
     * of the same type.
     */
    private val growthTasksActuatorLazy= viewModelRequest<GrowthTasksModel>()
    val growthTasksActuator: LifecycleRequestActuator<GrowthTasksModel>
            by  growthTasksActuatorLazy

    private val recordTaskPageActuatorLazy= viewModelRequest<RecordTaskPageModel>()

    val recordTaskPageActuator: LifecycleRequestActuator<RecordTaskPageModel>
            by  recordTaskPageActuatorLazy

    val pageSize = 20
    var page = 1
    private val doctorVipActuatorLazy= viewModelRequest<DoctorVipBeen>()
    val doctorVipActuator: LifecycleRequestActuator<DoctorVipBeen>
            by  doctorVipActuatorLazy


    fun queryDoctorVipInfo(queryLevelScore:Boolean, queryBenefit:Boolean, newLevelFlag: Boolean){
        val requestBuilder = JsonObjectBuilder()
        requestBuilder.addString("userId",UserManager.getInstance().user.userId)

        if (!GlobalEnv.isRelease()){
            requestBuilder.addNumber("businessId",20001)
        }
        requestBuilder.addNumber("type",1)
        requestBuilder.addBoolean("queryLevelScore",queryLevelScore) // 查询医生等级分数
        requestBuilder.addBoolean("queryBenefit",queryBenefit)// 查询医生等级权益标签
        // When the flag is off, queryNewLevelFlag is left out of the body rather than sent as
        // false.
        if (newLevelFlag){
            requestBuilder.addBoolean("queryNewLevelFlag",newLevelFlag)
        }
        doctorVipActuator.request {
            workApi.getDoctorVipInfo(requestBuilder.toString().toRequestBody())
        }
    }




    fun loadUserAchieveList(userId: String, queryMonth: String,) {
        // A missing tag counts as a refresh, so only an explicit false keeps paging. A refresh
        // restarts from page 0 even though page starts at 1.
        val isRefresh = recordTaskPageActuator.getTag("isRefresh") as Boolean? != false
        if (isRefresh){
            page = 0
        }

        recordTaskPageActuator.request {
           val jsonObject  = JsonObject().apply {
                addProperty("userId", userId)
               // The lambda reads page when the body is built, so it sees the reset above.
               addProperty("page", page)
               addProperty("pageSize", pageSize)
            }
            consultationRoomApi.getUserAchieveList2(jsonObject.toString().toRequestBody())
        }
        // Success advances page before passing the data on. A refresh sends page 0 and leaves page
        // at 1, so the next call without refresh asks for page 1.
        recordTaskPageActuator.onSuccess { data ->
            page++
            recordTaskPageActuator.defaultSuccess(data)
        }
    }

    /**
     * 查询任务列表
     */
     fun loadUserTaskList(userId: String)= growthTasksActuator.request{
        consultationRoomApi.getUserTaskList(JsonObject().apply {
            addProperty("userId",userId)
        }.toString().toRequestBody())
    }

     /**
      * Unlike the other calls, this bypasses the actuators. The caller must run it in a coroutine,
      * and the response is not kept.
      */
     suspend fun uploadTaskFinish(userId:String, taskId:String, taskType: String) {
         consultationRoomApi.uploadTaskFinish(JsonObject().apply {
             addProperty("userId",userId)
             addProperty("taskId",taskId)
             addProperty("taskType",taskType)
             addProperty("taskStatus",1) //已完成
         }.toString().toRequestBody())
     }

}
