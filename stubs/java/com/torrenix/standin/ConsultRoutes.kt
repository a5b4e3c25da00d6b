/*
 * Keeps all consultation state in the Consult object, which consultRoutes resets through load
 * before it registers its handlers; the chat routes read and change the same inquiry objects, so
 * load has to run before them. load merges the inquiries from consult.json and chat.json and turns
 * their minute offsets into times counted from the moment of loading. Handlers change those shared
 * records in place: accept, reject and referral all go through waiting, which only acts on a
 * status-4 inquiry that lists the session doctor. They then set status 5, set status 7, or drop
 * the doctor from the members. Growth-task progress is not stored but counted again on each call
 * from the doctor, the patients, the inquiries and tasksDone. PC log-in codes move from "new" to
 * "scanned" to the confirming phone only through ConcurrentHashMap's atomic replace, so each step
 * succeeds only from the state before it.
 */
package com.torrenix.standin

// Stand-in server, consultation area: today's counts, in-app messages, a doctor's consultation
// services and prices, inquiries waiting for the doctor (accept, reject, transfer), renewal requests' info and status, growth tasks, the new-user guide,
// the invitation card picture and scan-to-log-in on a PC; seeded from consult.json (and chat.json's inquiries).

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.torrenix.standin.Reply.api
import com.torrenix.standin.Reply.apiFail
import com.torrenix.standin.Reply.arr
import com.torrenix.standin.Reply.biz
import com.torrenix.standin.Reply.json
import com.torrenix.standin.Reply.obj
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** The consultation state of the running stand-in, fresh from the seed on each start. */
internal object Consult {
    lateinit var seed: JsonObject
    /** peoId -> the doctor's service groups (ProviderGroup). */
    val services = HashMap<String, JsonArray>()
    val inquiries = mutableListOf<JsonObject>()
    val messages = mutableListOf<JsonObject>()
    /** Tasks the doctor reported done (saveUserRecord): "operatorId/taskId". */
    val tasksDone = mutableSetOf<String>()
    /** PC log-in codes shown on the PC -> "new", "scanned" or the phone that confirmed it. */
    val pcLogins = java.util.concurrent.ConcurrentHashMap<String, String>()

    fun load() {
        seed = Store.read("consult.json")
        val now = System.currentTimeMillis()
        services.clear(); inquiries.clear(); messages.clear(); tasksDone.clear(); pcLogins.clear()
        seed.getAsJsonArray("services").map { it.asJsonObject }.forEach { services[it.s("peoId")] = it.getAsJsonArray("groups").deepCopy() }
        (seed.getAsJsonArray("inquiries") + Store.read("chat.json").getAsJsonArray("inquiries")).map { it.asJsonObject.deepCopy() }.forEach { q ->
            q.addProperty("startTime", time(now - q.i("minutesAgo") * 60_000L))
            q.remove("acceptedMinutesAgo")?.let { q.addProperty("acceptedAt", now - it.asLong * 60_000); q.addProperty("acceptedTime", time(now - it.asLong * 60_000)) }
            q.remove("prescribedMinutesAgo")?.let { q.addProperty("prescribedAt", now - it.asLong * 60_000) }
            q.remove("deadlineIn")?.let { d -> doctors(q).forEach { it.addProperty("acceptedDeadline", time(now + d.asLong * 60_000)) } }
            inquiries += q
        }
        seed.getAsJsonArray("messages").map { it.asJsonObject.deepCopy() }.forEach { m ->
            m.addProperty("messageDate", time(now - m.i("minutesAgo") * 60_000L)); messages += m
        }
    }

