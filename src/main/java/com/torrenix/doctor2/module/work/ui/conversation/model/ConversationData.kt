package com.torrenix.doctor2.module.work.ui.conversation.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ConversationData(
	val members: MutableList<Member1> = mutableListOf(),
	val sources: MutableList<String> = mutableListOf(), /*问诊来源,6新冠料理*/
	val status: MutableList<Int> = mutableListOf(), /*代表问诊咨询的状态的参数*/
	var pageSize: Int = 20, // 每页容量
	var lastInquiryId: String? = "0", // 0首页1加载更多
	var sortType: Int = 0 //排序方式。(0推荐排序1按开始时间升序排序 3按已读未读排序 4按咨询时间正序排序 5按咨询时间倒序排序)
): Parcelable {

	/**
	 * Maps a list tab to a sortType value: 2 gives 5, 3 gives 1, any other tab gives 3.
	 */
	fun getSortTypeByList(listType: Int): Int{
		return  when(listType){
			2-> 5   // 进行中 按照咨询时间倒序排序
			3-> 1   // 历史 按照结束时间升序排序
			else-> 3   // 新沟通 按照已读未读排序
		}
	}
}
