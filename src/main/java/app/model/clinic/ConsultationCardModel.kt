package app.model.clinic

import com.torrenix.doctor2.module.work.ui.conversation.model.Ability
import com.torrenix.doctor2.module.work.ui.conversation.model.Mo

/**
 * [sourceName] 来源
 * [serviceName] 服务名称
 * [mos] 医嘱
 */
data class ConsultationCardModel(
    var sourceName: String? = "",
    var abilities: List<Ability>? = mutableListOf(),
    val serviceName: String? = "",
    val mos: List<Mo>? = mutableListOf(),
)
