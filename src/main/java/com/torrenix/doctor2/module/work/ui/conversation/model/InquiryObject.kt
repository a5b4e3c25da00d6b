/*
 * Pairs an object id with a type; @Parcelize generates the Parcelable implementation.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class InquiryObject(
    val objectId: Long? = 0,
    val objectType: Int? = 0
):Parcelable
