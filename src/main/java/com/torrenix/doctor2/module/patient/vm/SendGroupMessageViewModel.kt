/*
 * Sends a doctor's group messages to patients and loads the related reminder, frequency and
 * history data. Each public call builds a JSON body from the doctor info in UserManager, posts it
 * through SendGroupMessageApi inside a request actuator, and the UI reads the result from that
 * actuator. For messages with pictures, the local files are uploaded one by one with repeated
 * passes, and only when every file has a returned path is the message sent with those paths.
 * History paging keeps its cursor in historyActuator's tag, and a task set beforehand adds task
 * fields to the sent message.
 */
package com.torrenix.doctor2.module.patient.vm

import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor.net.api.exception.ResultException
import com.torrenix.doctor.net.api.result.LifecycleRequestActuator
import com.torrenix.doctor2.core.http.BizContainer
import com.torrenix.doctor2.module.mine.bean.Task
import com.torrenix.doctor2.module.patient.api.SendGroupMessageApi
import com.torrenix.doctor2.module.patient.bean.FZTXPatientModel
import com.torrenix.doctor2.module.patient.bean.HistoryMessageModel
import com.torrenix.doctor2.module.patient.bean.SendGroupMessagePatientBean
import com.torrenix.doctor2.module.patient.bean.SendMessageGroupLimit
import com.torrenix.doctor2.utils.ext.fromJson3
import com.torrenix.doctor2.utils.ext.launchUI
import com.torrenix.doctor2.utils.ext.toJson2
import com.torrenix.doctor2.utils.ext.toRequestBody
import com.torrenix.doctor2.utils.ext.viewModelRequest
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.luck.picture.lib.entity.LocalMedia
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import v5.MimeTypes
import java.io.File

class SendGroupMessageViewModel : ViewModel() {

    val api by RetrofitApi(SendGroupMessageApi::class.java)

    /**
     * 随访任务提醒
     */
    val remindActuator by viewModelRequest<List<FZTXPatientModel>>()

    /**
     * 查询发送消息频率
     */
    private val frequencyActuator by viewModelRequest<SendMessageGroupLimit>()

    /**
     * 查询消息列表历史
     */
    val historyActuator by viewModelRequest<List<HistoryMessageModel>>()

    /**
     * Counts upload passes over selectedFiles and is reset to 0 at the start of each
     * uploadPicturesAndSendMessage call.
     */
    private var uploadRetryCount = 0//当前重传次数
    /**
     * Maps a local file's absolute path to the server path returned for it, so a later pass skips
     * files that are already uploaded.
     */
    private val uploadedImages = mutableMapOf<String, String>()//已上传成功的图片
    private var selectedFiles:List<File> = mutableListOf()//选择的图片文件

    /**
     * 发送信息给患者
     */
    private val sendActuator by viewModelRequest<Boolean>()

    /**
     * 发送患者消息
     */
    private fun sendPatientNewsMessage(content: String, images: List<String>, suffererIds: List<SendGroupMessagePatientBean>, messageType:String = "", source:String = "app") {
        // The result arrives on sendActuator, which uploadPicturesAndSendMessage returns to its
        // caller.
        sendActuator.request {
            JsonObject().apply {
                this.addProperty("content", content)//消息文案
                this.addProperty("senderAccountId", UserManager.instance.doctorInfo.doctorId)//医生账户ID
                this.addProperty("senderRole", 2)
                this.addProperty("senderId", UserManager.instance.doctorInfo.providerId)//医生唯一ID
                this.addProperty("senderName", UserManager.instance.doctorInfo.realName)//医生姓名
                //健康任务跟进计划消息增加
                if (null != task) {
                    this.addProperty("taskId", task?.taskId)
                    this.addProperty("messageType", messageType)
                    this.addProperty("source", source)
                }
                // The image path list is turned into a JSON string and parsed back, so that it is
                // added as a real JSON array rather than as a string.
                this.add("imgs", images.toJson2().fromJson3(JsonArray::class.java))//图片地址
                val array = JsonArray()
                for (item in suffererIds) {
                    array.add(JsonObject().apply {
                        this.addProperty("receiverAccountId", item.masterUserId)//患者账户ID
                        this.addProperty("receiverId", item.patientId)//患者ID
                        this.addProperty("receiverName", item.name)//患者姓名
                        this.addProperty("receiverRole", 1)
                    })
                }
                this.add("receivers", array)//接收人

            }.toString().toRequestBody().let {
                api.sendPatientNewsMessage(it)
            }
        }
    }
    /**
     * 健康任务跟进计划消息增加
     */
    var task: Task? = null
    /**
     * 上传图片直接返回图片地址
     * @param file
     * @return
     */
    private suspend fun uploadImage2(file: File):BizContainer<String>{
        // The media type is chosen from the file name, and the part is sent under the form field
        // "file".
        val requestBody = file.asRequestBody(MimeTypes.getMediaType(file.name))
        val part: MultipartBody.Part = MultipartBody.Part.createFormData("file", file.name, requestBody)

        return api.uploadImage(part)
    }

