/*
 * Parcelable record of one conversation data item: a JSON payload tagged with a type code and an
 * inquiry-stage code, together with the constants for both.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable implementation from the constructor properties.
 */
@Parcelize
data class Data(
    val dataDocId: String? = "",
    val dataJson: String? = "",
    var dataType: Int? = 0,
    val stage: Int? = 0
):Parcelable{

    /**
     * Codes stored in stage, whose default 0 is BEFORE_INQUIRY.
     */
    object STAGE {
        const val BEFORE_INQUIRY = 0   //问诊前
        const val IN_INQUIRY = 1   //问诊中
        const val AFTER_INQUIRY = 2   //问诊后
    }

    /**
     * Codes stored in dataType, whose default 0 is ILLNESS_DES.
     */
    companion object {
        const val ILLNESS_DES = 0  //病情描述
        const val MEDICATION_ADVICE = 1   //用药建议
        const val PRESCRIPTION = 2   //处置-开药
        const val MEDICATION_APPLICATION = 3
        const val MEDICAL_REPORT = 4
        const val REFUSE_PRESCRIPTION_REASON = 5   //拒绝接诊 用药拒绝原因
        const val REFUSE_INQUIRY_REASON = 6   //拒绝接诊 问诊拒绝原因

        const val MEDICINES_IN_ADVANCE = 7 //提前开药
    }


}
