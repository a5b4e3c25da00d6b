/*
 * Chooses and shows a prescription-check confirmation dialog from a check result, and formats the
 * result's warning items as colored text. createDialog maps the result to a tip implementation,
 * and that tip's title, content and labels fill a SweetAlertDialog. The positive button dismisses
 * the dialog, then runs the tip's onPositiveClick, which by default passes the result to the
 * hosting activity's DiagnosisOfferVM. getCheckWarnTip stands apart from the dialog and builds a
 * spanned text block.
 */
package com.torrenix.doctor.module.prescription.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.ContextThemeWrapper

import androidx.activity.viewModels

import com.torrenix.basics.view.widget.SweetAlertDialog
import com.torrenix.doctor.module.chat.bean.PrescriptionCheckResult
import com.torrenix.doctor.module.prescription.DiagnosisOfferActivity
import com.torrenix.doctor.module.prescription.vm.DiagnosisOfferVM

import kotlin.jvm.JvmStatic

interface ICheckPrescriptionTip {

    val showTitle:String

    val showContent:String

    val positive:String

    /**
     * Defaults to empty, which createDialog treats as "no negative button".
     */
    val negative:String
        get() = ""

    val result: PrescriptionCheckResult

    fun onPositiveClick(dialog: Dialog) {

        // The dialog's context must be DiagnosisOfferActivity or a ContextThemeWrapper around one;
        // any other context makes the cast throw.
        val activity = if (dialog.context is ContextThemeWrapper) {
            ((dialog.context as ContextThemeWrapper).baseContext) as DiagnosisOfferActivity
        } else {
            dialog.context as DiagnosisOfferActivity
        }
        // Runs after the dialog is dismissed and sends the activity's recordId as a string
        // together with the whole check result.
        activity.viewModels<DiagnosisOfferVM>().value.addMedicationSuggestByScan(activity.recordId.toString(),result)
    }

    fun onNegativeClick(dialog: Dialog) {
        dialog.dismiss()
    }

    companion object {

        fun createDialog(context: Context,result: PrescriptionCheckResult) :SweetAlertDialog{
            // An inquiry status of "1" overrides any check level, so level 6 with status "1" still
            // gives InquiryEndTip.
            val cruisingTip:ICheckPrescriptionTip = if (result.patientInquiryStatus =="1"){
                InquiryEndTip(result = result)
            }else{
                when(result.checkLevel){
                    5,7->SubmitPrescriptionTip(result)
                    6->ModifyPrescriptionTip(result = result)
                    // Levels 1 to 3 get a submit tip with a modify button, and the level is copied
                    // onto the tip.
                    1,2,3->SubmitPrescriptionTip(result, negative = "去修改").also {
                        it.checkLevel = result.checkLevel
                    }
                    // Level 4 and any unlisted level get the same modify tip with the same fixed
                    // content.
                    4-> ModifyPrescriptionTip(result = result
                        , showContent = "请您认真核对处方笺信息，开出后不可更改，请您认真仔细核对哦！~")
                    else ->ModifyPrescriptionTip(result = result
                        , showContent = "请您认真核对处方笺信息，开出后不可更改，请您认真仔细核对哦！~")
                }
            }
            val builder = SweetAlertDialog.Builder(context)
                .setTitle(cruisingTip.showTitle)
                .setMessage(cruisingTip.showContent)
                .setPositiveButton(cruisingTip.positive) { dialog, _, _ ->
                    dialog.dismiss()
                    cruisingTip.onPositiveClick(dialog)
                }
            // Tips whose negative label is empty, such as InquiryEndTip, show only the positive
            // button.
            if (cruisingTip.negative.isNotEmpty()) {
                builder.setNegativeButton(cruisingTip.negative) { dialog, _, _ ->
                    cruisingTip.onNegativeClick(dialog)
                }
            }
           return  builder.show()
        }

         @JvmStatic
         fun getCheckWarnTip(prescriptionWarnList: List<PrescriptionCheckResult.PrescriptionWarnTipListBean>): CharSequence {
            // An empty list returns a fixed text, but a list in which every item lacks text
            // returns an empty builder.
            if (prescriptionWarnList.isEmpty()) {
                return "无风险"
            }
            val builder = SpannableStringBuilder()
            for (bean in prescriptionWarnList) {
                val text = bean.text
                if (text.isNullOrEmpty()) continue
                val spannableString = SpannableString(text)

                val testStyles = bean.testStyles
                if (!testStyles.isNullOrEmpty()) {
                    for (bean2 in testStyles) {
                        if (bean2.matchText == null) continue
                        try {
                            val textColor = bean2.textColor
                            // A missing color is written back into the input bean as the gray
                            // default, so the caller's list is changed.
                            if (textColor.isNullOrEmpty()) {
                                bean2.textColor = "#ff666666"
                            }
                            if (bean.text.contains(bean2.matchText)) {
                                // Only the first occurrence is colored: for text "ab risk" and
                                // matchText "risk", the span runs from 3 to 7.
                                val spanStartIndex = bean.text.indexOf(bean2.matchText)
                                val spanEndIndex = spanStartIndex + bean2.matchText.length //有色字体结束位置
                                val foregroundColorSpan =
                                    ForegroundColorSpan(Color.parseColor(bean2.textColor))
                                spannableString.setSpan(
                                    foregroundColorSpan,
                                    spanStartIndex,
                                    spanEndIndex,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        } catch (e: Exception) {
                            // A color string that cannot be parsed lands here, so only that style
                            // is skipped.
                            e.printStackTrace()
                        }
                    }
                }
                builder.append(spannableString)
                // Each kept item ends with two line breaks, so the result ends with a blank line.
                builder.append("\n")
                builder.append("\n")
            }

            return builder

        }

    }


}
