/*
 * Builds one ChatState from chat.json when chatRoutes registers its handlers, and every handler
 * shares its rooms, message lists, workshop group ids and sent cards; sentCards fails until
 * chatRoutes has run. The ChatState constructor walks Consult.inquiries, so Consult.load must have
 * filled them first. It also writes into those same inquiry objects (deadline, endTime, tags,
 * lastMessage, data, and acceptedTime for status 5 and up), which the consultation routes later
 * return. All seeded message times are fixed relative to the moment ChatState is built. createRoom
 * returns an existing room unchanged; otherwise it builds one around a workshop group id, which
 * getOrPut creates once per doctor and patient and the patient-search routes then report.
 */
package com.torrenix.standin

// Stand-in server, chat area: the IM rooms and message history of the consultation store's inquiries (their members' IM accounts
// imported with their names), doctors' own rooms with a patient, room lists, finishing an inquiry, quick replies, patient search
// and workshops.

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tencent.imsdk.v2.V2TIMManager
import com.torrenix.standin.Reply.api
import com.torrenix.standin.Reply.apiFail
import com.torrenix.standin.Reply.arr
import com.torrenix.standin.Reply.biz
import com.torrenix.standin.Reply.json
import com.torrenix.standin.Reply.obj
import java.text.SimpleDateFormat
import java.util.Date

