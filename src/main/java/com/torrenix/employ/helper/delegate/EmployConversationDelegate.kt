/*
 * Runs the start/stop consultation toggle on the conversation list screen. initView hides the
 * consult-setting entry, styles the toggle button and hooks its click to showTipsDialog, then
 * initData loads the doctor detail. That detail is stored in doctorDetail and drawn by
 * updateAcceptStatus. After confirmation, showTipsDialog may first require e-signature
 * authorization and face verification when opening, then calls changeInquiryStatus and redraws the
 * button from the flipped status. doctorDetail is the shared state and stays null until the detail
 * request succeeds.
 */
package com.torrenix.employ.helper.delegate

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.torrenix.basics.view.widget.SweetAlertDialog
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor.net.api.exception.CustomException
import com.torrenix.doctor.wxapi.WXEntryModule
import com.torrenix.doctor2.module.work.model.EmployDoctorDetail
import com.torrenix.doctor2.module.work.ui.ConversationListActivity
import com.torrenix.doctor2.module.work.ui.conversation.api.ConversationApi
import com.torrenix.doctor2.module.work.vm.ConversationViewModel
import com.torrenix.doctor2.utils.ext.checkLoginRecord
import com.torrenix.doctor2.utils.ext.fetchFaceId
import com.torrenix.doctor2.utils.ext.launchUI
import com.torrenix.doctor2.utils.ext.loginWithFace
import com.torrenix.doctor2.utils.ext.saveLoginRecord
import com.torrenix.doctor2.utils.ext.startFaceVerify
import com.torrenix.doctor2.widget.MessageDialog
import inquiry.changeInquiryStatus
import com.google.android.material.button.MaterialButton

import com.torrenix.employ.helper.delegate.impl.ActivityDelegate

import app.display.DimensionUtils

import app.common.ToastUtils

