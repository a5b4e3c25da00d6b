package com.torrenix.standin

// Stand-in server, login area: slider picture, SMS / voice codes, code and password login, doctor
// info and tokens, token refresh, password reset, IM user sig, face-check orders, forced-offline record, an idle doctor's
// inquiries handed back.

import com.google.gson.JsonObject
import com.torrenix.standin.Reply.api
import com.torrenix.standin.Reply.apiFail
import com.torrenix.standin.Reply.biz
import com.torrenix.standin.Reply.bizFail
import com.torrenix.standin.Reply.headerFail
import com.torrenix.standin.Reply.json
import com.torrenix.standin.Reply.obj
import okhttp3.mockwebserver.MockResponse
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO

private const val LOGIN = "/mm-emotion-revere/api/noauth/unify/login"
private const val CODE_TTL_MS = 5 * 60_000L
private const val RESEND_MS = 60_000L
private const val GAP = 44
/** The keys the app's AesUtils.encrypt is called with (KtLoginViewModel, AuthViewModel2). */
private val AES_KEYS = listOf("AES_KEY_PLACEHOLDER", "YOUR_16_BYTE_KEY")

internal fun authRoutes(r: Router) {
    r.get(Hosts.API, "$LOGIN/getValidateImg") { req ->
        val key = req.str("validateKey") ?: return@get bizFail("10010", "缺少validateKey")
        val gapX = 70 + Store.rnd(160)
        val c = Captcha(key, gapX).also { st.captchas[key] = it }
        val (bg, piece) = captchaImages(c.gapX, 20 + Store.rnd(70))
        biz(obj("smallImgUrl" to "data:image/png;base64,$piece", "success" to true,
            "validateImgBase64" to "data:image/png;base64,$bg", "resultContant" to "请拖动滑块完成拼图"))
            .addHeader("Set-Cookie", "XSRF-TOKEN=${st.xsrfToken}; Path=/")
    }
    r.get(Hosts.API, "$LOGIN/toValidateImg") { req ->
        val c = st.captchas[req.str("validateKey")] ?: return@get bizFail("10011", "验证图片已失效，请刷新")
        val x = req.int("validateWidth") ?: -1
        c.passed = Math.abs(x - c.gapX) <= 6
        if (!c.passed) st.captchas.remove(c.key)
        biz(obj("resultContant" to if (c.passed) "验证通过" else "验证失败", "success" to c.passed))
    }
    r.post(Hosts.API, "$LOGIN/getValidateSms") { req -> sendCode(req, req.int("type") ?: 1, "短信验证码已发送") }
    r.post(Hosts.API, "$LOGIN/getValidateVoice") { req -> sendCode(req, req.int("type") ?: 1, "语音验证码已发送，请注意接听来电") }
    r.post(Hosts.ANY, "/his/api/noauth/sendTheVerificationCode") { req ->
        val res = sendCode(req, 0, "短信验证码已发送")
        if (res.status.contains(" 200 ")) json("验证码已发送至${mask(req.str("phone"))}") else res
    }

    r.post(Hosts.API, "$LOGIN/smsWithVerifyImgCode") { req ->
        val phone = req.str("phone")
        val d = st.doctorByPhone(phone) ?: return@post bizFail("10020", "该手机号未注册")
        sliderError(req)?.let { return@post it }
        codeError(phone!!, req.str("code"), setOf(0, 1))?.let { return@post it }
        login(d)
    }
    r.post(Hosts.API, "$LOGIN/passwordWithVerifyImgCode") { req ->
        val d = st.doctorByPhone(req.str("username")) ?: return@post bizFail("10020", "账号或密码错误")
        sliderError(req)?.let { return@post it }
        if (decryptPassword(req.str("password")) != d.s("password")) return@post bizFail("10021", "账号或密码错误")
        login(d)
    }
    r.post(Hosts.API, "/mm-emotion-revere/api/user/info/doctor") { req ->
        val s = req.session!!
        if (req.str("phone") != s.phone) return@post bizFail("10030", "无权查询该账号")
        val d = s.doctor
        biz(obj("doctorType" to d.i("doctorType"), "token" to s.token, "mbToken" to s.mbToken, "doctorId" to d.get("doctorId"),
            "hSRoleId" to d.s("roleId"), "operatorId" to d.s("operatorId"), "hospitalDTOList" to d.get("hospitals"),
            "isInWhiteList" to (d.get("inFaceWhiteList")?.asBoolean ?: false),
            "isSwitchVersionPermissions" to (d.get("switchVersionPermissions")?.asBoolean ?: false)))
    }
    r.post(Hosts.ANY, "$LOGIN/refreshToken") { req ->
        val s = st.sessions.firstOrNull { it.refreshToken == req.str("refreshToken") && !it.revoked }
            ?: return@post apiFail("login-401", "登录已失效，请重新登录")
        s.accessToken = Store.newToken(); s.refreshToken = Store.newToken()
        s.expiresAt = System.currentTimeMillis() + Store.TOKEN_TTL_S * 1000
        api(userJson(s))
    }
    r.post(Hosts.API, "$LOGIN/smsPwdReset") { req ->
        val phone = req.str("phone")
        val d = st.doctorByPhone(phone) ?: return@post bizFail("10020", "该手机号未注册")
        val code = req.str("code")
        if (code.isNullOrEmpty()) {
            // without a code (PwdUpdateFragment) only the logged-in doctor may change the password
            if (st.sessionOf(req)?.phone != phone) return@post bizFail("10031", "请先登录")
        } else codeError(phone!!, code, setOf(0, 2))?.let { return@post it }
        val pwd = decryptPassword(req.str("password")) ?: return@post bizFail("10022", "密码格式错误")
        if (pwd.length < 6) return@post bizFail("10023", "密码长度不能少于6位")
        d.addProperty("password", pwd)
        biz(obj("code" to "0", "message" to "密码设置成功", "phone" to phone))
    }
    r.post(Hosts.MAICENTER, "/api/noauth/aiadmin/info/doctorLogin/queryIsSetPwd") { req ->
        val d = st.doctorByPhone(req.str("userName")) ?: return@post bizFail("10020", "该手机号未注册")
        biz(obj("isSetPwd" to if (d.s("password").isEmpty()) 0 else 1))
    }
    r.post(Hosts.ANY, "/api/noauth/aicenter/doctorApproveInfoService/queryDoctorStatusByMobileNoForApp") { req ->
        val d = st.doctorByPhone(req.str("mobileNo")) ?: return@post bizFail("10020", "该手机号未注册")
        biz(obj("status" to d.i("status"), "doctorType" to d.i("doctorType"), "name" to d.s("name")))
    }

    r.post(Hosts.AIADMIN, "/api/noauth/aiadmin/aicenter/doctorApproveInfoService/queryDoctorApproveInfoByOperatorId") { req ->
        val d = st.doctorBy("operatorId", req.str("operatorId")) ?: return@post bizFail("10040", "未查询到认证信息")
        biz(doctorInfo(d))
    }
    r.get(Hosts.ANY, "/mm-emotion-revere/api/doctor/getDoctorInfo") { req ->
        val d = st.doctorBy("doctorId", req.str("peoNo")) ?: return@get apiFail("10041", "未查询到医生信息")
        api(obj("acceptStatus" to if (d.get("acceptInquiry")?.asBoolean == true) 1 else 0, "appId" to (req.str("appId") ?: ""),
            "name" to d.s("name"), "peoId" to d.get("peoId"), "providerId" to d.s("providerId"), "peoNo" to d.s("doctorId"),
            "phone" to d.s("phone"), "sex" to if (d.s("sex") == "女") 2 else 1, "roleId" to d.s("roleId"),
            "peoAttr" to obj("headUrl" to d.s("headUrl")),
            "roleAttr" to obj("professionalTitle" to d.s("doctorTitle"), "department" to d.s("department"), "departmentId" to d.s("departmentId"))))
    }
    r.post(Hosts.ANY, "/his-business-center/api/room/auth/getUserSign") { req ->
        val id = req.str("userId") ?: req.session!!.doctor.s("doctorId")
        api(userSig("D$id", id))
    }
    r.get(Hosts.ANY, "/his/api/im/getUserSign", auth = false) { req ->
        val id = req.session?.doctor?.s("doctorId")
        val sig = userSig(if (id != null) "D$id" else "guest_${Store.digits(8)}", id ?: "")
        json(obj("userId" to id, "sdkAppId" to st.app.get("imSdkAppId"), "userSign" to sig.s("userSig"),
            "appId" to sig.s("appId"), "imUserId" to sig.s("imUserId"), "userSig" to sig.s("userSig")))
            .addHeader("Set-Cookie", "XSRF-TOKEN=${st.xsrfToken}; Path=/")
    }

    r.get(Hosts.ANY, "/mm-emotion-revere/api/doctor/accept/inquiry/lastForceOffline") { req ->
        val d = req.session!!.doctor.takeIf { it.s("doctorId") == req.str("doctorId") } ?: return@get apiFail("40004", "无权操作")
        api(obj("lastForceOffline" to (d.remove("forcedOffline")?.asBoolean ?: false)))
    }
    r.post(Hosts.ANY, "/his-business-center/api/inquiry_process/batch/referral") { req ->
        // an idle doctor forced offline hands the listed inquiries back to the department's pool
        val me = req.session!!.doctor.s("doctorId")
        val ids = req.json.getAsJsonArray("referralInquiries")?.map { it.asJsonObject.s("inquiryId") } ?: emptyList()
        val handed = Consult.inquiries.filter { q -> q.s("id") in ids && Consult.doctors(q).any { it.s("memberAccountId") == me } }
        handed.forEach { q ->
            q.add("members", Reply.arr(q.getAsJsonArray("members").map { it.asJsonObject }.filter { it.i("memberRole") != 2 || it.s("memberAccountId") != me }))
            q.add("inquiryReferralBO", obj("id" to "RF${q.s("id")}", "originalOperatorId" to req.str("originalOperatorId"),
                "originalOperatorName" to req.str("originalOperatorName"), "referralReason" to "医生长时间未操作，系统自动转诊"))
        }
        api(handed.size)
    }
    r.get(Hosts.ANY, "/his-query/api/noauth/store/checkStoreIsInWhiteList") { req ->
        val d = st.doctorBy("doctorId", req.str("doctorId"))
        json(d?.getAsJsonArray("whiteListStores")?.any { it.asString == req.str("storeId") } ?: false)
    }
    val faceId: Handler = { req ->
        val orderNo = "FO" + System.currentTimeMillis() + Store.digits(4)
        json(obj("faceId" to Store.newToken().take(24), "orderNo" to orderNo, "sign" to Store.newToken(), "nonce" to Store.newToken().take(32),
            "userId" to req.str("userId")))
    }
    r.get(Hosts.ANY, "/his/api/noauth/userFace/getFaceId", h = faceId)
    r.post(Hosts.ANY, "/his/api/noauth/userFace/getFaceId", h = faceId)
    r.post(Hosts.API, "/aicenter/api/noauth/aicenter/realNameAuthenticationService/getFaceId") { req ->
        biz(Reply.gson.fromJson(faceId(req).getBody()!!.readUtf8(), JsonObject::class.java))
    }
    r.get(Hosts.API, "/aicenter/api/noauth/aicenter/realNameAuthenticationService/faceCreditSuccess") { req ->
        if (req.str("orderNo").isNullOrEmpty()) bizFail("10050", "订单号为空") else biz(obj("orderNo" to req.str("orderNo"), "result" to "成功"))
    }
}

