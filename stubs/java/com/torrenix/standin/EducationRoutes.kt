package com.torrenix.standin

// Stand-in server, live-class area (ailive-api and Agora's classroom REST service): projects, their meetings and
// replays, meeting details, joining a meeting, the audience of a room.

import com.google.gson.JsonObject
import com.torrenix.standin.Reply.arr
import com.torrenix.standin.Reply.json
import com.torrenix.standin.Reply.obj

internal fun educationRoutes(r: Router) {
    val live = Hosts.AILIVEAPI
    fun ok(data: Any?) = json(obj("code" to 2000, "message" to "成功", "success" to true, "data" to data))
    fun fail(msg: String) = json(obj("code" to 5000, "message" to msg, "success" to false))
    fun phone(req: Req) = req.str("mobile") ?: req.session?.phone ?: ""

    r.get(live, "/live/projectEntranceSetting/appProjectList") { ok(arr(projects().map { p ->
        obj("id" to p.s("id"), "projectName" to p.s("projectName"), "shortName" to p.s("shortName"), "entranceIcon" to p.s("entranceIcon"), "showRedDot" to false)
    })) }
    r.get(live, "/live/projectEntranceSetting/isLecturer") { req ->
        val p = project(req.str("projectId")) ?: return@get fail("项目不存在")
        ok(p.getAsJsonArray("lecturers")?.any { it.asString == phone(req) } == true)
    }
    r.get(live, "/live/projectEntranceSetting/attendNotice") { req -> ok(project(req.str("projectId"))?.s("notice")) }
    r.get(live, "/live/suffice/count") { req -> ok(meetings(req.str("projectId")).count { sufficed(it, phone(req)) && !signed(it, phone(req)) }) }
    r.get(live, "/public/project/meeting/{id}/{id}") { req ->
        val page = req.path.substringAfterLast('/').toInt()
        val rows = meetings(req.str("projectId")).filter { it.i("meetingStatus") < 2 && it.s("name").contains(req.str("name") ?: "") }
        ok(obj("records" to arr(rows.drop((page - 1) * 20).take(20).map { row(it, phone(req)) }), "total" to rows.size,
            "size" to 20, "current" to page, "pages" to (rows.size + 19) / 20))
    }
    r.get(live, "/public/project/playback") { req ->
        ok(arr(meetings(req.str("projectId")).filter { it.i("meetingStatus") == 2 && it.get("showReplayWhenFinish")?.asBoolean == true && it.s("name").contains(req.str("name") ?: "") }
            .map { row(it, phone(req)) }))
    }
    r.get(live, "/live/html/getById") { req ->
        val m = meeting(req.str("id")) ?: return@get fail("会议不存在")
        ok(m.deepCopy().apply { addProperty("id", m.s("id").toLong()); addProperty("userType", userType(m, phone(req)))
            addProperty("isEnrollment", true); listOf("members", "lecturers", "chat", "agreementFile", "sharedWith").forEach { remove(it) } })
    }
    r.post(live, "/live/html/joinMeeting") { req ->
        val m = meeting(req.str("id")) ?: return@post fail("会议不存在")
        if (m.i("meetingStatus") >= 2) return@post fail("会议已结束")
        val user = req.str("participantUserId") ?: return@post fail("参会人缺失")
        val members = m.getAsJsonObject("members") ?: JsonObject().also { m.add("members", it) }
        if (!members.has(user)) members.add(user, obj("uid" to 100000 + members.size() + 1, "phone" to req.session?.phone))
        ok(obj("uid" to members.getAsJsonObject(user).i("uid")))
    }
    r.post(live, "/live/html/selectAudiencetList") { req ->
        val uids = req.json.getAsJsonArray("uids")?.map { it.asString }.orEmpty()
        val size = (req.int("size") ?: 20).coerceAtLeast(1)
        val people = uids.mapNotNull { u -> st.doctorBy("operatorId", u) ?: lecturerProfiles().firstOrNull { it.s("userId") == u } }
        ok(arr(people.drop(((req.int("index") ?: 1) - 1) * size).take(size).map {
            obj("userName" to it.s("name"), "headImage" to it.s("headUrl"), "department" to it.s("department"), "hospital" to it.s("hospital"))
        }))
    }
    r.get(live, "/meeting/replay/url/{id}") { req -> ok(arr(listOfNotNull(meeting(req.path.substringAfterLast('/'))?.s("replayUrl")?.ifEmpty { null }).map { obj("replayUrl" to it) })) }
    r.get(live, "/live/chatting") { req -> ok(meetings(null).firstOrNull { it.s("roomNo") == req.str("id") }?.getAsJsonArray("chat") ?: arr(emptyList())) }
    r.get(live, "/live/suffice/list") { req ->
        ok(arr(meetings(req.str("projectId")).filter { it.i("meetingStatus") == 2 && (sufficed(it, phone(req)) == (req.int("sufficeStatus") == 0)) && (sufficed(it, phone(req)) || userType(it, phone(req)) == 0) }
            .map { m -> m.deepCopy().apply { listOf("members", "lecturers", "chat", "agreementFile", "sharedWith").forEach { remove(it) } } }))
    }
    r.get(live, "/api/v2/ess/describeFileUrl") { req ->
        meeting(req.str("mid"))?.takeIf { sufficed(it, phone(req)) }?.s("agreementFile")?.ifEmpty { null }?.let { ok(it) } ?: fail("劳务协议尚未生成")
    }
    r.post(Hosts.AIADMIN, "/api/noauth/aiadmin/aicenter/startRoomService/sendShareMsg") { req ->
        val ids = req.json.getAsJsonArray("patientIds")?.map { it.asString }.orEmpty()
        val mine = st.patients.filter { it.s("doctorOperatorId") == req.session?.doctor?.s("operatorId") }.map { it.s("patientId") }
        if (ids.isEmpty() || !mine.containsAll(ids)) return@post Reply.bizFail("40010", "患者不存在")
        val m = meetings(null).firstOrNull { it.s("name") == req.str("liveTitle") } ?: return@post Reply.bizFail("40011", "会议不存在")
        m.add("sharedWith", arr(((m.getAsJsonArray("sharedWith")?.map { it.asString } ?: emptyList()) + ids).distinct()))
        Reply.biz(null)
    }
    // Agora's classroom REST service: configuring a room answers 409 once the room exists (one route per seeded room)
    val rooms = HashSet<String>()
    st.list("meetings").map { it.asJsonObject.s("roomNo") }.forEach { room ->
        r.post(listOf("api.agora.io"), "/scene/apps/YOUR_AGORA_APP_ID/v1/rooms/$room/config", auth = false) {
            if (rooms.add(room)) json(obj("code" to 0, "msg" to "success", "timeStamp" to System.currentTimeMillis()))
            else json(obj("code" to 409, "msg" to "room $room already exists"), 409)
        }
    }
}

