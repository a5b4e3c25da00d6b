/*
 * Parcelable conversation member with account, IM id, permission and role fields. Every property
 * is nullable with a default, so a Member can be built with no arguments; avatar, nickname and
 * memberRole are var.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Member(
    val acceptedDeadline: String? = "",
    val isInquiryObject: Boolean? = false,
    val memberAccountId: Long? = 0,
    val memberImAccountId: String? = "",
    val memberId: Long? = 0,
    val memberPermission: Int? = 0,
    var avatar: String? = "",
    var nickname: String? = "",
    var memberRole: Int? = 0,
    val needAccepted: Boolean? = false,
    val ongoingVideoInquiryId: Long? = 0
):Parcelable {

    companion object {
        //【 1: 病人, 2: 医生， 3：医助，4：系统，5：护士 】
        const val ROLE_PATIENT = 1
        const val ROLE_DOCTOR = 2
        const val ROLE_ASSISTANT = 3
        const val ROLE_SYSTEM = 4
        const val ROLE_NURSE = 5

        /**
         * Codes without their own branch fall to the else label, such as ROLE_SYSTEM (4) or the
         * default role 0.
         */
        fun getMemberRoString(role: Int): String {
            return when (role) {
                ROLE_PATIENT -> "患者"
                ROLE_DOCTOR -> "医生"
                ROLE_ASSISTANT -> "医助"
                ROLE_NURSE -> "护士"
                else -> "系统消息"
            }
        }
    }
}