private fun mask(phone: String?) = phone?.let { if (it.length == 11) it.take(3) + "****" + it.takeLast(4) else it } ?: ""

/** Sends a new code to a known phone (kept per phone for [StandInBackend.lastSmsCode]); AuthCodeBean answer. */
private fun sendCode(req: Req, type: Int, sent: String): MockResponse {
    val phone = req.str("phone") ?: ""
    if (!Regex("1\\d{10}").matches(phone)) return headerFail(10001, "手机号格式不正确")
    if (type == 2 && st.doctorByPhone(phone) == null) return headerFail(10020, "该手机号未注册")
    val last = st.smsCodes[phone]
    if (last != null && System.currentTimeMillis() - last.sentAt < RESEND_MS) return headerFail(10003, "验证码发送过于频繁，请稍后再试")
    st.smsCodes[phone] = SmsCode(Store.digits(6), type)
    return json(obj("success" to true, "reason" to "", "message" to "$sent，发送至${mask(phone)}"))
}

/** Null when [code] is the live code sent to [phone] for one of [types]; the code is used up then. */
internal fun codeError(phone: String, code: String?, types: Set<Int>): MockResponse? {
    val sent = st.smsCodes[phone]
    return when {
        sent == null || sent.type !in types -> bizFail("10004", "请先获取验证码")
        System.currentTimeMillis() - sent.sentAt > CODE_TTL_MS -> bizFail("10005", "验证码已过期，请重新获取")
        sent.code != code -> {
            if (++sent.wrongTries >= 5) st.smsCodes.remove(phone)
            bizFail("10002", if (sent.wrongTries >= 5) "验证码错误次数过多，请重新获取" else "验证码错误")
        }
        else -> { st.smsCodes.remove(phone); null }
    }
}

