/*
 * Builds and sends the JSON for a patent-medicine prescription that belongs to an inquiry record,
 * and checks a prescription locally before it is sent. The caller must set prescriptionBean first,
 * because createBody reads it together with the inquiry form from InquiryFormManager and the
 * doctor and user data from UserManager. checkPrescriptionResult posts a short body and yields a
 * PrescriptionCheckResult, and addMedicationSuggestByScan posts the full body built from such a
 * result. Each request method starts its call on a LifecycleRequestActuator field and returns that
 * same field, so callers observe one shared holder per kind of request.
 */
package com.torrenix.doctor.module.prescription.vm

import android.text.TextUtils
import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.module.chat.bean.DoctorInquiryModel
import com.torrenix.doctor.module.chat.bean.InquiryFormManager
import com.torrenix.doctor.module.chat.bean.PatentPrescriptionBean
import com.torrenix.doctor.module.chat.bean.PrescriptionCheckResult
import com.torrenix.doctor.module.prescription.bean.DrugBean
import com.torrenix.doctor.module.prescription.bean.InquiryDrugBeanV2
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor.net.api.result.LifecycleRequestActuator
import com.torrenix.doctor2.utils.ext.viewModelRequest
import com.torrenix.library.http.model.HttpParams
import com.torrenix.library.utils.CollectionUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.RequestBody.Companion.toRequestBody
import json.JsonUtils

class DiagnosisOfferVM : BizViewModel() {

    // 成品药方
    var prescriptionBean: PatentPrescriptionBean? = null


    val diagnosisApi: DiagnosisApi by RetrofitApi(DiagnosisApi::class.java)

    val inquiryDrugBeanLD: LifecycleRequestActuator<InquiryDrugBeanV2> by viewModelRequest()

    /**
     * Starts queryDrugMedicine for the inquiry and hands back inquiryDrugBeanLD itself, so every
     * call feeds the same observer instead of creating a new one.
     */
    fun inquiryDrugBean(inquiryId: String): LifecycleRequestActuator<InquiryDrugBeanV2> {
        inquiryDrugBeanLD.request {
            diagnosisApi.queryDrugMedicine(inquiryId)
        }
        return inquiryDrugBeanLD
    }

    val queryDrugPrescriptionLD: LifecycleRequestActuator<DoctorInquiryModel> by viewModelRequest()
    fun queryDrugPrescription(recordId: String): LifecycleRequestActuator<DoctorInquiryModel> {
        // Uses requestExt rather than request and always passes a fixed 0 as the second argument
        // of queryDrugPrescription.
        queryDrugPrescriptionLD.requestExt {
            diagnosisApi.queryDrugPrescription(recordId, 0)
        }
        return queryDrugPrescriptionLD
    }

    // 保存状态
    val savePrescriptionLD: LifecycleRequestActuator<Int> by viewModelRequest()

    // 检查结果
    val checkPrescriptionLD: LifecycleRequestActuator<PrescriptionCheckResult> by viewModelRequest()

    fun addMedicationSuggestByScan(
        recordId: String,
        result: PrescriptionCheckResult
    ): LifecycleRequestActuator<Int> {
        // When createBody returns null, no request is started and the holder comes back unchanged,
        // so observers see no new event. This happens when prescriptionBean, the form model or
        // diseaseInfo is missing.
        val bodyJson = createBody(recordId, result) ?: return savePrescriptionLD
        savePrescriptionLD.request {
            val body = bodyJson.toRequestBody(HttpParams.MEDIA_TYPE_JSON)
            diagnosisApi.addMedicationSuggestByScan(body)
        }
        return savePrescriptionLD
    }

    // 检查
    fun checkPrescriptionResult(recordId: String): LifecycleRequestActuator<PrescriptionCheckResult> {
        // Passing no result makes createBody take its short branch, which sends only the diagnosis
        // text plus the shared record, patient, doctor and drug fields.
        val bodyJson = createBody(recordId) ?: return checkPrescriptionLD
        checkPrescriptionLD.request {
            val body = bodyJson.toRequestBody(HttpParams.MEDIA_TYPE_JSON)
            diagnosisApi.checkPrescriptionResult(body)
        }
        return checkPrescriptionLD
    }