/** The patients a class was shared with (sendShareMsg), by the class's name. */
fun StandInBackend.classSharedWith(name: String) = meetings(null).firstOrNull { it.s("name") == name }?.getAsJsonArray("sharedWith")?.map { it.asString }

private fun projects() = st.list("liveProjects").map { it.asJsonObject }
private fun project(id: String?) = projects().firstOrNull { it.s("id") == id }
private fun meetings(projectId: String?) = st.list("meetings").map { it.asJsonObject }.filter { projectId == null || it.s("projectId") == projectId }
private fun meeting(id: String?) = meetings(null).firstOrNull { it.s("id") == id }
private fun lecturerProfiles() = st.list("lecturers").map { it.asJsonObject }

/** 0: the doctor speaks at the meeting, 1: enrolled. */
private fun userType(m: JsonObject, phone: String) = if (m.getAsJsonArray("lecturers")?.any { it.asString == phone } == true) 0 else 1

/** Whether the doctor attended the meeting (joined it in the app or is seeded as attending). */
private fun sufficed(m: JsonObject, phone: String) = m.getAsJsonObject("members")?.entrySet()?.any { it.value.asJsonObject.s("phone") == phone } == true

private fun signed(m: JsonObject, phone: String) = m.getAsJsonArray("signed")?.any { it.asString == phone } == true

private fun row(m: JsonObject, phone: String) = obj("id" to m.s("id"), "name" to m.s("name"), "lecturerNames" to m.s("lecturerNames"),
    "enrollmentCount" to m.i("enrollmentCount"), "reserveStartTime" to m.s("reserveStartTime"), "reserveFinishTime" to m.s("reserveFinishTime"), "meetingStatus" to m.i("meetingStatus"),
    "userName" to m.s("userName"), "meetingBrief" to m.s("meetingBrief"), "summary" to m.s("summary"), "threePlatformId" to m.i("threePlatformId"),
    "type" to m.s("type"), "liveListCover" to m.s("liveListCover"), "roomNo" to m.s("roomNo"), "categoryId" to m.s("categoryId"),
    "userType" to userType(m, phone), "audienceType" to m.i("audienceType"), "forbidChat" to (m.get("enableDoctorForbidChat")?.asBoolean == true),
    "isShowReplayWhenFinish" to (m.get("showReplayWhenFinish")?.asBoolean == true), "replayUrl" to m.s("replayUrl"), "enableMeetingReplay" to m.i("enableMeetingReplay"))