/** Null when verifyKey names a slider picture solved with verifyValue; the picture is used up then. */
private fun sliderError(req: Req): MockResponse? {
    val c = st.captchas.remove(req.str("verifyKey") ?: "")
    val v = req.int("verifyValue")
    return if (c != null && c.passed && v != null && Math.abs(v - c.gapX) <= 6) null else bizFail("10012", "请先完成滑块验证")
}

private fun login(d: JsonObject): MockResponse {
    val s = st.newSession(d)
    return biz(userJson(s)).addHeader("Set-Cookie", "access_token=${s.accessToken}; Path=/; HttpOnly")
        .addHeader("Set-Cookie", "refresh_token=${s.refreshToken}; Path=/; HttpOnly")
}

/** The UserBean / LoginRefreshToken fields of a session. */
private fun userJson(s: Session): JsonObject {
    val d = s.doctor
    return obj("userId" to d.s("operatorId"), "phone" to d.s("phone"), "name" to d.s("name"), "loginName" to d.s("phone"),
        "status" to "1", "roleId" to d.s("roleId"), "roles" to "doctor", "businessId" to "20001", "type" to 1, "scope" to "all",
        "department" to d.s("department"), "departmentId" to d.s("departmentId"), "userType" to d.i("doctorType"),
        "accessToken" to s.accessToken, "refreshToken" to s.refreshToken, "tokenType" to "bearer", "jti" to s.token.take(12),
        "expires_in" to Store.TOKEN_TTL_S, "expiresIn" to Store.TOKEN_TTL_S, "isInitialPass" to false,
        "loginCreatedDate" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()))
}