/** The IM side of the consultation store (Consult.inquiries) and doctors' own rooms: rooms (TempRoomInfo) and histories (IMMessageRoot) from chat.json. */
internal class ChatState(seed: JsonObject) {
    private val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val now = System.currentTimeMillis()
    fun time(hoursAgo: Double): String = fmt.format(Date(now - (hoursAgo * 3_600_000).toLong()))
    val quick = seed.getAsJsonArray("quickExpressions").map { it.asJsonObject }
    /** IM workshop groups of a doctor and a patient: "doctorOperatorId/masterUserId" -> groupId. */
    val workshops = HashMap<String, String>()
    /** Patients' account ids (userId in chats) by masterUserId; cards sent into chats. */
    val accounts = seed.getAsJsonObject("patientAccounts").entrySet().associate { it.key to it.value.asString }
    val cards = mutableListOf<JsonObject>()
    fun patientOf(doctor: String?, user: String?) = st.patients.firstOrNull { it.s("doctorOperatorId") == doctor &&
        (it.s("masterUserId") == user || accounts[it.s("masterUserId")] == user) }
    fun workshop(doctor: String?, p: JsonObject) = workshops.getOrPut("$doctor/${p.s("masterUserId")}") { "GW${st.nextSort()}${p.s("masterUserId")}" }
    val rooms = HashMap<String, JsonObject>()
    val messages = HashMap<String, MutableList<JsonObject>>()
    init {
        Consult.inquiries.forEach { q ->
            val p = q.getAsJsonObject("patientInfo")
            val roomId = q.s("roomId")
            val hours = q.i("minutesAgo") / 60.0
            val members = q.getAsJsonArray("members").map { it.asJsonObject }.onEach { m ->
                val d = if (m.i("memberRole") == 2) st.doctorBy("doctorId", m.s("memberAccountId")) else null
                m.addProperty("memberImAccountId", (if (d != null) "D" else "P") + m.s("memberAccountId"))
                m.addProperty("memberId", m.s("memberAccountId"))
                m.addProperty("nickname", d?.s("name") ?: p.s("patientName")); m.addProperty("avatar", d?.s("headUrl") ?: p.s("avatar"))
                V2TIMManager.importAccount(m.s("memberImAccountId"), m.s("nickname"), m.s("avatar"))
            }
            rooms[roomId] = obj("channelList" to (q.get("rtcRoom")?.let { arr(listOf(obj("channelCode" to "RTC", "channelValue" to it.asString))) } ?: JsonArray()), "roomInfo" to obj("appId" to "GJHY", "roomId" to roomId, "roomType" to "2",
                "roomName" to p.s("patientName"), "startTimestamp" to now),
                "memberList" to arr(members.map { m -> obj("appId" to "GJHY", "roomId" to roomId, "imUserId" to m.s("memberImAccountId"),
                    "outerUserId" to m.s("memberAccountId"), "outMemberRole" to m.i("memberRole"), "nickname" to m.s("nickname"), "avatar" to m.s("avatar")) }))
            messages[roomId] = (seed.getAsJsonObject("histories").getAsJsonArray(q.s("id")) ?: JsonArray()).mapIndexed { n, m ->
                val from = members.first { it.i("memberRole") == if (m.asJsonObject.s("from") == "doctor") 2 else 1 }
                val card = m.asJsonObject.getAsJsonObject("card")
                root(q.get("id").asLong, roomId, "h${q.s("id")}-${n + 1}", from, if (card != null) "TIMCustomElem" else "TIMTextElem",
                    if (card != null) obj("Data" to card.toString()) else obj("Text" to m.asJsonObject.s("text")), time(m.asJsonObject.get("minutesAgo").asDouble / 60), n + 1L)
            }.toMutableList()
            if (!q.has("acceptedTime") && q.i("status") >= 5) q.addProperty("acceptedTime", q.s("startTime"))
            q.addProperty("deadline", time(hours - 24)); q.addProperty("endTime", if (q.i("status") >= 6) time(hours - 1) else "")
            q.add("tags", JsonArray()); q.add("lastMessage", messages[roomId]!!.lastOrNull())
            q.add("data", arr(listOf(obj("dataType" to 0, "stage" to 0, "dataJson" to q.getAsJsonObject("detail").getAsJsonObject("complaintDTO").s("complaintDetail")))))
        }
        // a doctor's own room with a patient outside any inquiry (the app's "P<patientId>D<doctorId>"): its history; createRoom opens it
        seed.getAsJsonArray("doctorRooms").map { it.asJsonObject }.forEach { r ->
            val d = st.doctorBy("doctorId", r.s("doctorId"))!!
            val from = mapOf("doctor" to obj("memberImAccountId" to "D${d.s("doctorId")}", "memberId" to d.s("doctorId"), "memberRole" to 2, "nickname" to d.s("name"), "avatar" to d.s("headUrl")),
                "patient" to obj("memberImAccountId" to "P${r.s("patientUserId")}", "memberId" to r.s("patientUserId"), "memberRole" to 1, "nickname" to r.s("patientName"), "avatar" to ""))
            messages[r.s("roomId")] = r.getAsJsonArray("history").map { it.asJsonObject }.mapIndexed { n, m -> root(0, r.s("roomId"), "h${r.s("roomId")}-${n + 1}",
                from.getValue(m.s("from")), "TIMTextElem", obj("Text" to m.s("text")), time(m.get("minutesAgo").asDouble / 60), n + 1L) }.toMutableList()
        }
    }

    fun root(inquiryId: Long, roomId: String, id: String, from: JsonObject, type: String, content: JsonObject, at: String, seq: Long) =
        obj("id" to id, "inquiryId" to inquiryId, "roomId" to roomId, "msgTime" to at, "msgSeq" to seq, "type" to 1, "status" to 1,
            "from" to obj("memberAccountId" to from.s("memberImAccountId"), "memberId" to from.s("memberId"), "memberRole" to from.i("memberRole"),
                "nickname" to from.s("nickname"), "avatar" to from.s("avatar")),
            "msgBody" to arr(listOf(obj("MsgType" to type, "MsgContent" to content))))

    fun mine(req: Req) = Consult.ofDoctor(req.session!!.doctor.s("doctorId"))

    /** A page of [list] (oldest first) that ends before [lastId], or the latest page. */
    fun page(list: List<JsonObject>, lastId: String?, size: Int): List<JsonObject> {
        val end = list.indexOfFirst { it.s("id") == lastId }.takeIf { !lastId.isNullOrEmpty() && it >= 0 } ?: list.size
        return list.subList(maxOf(0, end - size), end)
    }
}

