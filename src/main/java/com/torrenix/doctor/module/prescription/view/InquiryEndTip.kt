/*
 * Tip shown when the patient has already ended the inquiry. It has only a positive label, so the
 * dialog has no negative button.
 */
package com.torrenix.doctor.module.prescription.view

import com.torrenix.doctor.module.chat.bean.PrescriptionCheckResult

class InquiryEndTip(
    override val showTitle: String = "温馨提示",
    override val showContent: String = "该患者已主动结束问诊，无需再开具处方",
    override val positive: String = "知道了",
    override val result: PrescriptionCheckResult
) : ICheckPrescriptionTip
