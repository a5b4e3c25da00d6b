package com.torrenix.standin

// Stand-in server, patients area: patient/group sync and counts, details and edits, the disease dictionary of tags, groups, /work/mypatients,
// scanned users, mass messages.

import com.google.gson.JsonObject
import com.torrenix.standin.Reply.arr
import com.torrenix.standin.Reply.biz
import com.torrenix.standin.Reply.obj
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

internal fun patientRoutes(r: Router) {
    val info = "/api/noauth/aiadmin/info"
    r.post(Hosts.AIADMIN, "$info/doctorPatientRelInfo/queryDdoctorPatientRelInfoList") { sync(it, st.patients) }
    r.post(Hosts.AIADMIN, "$info/doctorGroupService/queryDoctorGroupList") { sync(it, st.groups) }
    r.post(Hosts.AIADMIN, "$info/doctorGroupPatientSevice/queryDoctorGroupPatientList") { sync(it, st.relations) }

    val news = "/api/noauth/aiadmin/aicenter/patientNewsService"
    r.post(Hosts.AIADMIN, "$news/queryPatientInfo") { req ->
        val p = patientOf(req) ?: return@post Reply.bizFail("PAT404", "患者不存在")
        val groups = st.relations.filter { it.s("patientId") == p.s("patientId") && it.s("usableFlag") == "USABLE" }
        biz(obj("patientId" to p.s("patientId"), "patientName" to p.s("name"), "patientSex" to p.s("sex"), "patientAge" to p.s("age"),
            "isFocus" to p.s("isFocus"), "remark" to p.s("remark"), "tagName" to p.s("diagnoseLable"), "extend" to p.s("extend"),
            "groupingId" to groups.joinToString(",") { it.s("groupId") }, "groupingName" to groups.joinToString(",") { it.s("groupName") },
            "userId" to p.s("masterUserId"), "masterUserId" to p.s("masterUserId"), "inquiryInfoList" to arr(emptyList())))
    }
    r.post(Hosts.AIADMIN, "$news/modifyPatientInfo") { req ->
        val p = patientOf(req) ?: return@post Reply.bizFail("PAT404", "患者不存在")
        synchronized(st.patients) {
            req.str("remark")?.let { p.addProperty("remark", it) }
            req.str("isFocus")?.let { p.addProperty("isFocus", it) }
            req.json.getAsJsonArray("diagnoseLables")?.let { a -> p.addProperty("diagnoseLable", a.joinToString("|") { it.asString }) }
            touch(p)
        }
        biz(true)
    }
    // the disease dictionary that patient tags come from: one page of the names holding the search text
    val dictionary = Store.read("patients.json").getAsJsonArray("diseaseDictionary").map { it.asJsonObject }
    r.post(Hosts.AIADMIN, "/api/noauth/aiadmin/aicenter/disease/dictionary/getByName") { req ->
        val key = req.str("diseasesName")?.trim() ?: ""
        val size = (req.int("pageSize") ?: 100).coerceAtLeast(1)
        biz(obj("list" to arr(dictionary.filter { key.isNotEmpty() && key in it.s("diseasesName") }.drop(((req.int("pageNumber") ?: 1) - 1).coerceAtLeast(0) * size).take(size))))
    }
    r.post(Hosts.AIADMIN, "$info/doctorPatientRelInfo/queryMedicineRecord") { req -> biz(patientOf(req)?.get("dtpUserMedicineRecordList") ?: arr(emptyList())) }
    r.post(Hosts.AIADMIN, "/api/noauth/aiadmin/aicenter/medicationSuggestService/queryPatientInquiryInfoList") { req ->
        biz(patientOf(req)?.get("inquiryInfoList") ?: arr(emptyList()))
    }
    r.post(Hosts.AIADMIN, "$info/doctorPatientRelInfo/queryPatientFollowRecord") { req ->
        Reply.json(obj("code" to Reply.OK, "message" to "成功", "listData" to (patientOf(req)?.get("followRecords") ?: arr(emptyList()))))
    }

    r.post(Hosts.AIADMIN, "$info/doctorSuffererRelInfo/queryRelationList") { req ->
        val key = req.str("suffererUserName") ?: req.str("mobileNo")
        val size = (req.int("pageSize") ?: 10).coerceAtLeast(1)
        val rows = patientsOf(req.str("doctorOperatorId")).filter { key == null || key in it.s("name") || key == it.s("mobile") }
            .sortedByDescending { it.get("createdAt").asLong }.drop(((req.int("pageNo") ?: 1) - 1).coerceAtLeast(0) * size).take(size)
        Reply.json(obj("code" to Reply.OK, "message" to "成功", "data" to rows.map { p ->
            obj("patientsId" to p.s("patientId"), "userId" to p.s("masterUserId"), "name" to p.s("name"), "sex" to p.s("sex"), "age" to p.s("age"),
                "historyDiagnosis" to p.s("diagnoseLable"), "lastContactTime" to p.s("lastContactTime"), "buyDrugCount" to p.i("buyDrugCount"),
                "isFocus" to p.s("isFocus"), "inquiryStatus" to "0", "groupId" to "", "markGroupName" to "")
        }))
    }
    r.post(Hosts.AIADMIN, "$info/doctorSuffererRelInfo/queryUnRegisterSuffererListByDoctorId") { req ->
        val size = (req.int("pageSize") ?: 20).coerceAtLeast(1)
        biz(st.unregistered.filter { it.s("doctorOperatorId") == req.str("doctorOperatorId") }.sortedByDescending { it.get("createdAt").asLong }
            .drop(((req.int("pageNo") ?: 1) - 1).coerceAtLeast(0) * size).take(size))
    }
    r.post(Hosts.AIADMIN, "$info/doctorSuffererRelInfo/addDoctorSuffererRemarkUserRelInfo") { req ->
        val u = st.unregistered.firstOrNull { it.s("doctorOperatorId") == req.str("doctorOperatorId") && it.s("wechatId") == req.str("suffererUnionId") }
            ?: return@post Reply.bizFail("404", "用户不存在")
        synchronized(st.unregistered) { u.addProperty("remark", req.str("remark")) }
        biz(true)
    }
    val mass = "/his-business-center/api/mass_msg"
    r.post(Hosts.API, "$mass/limit") { req -> Reply.api(obj("max" to MASS_PER_DAY, "used" to massOf(req).count { it.get("at").asLong >= startOfToday() })) }
    r.post(Hosts.API, "$mass/send") { req ->
        val sent = massOf(req)
        val to = req.json.getAsJsonArray("receivers")?.map { it.asJsonObject.s("receiverName") }.orEmpty()
        when {
            to.isEmpty() -> Reply.apiFail("400", "请选择患者")
            sent.count { it.get("at").asLong >= startOfToday() } >= MASS_PER_DAY -> Reply.apiFail("400", "您今日群发次数已达上限")
            else -> {
                val now = System.currentTimeMillis()
                sent += obj("massMsgId" to "${st.nextSort()}", "content" to req.str("content"), "imgs" to (req.json.get("imgs") ?: arr(emptyList())),
                    "preTenReceiverNames" to to.take(10), "receiverCount" to to.size, "sendTime" to SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(now)), "at" to now)
                Reply.api(true)
            }
        }
    }
    r.post(Hosts.API, "$mass/list") { req ->
        val before = req.str("lastMassMsgId")?.toLongOrNull() ?: Long.MAX_VALUE
        Reply.api(massOf(req).filter { it.s("massMsgId").toLong() < before }.takeLast(req.int("pageSize") ?: 20))
    }
    r.post(Hosts.AIADMIN, "$info/doctorGroupService/addDoctorGroup") { req ->
        val op = req.str("doctorOperatorId") ?: return@post Reply.bizFail("400", "缺少医生")
        val name = req.str("groupName")?.trim().orEmpty()
        if (name.isEmpty()) return@post Reply.bizFail("400", "分组名称不能为空")
        val doc = st.doctorBy("operatorId", op)
        val g = touch(obj("doctorOperatorId" to op, "doctorId" to doc?.s("doctorId"), "groupId" to "G${st.nextSort()}", "groupName" to name,
            "createdBy" to op, "updatedBy" to op, "usableFlag" to "USABLE", "createdAt" to System.currentTimeMillis()).apply { addProperty("id", s("groupId")) })
        synchronized(st.groups) { st.groups += g }
        biz(Reply.gson.toJson(obj("groupId" to g.s("groupId"), "groupName" to name)))
    }
    r.post(Hosts.AIADMIN, "$info/doctorGroupService/updateDoctorGroup") { req ->
        val g = groupOf(req, "id") ?: return@post Reply.bizFail("404", "分组不存在")
        synchronized(st.groups) { touch(g).addProperty("groupName", req.str("groupName")) }
        membersOf(g.s("groupId")).forEach { touch(it).addProperty("groupName", req.str("groupName")) }
        biz(true)
    }
    r.post(Hosts.AIADMIN, "$info/doctorGroupService/deleteDoctorGroup") { req ->
        val g = groupOf(req, "groupId") ?: return@post Reply.json(obj("code" to 404, "message" to "分组不存在"))
        (membersOf(g.s("groupId")) + g).forEach { touch(it).addProperty("usableFlag", "DISABLE") }
        regroup(g.s("doctorOperatorId"))
        Reply.json(obj("code" to 200, "message" to "成功"))
    }
    r.post(Hosts.AIADMIN, "$info/doctorGroupPatientSevice/addDoctorGroupPatient") { req ->
        val g = groupOf(req, "groupId") ?: return@post Reply.bizFail("404", "分组不存在")
        req.json.getAsJsonArray("list")?.map { it.asJsonObject }?.forEach { addMember(g, it.s("patientId"), it.s("masterUserId")) }
        regroup(g.s("doctorOperatorId"))
        biz(true)
    }
    r.post(Hosts.AIADMIN, "$info/doctorGroupPatientSevice/deletePatient") { req ->
        val g = groupOf(req, "groupId") ?: return@post Reply.bizFail("404", "分组不存在")
        membersOf(g.s("groupId")).filter { it.s("patientId") == req.str("patientId") }.forEach { touch(it).addProperty("usableFlag", "DISABLE") }
        regroup(g.s("doctorOperatorId"))
        biz(true)
    }
    r.post(Hosts.AIADMIN, "$info/doctorGroupPatientSevice/setPatientGroup") { req ->
        val op = req.str("doctorOperatorId")
        val pid = req.str("patientId")
        val want = req.json.getAsJsonArray("groupList")?.map { it.asJsonObject.s("groupId") }.orEmpty()
        st.relations.filter { it.s("doctorOperatorId") == op && it.s("patientId") == pid && it.s("usableFlag") == "USABLE" && it.s("groupId") !in want }
            .forEach { touch(it).addProperty("usableFlag", "DISABLE") }
        want.mapNotNull { id -> st.groups.firstOrNull { it.s("groupId") == id && it.s("doctorOperatorId") == op } }.forEach { addMember(it, pid, req.str("masterUserId")) }
        regroup(op)
        Reply.json(obj("code" to 200, "message" to "成功"))
    }

    r.post(Hosts.AIADMIN, "$info/doctorPatientRelInfo/countSufferer") { req ->
        val mine = patientsOf(req.str("doctorOperatorId"))
        val today = mine.filter { it.get("createdAt").asLong >= startOfToday() }
        biz(obj("scanCodeCount" to today.count { it.i("source") == 1 }, "netCount" to today.count { it.i("source") == 0 },
            "totalCount" to mine.size))
    }
    r.post(Hosts.AIADMIN, "/api/noauth/aiadmin/aicenter/startRoomService/queryRemindInfo") { req ->
        val d = st.doctorBy("doctorId", req.str("userId"))
        val mine = patientsOf(d?.s("operatorId"))
        val reminded = mine.count { it.s("remindStatus") == "1" }
        biz(obj("remindCount" to reminded, "unRemindCount" to mine.size - reminded,
            "remindRate" to if (mine.isEmpty()) 0f else reminded.toFloat() / mine.size, "remark" to "本月随访提醒"))
    }
    r.post(Hosts.API, "/mm-follow-insulin/api/noauth/follow/comment/app/doctor/patient/indicators") { req ->
        val d = st.doctorBy("doctorId", req.str("doctorId"))
        val mine = patientsOf(d?.s("operatorId"))
        val monthAgo = System.currentTimeMillis() - 30L * 86_400_000
        val active = mine.filter { it.get("updatedAt").asLong >= monthAgo }
        val archived = mine.filter { it.i("source") == 1 }
        biz(obj("total_managed_patients" to mine.size,
            "active_patients_monthly" to obj("value" to active.size, "diagnosis_count" to active.sumOf { it.i("finishCount") },
                "medication_count" to active.sumOf { it.i("buyDrugCount") }),
            "store_record_patients_monthly" to obj("value" to archived.size, "follow_up_count" to archived.count { it.s("remindStatus") == "1" },
                "loss_count" to archived.count { it.get("updatedAt").asLong < monthAgo }),
            "update_time" to SimpleDateFormat("yyyy-MM-dd").format(Date(startOfToday() - 1))))
    }
}

