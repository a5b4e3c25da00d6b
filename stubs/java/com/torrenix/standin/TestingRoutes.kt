package com.torrenix.standin

// Stand-in server, lab-test area: a test item of a store, the form template of its category, creating a test order, the doctor's orders,
// a finished order's report (a PDF).

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torrenix.standin.Reply.arr
import com.torrenix.standin.Reply.biz
import com.torrenix.standin.Reply.bizFail
import com.torrenix.standin.Reply.obj
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

internal fun testingRoutes(r: Router) {
    val base = "/api/noauth/aiadmin/aicenter"
    val seed = Store.read("testing.json")
    val orders = CopyOnWriteArrayList<JsonObject>()
    val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    // an order as TestingRecordAdapter reads it, from the order the app posted: the item and the form's answers as JSON text,
    // status 3 待领取, 4 已领取, 5 待送检, 6 已出报告, 7 核销失败; the stand-in's own keys (report, goodId) stay beside them
    fun stored(q: JsonObject, id: String, status: String, time: Long) = obj("prescriptionSubId" to id, "prescriptionTime" to fmt.format(Date(time)),
        "prescriptionStatus" to status, "patientId" to q.s("patientId"), "patientName" to q.s("patientName"), "gender" to q.s("gender"), "age" to q.s("age"),
        "userId" to q.s("patientUserId"), "doctorId" to q.s("doctorId"), "goodId" to q.s("goodId"), "report" to q.s("report"),
        "itemInfo" to arr(listOf(obj("itemDetailInfo" to obj("prescriptionSubId" to id, "name" to q.s("patientName"), "sex" to q.s("gender"), "age" to q.s("age"),
            *listOf("detectionName", "detectionContent", "detectionInstitution", "detectionCycle", "categoryType", "businessId").map { it to q.s(it) }.toTypedArray()).toString()))),
        "medicalInfo" to arr(listOf(obj("medicalDetailInfo" to (q.getAsJsonArray("detectionTempConfigInfoDOS") ?: JsonArray()).toString()))),
        "subPrescriptionDetailInfo" to obj("isApplied" to "1", "isAuthorized" to q.s("isAuthorized").ifEmpty { "0" }, "operatorType" to q.s("operatorType"), "orderId" to id).toString())
    seed.getAsJsonArray("orders").map { it.asJsonObject }.forEach { orders += stored(it, it.s("prescriptionSubId"), it.s("status"), System.currentTimeMillis() - it.i("daysAgo") * 86_400_000L) }
    fun item(key: String, id: String?, storeId: String?) = seed.getAsJsonArray("items").map { it.asJsonObject }.firstOrNull { it.s(key) == id && it.s("storeId") == storeId }
    r.post(Hosts.ANY, "$base/pharmacy/store/getHisItemById") { req ->
        item("itemId", req.str("itemId"), req.str("storeId"))?.let { biz(it) } ?: bizFail("60001", "检测项目不存在")
    }
    r.post(Hosts.ANY, "$base/detectionService/queryDetectionTemplateConfig") { req ->
        biz(seed.getAsJsonObject("templates").getAsJsonArray(req.str("secondaryCategoryId") ?: "") ?: arr(emptyList()))
    }
    r.post(Hosts.ANY, "$base/detectionInfo/createDetection") { req ->
        item("goodsNo", req.str("goodId"), req.str("storeId")) ?: return@post bizFail("60001", "检测项目不存在")
        if (req.str("patientName").isNullOrBlank()) return@post bizFail("60002", "患者姓名不能为空")
        val missing = req.json.getAsJsonArray("detectionTempConfigInfoDOS")?.map { it.asJsonObject }?.firstOrNull { it.s("isRequired") == "1" && it.s("value").isBlank() }
        if (missing != null) return@post bizFail("60003", "请先填写${missing.s("targetName")}")
        val id = "JC%06d".format(st.nextSort())
        orders += stored(req.json, id, "3", System.currentTimeMillis())
        biz(id)
    }
    r.post(Hosts.ANY, "$base/detectionInfo/queryDetectionInfo") { req ->
        val size = (req.int("pageSize") ?: 20).coerceIn(1, 100)
        val mine = orders.filter { it.s("doctorId") == req.str("doctorId") }.reversed()
        biz(obj("data" to arr(mine.drop(((req.int("pageNo") ?: 1) - 1).coerceAtLeast(0) * size).take(size))))
    }
    // a report opens once it is out and the patient authorized it: the link of its PDF, which shows the order's result
    r.post(Hosts.MAICENTER, "$base/detectionInfo/queryDetectionInfoReport") { req ->
        val o = orders.firstOrNull { it.s("prescriptionSubId") == req.str("prescriptionSubId") } ?: return@post bizFail("60004", "检测单不存在")
        val sub = JsonParser.parseString(o.s("subPrescriptionDetailInfo")).asJsonObject
        if (o.s("prescriptionStatus") != "6" || sub.s("isAuthorized") != "1") return@post bizFail("60005", "报告尚未出具")
        biz("https://${req.host}$base/detectionInfo/reportFile?prescriptionSubId=${o.s("prescriptionSubId")}")
    }
    r.get(Hosts.MAICENTER, "$base/detectionInfo/reportFile") { req ->
        val o = orders.firstOrNull { it.s("prescriptionSubId") == req.str("prescriptionSubId") && it.s("prescriptionStatus") == "6" }
            ?: return@get MockResponse().setResponseCode(404)
        MockResponse().setHeader("Content-Type", "application/pdf")
            .setBody(Buffer().write(pdf(listOf("Lab report NO:${o.s("prescriptionSubId")}", "Item ${o.s("goodId")}", o.s("report")))))
    }
}

/** A one-page PDF showing [lines] (ASCII text), with its cross-reference table. */
private fun pdf(lines: List<String>): ByteArray {
    val text = lines.mapIndexed { i, l -> "BT /F1 12 Tf 50 ${780 - 20 * i} Td (${l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")}) Tj ET" }.joinToString("\n")
    val objs = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
        "<< /Length ${text.length} >>\nstream\n$text\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
    val out = StringBuilder("%PDF-1.4\n")
    val offsets = objs.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
    val xref = out.length
    out.append("xref\n0 ${objs.size + 1}\n0000000000 65535 f \n").append(offsets.joinToString("") { "%010d 00000 n \n".format(it) })
    out.append("trailer\n<< /Size ${objs.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    return out.toString().toByteArray(Charsets.ISO_8859_1)
}