/** Cards the doctor sent into patients' chats, as the patients' phones receive them. */
val sentCards: List<JsonObject> get() = chatState.cards
private lateinit var chatState: ChatState

internal fun chatRoutes(r: Router) {
    val chat = ChatState(Store.read("chat.json")).also { chatState = it }
    val hbc = "/his-business-center/api"
    r.post(Hosts.ANY, "$hbc/inquiry_process/room/inquires") { req ->
        api(arr(chat.mine(req).filter { it.s("roomId") == req.str("roomId") }.sortedByDescending { it.s("startTime") }))
    }
    r.post(Hosts.ANY, "$hbc/room/createRoom") { req ->
        val roomId = req.str("roomId") ?: return@post apiFail("40001", "roomId为空")
        chat.rooms[roomId]?.let { return@post api(it) }
        val members = req.json.getAsJsonArray("roomMemberList")?.map { it.asJsonObject } ?: emptyList()
        val doctor = req.session!!.doctor
        val patient = chat.patientOf(doctor.s("operatorId"), members.firstOrNull { it.i("outMemberRole") == 1 }?.s("outMemberAccountId"))
            ?: return@post apiFail("40010", "患者不存在")
        val group = chat.workshop(doctor.s("operatorId"), patient)
        val room = obj("channelList" to arr(listOf(obj("channelCode" to "GP", "channelValue" to group))),
            "roomInfo" to obj("appId" to req.str("appId"), "roomId" to roomId, "roomType" to "1", "roomName" to patient.s("name"), "startTimestamp" to System.currentTimeMillis()),
            "memberList" to arr(members.map { m -> obj("roomId" to roomId, "outerUserId" to m.s("outMemberAccountId"), "outMemberRole" to m.i("outMemberRole"),
                "imUserId" to if (m.i("outMemberRole") == 2) "D${m.s("outMemberAccountId")}" else "P${m.s("outMemberAccountId")}") }))
        chat.rooms[roomId] = room
        chat.messages.getOrPut(roomId) { mutableListOf() }
        api(room)
    }
    r.post(Hosts.ANY, "$hbc/inquiry_process/send/service/card") { req ->
        if (req.str("prescriptionId").isNullOrEmpty()) return@post apiFail("40001", "处方为空")
        chat.cards += req.json
        api(true)
    }
    r.post(Hosts.ANY, "$hbc/event/trigger") { req -> api(req.str("event") != null) }
    r.post(Hosts.ANY, "$hbc/room/getRoomInfo") { req ->
        chat.rooms[req.str("roomId")]?.let { api(it) } ?: apiFail("40404", "房间不存在")
    }
    r.post(Hosts.ANY, "$hbc/room/messages") { req ->
        api(arr(chat.page(chat.messages[req.str("roomId")] ?: emptyList(), req.str("lastMessageId"), req.int("pageSize") ?: 20)))
    }
    r.post(Hosts.ANY, "$hbc/room/history/messages") { req ->
        val inq = Consult.inquiries.firstOrNull { it.s("id") == req.str("inquiryId") }
        api(arr(chat.page(chat.messages[inq?.s("roomId")]?.filter { it.s("inquiryId") == req.str("inquiryId") } ?: emptyList(),
            req.str("lastMessageId"), req.int("pageSize") ?: 20)))
    }
    r.post(Hosts.ANY, "$hbc/quick_expression/list") { req ->
        val headers = req.json.getAsJsonArray("headerIds")?.map { it.asString } ?: emptyList()
        val key = req.str("titleContent") ?: ""
        json(obj("list" to arr(chat.quick.filter { (headers.isEmpty() || it.s("headerId") in headers) && key in it.s("titleContent") + it.s("titleHeader") })))
    }
    r.post(Hosts.ANY, "$hbc/inquiry_process/finish") { req ->
        val inq = chat.mine(req).firstOrNull { it.s("id") == req.str("inquiryId") } ?: return@post apiFail("40004", "问诊不存在")
        if (inq.i("status") != 5 && inq.i("status") != 10) return@post apiFail("40005", "问诊未在进行中")
        inq.addProperty("status", 6)
        inq.addProperty("endTime", chat.time(0.0))
        api(inq)
    }
    r.post(Hosts.AIADMIN, "/api/noauth/aiadmin/aicenter/queryDoctorAndSufferInfoService/queryDoctorSufferInfoEs") { req ->
        val doctor = req.str("doctorOperatorId")
        val key = req.str("sufferName") ?: ""
        val rows = st.patients.filter { it.s("doctorOperatorId") == doctor && key.isNotEmpty() && (if (req.str("fuzzyFlag") == "2") key in it.s("name") else it.s("name") == key) }
            .map { p -> obj("id" to p.i("sort"), "doctorOperatorId" to doctor, "userId" to chat.accounts[p.s("masterUserId")], "suffererOperatorId" to p.s("masterUserId"), "baseId" to p.s("patientId"),
                "sufferName" to p.s("name"), "sufferSex" to p.s("sex"), "sufferAge" to p.s("age"), "sufferDiseaseName" to p.s("diagnoseLable"),
                "groupId" to chat.workshops["$doctor/${p.s("masterUserId")}"]) }
        val size = (req.int("pageSize") ?: 50).coerceAtLeast(1)
        val no = (req.int("pageNo") ?: 1).coerceAtLeast(1)
        Reply.page(rows.drop((no - 1) * size).take(size), no, size, rows.size)
    }
    r.post(Hosts.AIADMIN, "/api/noauth/aiadmin/aicenter/imService/addDoctorWorkshop") { req ->
        val patient = chat.patientOf(req.str("doctorOperatorId"), req.str("suffererOperatorId")) ?: return@post Reply.bizFail("40010", "患者不存在")
        biz(obj("groupId" to chat.workshop(req.str("doctorOperatorId"), patient)))
    }
    r.post(Hosts.AIADMIN, "/api/noauth/aiadmin/info/doctorSuffererRelInfo/searchDoctorSuffererDetail") { req ->
        val doctor = req.str("doctorOperatorId")
        val p = st.patients.firstOrNull { it.s("doctorOperatorId") == doctor && it.s("patientId") == req.str("patientId") } ?: return@post Reply.bizFail("40010", "患者不存在")
        biz(obj("patientsId" to p.s("patientId"), "userId" to chat.accounts[p.s("masterUserId")], "name" to p.s("name"), "sex" to p.s("sex"),
            "age" to p.s("age"), "historyDiagnosis" to p.s("diagnoseLable"), "lastContactTime" to p.get("lastContactTime"), "isFocus" to p.s("isFocus"),
            "buyDrugCount" to p.i("buyDrugCount"), "groupId" to chat.workshops["$doctor/${p.s("masterUserId")}"],
            "doctorId" to req.session?.doctor?.s("doctorId"), "doctorName" to req.session?.doctor?.s("name")))
    }
    r.post(Hosts.MAICENTER, "/api/noauth/aiadmin/aicenter/cosService/batchGenerateSignature") { req ->
        val ttl = (req.int("preSignedValidityPeriod") ?: 60) * 60_000L
        biz(arr(req.json.getAsJsonArray("privCosLinks")?.map { l ->
            obj("privCosLink" to l.asString, "longCosLink" to "${l.asString}?sign=${Store.newToken().take(16)}&expires=${System.currentTimeMillis() + ttl}")
        } ?: emptyList()))
    }
    r.post(Hosts.MAICENTER, "/api/noauth/aiadmin/aicenter/quickPrescription/queryToPrepareYourServices") { req ->
        biz(st.doctorBy("operatorId", req.str("doctorId"))?.getAsJsonArray("quickPrescriptionServices") ?: JsonArray())
    }
}
