/*
 * Builds paged inquiry-list requests for the current doctor and tracks the paging cursor.
 * getInquiryList fills a ConversationData, registers a success handler that records the last
 * returned record id, then runs the request through the shared requestActuator and returns it.
 * Later non-refresh calls send that id as lastInquiryId, and setSortType changes the sort used by
 * the next call.
 */
package com.torrenix.doctor2.module.work.ui.conversation.vm

import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor.net.api.result.LifecycleRequestActuator
import com.torrenix.doctor2.module.work.ui.conversation.api.ConversationApi
import com.torrenix.doctor2.module.work.ui.conversation.model.ConversationData
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord
import com.torrenix.doctor2.module.work.ui.conversation.model.Member1
import com.torrenix.doctor2.utils.ext.toJson2
import com.torrenix.doctor2.utils.ext.toRequestBody
import com.torrenix.doctor2.utils.ext.viewModelRequest

import debug.DebugUtils

class ConversationNewViewModel : BizViewModel() {

    private val api by RetrofitApi(ConversationApi::class.java)
    val requestActuator by viewModelRequest<List<InquiryRecord>>()

    private var sortType = 1//排序方式
    private var lastInquiryId = ""//最后一个会话id

    /**
     * A refresh sends an empty cursor so listing restarts; otherwise paging continues after the
     * last id seen.
     */
    fun getInquiryList(isRefresh: Boolean, status: List<Int>): LifecycleRequestActuator<List<InquiryRecord>> {
        val conversationData = ConversationData()
        // The member type is 5 in debug builds and 2 otherwise.
        conversationData.members.add(
            Member1(UserManager.getInstance().user.doctorId.toString(), if (DebugUtils.isDebug()) 5 else 2)
        )
        //状态
        conversationData.status.addAll(status)
        //最后一个会话id
        conversationData.lastInquiryId = if (isRefresh) "" else lastInquiryId
        conversationData.pageSize = 20
        //排序
        conversationData.sortType = conversationData.getSortTypeByList(sortType)
        // The cursor only advances on a non-empty result, so an empty or null page keeps the
        // previous lastInquiryId.
        requestActuator.onSuccess {
            it?.let {
                if (it.isNotEmpty()) {
                    lastInquiryId = it[it.size - 1].id.toString()
                }
            }
            requestActuator.defaultSuccess(it)
        }
        requestActuator.request {
            val json = conversationData.toJson2().toRequestBody()
            api.queryInquiryList(json)
        }
        return requestActuator
    }

    fun setSortType(sortType: Int) {
        this.sortType = sortType
    }

    companion object

}
