package app.model.clinic

/**
 * [complaintDetail] 主诉
 * [furtherUrl] 进一步诊疗计划智能
 */
data class CertificateVisitModel(
    val complaintDetail: String? = "",
    val furtherUrl: List<String>? = mutableListOf(),
    val imgUrl: List<String>? = mutableListOf(),
)
