package com.torrenix.standin

// Stand-in server, prescription area: the drug catalogue and dictionaries, the doctor's prescription
// templates, prescriptions written in consultations, CA and signing (seed: standin-data/prescription.json).

import com.google.gson.JsonArray
import com.google.gson.JsonObject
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
}
