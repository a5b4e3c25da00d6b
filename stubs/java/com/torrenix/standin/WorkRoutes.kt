package com.torrenix.standin

// Stand-in server, workbench and "me" area: floors (entries, banners, guide), to-do tasks, member
// level, scan authorisation, follow-up comments waiting, accepting inquiries, duty check, QR card,
// assistant, live-platform user id.

import com.google.gson.JsonObject
import com.torrenix.standin.Reply.api
import com.torrenix.standin.Reply.apiFail
import com.torrenix.standin.Reply.arr
import com.torrenix.standin.Reply.biz
import com.torrenix.standin.Reply.bizFail
import com.torrenix.standin.Reply.json
import com.torrenix.standin.Reply.obj
import java.security.MessageDigest

internal fun workRoutes(r: Router) {
    val aicenter = "/api/noauth/aiadmin/aicenter"
    r.post(Hosts.ANY, "$aicenter/inquiryService/queryDoctorServiceAndFloorList") { req ->
        biz(arr(floors().filter { it.has("floorType") && it.s("floorDistrict") == (req.str("floorDistrict") ?: "0") }
            .sortedBy { it.i("floorIndex") }.map { f ->
                JsonObject().apply {
                    listOf("floorId", "floorTitle", "floorType", "floorDisplay", "floorIndex", "floorMax").forEach { k -> addProperty(k, f.s(k)) }
                    add("floorPositionList", arr(positions(f)))
                }
            }))
    }
    r.post(Hosts.ANY, "$aicenter/centerFloorService/queryFloorList") { req ->
        biz(arr(floors().filter { f -> listOf("floorDistrict", "floorPlatform", "floorForm").all { k -> req.str(k)?.let { f.s(k) == it } ?: true } }
            .flatMap { positions(it) }))
    }
    r.post(Hosts.ANY, "/api/noauth/aiadmin/aitask/task/taskInfo/queryInitTaskInfo") { req ->
        val tasks = st.list("tasks").map { it.asJsonObject }.filter {
            it.s("receiverId") == req.str("receiverId") && it.s("receiverType") == (req.str("receiverType") ?: "DOCTOR") && it.s("taskStatus") != "DONE"
        }
        biz(obj("resultCount" to tasks.size, "taskInfoRespDTOList" to arr(tasks)))
    }
    r.post(Hosts.ANY, "$aicenter/ms/dkUserAchievement/getUserAchievement") { req ->
        val d = st.doctorBy("operatorId", req.str("userId")) ?: return@post bizFail("40001", "用户不存在")
        val score = d.i("score")
        val levels = st.list("vipLevels").map { it.asJsonObject }.sortedBy { it.i("startScore") }
        val cur = levels.lastOrNull { it.i("startScore") <= score } ?: return@post bizFail("40002", "未配置会员等级")
        val next = levels.firstOrNull { it.i("startScore") > score }
        biz(obj("level" to cur.i("level"), "levelName" to cur.s("levelName"), "score" to "$score", "picUrl" to cur.s("picUrl"),
            "levelMessage" to (next?.let { "再获得${it.i("startScore") - score}分升级为${it.s("levelName")}" } ?: "已达最高等级"),
            "nextLevelName" to next?.s("levelName"), "nextLevelScore" to next?.let { "${it.i("startScore")}" },
            "levelEndScore" to next?.let { "${it.i("startScore") - 1}" }, "newLevelFlag" to false,
            "gvm" to "$score", "gvmTage" to "${next?.i("startScore") ?: score}",
            "schedule" to (next?.let { "${(score - cur.i("startScore")).toDouble() / (it.i("startScore") - cur.i("startScore"))}" } ?: "1"),
            "benefitList" to if (req.str("queryBenefit") == "true") arr(st.list("vipBenefits").map { it.asJsonObject }.map { b ->
                b.deepCopy().apply { addProperty("achieveFlag", cur.i("level") >= b.i("level")); addProperty("newTipFlag", false) }
            }) else null,
            "levelScoreList" to if (req.str("queryLevelScore") == "true") arr(levels.map { l ->
                obj("level" to l.i("level"), "levelName" to l.s("levelName"), "startScore" to l.i("startScore"), "achieveFlag" to (score >= l.i("startScore")))
            }) else null))
    }
    r.get(Hosts.AILIVE, "/public/meeting/isAuthScan", auth = false) { req ->
        biz(st.doctorByPhone(req.str("mobile"))?.get("scanAuthorized")?.asBoolean ?: false)
    }
    r.post(Hosts.API, "/mm-follow-insulin/api/noauth/follow/comment/app/doctor/wait-cnt") { req ->
        val statuses = req.json.getAsJsonArray("commentStatus")?.map { it.asInt } ?: listOf(0)
        val n = st.list("followComments").map { it.asJsonObject }.count {
            it.s("doctorId") == req.str("doctorId") && it.i("commentStatus") in statuses && it.s("sceneCode") == (req.str("sceneCode") ?: it.s("sceneCode"))
        }
        json(obj("code" to Reply.OK, "message" to "成功", "data" to obj("waitCnt" to n)))
    }
    r.get(Hosts.ANY, "/mm-emotion-revere/api/doctor/accept/inquiry/status") { req ->
        val d = st.doctorBy("doctorId", req.str("doctorId")) ?: return@get apiFail("40003", "医生不存在")
        if (d.s("doctorId") != req.session!!.doctor.s("doctorId")) return@get apiFail("40004", "无权操作")
        val on = req.str("enable") == "true"
        d.addProperty("acceptInquiry", on)
        if (req.str("forceLogout") == "true") d.addProperty("forcedOffline", true)
        api(if (on) "接诊已开启" else "接诊已关闭")
    }
    r.get(Hosts.API, "/his-business-center/api/allow/offlineNotice") { req ->
        val d = st.doctorBy("operatorId", req.str("userId"))
        api(obj("allow" to (d?.getAsJsonArray("dutyGroups")?.any { it.asString == "${req.str("channel")}/${req.str("group")}" } ?: false)))
    }
    r.post(Hosts.MAICENTER, "$aicenter/doctorQrCodeInfo/addDoctorInvitationPic") { req ->
        val d = st.doctorBy("operatorId", req.str("doctorOperatorId")) ?: return@post bizFail("40001", "用户不存在")
        val code = MessageDigest.getInstance("MD5").digest("invite:${d.s("doctorId")}".toByteArray()).joinToString("") { "%02x".format(it) }.take(12)
        biz(obj("invUrl" to "/patientInvite?doctorId=${d.s("doctorId")}&code=$code"))
    }
    r.post(Hosts.MAICENTER, "/api/noauth/aiadmin/info/PharmaceuticalAgentInfo/queryPharmaceuticalAgentInfoByOperatorId") { req ->
        biz(st.doctorBy("operatorId", req.str("operatorId"))?.getAsJsonObject("agent"))
    }
    r.post(Hosts.AILIVEAPI, "/live/html/getThreeUserId", auth = false) { req ->
        val userId = req.str("userId") ?: return@post bizFail("40005", "userId为空")
        val platform = req.int("threePlatformId") ?: 2
        biz(obj("threePlatformId" to platform, "threeUserId" to "tp${platform}_$userId", "userId" to userId))
    }
}