/** The approval record of a doctor (DoctorInfoBean fields). */
internal fun doctorInfo(d: JsonObject): JsonObject = JsonObject().apply {
    listOf("status", "name", "idNumber", "providerId", "hospital", "hospitalId", "department", "departmentId", "titleId",
        "operatorId", "headUrl", "peoId", "province", "city", "area", "address", "doctorId", "skills", "sex", "doctorTitle",
        "networkClinicFlag", "institutionCode").forEach { k -> d.get(k)?.let { add(k, it) } }
    addProperty("id", d.i("doctorId"))
    addProperty("mobileNo", d.s("phone"))
    addProperty("phone", d.s("phone"))
    addProperty("realName", d.s("name"))
    addProperty("doctorName", d.s("name"))
    addProperty("laboratoryName", d.s("department"))
    addProperty("professionalTitle", d.s("doctorTitle"))
    addProperty("workingOrg", d.s("hospital"))
}

/** A TIM-style user sig: HMAC-SHA256 over the IM id and expiry with the app's secret from app.json. */
private fun userSig(imUserId: String, userId: String): JsonObject {
    val app = st.app
    val expire = System.currentTimeMillis() / 1000 + 86400 * 7
    val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(app.s("imSecret").toByteArray(), "HmacSHA256")) }
    // Unlike a real TIM user sig, which is a zlib-compressed, Base64-encoded JSON with the HMAC
    // inside, this is the Base64url HMAC with the expiry appended.
    val sig = Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal("$imUserId:${app.s("imSdkAppId")}:$expire".toByteArray())) + ".$expire"
    return obj("userId" to userId, "imUserId" to imUserId, "userSig" to sig, "appId" to app.s("imSdkAppId"))
}

/**
 * The password the app's AesUtils.encrypt produced, or null: AES with the UTF-8 key cut or zero-padded
 * to 16 bytes, ECB/PKCS5 (or CBC with the key as IV), Base64.
 */
internal fun decryptPassword(enc: String?): String? {
    val bytes = runCatching { Base64.getMimeDecoder().decode(enc ?: return null) }.getOrNull() ?: return null
    for (k in AES_KEYS) {
        val key = k.toByteArray().copyOf(16)
        for (mode in listOf("AES/ECB/PKCS5Padding", "AES/CBC/PKCS5Padding")) runCatching {
            val c = Cipher.getInstance(mode)
            if (mode.contains("CBC")) c.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(key))
            else c.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"))
            return String(c.doFinal(bytes), Charsets.UTF_8)
        }
    }
    return null
}

/** Background with a dimmed square gap at (gapX, gapY), and the cut-out piece, both PNG Base64. */
private fun captchaImages(gapX: Int, gapY: Int): Pair<String, String> {
    System.setProperty("java.awt.headless", "true")
    val w = 300; val h = 150
    val img = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
    val base = Color.getHSBColor(Store.rnd(360) / 360f, 0.35f, 0.9f)
    for (y in 0 until h) for (x in 0 until w) {
        val wave = ((Math.sin(x / 17.0 + Store.rnd(2)) + Math.cos(y / 11.0)) * 18).toInt()
        img.setRGB(x, y, Color((base.red + wave).coerceIn(0, 255), (base.green - wave).coerceIn(0, 255), (base.blue + x / 6).coerceIn(0, 255)).rgb)
    }
    val piece = BufferedImage(GAP, GAP, BufferedImage.TYPE_INT_ARGB)
    for (y in 0 until GAP) for (x in 0 until GAP) {
        piece.setRGB(x, y, img.getRGB(gapX + x, gapY + y))
        val c = Color(img.getRGB(gapX + x, gapY + y))
        img.setRGB(gapX + x, gapY + y, Color(c.red / 3, c.green / 3, c.blue / 3).rgb)
    }
    fun png(i: BufferedImage) = ByteArrayOutputStream().also { ImageIO.write(i, "png", it) }.toByteArray()
        .let { Base64.getEncoder().encodeToString(it) }
    return png(img) to png(piece)
}