    /**
     * 创建新e处方业务所需要的接口的数据填充
     */
    fun createBody(recordId: String, result: PrescriptionCheckResult? = null): String? {
        if (prescriptionBean == null) return null
        // A recordId that is not a number falls back to key 0 in the form lookup, and a missing
        // form aborts the body with null.
        val model = InquiryFormManager.getInstance().get(recordId.toLongOrNull() ?: 0)
            ?: return null
        val diseaseInfo = prescriptionBean?.diseaseInfo ?: return null
        // 构建最外层JSONObject
        val moduleJson = JsonObject()
        // 拼接模块DATA
        // DATA
        val data = JsonObject()
        // A non-null result means the full save payload: channel, store, operator, medical
        // history, diagnosis, disease object and both warning lists from the check.
        if (result != null) {
            // 是否是模版
            data.addProperty("saveAsTemplateFlag", false)
            // 渠道
            data.addProperty("channel", "B2C")
            // 在线问诊id
            data.addProperty("inquiryId", model.inquiryId)
            // 门店
            data.addProperty("storeId", model.storeId)
            data.addProperty("storeName", model.storeName)
            data.addProperty("businessId", model.businessId)
            // 操作人
            data.addProperty("resource", UserManager.getInstance().user.userType)
            // 操作类型
            data.addProperty("operatorType", "DOCTOR")
            data.addProperty("unionId", UserManager.getInstance().user.userId)
            // 审方
            data.addProperty("checkLevel", prescriptionBean?.checkLevel ?: 0)
            // 患者id
            data.addProperty("patientId", model.patientId)
            data.addProperty("entranceChannel", "1")
            // 备注
            data.addProperty("remark", "")
            // 主诉
            data.addProperty("symptom", diseaseInfo.symptom)
            // 现病史
            data.addProperty("presentIllness", diseaseInfo.presentIllness)
            // 既往史
            data.addProperty("pastHistory", diseaseInfo.previousHistory)
            // 过敏史
            data.addProperty("allergyHistory", diseaseInfo.allergyHistory)
            // 医生id
            data.addProperty("hisDoctorId", UserManager.getInstance().doctorInfo.doctorId)
            // 医嘱
            data.addProperty("doctorAdvice", diseaseInfo.doctorAdvice)
            // 诊断
            diseaseInfo.diagnosis = prescriptionBean?.diagnosis
            // The assignment above writes prescriptionBean's diagnosis into the diseaseInfo object
            // that prescriptionBean itself holds. The name and code getters therefore read the
            // current diagnosis, and the change stays on the bean after this call.
            data.addProperty("diagnosisName", diseaseInfo.getJDiseasesName())
            data.addProperty("diagnosis", diseaseInfo.getJDiseasesCode())
            // 病种对象
            val diseaseInfoJson = JsonUtils.fromJson(
                JsonUtils.toJson(diseaseInfo), JsonObject::class.java
            )
            // The disease info is serialized whole through a JSON round trip, and then the nested
            // diseasesTypeObj is added beside its flat type fields.
            val diseasesObj = JsonObject()
            diseasesObj.addProperty("diseasesType", diseaseInfo.diseasesType)
            diseasesObj.addProperty("diseasesTypeName", diseaseInfo.diseasesTypeName)
            diseaseInfoJson.add("diseasesTypeObj", diseasesObj)
            data.add("diseaseInfo", diseaseInfoJson)

            // 诊断审方
            val diagnosisCheckList = result.patientDiagnosePrescriptionWarnList
            // A null warning list is serialized as an empty JSON array, so the key is present in
            // the save body either way. The same applies to the compatibility list below.
            data.add(
                "patientDiagnosePrescriptionWarnList",
                JsonUtils.fromJson(
                    JsonUtils.toJson(diagnosisCheckList ?: listOf<Any>()), JsonArray::class.java
                )
            )

            // 配伍审方
            val toxicIncompatibility = result.patentPrescriptionWarnDetailList
            data.add(
                "patentPrescriptionWarnDetailList",
                JsonUtils.fromJson(
                    JsonUtils.toJson(toxicIncompatibility ?: listOf<Any>()), JsonArray::class.java
                )
            )
        } else {
            // For the check request, the diagnosis field carries the symptom-and-supplement text
            // instead of the diagnosis code.
            data.addProperty("diagnosis", diseaseInfo.getSymptomAndSupplement())
        }
        // 记录id
        data.addProperty("id", recordId)
        // Both id and recordId carry the raw recordId string, not the Long parsed for the form
        // lookup.
        data.addProperty("recordId", recordId)
        // 处方编号
        data.addProperty("prescriptionNo", prescriptionBean?.prescriptionNo)
        // 患者-姓名 性别 年龄
        data.addProperty("suffererSex", model.locPatientInfoBean?.sex ?: 0)
        // Missing patient info does not abort the body: sex and age default to 0 and the name
        // defaults to an empty string.
        data.addProperty("suffererName", model.locPatientInfoBean?.name ?: "")
        data.addProperty("suffererAge", model.locPatientInfoBean?.age ?: 0)
        // 医生信息
        data.addProperty("doctorName", UserManager.getInstance().doctorInfo.realName)
        data.addProperty("doctorId", UserManager.getInstance().doctorInfo.doctorId)
        // 病种
        data.addProperty("diseaseName", diseaseInfo.diseasesTypeName)

        // 成品药方
        val drugs = JsonArray()
        // Each patent drug becomes one JSON object in rp. When patentDrugList is null, rp is sent
        // as an empty array.
        prescriptionBean?.patentDrugList?.let { patentDrugList ->
            for (patentDrug in patentDrugList) {
                val drugBean: DrugBean.DrugListBean = patentDrug.drugListBean
                // The drug starts as a full serialization of drugListBean, and the properties
                // added below are laid over it. Gson's add and addProperty replace an existing
                // key, so a serialized field with the same name, such as dosage or specifications,
                // ends up holding the value set here.
                val drugJson = JsonUtils.fromJson(
                    JsonUtils.toJson(drugBean),
                    JsonObject::class.java
                )
                // Store data is sent twice per drug: once as the nested store object and once as
                // flat storeId, storeName and businessId fields further down.
                val drugshop = JsonObject()
                drugshop.addProperty("storeId", model.storeId)
                drugshop.addProperty("storeName", model.storeName)
                drugshop.addProperty("businessId", model.businessId)
                drugJson.add("store", drugshop)
                val drugObj = JsonObject()
                // The nested drug.drugId holds hospitalDrugId, while the top-level drugId set
                // later holds patentDrug.drugId.
                drugObj.addProperty("drugId", drugBean.hospitalDrugId)
                drugObj.addProperty("drugName", drugBean.drugName)
                drugObj.addProperty("goodsNo", drugBean.goodsNo)
                drugObj.addProperty("manufacturer", drugBean.manufacturer)
                drugObj.addProperty("specifications", drugBean.specification)
                drugJson.add("drug", drugObj)
                // 用药频率
                val extra = JsonObject()
                extra.addProperty("medicineFreq", patentDrug.medicineFreq)
                drugJson.add("extra", extra)


                // 单次剂量
                drugJson.addProperty("dosage", drugBean.dosage)
                // 库存
                drugJson.addProperty("stock", patentDrug.stock)
                // 数量
                drugJson.addProperty("totalDosage", patentDrug.totalDosage)
                // 金额
                drugJson.addProperty("totalCharge", patentDrug.totalCharge)
                // 药品计量单位
                drugJson.addProperty("dosageUnit", patentDrug.dosageUnit)
                // 用药频率
                drugJson.addProperty("medicineFreq", patentDrug.medicineFreq)

                // 药品ID
                drugJson.addProperty("drugId", patentDrug.drugId)
                // 门店
                drugJson.addProperty("storeId", model.storeId)
                // Single-dose fields come from two sources: dosage is taken from drugBean, while
                // consumption is taken from patentDrug.dosage.
                drugJson.addProperty("storeName", model.storeName)
                drugJson.addProperty("businessId", model.businessId)
                // 药品通用名
                drugJson.addProperty("drugUniversalName", patentDrug.drugName)
                // 规格
                drugJson.addProperty("specifications", drugBean.specification)
                // 药品计量单位
                drugJson.addProperty("goodsUnit", patentDrug.totalDosageUnit)
                // 用法
                drugJson.addProperty("instruction", patentDrug.usage)
                // 用量
                drugJson.addProperty("consumption", patentDrug.dosage)
                // 用量单位
                drugJson.addProperty("consumptionUnit", patentDrug.dosageUnit)
                // 具体取多少数量
                drugJson.addProperty("prescriptionsAmount", patentDrug.totalDosage)
                // 具体 多少数量对应的 单位
                drugJson.addProperty("prescriptionsUnit", patentDrug.totalDosageUnit)
                // 厂家ID
                drugJson.addProperty("factoryId", model.storeId)
                // 厂家名称
                drugJson.addProperty("facshotName", model.storeName)
                // 草药or成品药
                drugJson.addProperty("isDrug", 1)
                drugs.add(drugJson)
            }
        }

        // 成品药方列表
        data.add("rp", drugs)
        // 添加data
        moduleJson.add("data", data)
        // The returned string is one object whose only member is data.
        return moduleJson.toString()
    }


