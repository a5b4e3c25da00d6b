package com.torrenix.doctor2.module.work.ui.conversation.model

/**
 * 处方药品信息
 */
data class MedicineInfo(
    var amount: Int? = 0,
    var attribute: Int?=0,
    var barCode: String? = "",
    var dosage: String? = "",
    var dosageUnit: String? = "",
    var drugName: String? = "",
    var drugTag: String? = "",
    var drugType: Int? = -1,
    var frequency: String? = "",
    var frequencyCode: String? = "",
    var goodsLevel: String? = "",
    var goodsNo: String?  = "",
    var hospitalDrugId: Long? = -1,
    var id: String? = "",
    var index: Int? = 0,
    var manufacturer: String? = "",
    var picUrl: String? = "",
    var pushLevel: String? = "",
    var pushLevelOrder: String? = "",
    var specification: String? = "",
    var totalDosageUnit: String? = "",
    var usage: String? = "",
    var usageId: String? = "",
    var quantity: String? = "",
    var scene: String? = "",
    var originalScene: String? = "",
    var totalDosage: String? = "",
    var boilingId: String? = "",
    var boilingMethod: String? = "",           //煎法
    var totalQuantity: String? = "",          //总量
    var orScene: String? = scene
)
