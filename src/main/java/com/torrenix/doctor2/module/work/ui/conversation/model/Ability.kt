/*
 * Parcelable value holding an integer ability type, default 0, and optional extra parameters.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Ability(
    val abilityType: Int? = 0, // 能力类型
    val extra: Extra? = null // 附加参数
) : Parcelable
