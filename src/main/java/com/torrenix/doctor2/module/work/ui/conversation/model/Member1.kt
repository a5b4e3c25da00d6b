/*
 * Parcelable pair of a member account id and role code, both required and non-null.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Member1(
    val memberAccountId:String,
    val memberRole:Int
):Parcelable