    fun time(t: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(t))
    fun startOfToday() = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
    fun doctors(q: JsonObject) = q.getAsJsonArray("members").map { it.asJsonObject }.filter { it.i("memberRole") == 2 }
    fun ofDoctor(doctorId: String?) = inquiries.filter { q -> doctors(q).any { it.s("memberAccountId") == doctorId } }
    fun inquiry(req: Req) = inquiries.firstOrNull { it.s("id") == (req.str("inquiryId") ?: req.path.split('/').firstOrNull { s -> s.all(Char::isDigit) && s.isNotEmpty() }) }
    /** The record as the app reads it: without the detail and the stand-in's own keys. */
    fun record(q: JsonObject) = q.deepCopy().apply { listOf("detail", "minutesAgo", "acceptedAt", "prescribedAt", "rejectReason").forEach { remove(it) } }
    /** The doctor's growth tasks, each with its progress counted from the kept state. */
    fun growth(d: JsonObject) = seed.getAsJsonArray("growthTasks").map { it.asJsonObject }.map { g ->
        g.get("taskStart").asString to g.getAsJsonArray("tasks").map { it.asJsonObject.deepCopy() }.onEach { t ->
            val n = when (t.s("measure")) {
                "approved" -> if (d.i("status") == 1) 1 else 0
                "patients" -> st.patients.count { it.s("doctorOperatorId") == d.s("operatorId") && it.s("usableFlag") == "USABLE" }
                "inquiries" -> ofDoctor(d.s("doctorId")).count { it.i("status") in 5..6 }
                else -> if ("${d.s("operatorId")}/${t.s("taskId")}" in tasksDone) t.i("totalCount") else 0
            }
            t.addProperty("currentNumber", minOf(n, t.i("totalCount"))); t.addProperty("taskStatus", if (n >= t.i("totalCount")) 2 else 1); t.addProperty("isVaild", 1)
        }
    }

    fun spu(peoId: String?, spuId: String?) = services[peoId]?.flatMap { it.asJsonObject.getAsJsonArray("skuAndSpus") }
        ?.map { it.asJsonObject.getAsJsonObject("resSpu") }?.firstOrNull { it.s("spuId") == spuId }
}

