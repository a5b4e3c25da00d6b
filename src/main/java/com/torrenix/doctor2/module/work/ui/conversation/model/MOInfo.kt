/*
 * Mutable order record holding amounts, timestamps, identifiers and detail lines; every field
 * defaults to null, so an instance can start empty.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

data class MOInfo(
    var channelId: String? = null,
    var couponAmount: Int? = null,
    var gmtCreate: String? = null,
    var gmtUpdate: String? = null,
    var moDetails: List<MoDetail>? = null,
    var orderId: String? = null,
    var orderStatusCur: Int? = null,
    var payAmount: Int? = null,
    var priceTypeCode: String? = null,
    var status: Int? = null,
    var totalAmount: Int? = null
) {
    /**
     * These are plain Int codes, so a null status field matches none of them.
     */
    object STATUS {
        const val NORMAL = 1
        const val APPLYING = 2
        const val REFUSED = 3
    }
}
