/*
 * Parcelable pair of a referral reason type and description, both defaulting empty.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class referralReason(var type:String? = "", var desc:String? = "") : Parcelable
