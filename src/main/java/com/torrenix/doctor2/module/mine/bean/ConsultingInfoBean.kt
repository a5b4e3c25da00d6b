package com.torrenix.doctor2.module.mine.bean

/**
 * Answer of my_room: the doctor's consultation counts by status (first: waiting, second: unreplied).
 */
data class ConsultingInfoBean(val statusStats: List<StatusStat> = emptyList()) {
    data class StatusStat(val count: Int = 0)
}
