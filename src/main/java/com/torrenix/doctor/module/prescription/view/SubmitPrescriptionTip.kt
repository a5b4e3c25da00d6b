/*
 * Builds the prescription-review prompt that appears before submitting, filling in
 * ICheckPrescriptionTip's default title, warning text and button labels. Confirm branches on
 * checkLevel. At level 3 a second dialog must first collect a non-blank reason, which is stored in
 * the DiagnosisOfferVM of the hosting DiagnosisOfferActivity before the interface's default
 * confirm runs. Other levels go straight to that default.
 */
package com.torrenix.doctor.module.prescription.view

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.ContextThemeWrapper
import androidx.activity.viewModels
import com.torrenix.basics.view.widget.ReasonAlertDialog
import com.torrenix.doctor.module.chat.bean.PrescriptionCheckResult
import com.torrenix.doctor.module.prescription.DiagnosisOfferActivity
import com.torrenix.doctor.module.prescription.vm.DiagnosisOfferVM
import app.common.ToastUtils

class SubmitPrescriptionTip(
    override val result: PrescriptionCheckResult,
    override val showTitle: String = "处方审核",
    override val showContent: String = ICheckPrescriptionTip.getCheckWarnTip(result.prescriptionWarnTipList).toString(),
    override val positive: String = "提交处方",
    override val negative: String = "取消",
) : ICheckPrescriptionTip {

    /**
     * The caller sets this before confirm is pressed; only 3 asks for a reason, and any other
     * value submits directly.
     */
    var checkLevel: Int = 1

    private fun showInputReasonDialog(context: Context) {
        ReasonAlertDialog.Builder(context)
            .setTitle("填写提交原因")
            .setHideInput(false)
            .setHideMessage(true)
            .setMaxInputLength(100)
            .setRightButton("提交处方") { dialog, which, extra ->
                val replace = extra.replace(" ".toRegex(), "")
                // The blank check ignores only spaces and newlines, so " a " passes, and the
                // untrimmed " a " is what gets stored as the reason.
                val replace1 = replace.replace("\n".toRegex(), "")
                if (!TextUtils.isEmpty(replace1)) {
                    // The dialog context may wrap the hosting activity
                    val activity = if (dialog.context is ContextThemeWrapper) {
                        (dialog.context as ContextThemeWrapper).baseContext as DiagnosisOfferActivity
                    } else {
                        dialog.context as DiagnosisOfferActivity
                    }
                    // The lookup is activity-scoped, so it reaches the same view model instance
                    // the activity uses.
                    val findOwner by activity.viewModels<DiagnosisOfferVM>()
                    findOwner.prescriptionBean?.submitReason = extra
                    // Calls the interface default instead of this class's override, because the
                    // override would open the reason dialog again.
                    super.onPositiveClick(dialog)
                } else {
                    ToastUtils.showToast(context, "提交原因不能为空")
                }
            }
            .setLeftButton("取消") { dialog, which, _ ->
                onNegativeClick(dialog)
            }
            .create()
    }

    override fun onPositiveClick(dialog: Dialog) {
        if (checkLevel == 3) {
            showInputReasonDialog(dialog.context)
        } else {
            super.onPositiveClick(dialog)
        }
    }

}
