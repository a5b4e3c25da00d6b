/*
 * Holds one prescribed medicine as nullable, mutable fields and can turn it into the conversation
 * model's MedicineInfo.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

/**
 * Every field defaults to null, so an instance can be built with no arguments and filled in later.
 */
data class RPMedicineInfo(
    var consumption: String? = null,
    var consumptionUnit: String? = null,
    var countDosage: String? = null,
    var description: String? = null,
    var drugUniversalName: String? = null,
    var facshotName: String? = null,
    var factoryId: String? = null,
    var frequency: String? = null,
    var goodsNo: String? = null,
    var goodsUnit: String? = null,
    var instruction: String? = null,
    var isDrug: Int? = null,
    var limitCount: Int? = null,
    var location: String? = null,
    var prescriptionsAmount: Int? = null,
    var prescriptionsUnit: String? = null,
    var price: Int? = null,
    var rxType: String? = null,
    var shelfType: String? = null,
    var specifications: String? = null
) {
    /**
     * Copies 8 of the 20 fields under MedicineInfo's names, such as consumption to dosage and
     * instruction to usage; price, goodsNo and the other ten are dropped, and nulls pass through
     * unchanged.
     */
    fun toMedicineInfo() = MedicineInfo(
        dosage = consumption,
        dosageUnit = consumptionUnit,
        drugName = drugUniversalName,
        frequency = frequency,
        specification = specifications,
        amount = prescriptionsAmount,
        totalDosageUnit = prescriptionsUnit,
        usage = instruction
    )
}
