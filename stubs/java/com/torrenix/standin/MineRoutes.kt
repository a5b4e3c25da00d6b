package com.torrenix.standin

// Stand-in server, "me" area: bank cards (list, bin lookup, add, change, unbind), phone change, closing the account, the system-switch flag and the switch itself, the room's recommended tasks (from ConsultRoutes' growth tasks).

import com.google.gson.JsonObject
import com.torrenix.standin.Reply.biz
import com.torrenix.standin.Reply.bizFail
import com.torrenix.standin.Reply.obj
import java.util.WeakHashMap

/** Card bin prefixes the stand-in knows: bank name, card type. */
private val BINS = mapOf("622848" to ("中国农业银行" to "借记卡"), "621700" to ("中国建设银行" to "借记卡"),
    "622202" to ("中国工商银行" to "借记卡"), "622588" to ("招商银行" to "信用卡"))

private val cards = WeakHashMap<Store, MutableMap<String, MutableList<JsonObject>>>()

/** The bank cards of the operator (operatorId) since the stand-in started. */
private fun cardsOf(req: Req) = synchronized(cards) { cards.getOrPut(st) { HashMap() }.getOrPut(req.str("operatorId") ?: "") { ArrayList() } }

internal fun mineRoutes(r: Router) {
    r.post(Hosts.MAICENTER, "/api/noauth/aiadmin/aicenter/ms/dkUserTask/getUserTaskList") { req ->
        val d = st.doctorBy("operatorId", req.str("userId")) ?: return@post bizFail("40001", "用户不存在")
        biz(Consult.growth(d).flatMap { it.second }.map { t -> obj("taskId" to t.s("taskId"), "name" to t.s("taskName"), "description" to t.s("taskDesc"),
            "jumpType" to t.s("jumpType"), "jumpUrl" to t.s("jumpUrl"), "status" to if (t.i("taskStatus") == 2) "2" else "0", "prizeInfo" to "${t.i("gmv")}成长值") })
    }
    r.post(Hosts.MAICENTER, "/api/noauth/aiadmin/aicenter/ms/dkUserReward/updateBenefitTip") { biz("") }

    val svc = "/api/noauth/aiadmin/info/doctorMyInfoService"
    r.post(Hosts.MAICENTER, "$svc/findWeBankCardAll") { req -> biz(cardsOf(req).toList()) }
    r.post(Hosts.MAICENTER, "$svc/findCenterBankCardBin") { req ->
        val no = req.str("cardNumber").orEmpty()
        val (bin, bank) = BINS.entries.firstOrNull { no.startsWith(it.key) }?.toPair() ?: return@post bizFail("404", "未能识别该银行卡")
        biz(obj("cardNumber" to no, "cardBin" to bin, "bankName" to bank.first, "cardType" to bank.second))
    }
    for (op in listOf("addWeBankCard", "updWeBankCard")) r.post(Hosts.MAICENTER, "$svc/$op") { req ->
        val no = req.str("cardNumber").orEmpty()
        val bank = BINS.entries.firstOrNull { no.startsWith(it.key) }?.value
        if (!no.matches(Regex("\\d{16,19}")) || bank == null) return@post bizFail("400", "请输入正确的银行卡号")
        val list = cardsOf(req)
        val card = if (op == "addWeBankCard") obj("id" to st.nextSort()).also { list += it }
            else list.firstOrNull { it.s("id") == req.str("id") } ?: return@post bizFail("404", "银行卡不存在")
        card.addProperty("name", req.str("name")); card.addProperty("cardNumber", no)
        card.addProperty("cardNumberEncrypt", "**** **** **** " + no.takeLast(4))
        card.addProperty("bank", bank.first); card.addProperty("cardType", bank.second)
        biz(true)
    }
    r.post(Hosts.AIADMIN, "/api/noauth/aiadmin/aicenter/doctorBaseInfo/changeDoctorPhone") { req ->
        val d = st.doctorBy("operatorId", req.str("operatorId")) ?: return@post bizFail("SCM60003", "医生不存在")
        val phone = req.str("changePhoneNum").orEmpty()
        if (st.doctorByPhone(phone) != null) return@post bizFail("SCM60002", "该手机号已被其他账号使用")
        if (codeError(phone, req.str("validateCode"), setOf(0)) != null) return@post bizFail("SCM60001", "验证码错误")
        synchronized(st.doctors) { d.addProperty("phone", phone) }
        biz("")
    }
    r.post(Hosts.AIADMIN, "/api/noauth/aiadmin/info/doctorCancelAccountService/cancelAccount") { req ->
        val d = st.doctorBy("operatorId", req.str("operatorId"))?.takeIf { it.s("phone") == req.str("mobile") } ?: return@post bizFail("SCM60003", "医生不存在")
        if (codeError(d.s("phone"), req.str("validateCode"), setOf(0, 1)) != null) return@post bizFail("SCM60009", "验证码错误")
        synchronized(st.doctors) { d.addProperty("phone", "") }
        biz(true)
    }
    r.post(Hosts.HIS, "/his/api/noauth/doctor/checkChangeFlag") { req ->
        val d = st.doctorByPhone(req.str("phone")) ?: return@post Reply.json(obj("code" to 404, "message" to "医生不存在"), 404)
        Reply.json(obj("switchVersionPermissions" to (d.get("switchVersionPermissions")?.asBoolean ?: false)))
    }
    // the system switch (by doctorId or operatorId): doctorFlag 1 makes the doctor an internet-clinic doctor (doctorType 2),
    // 0 a store doctor (doctorType 1); the next login reads it
    fun switchSystem(req: Req): Boolean {
        val id = req.str("doctorIdOrOperatorId")
        val d = (st.doctorBy("doctorId", id) ?: st.doctorBy("operatorId", id))?.takeIf { it.get("switchVersionPermissions")?.asBoolean == true } ?: return false
        synchronized(st.doctors) { d.addProperty("doctorType", if (req.int("doctorFlag") == 1) 2 else 1) }
        return true
    }
    r.post(Hosts.HIS, "/his/api/userAccountResource/changeDoctorFlag") { req -> if (switchSystem(req)) Reply.json(true) else Reply.headerFail(403, "无切换版本权限") }
    r.post(Hosts.AIADMIN, "/api/noauth/aiadmin/info/doctorCancelAccountService/changeDoctorFlag") { req -> if (switchSystem(req)) biz(true) else bizFail("SCM60010", "无切换版本权限") }
    r.post(Hosts.MAICENTER, "$svc/unbindWeBankCard") { req ->
        if (!cardsOf(req).removeIf { it.s("cardNumber") == req.str("cardNumber") && it.s("name") == req.str("name") }) return@post bizFail("404", "银行卡不存在")
        biz(true)
    }
}
