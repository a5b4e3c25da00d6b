package com.torrenix.standin

// Stand-in server, patients area: incremental sync of a doctor's patients, groups and group members
// (cursor updatedAt + sort), today's new patients, follow-up reminders, core indicators.

import com.google.gson.JsonObject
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