    /**
     * 随访任务跟进提醒
     */
    fun loadRemindPatientInfoList() {
        remindActuator.request {
            JsonObject().apply {
                this.addProperty("userId", UserManager.instance.user.userId)
            }.toString().toRequestBody().let {
                api.remindPatientInfoList(it)
            }
        }
    }

    /**
     * 查询消息列表历史
     * @param isRefresh true 下拉，false 上拉
     */
    fun queryHistoryMessage(isRefresh: Boolean) {
        historyActuator.setTag("isRefresh",isRefresh)
        historyActuator.interval = 200
        historyActuator.request {
            JsonObject().apply {
                this.addProperty("senderAccountId", UserManager.instance.doctorInfo.doctorId)//医生账户ID
                this.addProperty("senderRole", 2)//医生角色(当前为2)
                // On refresh the cursor is empty, which requests the first page; otherwise the
                // cursor is the id stored in the tag by the previous success.
                val massMsgId = if (isRefresh) "" else historyActuator.tag?.toString() ?: ""
                this.addProperty("lastMassMsgId", massMsgId)//查询列表信息的最后一条群发消息ID(第一层为空)
                this.addProperty("pageSize", 20)//每页请求条数(固定为20)
            }.toString().toRequestBody().let {
                api.queryHistoryMessage(it)
            }
        }

        //过滤数据
        historyActuator.onSuccess {
            // The next cursor is the massMsgId of the first item in the returned page, or empty
            // when the page is null or empty.
            val massMsgId =
                if (!it.isNullOrEmpty()) it.first().massMsgId ?: "" else ""//获取第一条消息id
            historyActuator.tag = massMsgId
            //是否还有更多数据
            val isHasMore = (it?.size ?: -1) >= 20
            historyActuator.setTag("hasMore",isHasMore)
            historyActuator.defaultSuccess(it ?: mutableListOf())
        }
    }

    /**
     * 查询发送消息频率
     */
    fun querySendMessageFrequency(): LifecycleRequestActuator<SendMessageGroupLimit> {
        frequencyActuator.request {
            JsonObject().apply {
                this.addProperty("senderAccountId", UserManager.instance.doctorInfo.doctorId)//医生账户ID
                this.addProperty("senderRole", 2)//医生角色(当前为2)
            }.toString().toRequestBody().let {
                api.querySendMessageFrequency(it)
            }
        }

        // The request and its result share this one actuator, so callers observe the outcome on
        // the returned object.
        return frequencyActuator
    }

    /**
     * 上传图片并发送消息
     * @param content
     * @param suffererIds
     * @param pics
     */
    fun uploadPicturesAndSendMessage(
        content: String,
        suffererIds: List<SendGroupMessagePatientBean>,
        pics: List<LocalMedia>,
        messageType:String
    ): LifecycleRequestActuator<Boolean> {
        val coroutineScope = viewModelScope
        coroutineScope.launchUI {
            // Only pictures with a compress path are kept, but the file read is androidQToPath on
            // Android Q and later, otherwise realPath, falling back to the compress path if missing.
            val validPicList = pics.filter { !it.compressPath.isNullOrEmpty() }

            // Clearing the map and the counter keeps paths and passes from an earlier call out of
            // this send.
            uploadedImages.clear()
            uploadRetryCount = 0
            selectedFiles = validPicList.map { localMedia ->
                File(if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q){
                    localMedia.androidQToPath ?: localMedia.compressPath
                }else{
                    localMedia.realPath ?: localMedia.compressPath
                })
            }.toList()

            //已上传图片<要上传图片，最多重传3次
            while (uploadedImages.size < selectedFiles.size && uploadRetryCount <= 3) {
                uploadRetryCount++

                // 遍历图片列表，跳过已上传成功的图片进行上传操作
                selectedFiles.forEach { file ->
                    if (uploadedImages[file.absolutePath] == null) {
                        // A file whose upload fails or returns no path stays out of the map and is
                        // tried again on the next pass.
                        val resp = uploadImage2(file)
                        if (resp.isSuccess()) {
                            val uploadedPath = resp.data
                            // A path that is empty or contains the text "null" is not recorded, so
                            // it counts as a failed upload.
                            if (!uploadedPath.isNullOrEmpty() && !uploadedPath.contains("null")) {
                                // 记录已上传成功的图片路径和响应结果
                                uploadedImages[file.absolutePath] = uploadedPath
                            }
                        }
                    }
                }
            }

            // 重传达到最大次数后仍有图片未上传成功，返回错误
            if (uploadedImages.size < selectedFiles.size) {
                sendActuator
                // Throwing here ends the coroutine before sendPatientNewsMessage, so no message is
                // sent when any picture is still missing.
                throw ResultException("2", "图片上传失败")
            }

            // The image paths follow the map's insertion order, which is the order in which the
            // uploads succeeded.
            sendPatientNewsMessage(content, uploadedImages.values.toList(), suffererIds, messageType)
            uploadedImages.clear()
        }

        // The actuator is returned at once, before the upload coroutine finishes, and the send
        // result arrives on it later.
        return sendActuator
    }
}
