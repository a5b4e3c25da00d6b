/*
 * Registers the prescription routes on a Router and answers them from prescription.json, read once
 * at registration, plus in-memory lists that last as long as this Router: templates, saved
 * prescriptions and suggestions. Template routes see only the rows whose doctorId matches the
 * session's doctor. A save keeps the id of a matching row, or else takes the next number after
 * 7100. Consultation routes look up a record by recordId or inquiryId and give an error reply when
 * none matches. Prescriptions saved through prescription/save are what queryDrugPrescription,
 * check, fetch/patient/info and data/add read back, and data/add with dataType 2 posts each named
 * one as a card into the IM room on the main thread.
 */
package com.torrenix.standin

// Stand-in server, prescription area: the drug catalogue and dictionaries, the doctor's prescription
// templates, prescriptions written in consultations, CA and signing (seed: standin-data/prescription.json).

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessageManager
import com.torrenix.standin.Reply.arr
import com.torrenix.standin.Reply.json
import com.torrenix.standin.Reply.obj
import java.util.concurrent.atomic.AtomicLong

internal fun prescriptionRoutes(r: Router) {
    val seed = Store.read("prescription.json")
    val drugs = seed.getAsJsonArray("drugs").map { it.asJsonObject }
    val templates = seed.getAsJsonArray("templates").map { it.asJsonObject.deepCopy().apply {
        addProperty("createDate", System.currentTimeMillis() - (remove("daysAgo")?.asLong ?: 0) * 86_400_000)
    } }.toMutableList()
    val nextId = AtomicLong(7100)
    fun head(error: Int = 0, message: String = "成功") = obj("error" to error, "message" to message)
    fun mine(req: Req) = templates.filter { it.s("doctorId") == req.session!!.doctor.s("doctorId") }
    fun drugNames(t: JsonObject) = (t.getAsJsonArray("patentPrescriptionList") ?: JsonArray()).flatMap { p ->
        (p.asJsonObject.getAsJsonArray("patentDrugList") ?: JsonArray()).map { it.asJsonObject.s("drugName") } } +
        (t.getAsJsonObject("patientChineseDrug")?.getAsJsonArray("decoctionPiecesList") ?: JsonArray()).map { it.asJsonObject.s("drugName") }
    fun listed(t: JsonObject) = t.deepCopy().apply {
        addProperty("tempTypeName", if (t.i("tempType") == 1) "中药处方" else "西药处方"); addProperty("drugNames", drugNames(t).joinToString("、"))
    }

    r.post(Hosts.ANY, "/his/api/template/loadRecipeTemplateList") { req ->
        val all = mine(req).sortedByDescending { it.get("createDate").asLong }
        val size = req.int("pageSize")?.coerceAtLeast(1) ?: 20
        val page = req.int("currentPage")?.coerceAtLeast(1) ?: 1
        json(obj("head" to head(), "body" to obj("totalSize" to all.size, "totalPage" to (all.size + size - 1) / size,
            "templates" to arr(all.drop((page - 1) * size).take(size).map { listed(it) }))))
    }
    listOf("getMorePatentPrescriptionTemplate" to 2, "getMoreHerbalTemplate" to 1).forEach { (path, type) ->
        r.post(Hosts.ANY, "/his/api/template/$path") { req ->
            val ids = req.json.getAsJsonArray("tempIds")?.map { it.asString } ?: emptyList()
            json(obj("head" to head(), "body" to obj("templates" to arr(mine(req).filter { it.s("id") in ids && it.i("tempType") == type }.map { listed(it) }))))
        }
    }
    listOf("savePatentPrescriptionTemplate" to 2, "saveHerbalTemplate" to 1).forEach { (path, type) ->
        r.post(Hosts.ANY, "/his/api/template/$path") { req ->
            val name = req.str("tempName")?.trim() ?: ""
            val rx = (req.json.getAsJsonArray(if (type == 1) "chinesePrescriptionList" else "patentPrescriptionList") ?: JsonArray()).firstOrNull()?.asJsonObject
            val drugsIn = rx?.getAsJsonArray(if (type == 1) "decoctionPiecesList" else "patentDrugList")?.size() ?: 0
            when {
                name.isEmpty() -> return@post json(obj("head" to head(1, "请输入模版名称")))
                drugsIn == 0 -> return@post json(obj("head" to head(1, "模版中没有药品")))
                mine(req).any { it.s("tempName") == name && it.s("id") != req.str("id") } -> return@post json(obj("head" to head(1, "模版名称已存在")))
            }
            val old = mine(req).firstOrNull { it.s("id") == req.str("id") }
            val t = obj("id" to (old?.get("id")?.asLong ?: nextId.incrementAndGet()), "doctorId" to req.session!!.doctor.get("doctorId"),
                "tempName" to name, "tempType" to type, "status" to 1, "createDate" to System.currentTimeMillis())
            if (type == 1) t.add("patientChineseDrug", rx) else t.add("patentPrescriptionList", arr(listOf(rx)))
            old?.let { templates.remove(it) }
            templates += t
            json(obj("head" to head(), "body" to obj("id" to t.get("id"))))
        }
    }
    r.post(Hosts.ANY, "/his/api/template/deleteTemplate") { req ->
        val ids = req.json.getAsJsonArray("tempIds")?.map { it.asString } ?: emptyList()
        val gone = mine(req).filter { it.s("id") in ids }
        templates.removeAll(gone)
        json(obj("head" to if (gone.isEmpty()) head(1, "模版不存在") else head(), "body" to obj("deleteCount" to gone.size)))
    }

    r.post(Hosts.ANY, "/his/api/inventory/searchDrugByNameForSaleDrug") { req ->
        val key = req.str("drugName")?.trim() ?: ""
        json(obj("body" to obj("drugList" to arr(drugs.filter { key.isNotEmpty() && key in it.s("drugName") && it.i("drugType") == (req.int("drugType") ?: it.i("drugType")) }))))
    }
    r.post(Hosts.ANY, "/his/api/dict/searchDictionary") { req ->
        json(obj("body" to obj("dictList" to arr(seed.getAsJsonArray("dicts").map { it.asJsonObject }.filter { it.i("type") == req.int("type") }.sortedBy { it.i("sort") }))))
    }

    // consultations: the patient and store behind a record, diagnoses, the check and the save of its prescriptions
    val records = seed.getAsJsonArray("records").map { it.asJsonObject }
    val saved = ArrayList<JsonObject>()
    seed.getAsJsonArray("issued").map { it.asJsonObject }.forEach { saved += obj("recordId" to it.get("recordId"),
        "prescriptionNo" to it.getAsJsonObject("rx").s("prescriptionNo"), "chinese" to it.getAsJsonObject("rx").has("decoctionPiecesList"), "rx" to it.get("rx")) }
    fun issued(rec: JsonObject, chinese: Boolean) = saved.filter { it.s("recordId") == rec.s("recordId") && it.get("chinese").asBoolean == chinese }
        .map { it.get("rx") }.takeIf { it.isNotEmpty() }?.let { arr(it) }
    fun record(key: String, v: String?) = records.firstOrNull { v != null && it.s(key) == v }
    r.get(Hosts.ANY, "/his/api/draft/queryChannelInfo") { req ->
        val rec = record("inquiryId", req.str("recordId")) ?: record("recordId", req.str("recordId")) ?: return@get api404("问诊不存在")
        json(obj("name" to rec.s("channel"), "itemList" to arr(listOf(obj("key" to "prescriptionEditDrugInfoEnable", "value" to "0"))),
            "performancePushDispatchCenterEnable" to "1", "performanceRelationChannel" to rec.s("businessId"),
            "performanceRelationChannelName" to rec.s("storeName"), "prescriptionOutOfStockEnable" to "0"))
    }
    r.get(Hosts.ANY, "/his/api/draft/queryDrugPrescription") { req ->
        val rec = record("recordId", req.str("recordId")) ?: return@get api404("问诊不存在")
        if (rec.s("doctorId") != req.session!!.doctor.s("doctorId")) return@get api404("无权查看")
        json(obj("recordId" to rec.get("recordId"), "doctorId" to rec.get("doctorId"), "patientId" to rec.get("patientId"),
            "patientUserId" to rec.get("patientUserId"), "name" to rec.s("name"), "sex" to rec.i("sex"), "age" to rec.i("age"),
            "phoneNo" to rec.s("phoneNo"), "allergicHistoryDetail" to rec.s("allergicHistoryDetail"), "diseaseHistoryDetail" to rec.s("diseaseHistoryDetail"),
            "patientDescription" to rec.s("patientDescription"), "source" to 2, "orderId" to "O${rec.s("recordId")}",
            "patentPrescriptionList" to issued(rec, false), "chinesePrescriptionList" to issued(rec, true)))
    }
    records.forEach { rec ->
        r.get(Hosts.ANY, "/his-business-center/api/inquiry_process/${rec.s("inquiryId")}/preMedicine") { _ ->
            Reply.api(obj("inquiryId" to rec.s("inquiryId"), "recordId" to rec.s("recordId"), "userId" to rec.get("patientUserId"),
                "businessId" to rec.get("businessId"), "storeId" to rec.s("storeId"), "symptom" to rec.s("patientDescription"), "drugList" to JsonArray()))
        }
    }
    r.post(Hosts.ANY, "/his/api/diseasesDictionaryInfo/getByName") { req ->
        val key = req.str("diseasesName")?.trim() ?: ""
        val size = req.int("pageSize") ?: 30
        json(arr(seed.getAsJsonArray("diseases").map { it.asJsonObject }.filter { key in it.s("diseasesName") }
            .drop(((req.int("pageNumber") ?: 1) - 1) * size).take(size)))
    }
    r.post(Hosts.ANY, "/his-query/api/drugType/getControlByGoodsNos") { req ->
        val nos = req.json.getAsJsonArray("goodsNos")?.map { it.asString } ?: emptyList()
        json(arr(drugs.filter { it.s("goodsNo") in nos && it.get("controlled")?.asBoolean == true }.map { it.s("drugName") }))
    }
    r.post(Hosts.ANY, "/his/api/client/prescription/check") { req ->
        val rec = record("recordId", req.str("recordId")) ?: return@post api404("问诊不存在")
        json(obj("recordId" to rec.get("recordId"), "doctorId" to rec.s("doctorId"), "checkLevel" to 0,
            "patientInquiryStatus" to if (saved.any { it.s("recordId") == rec.s("recordId") && it.get("finished")?.asBoolean == true }) "1" else "0"))
    }
    r.post(Hosts.ANY, "/his/api/outpatient/prescription/save") { req ->
        val rec = record("recordId", req.str("recordId")) ?: return@post api404("问诊不存在")
        val rxs = (req.json.getAsJsonArray("patentPrescriptionList") ?: JsonArray()).map { it.asJsonObject } +
            (req.json.getAsJsonArray("chinesePrescriptionList") ?: JsonArray()).map { it.asJsonObject }
        if (rxs.isEmpty() || rxs.any { (it.getAsJsonArray("patentDrugList") ?: it.getAsJsonArray("decoctionPiecesList"))?.size() ?: 0 == 0 })
            return@post Reply.headerFail(40010, "处方中没有药品")
        rxs.forEach { saved += obj("recordId" to rec.get("recordId"), "prescriptionNo" to it.s("prescriptionNo"), "chinese" to it.has("decoctionPiecesList"), "rx" to it) }
        json(arr(rxs.map { it.s("prescriptionNo") }))
    }
    r.post(Hosts.ANY, "/his-business-center/api/inquiry_process/data/add") { req ->
        val rec = record("inquiryId", req.str("inquiryId")) ?: return@post Reply.apiFail("40004", "问诊不存在")
        val data = req.json.getAsJsonObject("data")
        if (data?.i("dataType") == 2) JsonParser.parseString(data.s("dataJson")).asJsonArray.forEach { no ->
            saved.firstOrNull { it.s("prescriptionNo") == no.asString }?.let { pushCard(rec, it.getAsJsonObject("rx")) }
        }
        Reply.api("成功")
    }
    r.post(Hosts.ANY, "/his/api/outpatient/fetch/patient/info") { req ->
        val rec = record("recordId", req.str("recordId")) ?: return@post api404("问诊不存在")
        fun drugsOf(chinese: Boolean) = saved.filter { it.s("recordId") == rec.s("recordId") && it.get("chinese").asBoolean == chinese }
            .associate { it.s("prescriptionNo") to arr(listOf(obj("prescriptionId" to it.s("prescriptionNo")))) }
        json(obj("recordId" to rec.get("recordId"), "doctorId" to rec.get("doctorId"), "patientId" to rec.get("patientId"),
            "patientName" to rec.s("name"), "gender" to rec.i("sex"), "age" to rec.i("age"), "storeId" to rec.get("storeId"), "storeName" to rec.s("storeName"),
            "patientDrugMap" to drugsOf(false), "chinesePatientDrugMap" to drugsOf(true)))
    }

    // rehabilitation guidance (康复指导单) in a consultation: checked, then kept as the inquiry's medication suggestion
    val suggestions = ArrayList<JsonObject>()
    fun v2(data: Any?) = json(obj("code" to 2000, "success" to true, "message" to "成功", "data" to data))
    fun v2Fail(msg: String) = json(obj("code" to 4000, "success" to false, "message" to msg))
    r.post(Hosts.ANY, "/aicenter/api/medicationSuggestService/checkPrescriptionResult") { req ->
        val d = req.json.getAsJsonObject("data") ?: return@post v2Fail("参数错误")
        if (record("recordId", d.s("recordId")) == null) return@post v2Fail("问诊不存在")
        v2(obj("recordId" to d.get("recordId"), "checkLevel" to 0, "patientInquiryStatus" to "0"))
    }
    r.post(Hosts.ANY, "/aicenter/api/medicationSuggestService/addMedicationSuggestByScan") { req ->
        val d = req.json.getAsJsonObject("data") ?: return@post v2Fail("参数错误")
        when {
            record("inquiryId", d.s("inquiryId")) == null -> return@post v2Fail("问诊不存在")
            (d.getAsJsonArray("rp")?.size() ?: 0) == 0 -> return@post v2Fail("康复指导中没有药品")
        }
        suggestions += d
        v2(90000 + suggestions.size)
    }
}

