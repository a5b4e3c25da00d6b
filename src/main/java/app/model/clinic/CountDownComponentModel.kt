package app.model.clinic

import com.torrenix.doctor2.module.work.ui.conversation.model.Member

/**
 * 倒计时组件model
 * [members] 成员信息
 * [status] 状态
 */
data class CountDownComponentModel(
    val members: MutableList<Member>? = mutableListOf(),
    var status: Int? = 0,
)