internal fun consultRoutes(r: Router) {
    Consult.load()
    val ms = "/api/noauth/aiadmin/message/appMessageService"
    r.post(Hosts.ANY, "/api/noauth/aiadmin/aicenter/inquiryService/queryPrescribeTodayCount") { req ->
        val d = st.doctorBy("operatorId", req.str("doctorId")) ?: return@post Reply.bizFail("40001", "用户不存在")
        val today = Consult.startOfToday()
        val mine = Consult.ofDoctor(d.s("doctorId"))
        biz(obj("prescribeTodayCount" to mine.count { (it.get("prescribedAt")?.asLong ?: 0) >= today },
            "todayAcceptedCount" to mine.count { (it.get("acceptedAt")?.asLong ?: 0) >= today },
            "scanCodeCount" to st.patients.count { it.s("doctorOperatorId") == d.s("operatorId") && it.i("source") == 1 && it.get("createdAt").asLong >= today }))
    }
    // in-app messages: the newest of each category, one category's page, marking read
    fun msgs(req: Req) = Consult.messages.filter { it.s("roleId") == req.str("roleId") }.sortedByDescending { it.s("messageDate") }
    fun shown(m: JsonObject) = m.deepCopy().apply { addProperty("messageHaveRead", if (m.get("read").asBoolean) "1" else "0") }
    r.post(Hosts.ANY, "$ms/queryNewAppMessage") { req ->
        biz(arr(msgs(req).groupBy { it.s("category") }.values.map { shown(it.first()).apply { addProperty("messageHaveRead", if (it.all { m -> m.get("read").asBoolean }) "1" else "0") } }))
    }
    r.post(Hosts.ANY, "$ms/queryNewAppMessageDetailPage") { req ->
        val size = req.int("pageSize") ?: 20
        biz(arr(msgs(req).filter { it.s("category") == req.str("category") }.drop(((req.int("pageNo") ?: 1) - 1) * size).take(size).map { shown(it) }))
    }
    r.post(Hosts.ANY, "$ms/modifyNewAppMessage") { req ->
        msgs(req).filter { req.int("type") == 0 || it.s("category") == req.str("category") }.forEach { it.addProperty("read", true) }
        biz("ok")
    }
    // consultation services and their prices (in fen); a price outside the service's range is refused
    val goods = "/mm-emotion-revere/api"
    r.post(Hosts.ANY, "$goods/doctor/provider/goods/group") { req ->
        api(Consult.services[req.str("peoId")] ?: JsonArray())
    }
    r.post(Hosts.ANY, "$goods/provider/goods/sku/enable") { req ->
        val spu = Consult.spu(req.str("peoId"), req.str("spuId")) ?: return@post apiFail("40404", "服务不存在")
        spu.addProperty("skuAllEnable", if (req.str("enable") == "true") 1 else 0)
        api(true)
    }
    r.post(Hosts.ANY, "$goods/provider/goods/sku/upd") { req ->
        val spu = Consult.spu(req.str("peoId"), req.str("spuId")) ?: return@post apiFail("40404", "服务不存在")
        val price = req.int("price") ?: -1
        val range = spu.getAsJsonObject("extendMap")
        if (price < range.i("minPrice") || price > range.i("maxPrice")) return@post apiFail("40005", "价格超出可设范围")
        spu.addProperty("skuAllPrice", price)
        api("$price")
    }
    // inquiries: the doctor's list by status, one record, its detail, accept / reject / transfer of a waiting one
    val ip = "/his-business-center/api/inquiry_process"
    r.post(Hosts.ANY, "$ip/inquires") { req ->
        val me = req.json.getAsJsonArray("members")?.firstOrNull()?.asJsonObject?.s("memberAccountId")
        val statuses = req.json.getAsJsonArray("status")?.map { it.asInt } ?: emptyList()
        val list = Consult.ofDoctor(me).filter { statuses.isEmpty() || it.i("status") in statuses }
            .let { l -> if (req.int("sortType") in listOf(1, 4)) l.sortedBy { it.s("startTime") } else l.sortedByDescending { it.s("startTime") } }
        val after = req.str("lastInquiryId")?.takeIf { it.isNotEmpty() && it != "0" }
        val from = after?.let { a -> list.indexOfFirst { it.s("id") == a } + 1 } ?: 0
        api(arr(list.drop(from).take(req.int("pageSize") ?: 20).map { Consult.record(it) }))
    }
    // counts: waiting, then in progress with the patient's message unanswered
    r.post(Hosts.ANY, "/his-business-center/api/bff/doctor/home/my_room") { req ->
        val mine = Consult.ofDoctor(req.json.getAsJsonObject("member")?.s("memberAccountId"))
        val unreplied = mine.count { it.i("status") == 5 && it.getAsJsonObject("lastMessage")?.getAsJsonObject("from")?.i("memberRole") == 1 }
        biz(obj("statusStats" to arr(listOf(obj("status" to 4, "count" to mine.count { it.i("status") == 4 }), obj("status" to 5, "count" to unreplied)))))
    }
    r.get(Hosts.ANY, "$ip/{id}/info") { req -> Consult.inquiry(req)?.let { api(Consult.record(it)) } ?: apiFail("40404", "问诊单不存在") }
    // an inquiry as the renewal page loads it (the IM kit's BaseResponse of InquiryItemInfo)
    r.get(Hosts.ANY, "/his-business-center/api/inquiry/{id}/info") { req ->
        val q = Consult.inquiry(req) ?: return@get json(obj("success" to false, "errCode" to "40404", "errMessage" to "问诊单不存在"))
        val p = q.getAsJsonObject("patientInfo")
        json(obj("success" to true, "data" to obj("id" to q.get("id"), "appId" to q.s("appId"), "status" to q.s("status"), "source" to q.s("source"),
            "startTime" to q.s("startTime"), "endTime" to q.s("endTime"), "room" to obj("roomId" to q.s("roomId")),
            "inquiryPatientInfo" to obj(*listOf("patientId", "patientUserId", "patientName", "gender", "age", "avatar").map { it to p.get(it) }.toTypedArray()),
            "inquiryObjectProviderInfo" to obj("doctorId" to Consult.doctors(q).firstOrNull()?.get("memberAccountId")))))
    }
    // a renewal request's service status (2 accepted, 3 prescribed, 4 refused) and its prescription, kept on the inquiry
    r.post(Hosts.ANY, "/api/noauth/aiadmin/aicenter/continuationService/changeContinuationService") { req ->
        val q = Consult.inquiries.firstOrNull { it.s("id") == req.str("serverId") } ?: return@post Reply.bizFail("40404", "问诊单不存在")
        q.addProperty("serverStatus", req.str("serverStatus")); q.addProperty("medicationId", req.str("medicationId"))
        biz(req.str("serverStatus"))
    }
    r.get(Hosts.ANY, "/mm-emotion-revere/api/inquiry/{id}/detail") { req ->
        val q = Consult.inquiry(req) ?: return@get apiFail("40404", "问诊单不存在")
        api(q.getAsJsonObject("detail").deepCopy().apply {
            addProperty("inquiryId", q.s("id")); listOf("startTime", "sourceName", "serviceName").forEach { add(it, q.get(it)) }
            q.getAsJsonObject("inquiryReferralBO")?.let { add("inquiryReferralBO", it) }
        })
    }
    r.get(Hosts.ANY, "/his/api/dict/getDictionaryByType") { req ->
        json(Consult.seed.getAsJsonObject("reasons").getAsJsonArray(req.str("type") ?: "") ?: JsonArray())
    }
    fun waiting(req: Req, act: (JsonObject, String) -> Unit): okhttp3.mockwebserver.MockResponse {
        val q = Consult.inquiry(req) ?: return apiFail("40404", "问诊单不存在")
        val me = req.session!!.doctor.s("doctorId")
        if (q.i("status") != 4 || Consult.doctors(q).none { it.s("memberAccountId") == me }) return apiFail("50001", "该问诊已被处理")
        act(q, me)
        return api(Consult.record(q))
    }
    r.post(Hosts.ANY, "$ip/accept") { req ->
        waiting(req) { q, _ ->
            val now = System.currentTimeMillis()
            q.addProperty("status", 5); q.addProperty("isAccept", true); q.addProperty("acceptedAt", now); q.addProperty("acceptedTime", Consult.time(now))
        }
    }
    r.post(Hosts.ANY, "$ip/reject") { req ->
        val reason = req.json.getAsJsonObject("rejectReason")?.s("dataJson")
        if (reason.isNullOrEmpty()) return@post apiFail("40006", "请选择拒诊理由")
        waiting(req) { q, _ -> q.addProperty("status", 7); q.addProperty("endTime", Consult.time(System.currentTimeMillis())); q.addProperty("rejectReason", reason) }
    }
    r.post(Hosts.ANY, "$ip/referral") { req ->
        val why = req.json.getAsJsonObject("extend")?.getAsJsonObject("referralReason")
        waiting(req) { q, me ->
            // the inquiry goes back to the department's pool, without this doctor
            q.add("members", arr(q.getAsJsonArray("members").map { it.asJsonObject }.filter { it.i("memberRole") != 2 || it.s("memberAccountId") != me }))
            q.add("inquiryReferralBO", obj("id" to "RF${q.s("id")}", "originalOperatorId" to req.str("originalOperatorId"),
                "originalOperatorName" to req.str("originalOperatorName"), "referralReason" to why?.s("desc"),
                "departmentName" to req.json.getAsJsonObject("extend")?.s("departmentName"), "extend" to obj("referralReason" to why)))
        }
    }
    // growth tasks by star group, the tasks reached, a task reported done
    val room = "/api/noauth/aiadmin/aicenter/startRoomService"
    r.post(Hosts.ANY, "$room/getUserTaskList") { req ->
        val d = st.doctorBy("operatorId", req.str("userId")) ?: return@post Reply.bizFail("40001", "用户不存在")
        val groups = Consult.growth(d)
        biz(obj("doctorStart" to groups.takeWhile { (_, ts) -> ts.all { it.i("taskStatus") == 2 } }.size,
            "taskStartList" to arr(groups.map { (star, ts) -> obj("taskStart" to star, "taskType" to star, "taskList" to arr(ts)) })))
    }
    r.post(Hosts.ANY, "$room/getUserRecordList") { req ->
        val d = st.doctorBy("operatorId", req.str("userId")) ?: return@post Reply.bizFail("40001", "用户不存在")
        val done = Consult.growth(d).flatMap { it.second }.filter { it.i("taskStatus") == 2 }
        val size = req.int("pageSize") ?: 20
        biz(obj("totalSize" to done.size, "result" to arr(done.drop((req.int("page") ?: 0) * size).take(size).map { t ->
            obj("taskName" to t.s("taskName"), "taskDesc" to t.s("taskDesc"), "finishDate" to t.s("taskName"), "taskStatus" to "1",
                "currentNumber" to t.i("currentNumber"), "taskCount" to t.i("totalCount"), "gmv" to t.i("gmv"), "gvmTage" to t.i("gmv"), "source" to 1)
        })))
    }
    r.post(Hosts.ANY, "$room/saveUserRecord") { req ->
        Consult.tasksDone += "${req.str("userId")}/${req.str("taskId")}"
        biz(true)
    }
    // the new-user guide: published articles of a content channel
    r.post(Hosts.ANY, "/gulosity/api/noauth/contentplat/c/queryActivityBookingList", auth = false) { req ->
        val channels = req.json.getAsJsonArray("channelList")?.map { it.asInt } ?: emptyList()
        val size = req.int("size") ?: 20
        val rows = Consult.seed.getAsJsonArray("guides").map { it.asJsonObject }.filter { it.i("channel") in channels }.sortedByDescending { it.s("publishDate") }
        json(obj("code" to 200, "msg" to "成功", "result" to arr(rows.drop(((req.int("page") ?: 1) - 1) * size).take(size))))
    }
    // the invitation card: a picture holding the QR code of the doctor's invitation link
    r.get(Hosts.ANY, "/patientInvite", auth = false) { req ->
        val link = "https://his-h5.appcorp.example/patientInvite?doctorId=${req.str("doctorId")}&code=${req.str("code")}"
        val m = com.google.zxing.qrcode.QRCodeWriter().encode(link, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300)
        val img = java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 300) for (y in 0 until 300) img.setRGB(x, y, if (m[x, y]) 0 else 0xFFFFFF)
        val png = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(img, "png", it) }
        okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "image/png").setBody(okio.Buffer().write(png.toByteArray()))
    }
    // scan to log in on a PC: the PC shows a code; scanning marks it, confirming logs the doctor in there
    fun v2(ok: Boolean, msg: String) = json(obj("code" to if (ok) 2000 else 4004, "message" to msg, "success" to ok, "data" to ok))
    r.get(Hosts.ANY, "/public/qrlogin/scanned/{id}", auth = false) { req ->
        val id = req.path.substringAfterLast('/')
        if (Consult.pcLogins.replace(id, "new", "scanned")) v2(true, "成功") else v2(false, "二维码已失效，请刷新电脑上的二维码")
    }
    r.get(Hosts.ANY, "/public/qrlogin/confirm/{id}/{id}", auth = false) { req ->
        val (id, phone) = req.path.split('/').takeLast(2)
        val d = st.doctorByPhone(phone)
        if (d == null || d.s("operatorId") != req.str("opid")) v2(false, "账号信息不符")
        else if (Consult.pcLogins.replace(id, "scanned", phone)) v2(true, "成功") else v2(false, "二维码已失效，请刷新电脑上的二维码")
    }
}

/** Opens the PC log-in page: returns the code its QR picture holds. */
fun StandInBackend.pcLoginCode(): String = (100000 + Store.rnd(900000)).toString().also { Consult.pcLogins[it] = "new" }

/** Who the PC page is logged in as (the confirming phone), or its code's state. */
fun StandInBackend.pcLoginState(code: String): String? = Consult.pcLogins[code]