import java.io.PrintWriter
import java.io.StringWriter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EmployConversationDelegate(conversationListActivity: ConversationListActivity) : ActivityDelegate {
    val activity: ConversationListActivity = conversationListActivity
    /**
     * Resolved through the activity's viewModels delegate, so this delegate and the activity share
     * one ConversationViewModel instance.
     */
    private val viewModel by conversationListActivity.viewModels<ConversationViewModel>()
    private val api: ConversationApi by RetrofitApi(ConversationApi::class.java)
    /**
     * Holds the loaded detail; acceptStatus 0 is drawn as the "start" state by updateAcceptStatus,
     * and any other value as the "stop" state.
     */
    var doctorDetail: EmployDoctorDetail? = null
    override fun initView() {
        activity.findViewById<TextView>(R.id.tv_consult_setting).visibility = View.GONE

        with(activity.findViewById<MaterialButton>(R.id.tvChangeInquiry)) {
            // Stroke and background use the same color, so the button appears filled until
            // updateAcceptStatus restyles it.
            val color =
                ContextCompat.getColor(context, com.torrenix.doctor.R.color.color_FE6057)
            strokeColor = ColorStateList.valueOf(color)
            text = "开始接诊"
            strokeWidth = DimensionUtils.dpToPixels(1)
            cornerRadius = DimensionUtils.dpToPixels(14)
            setBackgroundColor(color)
            setOnClickListener {
                // isOpen is true only when the detail has loaded and acceptStatus is 0; while
                // doctorDetail is still null the dialog asks to end consultations instead.
                showTipsDialog(doctorDetail?.acceptStatus == 0)
            }
        }
        // Runs after the listener is attached, so a detail response can restyle a button that is
        // already wired.
        initData()
    }


    /**
     * Confirms the toggle, then in a lifecycle coroutine runs any required checks and sends the
     * new status; isOpen picks both the prompt text and the checks.
     */
    fun showTipsDialog(isOpen: Boolean) {
        SweetAlertDialog.Builder(activity)
            .setPositiveButtonColor(
                ContextCompat.getColor(activity, R.color.color_FE6057)
            )
            .setTitle("温馨提示")
            .setTextGravity(Gravity.CENTER)
            .setMessage(if (isOpen) "确定要开始接诊吗？" else "确定要结束接诊吗？")
            .setTitleHide(false)
            .setNegativeButton("取消") { _, _, _ ->
            }
            .setPositiveButton("确定") { _, _, _ ->
                activity.lifecycleScope.launchUI({
                    // This first block handles a thrown error: it shows the mapped message and
                    // clears the loading indicator that the main block set.
                    ToastUtils.showToast(
                        activity, CustomException.handleException(it).message
                    )
                    activity.hideLoading()
                }) {
                    activity.showLoading("")

                    if (isOpen) {
                        val response = viewModel.fetchTxSignOption()

                        // A null result is treated the same as an option whose haveOpen is not
                        // true.
                        val txSignOption = response.getBaseData()
                        // Starting consultations requires the e-signature authorization first
                        if (txSignOption == null || txSignOption.haveOpen != true) {
                            // Loading is cleared here because the coroutine returns right after
                            // the dialog is shown.
                            activity.hideLoading()
                            MessageDialog(activity).apply {
                                setTitle("电子签名授权")
                                setMessageText(
                                    Gravity.CENTER,
                                    "为了保障处方真实、有效，需要您注册并授权腾讯签自动签署服务，并将签名授权用于示例平台电子处方和电子病历的签署，"
                                )

                                // The index given here is the `which` value the listener receives,
                                // so 0 means cancel and 1 means authorize.
                                addButton(
                                    0, "取消", Color.BLACK
                                )

                                addButton(
                                    1, "去授权", 0xFFFE6057.toInt()
                                )

                                setListener { dialog, which ->
                                    if (which == 0) {
                                        dialog.dismiss()
                                    } else {
                                        // The dialog stays open when WeChat is missing, so the
                                        // user can install it and tap again.
                                        if (WXEntryModule.isWXAppInstalled(activity)) {
                                            // txSignOption can still be null in this branch, which
                                            // is why both fields have fallbacks.
                                            val appOriginalId = txSignOption?.appOriginalId ?: ""
                                            WXEntryModule.openMini(
                                                "YOUR_WECHAT_APP_ID",
                                                appOriginalId,
                                                txSignOption?.path ?: ""
                                            )

                                            dialog.dismiss()
                                        } else {
                                            ToastUtils.showToast(
                                                activity, "请先安装微信！"
                                            )
                                        }
                                    }
                                }
                                show()
                            }

                            // Ends the coroutine without calling changeInquiryStatus;
                            // consultations open only after a later tap once authorization is
                            // done.
                            return@launchUI
                        } else {
                            // Face verification runs only when checkLoginRecord returns true;
                            // otherwise the flow goes straight to the status change.
                            if (checkLoginRecord()) {
                                val faceIdBean = fetchFaceId()
                                val doctorId = UserManager.getInstance().doctorInfo.doctorId.toString()
                                loginWithFace(
                                    faceIdBean, doctorId
                                )
                                // The loading indicator is hidden while startFaceVerify suspends,
                                // so it does not cover the verification screen, and it is shown
                                // again afterwards.
                                activity.hideLoading()
                                startFaceVerify()
                                activity.showLoading("")

                                // A failure in saveLoginRecord is caught so that it does not reach
                                // the error block and does not stop the status change.
                                withContext(Dispatchers.Default) {
                                    try {
                                        saveLoginRecord()
                                    } catch (e: Throwable) {
                                        val writer = StringWriter()
                                        e.printStackTrace(PrintWriter(writer))
                                    }
                                }
                            }
                        }
                    }
                    // Reached both when closing and when opening after the checks pass; a failure
                    // here skips the local status flip.
                    val result = api.changeInquiryStatus(
                        UserManager.getInstance().doctorInfo.doctorId.toString(),
                        "GJHY",
                        isOpen
                    ).checkOutResultWithNull()

                    // With no loaded detail, 0 is passed, so the button shows the "start" state.
                    updateAcceptStatus(doctorDetail?.changeAcceptStatus() ?: 0)
                    activity.hideLoading()
                }
            }
            .show()
    }

    /**
     * Stores the status and restyles the shared button. For example, 0 gives white text, the start
     * icon, a red fill and 5dp side padding, while 1 gives red text, the stop icon, a white fill
     * and 12dp left padding only.
     */
    fun updateAcceptStatus(acceptStatus: Int) {
        // When doctorDetail is null the status is not stored, but the button is still redrawn.
        doctorDetail?.acceptStatus = acceptStatus
        with(activity) {
            val color =
                ContextCompat.getColor(this, R.color.color_FE6057)
            val dpToPixels = DimensionUtils.dpToPixels(0)
            findViewById<MaterialButton>(R.id.tvChangeInquiry).compoundDrawablePadding =
                dpToPixels
            if (acceptStatus == 0) {
                findViewById<MaterialButton>(R.id.tvChangeInquiry).setPadding(
                    DimensionUtils.dpToPixels(5),
                    0,
                    DimensionUtils.dpToPixels(5),
                    0
                )
                findViewById<MaterialButton>(R.id.tvChangeInquiry).setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_start_white,
                    0,
                    0,
                    0
                )
                findViewById<MaterialButton>(R.id.tvChangeInquiry).text = "开始接诊"
                findViewById<MaterialButton>(R.id.tvChangeInquiry).setTextColor(Color.WHITE)
                findViewById<MaterialButton>(R.id.tvChangeInquiry).setBackgroundColor(
                    color
                )
            } else {
                findViewById<MaterialButton>(R.id.tvChangeInquiry).setPadding(
                    DimensionUtils.dpToPixels(12),
                    0,
                    0,
                    0
                )
                findViewById<MaterialButton>(R.id.tvChangeInquiry).text = "停止接诊"
                findViewById<MaterialButton>(R.id.tvChangeInquiry).setTextColor(color)
                findViewById<MaterialButton>(R.id.tvChangeInquiry).setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_stop_red,
                    0,
                    0,
                    0
                )
                findViewById<MaterialButton>(R.id.tvChangeInquiry).setBackgroundColor(
                    Color.WHITE
                )
            }
            // The button is made visible in both branches.
            findViewById<MaterialButton>(R.id.tvChangeInquiry).visibility = View.VISIBLE
        }
    }

    private fun initData() {
        // The observer is bound to the activity's lifecycle; on success it stores the detail
        // before drawing, so later clicks read the loaded acceptStatus.
        viewModel.requestDoctorDetail().observe(activity) {
            onSuccess {
                doctorDetail = it
                updateAcceptStatus(it.acceptStatus)
            }
            onException {
                ToastUtils.showToast(activity, it.message)
            }
        }
    }

    /**
     * No view ids are matched, so this returns false for every view.
     */
    override fun onViewClick(view: View): Boolean {
        when (view.id) {
        }
        return false
    }

    override fun onResume() {
    }

    override fun onShow() {
    }
}
