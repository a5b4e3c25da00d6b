/*
 * Holds one page of inquiry records, which may be null, plus paging counts.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties.
 */
@Parcelize
data class ConversationResponseModel(
	val current: Int = 0, // 当前页码
	val records: List<InquiryRecord>?,
	val size: Int = 10, // 当前页大小
	val total: Int // 会话总数
) : Parcelable
