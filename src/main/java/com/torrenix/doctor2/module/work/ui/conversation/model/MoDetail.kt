package com.torrenix.doctor2.module.work.ui.conversation.model

/**
 * 商品详情
 */
data class MoDetail(
    var hyMoSpuId: String? = null,
    var hyPrice: Int? = null,
    var hySkuId: String? = null,
    var hySkuName: String? = null,
    var skuCount: Int? = null,
    var skuId: String? = null,
    var skuPrice: Int? = null
)