/** The patient the request names by patientId, among the doctor's (by doctorOperatorId/operatorId or session) when known. */
private fun patientOf(req: Req) = (req.str("doctorOperatorId") ?: req.str("operatorId") ?: req.session?.doctor?.s("operatorId"))
    .let { op -> st.patients.firstOrNull { it.s("patientId") == req.str("patientId") && it.s("usableFlag") == "USABLE" && (op == null || it.s("doctorOperatorId") == op) } }

private const val MASS_PER_DAY = 3
private val massMessages = java.util.WeakHashMap<Store, MutableMap<String, MutableList<JsonObject>>>()

/** The mass messages the sender (senderAccountId) sent since the stand-in started, oldest first. */
private fun massOf(req: Req) = synchronized(massMessages) {
    massMessages.getOrPut(st) { HashMap() }.getOrPut(req.str("senderAccountId") ?: "") { java.util.concurrent.CopyOnWriteArrayList() }
}

/** The doctor's usable group named by the request's [key] (groupId, or id). */
private fun groupOf(req: Req, key: String) = st.groups.firstOrNull {
    it.s(key) == req.str(key) && it.s("doctorOperatorId") == req.str("doctorOperatorId") && it.s("usableFlag") == "USABLE"
}

private fun membersOf(groupId: String) = st.relations.filter { it.s("groupId") == groupId && it.s("usableFlag") == "USABLE" }

