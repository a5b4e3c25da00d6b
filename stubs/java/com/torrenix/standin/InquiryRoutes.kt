// Stand-in server, video inquiry area: RTC calls of video inquiries (state with call credentials, begin, end), the doctor's video queue, diagnosis state (set, and the latest status per service) and heartbeat (the OkGo answers are the bare value).
package com.torrenix.standin

import com.google.gson.JsonObject
import com.torrenix.standin.Reply.api
import com.torrenix.standin.Reply.apiFail
import com.torrenix.standin.Reply.json
import com.torrenix.standin.Reply.obj
import java.util.Base64

/** Running calls of the video inquiries (those with an rtcRoom): inquiry id -> begin time; the doctors' diagnosis state and last heartbeat. */
private class VideoState {
    val running = HashMap<String, Long>().apply {
        Consult.inquiries.filter { it.has("rtcBeganMinutesAgo") }.forEach { put(it.s("id"), System.currentTimeMillis() - it.get("rtcBeganMinutesAgo").asLong * 60_000) }
    }
    /** "doctorId/doctorServiceId" -> the diagnosis state the doctor set. */
    val diagnosis = HashMap<String, Int>()
    val heartbeats = HashMap<String, Long>()
}

private lateinit var video: VideoState

/** Ids of the video inquiries whose call is running. */
val runningVideoCalls: Set<String> get() = video.running.keys

internal fun inquiryRoutes(r: Router) {
    val v = VideoState().also { video = it }
    val rtc = "/his-business-center/api/room/rtc"
    fun mine(req: Req) = Consult.ofDoctor(req.session!!.doctor.s("doctorId")).firstOrNull { it.s("id") == req.str("inquiryId") && it.has("rtcRoom") }
    fun patient(q: JsonObject) = q.getAsJsonObject("patientInfo").s("patientUserId")
    fun sig(app: String, user: String, room: String) = Base64.getEncoder().encodeToString("$app:$user:$room".toByteArray())
    r.post(Hosts.ANY, "$rtc/info") { req ->
        val inq = mine(req) ?: return@post apiFail("40004", "问诊不存在")
        val (doctor, patient, room) = Triple(req.session!!.doctor.s("doctorId"), patient(inq), inq.s("rtcRoom"))
        val app = "1400$doctor"
        api(obj("rtcTerminated" to (inq.s("id") !in v.running), "beginTimeMillis" to v.running[inq.s("id")]?.toString(),
            "rtcAuth" to obj("sdkAppId" to app, "roomId" to room.toInt(), "fromUser" to patient, "toUser" to doctor, "role" to "doctor",
                "userAuthMap" to obj("toUser" to obj("userSig" to sig(app, doctor, room), "privateMapKey" to sig(app, room, doctor)),
                    "fromUser" to obj("userSig" to sig(app, patient, room), "privateMapKey" to sig(app, room, patient))))))
    }
    r.post(Hosts.ANY, "$rtc/begin") { req ->
        val inq = mine(req) ?: return@post apiFail("40004", "问诊不存在")
        api(v.running.putIfAbsent(inq.s("id"), System.currentTimeMillis()) == null)
    }
    r.post(Hosts.ANY, "$rtc/terminate") { req ->
        val inq = mine(req) ?: return@post apiFail("40004", "问诊不存在")
        api(v.running.remove(inq.s("id")) != null)
    }
    r.get(Hosts.ANY, "/his/api/webrtc/doctor/getPatientQueueIndex") { req ->
        val queue = Consult.ofDoctor(req.str("doctorId")).filter { it.s("id") in v.running }.sortedBy { v.running[it.s("id")] }
        json(queue.indexOfFirst { patient(it) == req.str("patientUserId") })
    }
    r.post(Hosts.ANY, "/his/api/webrtc/update-doctor-diagnosis") { req ->
        val doctor = req.session!!.doctor.s("doctorId")
        if (req.str("doctorId") != doctor) return@post Reply.headerFail(403, "无权操作")
        val service = "$doctor/${req.int("doctorServiceId")}"
        v.diagnosis[service] = req.int("status") ?: 0
        json(obj("doctorId" to doctor, "status" to v.diagnosis[service], "doctorServiceId" to req.int("doctorServiceId")))
    }
    // the doctor's (the app's userId: doctorId or operatorId) last diagnosis state of a service, 0 (off duty) until one is set;
    // ShareInquiryViewModel reads an ApiResponse
    r.get(Hosts.ANY, "/his/api/webrtc/latestStatus") { req ->
        val d = st.doctorBy("doctorId", req.str("id")) ?: st.doctorBy("operatorId", req.str("id")) ?: return@get apiFail("40003", "医生不存在")
        api(v.diagnosis["${d.s("doctorId")}/${req.int("doctorServiceId")}"] ?: 0)
    }
    r.post(Hosts.ANY, "/his/api/webrtc/doctor-heartbeat") { req ->
        v.heartbeats[req.session!!.doctor.s("doctorId")] = System.currentTimeMillis()
        json("ok")
    }
    r.get(Hosts.ANY, "/his/api/outpatient/startInquiryRecordTime") { req -> json(req.str("userId") != null) }
}
