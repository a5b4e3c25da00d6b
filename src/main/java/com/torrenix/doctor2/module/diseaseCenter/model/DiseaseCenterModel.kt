/*
 * Holds one disease center as a Parcelable. Every field is a nullable var with a default, so it
 * can be built with no arguments.
 */
package com.torrenix.doctor2.module.diseaseCenter.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DiseaseCenterModel(
    var bgImgUrl: String? = "",
    var code: String? = "",
    var intro: String? = "",
    var isJoin: Boolean? = false,
    var joinCount: Int? = 0,
    var name: String? = "",
    var feature: String? = "",
    var isFirstJoin:Int? = 0,
) : Parcelable
