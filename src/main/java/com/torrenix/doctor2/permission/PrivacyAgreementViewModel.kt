/*
 * Checks whether the logged-in doctor must re-sign the privacy and settle-in agreements, and shows
 * a blocking dialog if either has a newer version. checkSignStatus stores the activity, registers
 * this view model as an observer of the activity's lifecycle, and requests the sign status for
 * both protocol codes. On success it calls showUpdateDialog. Agreeing reports both versions
 * through batchReport, and disagreeing logs the user out. The stored activity is shared state:
 * onStateChanged clears it on ON_DESTROY, and the success and disagree paths act only while it is
 * still set.
 */
package com.torrenix.doctor2.permission

import android.annotation.SuppressLint
import android.app.Dialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor2.permission.api.PrivacyApi
import com.torrenix.doctor2.permission.model.PrivacyAgreementSignModel
import com.torrenix.doctor2.utils.ext.toRequestBody
import com.torrenix.doctor2.utils.ext.viewModelRequest
import com.torrenix.doctor2.widget.PrivacyAgreementDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject

class PrivacyAgreementViewModel : BizViewModel(), LifecycleEventObserver {
    private val privacyApi: PrivacyApi by RetrofitApi(PrivacyApi::class.java)
    private val signStatusActuator by viewModelRequest<MutableList<PrivacyAgreementSignModel>>()
    private val batchReportActuator by viewModelRequest<Any>()
    /**
     * Held only so later callbacks can test whether the activity is still alive; it is cleared on
     * ON_DESTROY in onStateChanged.
     */
    @SuppressLint("StaticFieldLeak")
    private var activity: FragmentActivity? = null

    val privacyProtocolCode = "app_privacy"
    val settleInProtocolCode = "app_settle_in"

    /**
     * 检查签名状态
     */
    fun checkSignStatus(activity: FragmentActivity) {
        this.activity = activity
        // Removing before adding keeps a single registration on this activity when checkSignStatus
        // runs again.
        activity.lifecycle.removeObserver(this)
        activity.lifecycle.addObserver(this)
        signStatusActuator.request {
            privacyApi.getPrivacySignList(
                JsonArray().apply {
                    add(
                        JsonObject().apply {
                            // Both entries carry the same doctor id and differ only in protocol
                            // code, so the reply is expected to hold one record per agreement.
                            addProperty("identifier", UserManager.instance.doctorInfo.doctorId)
                            addProperty("protocolCode", privacyProtocolCode)
                        }
                    )
                    add(
                        JsonObject().apply {
                            addProperty("identifier", UserManager.instance.doctorInfo.doctorId)
                            addProperty("protocolCode", settleInProtocolCode)
                        }
                    )
                }.toString().toRequestBody()
            )
        }
        signStatusActuator.observe(activity) {
            onSuccess {
                var hasGoldload = false
                var updateText = ""
                var privacyNew = 0
                var settleInNew = 0
                it.forEach { item ->
                    if ((item.newVersionNum ?: 0) > (item.signedVersionNum ?: 0)) {
                        hasGoldload = true
                    }
                    if (item.protocolCode == privacyProtocolCode) {
                        // If the list repeats a code, the last record wins. If a code is absent,
                        // its version stays 0, and that 0 is what gets reported on agree.
                        privacyNew = item.newVersionNum ?: 0
                    }
                    if (item.protocolCode == settleInProtocolCode) {
                        settleInNew = item.newVersionNum ?: 0
                    }
                    // Every record adds a line break before its prompt, so prompts "A" and "B"
                    // give "\nA\nB", and a null prompt adds a blank line.
                    updateText = "$updateText\n${item.updatePrompt ?: ""}"
                }
                // The field check skips the dialog when the activity was destroyed before the
                // reply arrived; the dialog itself uses the parameter.
                if (hasGoldload && this@PrivacyAgreementViewModel.activity != null) {
                    showUpdateDialog(activity, privacyNew, settleInNew, updateText)
                }
            }
        }
    }

    fun showUpdateDialog(
        context: FragmentActivity,
        privacyCode: Int,
        settleInCode: Int,
        updateText: String
    ) {
        PrivacyAgreementDialog.Builder(context)
            .setUpdateText(updateText)
            .setTitle("隐私政策和入驻协议更新通知")
            .setCancelable(false)
            .setForceRightButton(false)
            .setTitleHidden(false)
            .setLeftButton("不同意") { dialog, _, _ ->
                onDisagreeClicked(context, dialog)
            }
            .setRightButton("我同意") { dialog, _, _ ->
                onAgreeClicked(privacyCode, settleInCode, dialog)
            }
            .build()
    }

    private fun onAgreeClicked(
        privacyCode: Int,
        settleInCode: Int,
        dialog: Dialog
    ) {
        // Sends the versions captured when the dialog was built, not a fresh read of the server
        // state.
        batchReportActuator.requestExt {
            privacyApi.batchReport(
                JsonArray().apply {
                    add(
                        JsonObject().apply {
                            addProperty("identifier", UserManager.instance.doctorInfo.doctorId)
                            addProperty("protocolCode", privacyProtocolCode)
                            addProperty("version", privacyCode)
                        }
                    )
                    add(
                        JsonObject().apply {
                            addProperty("identifier", UserManager.instance.doctorInfo.doctorId)
                            addProperty("protocolCode", settleInProtocolCode)
                            addProperty("version", settleInCode)
                        }
                    )
                }.toString().toRequestBody()
            )
        }
    }

    private fun onDisagreeClicked(
        context: FragmentActivity,
        dialog: Dialog
    ) {
        // Logout runs only while the stored activity has not been destroyed.
        if (this.activity != null) {
            UserManager.instance.logoutAndCleanup(context)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Only ON_DESTROY matters here; other lifecycle events leave the reference in place.
        if (event == Lifecycle.Event.ON_DESTROY) {
            this.activity = null
        }
    }
}
