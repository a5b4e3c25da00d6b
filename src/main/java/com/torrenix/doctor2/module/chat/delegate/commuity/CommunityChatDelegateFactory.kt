/*
 * Picks which community chat delegate drives a chat fragment, keyed by the consultation source
 * string.
 */
package com.torrenix.doctor2.module.chat.delegate.commuity

import com.torrenix.doctor2.module.chat.ui.V2ChatFragment

class CommunityChatDelegateFactory {
    companion object {
        fun createDelegate(fragment: V2ChatFragment, source: String): BaseCommunityChatDelegate {
            // Only "911111" selects the free variant, while "911", an empty string or any unknown
            // source falls back to paid.
            return when (source) {
                "911" -> PaidConsultationDelegate(fragment) // 收费咨询
                "911111" -> FreeConsultationDelegate(fragment) // 免费咨询
                else -> PaidConsultationDelegate(fragment) // 默认为收费咨询
            }
        }
    }
}
