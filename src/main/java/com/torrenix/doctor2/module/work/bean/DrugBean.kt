package com.torrenix.doctor2.module.work.bean

/**
 * One drug of a renewal application, as listed by DrugAdapter.
 */
data class DrugBean(
    var drugName: String? = null,
    var specifications: String? = null,
    var prescriptionsAmount: Int = 0,
    var prescriptionsUnit: String? = null,
    var instruction: String? = null,
    var frequency: String? = null,
    var consumption: String? = null,
    var consumptionUnit: String? = null,
    var shelfType: String? = null,
    var storeId: String? = null
)
