/*
 * Lets callers omit isOverTime and chatTime, which default to null, and forwards all five
 * arguments to ConversationApi.
 */
package inquiry

import com.torrenix.doctor2.module.work.ui.conversation.api.ConversationApi

suspend fun ConversationApi.changeInquiryStatus(
    orderId: String,
    inquiryState: String,
    force: Boolean,
    isOverTime: Boolean? = null,
    chatTime: Int? = null
) = this.changeInquiryStatus(orderId, inquiryState, force, isOverTime, chatTime)
