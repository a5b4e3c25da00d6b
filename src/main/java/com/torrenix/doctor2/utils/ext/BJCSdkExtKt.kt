/*
 * Decides whether a consultation record may be signed, and runs the signing flow.
 * checkCertDownload calls its success callback at once in debug builds and hands CA-checked
 * accounts to DalsaVexHelper. For other accounts it checks BJCASDK for a local certificate, and if
 * none exists it offers a download after the storage permission is granted. showSignDialog asks
 * ShareChatViewModel whether the record is already signed and falls back to signCert when that
 * query fails. signCert runs the signer from SignCodes and reports success or failure to the
 * caller.
 */
package com.torrenix.doctor2.utils.ext

import android.Manifest
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import dalsavex.helper.DalsaVexHelper
import cn.org.bjca.sdk.core.kit.BJCASDK
import cn.org.bjca.sdk.core.utils.DialogUtils
import com.torrenix.basics.view.widget.SweetAlertDialog
import com.torrenix.dalsavex.action.CheckCATypeAction
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.module.uc.bean.BJCAResponse
import com.torrenix.doctor.module.video.VideoMSGController
import com.torrenix.doctor.net.api.ext.quickObserver
import com.torrenix.doctor2.module.sharevm.ShareChatViewModel
import com.torrenix.library.utils.KvStore
import com.torrenix.library.utils.log.Logger
import com.torrenix.permission.PermissionCallback
import com.torrenix.permission.PermissionHelper
import config.AppConfig
import debug.DebugUtils
import json.JsonUtils
import app.sign.SignCodes
import app.common.ToastUtils

fun LifecycleOwner.checkCertDownload(recordId: Long, onDownloadSuccess: () -> Unit) {
    // When DebugUtils.isDebug() is true, nothing is checked or downloaded and the callback runs at
    // once.
    if (DebugUtils.isDebug()) {
        onDownloadSuccess.invoke()
        return
    }
    // Accounts that need a CA check go through DalsaVexHelper; all others use the BJCASDK local
    // certificate check below.
    if (CheckCATypeAction.needsCaCheck(getContext())) {
        DalsaVexHelper.quickCheckDalsaVexStatus(this, recordId) { onDownloadSuccess.invoke() }
    } else {
        val activity = getActivity()

        // If a certificate is already present, the callback runs directly in the else branch
        // below, without the dialog.
        val hasCert = BJCASDK.getInstance().existsCert(activity)
        if (!hasCert) {
            logPostInfo("BJC:当前不存在易网信SDK")
            SweetAlertDialog.Builder(activity)
                .setTitleHide(true)
                .setTitle("温馨提示")
                .setMessage("您尚未下载证书，点击下载激活后即可签名！")
                .setNegativeButton("取消") { dialog, _, _ ->
                    logPostInfo("BJC:取消网信SDK")
                    dialog.dismiss()
                }
                .setPositiveButton("下载") { _, _, _ ->
                    PermissionHelper.with(activity)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .callback(object : PermissionCallback {
                            override fun hasPermission(
                                granted: MutableList<String>,
                                isAll: Boolean
                            ) {
                                // Closes any DialogUtils loading view before certDown starts.
                                DialogUtils.closeLoading()

                                val mAppId = AppConfig.getAppId()

                                // The current user's phone identifies the certificate to download,
                                // and on success it is stored under "bjcaPhone".
                                val doctor = UserManager.getInstance().user
                                val phone = doctor.phone
                                logPostInfo("BJC:开始下载网信SDK$phone -- $mAppId")
                                BJCASDK.getInstance().certDown(activity, mAppId, phone) { result ->
                                    val response = JsonUtils.fromJson(result, BJCAResponse::class.java)
                                    ToastUtils.showToast(activity, response?.message ?: "")
                                    // Only status "0" counts as success: for example, status "1"
                                    // logs the raw result and never calls onDownloadSuccess.
                                    if (response != null && TextUtils.equals(response.status, "0")) {
                                        logPostInfo("BJC:易网信下载成功！")
                                        onDownloadSuccess.invoke()
                                        // The phone is stored after the success callback has
                                        // returned.
                                        KvStore.getInstance(activity.applicationContext).putString("bjcaPhone", phone)
                                    } else {
                                        logPostInfo("BJC:易网信下载失败！$result")
                                    }
                                }
                            }

                            override fun noPermission(
                                denied: MutableList<String>,
                                quick: Boolean
                            ) {
                                logPostInfo("BJC:开始下载网信SDK权限校验失败")
                                // A true quick flag is handled as a permanent denial, so the user
                                // is sent to the app settings instead of being asked again.
                                if (quick) {
                                    ToastUtils.showToast(activity, "被永久拒绝授权，请手动授予权限")
                                    PermissionHelper.openSettings(activity)
                                } else {
                                    ToastUtils.showToast(activity, "获取权限失败")
                                }
                            }
                        })
                }
                .show()
        } else {
            onDownloadSuccess.invoke()
        }
    }
}

fun LifecycleOwner.showSignDialog(recordId: Long, callback: (isSuccess: Boolean) -> Unit) {
    if (DebugUtils.isDebug()) {
        callback(true)
        return
    }
    if (!CheckCATypeAction.needsCaCheck(getContext())) {
        val activity = getActivity()
        activity.quickObserver(ShareChatViewModel.of2(activity).getSignResult(recordId)) {
            onSuccess {
                // The result must map the record id as a string key to true: for recordId 42 it
                // needs {"42": true}. A missing key or a false value throws instead of calling the
                // callback.
                if (!it.has(recordId.toString()) || !it.getAsJsonPrimitive(recordId.toString()).asBoolean) {
                    throw IllegalStateException("当前的问诊还未签名")
                }
                ToastUtils.showToast(activity, "签名成功！")
                callback(true)
            }
            onException {
                // When the sign-result query fails, the flow falls back to signing the record
                // directly.
                activity.signCert(recordId, callback)
            }
        }
    } else {
        // CA-checked accounts report success without querying the sign result.
        callback(true)
    }
}

fun LifecycleOwner.signCert(recordId: Long, callback: (isSuccess: Boolean) -> Unit) {
    val activity = getActivity()
    SignCodes.getSigner(activity).sign(recordId) { code: Int, msg: String, e: Exception ->
        Logger.info("http:医网信回调$code$msg")
        // The sign flag is cleared for every result code, before the callback runs.
        VideoMSGController.getInstance().needSignStatus = false
        // Any code other than SUCCESS yields false, and msg and e are not passed on.
        if (code == SignCodes.SUCCESS) {
            ToastUtils.showToast(activity, "签名成功！")
            callback(true)
        } else {
            callback(false)
        }
    }
}
