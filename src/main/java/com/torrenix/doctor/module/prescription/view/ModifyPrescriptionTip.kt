/*
 * Review tip with submit and modify labels by default. createDialog uses it for level 6, and with
 * fixed content for level 4 and unlisted levels.
 */
package com.torrenix.doctor.module.prescription.view

import com.torrenix.doctor.module.chat.bean.PrescriptionCheckResult

class ModifyPrescriptionTip(override val result: PrescriptionCheckResult,
                            override val showTitle: String = "温馨提示",
                            override   val showContent: String = "本次处方未经合理用药系统审核，请您认真核对，如果确认信息无误，请点击提交处方。",
                           override val positive: String = "提交处方",
                           override val negative: String = "去修改"
) : ICheckPrescriptionTip
