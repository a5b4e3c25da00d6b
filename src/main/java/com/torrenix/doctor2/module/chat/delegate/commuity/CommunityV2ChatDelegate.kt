/*
 * Wraps one source-selected community delegate and exposes it as both ActivityDelegate and
 * ChatDelegate, forwarding every interface call to that same instance.
 */
package com.torrenix.doctor2.module.chat.delegate.commuity

import com.torrenix.doctor2.module.chat.ui.V2ChatFragment
import com.torrenix.employ.helper.delegate.impl.ActivityDelegate
import com.torrenix.employ.helper.delegate.impl.ChatDelegateImpl as ChatDelegate
import kotlin.jvm.JvmOverloads

class CommunityV2ChatDelegate @JvmOverloads constructor(
    private val fragment: V2ChatFragment,
    delegate: BaseCommunityChatDelegate = CommunityChatDelegateFactory.createDelegate(
        fragment, //根据 inquiryRecord 的 source 动态选择具体的实现类
        fragment.inquiryRecord?.source ?: ""
    )

) : ActivityDelegate by delegate, ChatDelegate by delegate
