package com.torrenix.standin

// The stand-in server's state: accounts and sessions, sent SMS codes, slider pictures, patients and the
// app configuration, seeded from stubs/standin-data/*.json (-Dstandin.data, else beside -Dstandin.dir).

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import java.io.File
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

class Session(val phone: String, val doctor: JsonObject) {
    var accessToken = Store.newToken()
    var refreshToken = Store.newToken()
    val token = Store.newToken()
    val mbToken = Store.newToken()
    var expiresAt = System.currentTimeMillis() + Store.TOKEN_TTL_S * 1000
    @Volatile var revoked = false
}

class SmsCode(val code: String, val type: Int, val sentAt: Long = System.currentTimeMillis()) { var wrongTries = 0 }
class Captcha(val key: String, val gapX: Int) { var passed = false }

class Store(
    val doctors: List<JsonObject>,
    val patients: MutableList<JsonObject>,
    val groups: MutableList<JsonObject>,
    val relations: MutableList<JsonObject>,
    /** WeChat users who scanned the doctor's code but have not registered. */
    val unregistered: MutableList<JsonObject>,
    val app: JsonObject,
    private val seq: AtomicLong,
) {
    val sessions = CopyOnWriteArrayList<Session>()
    val smsCodes = ConcurrentHashMap<String, SmsCode>()
    val captchas = ConcurrentHashMap<String, Captcha>()
    /** protocolCode -> version signed, per identifier (doctorId). */
    val signed = ConcurrentHashMap<String, MutableMap<String, Int>>()
    /** saved user-item logs: "identifier/itemCode" -> content. */
    val itemLogs = ConcurrentHashMap<String, String>()
    val xsrfToken = newToken()

    fun nextSort() = seq.incrementAndGet()
    fun doctorByPhone(phone: String?) = doctors.firstOrNull { it.s("phone") == phone }
    fun doctorBy(key: String, value: String?) = doctors.firstOrNull { value != null && it.s(key) == value }
    fun list(name: String): JsonArray = app.getAsJsonArray(name) ?: JsonArray()

    fun newSession(doctor: JsonObject): Session {
        sessions.filter { it.phone == doctor.s("phone") }.forEach { it.revoked = true }
        return Session(doctor.s("phone"), doctor).also { sessions += it }
    }

    private fun tokensOf(req: Req) = listOf("Authorization", "Authorization2", "token")
        .flatMap { req.raw.headers.values(it) }.map { it.removePrefix("bearer ").removePrefix("Bearer ").trim() }.filter { it.isNotEmpty() }

    private fun find(req: Req): Session? {
        val tokens = tokensOf(req)
        return sessions.lastOrNull { it.accessToken in tokens || it.token in tokens }
    }

    /** The live session a request carries, if any (for noauth routes). */
    fun sessionOf(req: Req) = find(req)?.takeIf { !it.revoked && it.expiresAt > System.currentTimeMillis() }

    /** Null when the request carries a live session (then set on req), else the refusal the app handles. */
    fun authenticate(req: Req): MockResponse? {
        val s = find(req) ?: return Reply.json(mapOf("code" to "401", "message" to "未登录或登录已过期"), 401)
        if (s.revoked) return Reply.bizFail("SCM90002", "您的账号已在其他设备登录，请重新登录")
        if (s.expiresAt < System.currentTimeMillis()) return Reply.json(mapOf("code" to "401", "message" to "登录已过期"), 401)
        req.session = s
        return null
    }

    companion object {
        const val TOKEN_TTL_S = 7200L
        private val random = SecureRandom()
        fun newToken(): String = ByteArray(18).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
        fun digits(n: Int) = (1..n).joinToString("") { random.nextInt(10).toString() }
        fun rnd(n: Int) = random.nextInt(n)

        private val dataDir get() = File(System.getProperty("standin.data")
            ?: System.getProperty("standin.dir")?.let { "$it/../standin-data" } ?: "stubs/standin-data")

        fun read(name: String) = File(dataDir, name).reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }

        fun load(): Store {
            val now = System.currentTimeMillis()
            val seq = AtomicLong()
            // rows carry "daysAgo" instead of dates: createdAt/updatedAt are set relative to now, sort in file order
            fun rows(o: JsonObject, name: String) = (o.getAsJsonArray(name) ?: JsonArray()).map { e ->
                e.asJsonObject.deepCopy().apply {
                    val t = now - ((remove("daysAgo")?.asDouble ?: 0.0) * 86_400_000).toLong()
                    if (!has("createdAt")) addProperty("createdAt", t)
                    if (!has("updatedAt")) addProperty("updatedAt", t)
                    addProperty("sort", seq.incrementAndGet())
                }
            }.toMutableList()
            val doctors = read("doctors.json")
            val p = read("patients.json")
            return Store(doctors.getAsJsonArray("doctors").map { it.asJsonObject }, rows(p, "patients"), rows(p, "groups"),
                rows(p, "relations"), rows(p, "unregistered"), read("app.json"), seq).apply {
                doctors.getAsJsonArray("doctors").forEach { d ->
                    val o = d.asJsonObject
                    signed[o.s("doctorId")] = (o.getAsJsonObject("signedProtocols") ?: JsonObject()).entrySet()
                        .associate { it.key to it.value.asInt }.toMutableMap()
                }
            }
        }
    }
}

/** The state of the running stand-in. */
internal val st: Store get() = StandInBackend.store

fun JsonObject.s(key: String): String = get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""
fun JsonObject.i(key: String): Int = get(key)?.takeIf { !it.isJsonNull }?.asInt ?: 0
