/*
 * Uploads picked images to the server one at a time, collects the URLs it returns, and then posts
 * those URLs with a script and project id as one material request. The upload flow shares three
 * fields (retryCount, uploadedUrls, pendingFiles), and it resets them at the start of each call.
 * It ends by calling uploadMaterial, so the whole flow reports its progress and result through
 * materialActuator. The user-detail methods each send a small JSON body through their own actuator
 * and return that actuator so callers can observe it.
 */
package com.torrenix.baiji.upload.vm

import android.os.Build
import androidx.lifecycle.viewModelScope
import com.torrenix.baiji.api.BaijiService
import com.torrenix.baiji.model.BaijieUserDetail
import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor.net.api.result.LifecycleRequestActuator
import com.torrenix.doctor2.core.http.BizContainer
import com.torrenix.doctor2.module.patient.api.SendGroupMessageApi
import com.torrenix.doctor2.utils.ext.launchUI
import com.torrenix.doctor2.utils.ext.toRequestBody
import com.torrenix.doctor2.utils.ext.viewModelRequest
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.luck.picture.lib.entity.LocalMedia
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import v5.MimeTypes
import java.io.File

class UploadViewModel : BizViewModel() {

    val messageApi by RetrofitApi(clazz = SendGroupMessageApi::class.java)
    val baijiApi by RetrofitApi(clazz = BaijiService::class.java)

    private var retryCount = 0
    /**
     * Keyed by absolute path, so a file already uploaded in an earlier pass is skipped in later
     * passes.
     */
    private var uploadedUrls: MutableMap<String, String> = mutableMapOf()
    private var pendingFiles: List<File> = mutableListOf()

    val materialActuator: LifecycleRequestActuator<JsonObject> by viewModelRequest()
    val userDetailActuator: LifecycleRequestActuator<BaijieUserDetail> by viewModelRequest()
    val updateUserActuator: LifecycleRequestActuator<BaijieUserDetail> by viewModelRequest()

    fun uploadPicturesAndSendMessage(pics: List<LocalMedia>, script: String, projectId: String) {
        viewModelScope.launchUI({
            // Any exception thrown during the uploads or while building the request is passed to
            // materialActuator's default handler.
            materialActuator.defaultException(it)
        }) {
            materialActuator.defaultStart()
            // Only media with a non-empty compress path are kept, but the file that gets uploaded
            // comes from androidQToPath on Android Q and later, and from realPath on older
            // versions.
            val compressed = pics.filter {
                !it.compressPath.isNullOrEmpty()
            }
            pendingFiles =
                compressed.map {
                    val f = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        File(it.androidQToPath)
                    } else {
                        File(it.realPath)
                    }
                    return@map f
                }.toList()

            uploadedUrls.clear()
            retryCount = 0
            // retryCount starts at 0 and the loop runs while it is at most 3, so there are at most
            // four passes. For example, with three files where one always fails, passes 1 to 4 run
            // and the material is sent with two URLs.
            while (uploadedUrls.size < pendingFiles.size && retryCount <= 3) {
                retryCount += 1
                pendingFiles.forEach {
                    val uploadUrl = uploadedUrls[it.absolutePath]
                    if (uploadUrl == null) {
                        //未上传过
                        val uploadResult = uploadFile(it)
                        if (uploadResult.isSuccess()) {
                            val data = uploadResult.data
                            // A result is stored only if it is non-empty and contains no "null"
                            // text, so the file stays pending for the next pass.
                            if (!data.isNullOrEmpty() && !data.contains("null")) {
                                uploadedUrls[it.absolutePath] = data
                            }
                        }
                    }
                }
            }

            // Sends whatever URLs were collected, which may be fewer than the pictures or none at
            // all. The map keeps insertion order, so URLs follow the order in which uploads
            // succeeded.
            uploadMaterial(
                userId = "${UserManager.instance.doctorInfo.doctorId}",
                imageUrl = uploadedUrls.values.toList(),
                script = script,
                projectId = projectId
            )
        }
    }

    /**
     * 先把图片传到服务器
     */
    private suspend fun uploadFile(file: File): BizContainer<String> {
        // The media type is chosen from the file name, and the file is sent under the form field
        // "file".
        val requestBody: RequestBody = file.asRequestBody(MimeTypes.getMediaType(file.name))
        val part = MultipartBody.Part.createFormData("file", file.name, requestBody)
        return messageApi.uploadImage(part)
    }


    fun uploadMaterial(
        userId: String,
        imageUrl: List<String> = arrayListOf(),
        script: String = "",
        email: String = "",
        projectId: String
    ) {
        // The body looks like {"userId":..,"projectId":..,"imageUrl":[..],"script":..,"email":..}.
        // Calls from the upload flow leave email empty.
        materialActuator.request {
            baijiApi.uploadMaterial(JsonObject().apply {
                addProperty("userId", userId)
                addProperty("projectId", projectId)
                val array = JsonArray()
                imageUrl.forEach {
                    array.add(it)
                }
                add("imageUrl", array)
                addProperty("script", script)
                addProperty("email", email)
            }.toString().toRequestBody())
        }
    }

    /**
     * The request starts before the method returns, and every call returns the same actuator
     * instance.
     */
    fun getUserDetail(userId:String,projectId:String):LifecycleRequestActuator<BaijieUserDetail>{
        userDetailActuator.request {
            baijiApi.getUserDetail(JsonObject().apply {
                addProperty("projectId", projectId)
                addProperty("userId", userId)
            }.toString().toRequestBody())
        }
        return userDetailActuator
    }

    /**
     * Sends only the email and id, and returns the shared updateUserActuator.
     */
    fun updateUserDetail(id:String,email:String):LifecycleRequestActuator<BaijieUserDetail>{
        updateUserActuator.request {
            baijiApi.updateUserDetail(JsonObject().apply {
                addProperty("email",email)
                addProperty("id",id)
            }.toString().toRequestBody())
        }
        return updateUserActuator
    }

}
