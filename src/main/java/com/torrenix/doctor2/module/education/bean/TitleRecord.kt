/*
 * Holds one titled entry with an id, pName, sort order, status and meeting count, made Parcelable
 * by the generated Parcelize code.
 */
package com.torrenix.doctor2.module.education.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class TitleRecord(
    var id: String? = "",
    var meetingCount: Int? = 0,
    var pName: String? = "",
    var sort: Int? = 0,
    var status: Int? = 0,
    var title: String? = ""
) : Parcelable
