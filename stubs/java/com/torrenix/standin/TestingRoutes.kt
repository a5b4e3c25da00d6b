package com.torrenix.standin

// Stand-in server, lab-test area: a test item of a store, the form template of its category, creating a test order, the doctor's orders.

import com.google.gson.JsonObject
import com.torrenix.standin.Reply.arr
import com.torrenix.standin.Reply.biz
import com.torrenix.standin.Reply.bizFail
import com.torrenix.standin.Reply.obj
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

internal fun testingRoutes(r: Router) {
    val base = "/api/noauth/aiadmin/aicenter"
    val seed = Store.read("testing.json")
    val orders = CopyOnWriteArrayList<JsonObject>()
    fun item(key: String, id: String?, storeId: String?) = seed.getAsJsonArray("items").map { it.asJsonObject }.firstOrNull { it.s(key) == id && it.s("storeId") == storeId }
    r.post(Hosts.ANY, "$base/pharmacy/store/getHisItemById") { req ->
        item("itemId", req.str("itemId"), req.str("storeId"))?.let { biz(it) } ?: bizFail("60001", "检测项目不存在")
    }
    r.post(Hosts.ANY, "$base/detectionService/queryDetectionTemplateConfig") { req ->
        biz(seed.getAsJsonObject("templates").getAsJsonArray(req.str("secondaryCategoryId") ?: "") ?: arr(emptyList()))
    }
    r.post(Hosts.ANY, "$base/detectionInfo/createDetection") { req ->
        val goods = item("goodsNo", req.str("goodId"), req.str("storeId")) ?: return@post bizFail("60001", "检测项目不存在")
        if (req.str("patientName").isNullOrBlank()) return@post bizFail("60002", "患者姓名不能为空")
        val missing = req.json.getAsJsonArray("detectionTempConfigInfoDOS")?.map { it.asJsonObject }?.firstOrNull { it.s("isRequired") == "1" && it.s("value").isBlank() }
        if (missing != null) return@post bizFail("60003", "请先填写${missing.s("targetName")}")
        val id = "JC%06d".format(st.nextSort())
        orders += obj("prescriptionSubId" to id, "prescriptionTime" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()), "prescriptionStatus" to "1",
            "patientName" to req.str("patientName"), "gender" to req.str("gender"), "age" to req.str("age"), "doctorId" to req.str("doctorId"),
            "itemInfo" to arr(listOf(obj("itemDetailInfo" to goods.s("goodsName")))))
        biz(id)
    }
    r.post(Hosts.ANY, "$base/detectionInfo/queryDetectionInfo") { req ->
        val size = (req.int("pageSize") ?: 20).coerceIn(1, 100)
        val mine = orders.filter { it.s("doctorId") == req.str("doctorId") }.reversed()
        biz(obj("data" to arr(mine.drop(((req.int("pageNo") ?: 1) - 1).coerceAtLeast(0) * size).take(size))))
    }
}