private fun api404(msg: String) = Reply.headerFail(40004, msg)

/** The issued prescription's card, sent into the consultation's IM room as the server does (on the app's main thread). */
private fun pushCard(rec: JsonObject, rx: JsonObject) {
    val drugs = (rx.getAsJsonArray("patentDrugList") ?: rx.getAsJsonArray("decoctionPiecesList") ?: JsonArray()).map { it.asJsonObject.s("drugName") }
    val card = obj("type" to "card", "title" to "电子处方", "body" to obj("type" to "prescriptions", "prescriptionNo" to rx.s("prescriptionNo"),
        "recordId" to rec.s("recordId"), "inquiryId" to rec.s("inquiryId"),
        "patientInfo" to obj("patientName" to rec.s("name"), "gender" to rec.s("sex"), "age" to rec.s("age")),
        "diagnosis" to (rx.getAsJsonArray("diagnosis") ?: JsonArray()).joinToString("，") { it.asJsonObject.s("diseaseName") },
        "medication" to drugs.mapIndexed { i, d -> "${i + 1}.$d" }.joinToString("\n")))
    Handler(Looper.getMainLooper()).post {
        if (V2TIMManager.getInstance().loginUser == null) return@post
        val msg = V2TIMManager.getMessageManager().createCustomMessage(card.toString().toByteArray())
        msg.cloudCustomData = obj("inquiry_id" to rec.s("inquiryId"), "room_id" to "R${rec.s("inquiryId")}", "type" to "ROOM_MSG", "user_role" to 2).toString()
        V2TIMMessageManager.receiveMessage("P${rec.s("patientUserId")}", null, msg)
    }
}
