package app.model.clinic

/**
 * 处方详情model
 * [number] 编号
 */
data class PrescriptionDetailModel(
    var number: String
)