private fun addMember(g: JsonObject, patientId: String?, masterUserId: String?) = synchronized(st.relations) {
    if (membersOf(g.s("groupId")).none { it.s("patientId") == patientId }) st.relations += touch(obj("doctorOperatorId" to g.s("doctorOperatorId"),
        "doctorId" to g.s("doctorId"), "groupId" to g.s("groupId"), "groupName" to g.s("groupName"), "patientId" to patientId,
        "masterUserId" to masterUserId, "id" to st.nextSort(), "createdBy" to g.s("doctorOperatorId"), "updatedBy" to g.s("doctorOperatorId"),
        "usableFlag" to "USABLE", "createdAt" to System.currentTimeMillis()))
}

/** Sets each patient's isGroup from their group memberships (the app lists isGroup "0" patients as 未分组). */
private fun regroup(op: String?) = patientsOf(op).forEach { p ->
    val g = if (st.relations.any { it.s("patientId") == p.s("patientId") && it.s("doctorOperatorId") == op && it.s("usableFlag") == "USABLE" }) "1" else "0"
    if (p.s("isGroup") != g) synchronized(st.patients) { touch(p).addProperty("isGroup", g) }
}

/** Marks a row changed now, so the next incremental sync sends it. */
private fun touch(row: JsonObject) = row.apply { addProperty("updatedAt", System.currentTimeMillis()); addProperty("sort", st.nextSort()) }

private fun patientsOf(operatorId: String?) = st.patients.filter { it.s("doctorOperatorId") == operatorId && it.s("usableFlag") == "USABLE" }

private fun startOfToday() = Calendar.getInstance().apply {
    set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
}.timeInMillis

/**
 * One page of the doctor's rows after the client's cursor, in (updatedAt, sort) order: with updatedAt,
 * rows later than (updatedAt, sort); without it, rows whose sort is above the given one.
 */
private fun sync(req: Req, table: List<JsonObject>) = synchronized(table) {
    val since = req.long("updatedAt")
    val sort = req.long("sort") ?: 0
    val size = (req.int("pageSize") ?: 100).coerceIn(1, 500)
    val page = (req.int("pageNo") ?: 1).coerceAtLeast(1)
    val rows = table.filter { it.s("doctorOperatorId") == req.str("doctorOperatorId") }.filter {
        val u = it.get("updatedAt").asLong
        val s = it.get("sort").asLong
        if (since != null) u > since || (u == since && s > sort) else s > sort
    }.sortedWith(compareBy({ it.get("updatedAt").asLong }, { it.get("sort").asLong }))
    Reply.page(rows.drop((page - 1) * size).take(size), page, size, rows.size)
}