    // 返回值 0：病情信息或诊断不完整；1：检查通过；3：未添加药品；4：存在信息不完整的药品；5：药品超过5种
    fun checkInquiryValid(bean: PatentPrescriptionBean): Int {
        var result = 0
        // Clears bean.prescription as a side effect before any checks run.
        bean.prescription = ""
        val diseaseInfoBean = bean.diseaseInfo
        // Despite its name, this flag is true when the disease info is incomplete: the bean is
        // null, symptom and supplement text is empty, the type or type name is empty, or the
        // diagnosis list is empty. In that case the method returns 0.
        val diseaseInfoBeanValid =
            diseaseInfoBean == null || TextUtils.isEmpty(diseaseInfoBean.getSymptomAndSupplement()) || TextUtils.isEmpty(
                diseaseInfoBean.diseasesType
            ) || TextUtils.isEmpty(diseaseInfoBean.diseasesTypeName) || CollectionUtils.isEmpty(bean.diagnosis)
        var showCheckResult = false // 未添加药品
        var showIllegalResult = false  // 药品超过5种
        var isValid = false // 存在信息不完整的药品
        if (!CollectionUtils.isEmpty(bean.patentDrugList)) {
            // More than five drugs only raises a flag; the loop still checks each drug for missing
            // fields.
            showIllegalResult = bean.patentDrugList.size > 5
            for (patentDrug in bean.patentDrugList) {
                // Here dosageValid true means the dosage is bad. An empty string gives true, and
                // the literal 适量 gives false, so it is accepted. A number gives true only when it
                // is 0 or less, so "0" gives true and "2" gives false. Text that cannot be parsed,
                // such as "abc", gives false, so it passes.
                var dosageValid = false
                val dosageStr = patentDrug.dosage
                dosageValid = if (!TextUtils.isEmpty(dosageStr)) {
                    if (!TextUtils.equals("适量", dosageStr)) {
                        try {
                            dosageStr.toFloat() <= 0
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                            false
                        }
                    } else {
                        false
                    }
                } else {
                    true
                }
                // The first drug that misses usage, frequency or total unit, has a bad dosage, or
                // has a total dosage or charge of 0 or less sets the incomplete flag and stops the
                // loop.
                if (TextUtils.isEmpty(patentDrug.usage)
                    || patentDrug.totalDosage <= 0
                    || TextUtils.isEmpty(patentDrug.totalDosageUnit)
                    || dosageValid || TextUtils.isEmpty(patentDrug.frequency)
                    || patentDrug.totalCharge <= 0
                ) {
                    isValid = true
                    break
                }
            }
        } else {
            showCheckResult = true
        }
        // Codes are chosen in this order: incomplete disease info gives 0, no drugs gives 3, more
        // than five drugs gives 5, an incomplete drug gives 4, and otherwise 1. The method returns
        // only 0, 1, 3, 4 or 5. For example, six drugs with one incomplete and complete disease
        // info give 5.
        if (!diseaseInfoBeanValid) {
            result = if (!showCheckResult) {
                if (showIllegalResult) {
                    5
                } else {
                    if (isValid) {
                        4
                    } else {
                        1
                    }
                }
            } else {
                3
            }
        }
        return result
    }


}
