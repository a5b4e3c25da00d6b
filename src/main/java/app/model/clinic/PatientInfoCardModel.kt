package app.model.clinic

/**
 * [age] Int 年龄
 * [ageType] Int 年龄类型
 * [patientName] String? 姓名
 * [gender] Int 性别
 * [idCardAuth] Int 证件认证类型
 * [allergicHistoryDetail] String? 过敏史details
 * [diseaseHistoryDetail] String? 既往史details
 * [contactCardType] Int? 联系人证件类型
 * [contactCardNoSafe] String? 联系人证件号加密
 * [contactName] String? 联系人姓名
 * [contactGuardian] Int? 联系人监护关系
 * [certificateType] String? 危急值证件类型
 * [pregnancy] String? 孕周
 */
data class PatientInfoCardModel(
    val age: Int,
    val ageType: Int,
    val patientName: String? = "",
    val gender: Int,
    val idCardAuth: Int,
    val allergicHistoryDetail: String? = "",
    val diseaseHistoryDetail: String? = "",
    var contactCardType: Int? = 0,
    var contactCardNoSafe: String? = "",
    var contactName: String? = "",
    var contactGuardian: Int? = 0,
    var certificateType: String? = "",
    var pregnancy: String? = ""
)
