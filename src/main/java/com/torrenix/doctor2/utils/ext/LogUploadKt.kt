/*
 * Writes error and info entries to XLog with the current doctor's id and phone put first, and
 * uploads yesterday's log file from an activity. The upload asks for storage permissions first. It
 * then copies yesterday's log to a name built from the user's phone and today's date, posts that
 * copy as a file parameter, and deletes the copy when the request succeeds or fails. A loading
 * indicator is shown once permission is granted and is hidden on every later outcome.
 */
@file:JvmName("LogUploadKt")

package com.torrenix.doctor2.utils.ext

import android.Manifest
import android.os.Build
import android.util.Log

import com.torrenix.basics.base.BaseActivity
import com.torrenix.basics.http.callback.GCallback
import com.torrenix.basics.http.model.GResponse
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.core.http.BizContainer
import com.torrenix.library.utils.FilePathUtils
import com.torrenix.library.utils.log.XLogHelper
import com.torrenix.permission.PermissionCallback
import com.torrenix.permission.PermissionHelper

import app.tracking.DateUtils
import app.common.ToastUtils

import http.HttpClient

import java.io.File

/**
 * Each entry starts with a line giving the doctor id and phone from UserManager, with the message
 * on the next line; a null message is written as the text null by the string template.
 */
fun logCatchError(message: String?) {
    XLogHelper.error("CatchError", "doctorIdInfo:${UserManager.getInstance().doctorInfo.doctorId} && ${UserManager.getInstance().doctorInfo.phone}\n$message")
}

/**
 * Same layout as logCatchError, but at info level under the postInfo tag.
 */
fun logPostInfo(message: String?) {
    XLogHelper.info("postInfo", "doctorIdInfo:${UserManager.getInstance().doctorInfo.doctorId} && ${UserManager.getInstance().doctorInfo.phone}\n$message")
}

fun BaseActivity.uploadLogs() {
    val phone = UserManager.getInstance().doctorInfo.phone
    val localTimeDateStr = DateUtils.getLocalTimeDateStr()
    val PERMISSION_STORAGE: Array<String> = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
        arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    } else {
        arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }
    PermissionHelper.getInstance(this)
        .permissions(*PERMISSION_STORAGE)
        .request(object : PermissionCallback {
            override fun hasPermission(granted: List<String>, isAllGranted: Boolean) {
                // The upload runs only when every requested permission is granted; otherwise only
                // a toast is shown and no loading indicator was started.
                if (!isAllGranted) {
                    ToastUtils.showToast(this@uploadLogs, "请允许权限以保证功能正常使用")
                    return
                }
                showLoading("")
                val localTimeYesterdayStr = DateUtils.getLocalTimeYesterdayStr()
                val localTimeDateStr = DateUtils.getLocalTimeDateStr()
                val xLogHelper = XLogHelper
                val mLogDir = "${xLogHelper.getConfig().logdir}"
                // The source is yesterday's log, but the copy sent to the server is named with the
                // user's phone and today's date, so the server gets yesterday's content under
                // today's name.
                var fileName = "$mLogDir/${UserManager.getInstance().user.phone}_${localTimeDateStr}.xlog"
                val fileName1 = "$mLogDir/gjheathXlog_${localTimeYesterdayStr}.xlog"

                Log.e("TAG", "hasPermission: " + fileName1)

                var isFileExist = FilePathUtils.fileExists(fileName1)
                if (isFileExist) {
                    val originFile = File(fileName1)
                    val destFile = File(fileName)
                    // copyTo with overwrite replaces a copy left by an earlier upload.
                    val f = originFile.copyTo(destFile, true)

                    // f is the copy, so deleting it after the request leaves the original log file
                    // in place; tag(this) uses the permission callback object as the request tag.
                    HttpClient.post("https://api.company.example/tduck-pro-platform/api/common/file/upload/app_unusual_report")
                        .addFileParam("file", f)
                        .tag(this)
                        .execute(object : GCallback<BizContainer<String>>(null, true) {

                            // On failure the copy is deleted and loading is hidden, so a retry
                            // makes a fresh copy.
                            override fun onGError(code: Int, message: String) {
                                super.onGError(code, message)
                                f.delete()
                                ToastUtils.showToast(this@uploadLogs, "上传失败$message")
                                this@uploadLogs.hideLoading()
                            }

                            override fun onGSuccess(response: GResponse<BizContainer<String>>?) {
                                ToastUtils.showToast(this@uploadLogs, "上传成功")
                                f.delete()
                                this@uploadLogs.hideLoading()
                            }
                        })
                } else {
                    // With no log from yesterday, the loading shown above must be hidden here as
                    // well.
                    ToastUtils.showToast(this@uploadLogs, "当前没有日志")
                    hideLoading()
                }

            }

            // Denial only shows a toast; loading was never shown on this path, so there is nothing
            // to hide.
            override fun noPermission(denied: List<String>, isNeverAskAgain: Boolean) {
                ToastUtils.showToast(this@uploadLogs, "请允许权限以保证功能正常使用")
                return
            }
        })
}
