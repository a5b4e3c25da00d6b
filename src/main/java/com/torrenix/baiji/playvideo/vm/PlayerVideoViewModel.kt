/*
 * Drives a video screen: it downloads a video file with progress, loads video details, and sends
 * JSON updates and share requests. A download goes from downLoadResource into saveFile. saveFile
 * reports "current/total" progress strings on downloadActuator and then the saved file path. The
 * job field holds the running download, so starting a new one or calling cancelDownload stops the
 * previous one. Save, push and status changes all post to one endpoint and report on the shared
 * updateActuator.
 */
package com.torrenix.baiji.playvideo.vm

import androidx.lifecycle.viewModelScope
import com.torrenix.baiji.api.BaijiService
import com.torrenix.baiji.model.VideoRow
import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor.net.api.exception.ApiException
import com.torrenix.doctor2.utils.ext.launchUI
import com.torrenix.doctor2.utils.ext.toRequestBody
import com.torrenix.doctor2.utils.ext.viewModelRequest
import com.torrenix.file.core.AppFileStorage
import com.torrenix.file.core.FileUtils
import com.google.gson.JsonObject
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

class PlayerVideoViewModel : BizViewModel() {

    private val apiService: BaijiService by RetrofitApi(BaijiService::class.java)
    val downloadActuator by viewModelRequest<String>()
    val videoActuator by viewModelRequest<VideoRow>()
    val updateActuator by viewModelRequest<JsonObject>()
    val shareActuator by viewModelRequest<Any>()

    private fun getService() = apiService


    /**
     * Streams the body into file on the IO dispatcher in 12 KB chunks. After each chunk it reports
     * cumulative progress, for example "24576/total" after two full reads. total comes from
     * contentLength, which OkHttp gives as -1 when the length is unknown. When the stream ends,
     * the temp file is copied to the video directory.
     */
    private suspend fun saveFile(body: ResponseBody, file: File, localPath: String) {
        withContext(Dispatchers.IO) {
            var current = 0
            val inputStream = body.byteStream()
            val outputStream = FileOutputStream(file)
            val total: Long = body.contentLength()
            val data = ByteArray(12 * 1024)
            var count: Int
            try {
                // read returns -1 at end of stream; any other value is the number of bytes placed
                // in data.
                while (inputStream.read(data).also { count = it } != -1) {
                    current += count
                    outputStream.write(data, 0, count)
                    outputStream.flush()
                    // delay is a cancellable suspension point, so cancelDownload takes effect here
                    // between chunks.
                    delay(50)
                    downloadActuator.defaultStart("$current/$total")
                }
            } finally {
                // Runs on normal end, on cancellation and on I/O failure, so both streams and the
                // response body are always released.
                outputStream.close()
                inputStream.close()
                body.close()
            }
            // Copy the finished temp file into the storage directory as an .mp4
            val file1 = FileUtils.copyFile(
                file,
                "${AppFileStorage.getVideoDir()!!.absolutePath}/",
                file.name.replace(".mp4.temp", ""),
                "mp4"
            )
            // If copyFile returns null, the video directory path is reported in place of a file
            // path.
            downloadActuator.defaultSuccess(file1?.absolutePath ?: AppFileStorage.getVideoDir()!!.absolutePath)
        }
    }

    /**
     * Holds the most recent download coroutine; it is replaced on each downLoadResource call.
     */
    private var job: Job? = null

    fun cancelDownload() {
        job?.let {
            if (!it.isCancelled) {
                it.cancel()
            }
        }
    }

    fun downLoadResource(url: String, localPath: String) {
        // Only one download runs at a time; any earlier job is cancelled before the new one
        // starts.
        cancelDownload()
        job = viewModelScope.launchUI(error = {
            downloadActuator.defaultException(it)
        }) {
            val targetFile = File(localPath)
            // Emits a zero progress before the request, so observers can show the download as
            // started.
            downloadActuator.defaultStart("0/0")

            val result = getService().downLoadResource(url)
            if (result.isSuccessful) {
                result.body()?.let {
                    saveFile(it, targetFile, localPath)
                }
            } else {
                // A non-2xx response becomes an ApiException with the HTTP code. If there is no
                // error body, the message is the text "null".
                downloadActuator.defaultException(
                    ApiException(
                        result.code(),
                        "${result.errorBody()?.string()}"
                    )
                )
            }

        }
    }

    fun getVideoDetail(id: String) {
        videoActuator.request {
            getService().getVideoDetail(id)
        }
    }

    /**
     * Sends the task's image, background and edit script in one JSON body.
     */
    fun saveOrUpdateVideo(taskId: String, imageId: String, backgroundId: String, script: String) {
        updateActuator.request {
            val jsonParam = JsonObject()
            jsonParam.addProperty("id", taskId)
            jsonParam.addProperty("imageId", imageId)
            jsonParam.addProperty("backgroundId", backgroundId)
            jsonParam.addProperty("editScript", script)
            val body = jsonParam.toString().toRequestBody()
            getService().saveOrUpdateVideo(body)
        }
    }

    /**
     * Uses the same endpoint as saveOrUpdateVideo, with only id and push set.
     */
    fun pushVideo(taskId: String, push: String) {
        updateActuator.request {
            val jsonParam = JsonObject()
            jsonParam.addProperty("id", taskId)
            jsonParam.addProperty("push", push)
            val body = jsonParam.toString().toRequestBody()
            getService().saveOrUpdateVideo(body)
        }
    }

    /**
     * Uses the same endpoint again, with only id and status set. Its result arrives on
     * updateActuator, the same channel as the two calls above.
     */
    fun changeVideoStatus(taskId: String, status: String) {
        updateActuator.request {
            val jsonParam = JsonObject()
            jsonParam.addProperty("id", taskId)
            jsonParam.addProperty("status", status)
            val body = jsonParam.toString().toRequestBody()
            getService().saveOrUpdateVideo(body)
        }
    }

    /**
     * Reports on its own shareActuator, separate from the update calls.
     */
    fun shareVideo2Mine(userId: String, materialId: String) {
        shareActuator.request {
            val jsonParam = JsonObject()
            jsonParam.addProperty("userId", userId)
            jsonParam.addProperty("materialId", materialId)
            val body = jsonParam.toString().toRequestBody()
            getService().shareVideo2Mine(body)
        }
    }

}
