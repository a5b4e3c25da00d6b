package com.torrenix.standin

// Stands in for the app's own server (the hosts of ApiHosts, AppUrlProvider, AppEnv), which can't be
// had here: a MockWebServer that the JVM reaches as its HTTP(S) proxy (-Dhttps.proxyHost/-Port,
// -Dhttp.proxyHost/-Port), accepts a CONNECT tunnel for the app's hosts, answers TLS with
// stubs/https/stand-in.p12 and routes each request on host + path to the area files (Auth, App, Work,
// Patient, Disease routes), which answer from the state in Store (seeded from stubs/standin-data).

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object StandInBackend {
    val proxyPort get() = System.getProperty("https.proxyPort")?.toInt() ?: 18443
    private val dir get() = File(System.getProperty("standin.dir") ?: "stubs/https")
    private var server: MockWebServer? = null
    @Volatile internal lateinit var store: Store

    /** Starts on 127.0.0.1:<https.proxyPort> with fresh state from the seed files. */
    @JvmStatic fun start(): MockWebServer {
        shutdown()
        store = Store.load()
        val pw = "changeit".toCharArray()
        val ks = KeyStore.getInstance("PKCS12")
        File(dir, "stand-in.p12").inputStream().use { ks.load(it, pw) }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(ks, pw) }
        val tls = SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
        return MockWebServer().apply {
            dispatcher = Router.build()
            useHttps(tls.socketFactory, true)
            start(InetAddress.getByName("127.0.0.1"), proxyPort)
            server = this
        }
    }

    @JvmStatic fun shutdown() {
        server?.shutdown()
        server = null
    }

    /** The last SMS or voice code sent to [phone], as the doctor would read it on the phone. */
    @JvmStatic fun lastSmsCode(phone: String): String? = store.smsCodes[phone]?.code

    /** Where the gap of the slider picture [key] is (the x a correct slide must reach). */
    @JvmStatic fun captchaGap(key: String): Int? = store.captchas[key]?.gapX

    /** Ends every session of [phone] as a login on another device would: later calls get SCM90002. */
    @JvmStatic fun kickOut(phone: String) = store.sessions.filter { it.phone == phone }.forEach { it.revoked = true }
}

/** The app's hosts, by the ApiHosts getter (or base-URL name) that builds them: prod, -test, -stage. */
object Hosts {
    private fun env(prod: String, domain: String = "appcorp.example") =
        listOf("$prod.$domain", "$prod-test.$domain", "$prod-stage.$domain")
    val AIMESSAGE = env("api-store", "appcorp-com.example")
    val AIADMIN = env("aiadmin")
    val MAICENTER = env("m-aicenter")
    val AICENTERSERVER = env("aicenterserver")
    val AILIVEAPI = env("ailive-api")
    val API = env("api")
    val MOBILE = env("mobile")
    val AILIVE = env("ailive")
    val TYFORM = env("tyform")
    /** keys.PrivacyKeys: AppUrlProvider's api, ws (HttpClient's base URL) and h5 hosts. */
    val HIS = env("his-api") + env("his-ws") + env("his-h5")
    val TRACKING = env("api", "tracking-host.example")
    val OTHER = listOf("api.company.example", "policy.company.example", "m-aicenter.example", "static.example",
        "mock.example", "m-app.example", "m-app-stage.example", "datam.example", "data-stage.example", "api.agora.io")
    /** Plain-HTTP literal IPs of the code (reached through -Dhttp.proxyHost). */
    val IPS = listOf("203.0.113.16", "203.0.113.25")
    val APP = AIMESSAGE + AIADMIN + MAICENTER + AICENTERSERVER + AILIVEAPI + API + MOBILE + AILIVE + TYFORM + HIS
    /** Hosts the code takes from keys.PrivacyKeys / AppEnv / base-URL names it doesn't spell out. */
    val ANY = APP
    val ALL = (APP + TRACKING + OTHER + IPS).toSet()
}

class Req(val raw: RecordedRequest, val host: String, val path: String, query: String?) {
    val method: String get() = raw.method ?: ""
    private val params = (query ?: "").split('&').filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
    val text: String by lazy { raw.body.clone().readUtf8() }
    val body: JsonElement by lazy {
        val t = text.trim()
        when {
            t.startsWith("{") || t.startsWith("[") -> JsonParser.parseString(t)
            else -> JsonObject().also { o ->
                t.split('&').filter { '=' in it }.forEach { o.addProperty(URLDecoder.decode(it.substringBefore('='), "UTF-8"), URLDecoder.decode(it.substringAfter('='), "UTF-8")) }
            }
        }
    }
    val json: JsonObject get() = body as? JsonObject ?: JsonObject()
    var session: Session? = null

    fun header(name: String): String? = raw.getHeader(name)
    /** A parameter from the query, else from the JSON or form body; JSON numbers come as their text. */
    fun str(name: String): String? = params[name] ?: json.get(name)?.takeIf { it.isJsonPrimitive }?.asString
    fun long(name: String): Long? = str(name)?.toDoubleOrNull()?.toLong()
    fun int(name: String): Int? = long(name)?.toInt()
}

typealias Handler = (Req) -> MockResponse

/** Host + path routing; each area file registers its routes through [get] / [post]. */
class Router : Dispatcher() {
    private class Route(val auth: Boolean, val handler: Handler)
    private val routes = HashMap<String, Route>()

    fun get(hosts: Collection<String>, path: String, auth: Boolean = "/noauth/" !in path, h: Handler) = add("GET", hosts, path, auth, h)
    fun post(hosts: Collection<String>, path: String, auth: Boolean = "/noauth/" !in path, h: Handler) = add("POST", hosts, path, auth, h)
    private fun add(method: String, hosts: Collection<String>, path: String, auth: Boolean, h: Handler) =
        hosts.forEach { routes["$method $it$path"] = Route(auth, h) }

    override fun peek(): MockResponse = MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)

    override fun dispatch(request: RecordedRequest): MockResponse = try {
        val line = request.requestLine.split(" ")
        val target = line.getOrElse(1) { "" }
        if (request.method == "CONNECT") {
            if (target.substringBefore(':') in Hosts.ALL) MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
            else MockResponse().setResponseCode(403).setBody("stand-in: no tunnel to $target")
        } else {
            // plain HTTP through the proxy sends the absolute URL; after the tunnel (or on HTTP/2) a path
            val abs = if (target.startsWith("http://")) target.toHttpUrlOrNull() else null
            val host = abs?.host ?: (request.getHeader("Host") ?: request.getHeader(":authority") ?: "").substringBefore(':')
            val path = abs?.encodedPath ?: target.substringBefore('?')
            val req = Req(request, host, path, abs?.encodedQuery ?: target.substringAfter('?', "").ifEmpty { null })
            val route = routes["${request.method} $host$path"] ?: routes["${request.method} $host${path.replace(idSegment, "/{id}")}"]
            val reply = when {
                route == null -> Reply.json(mapOf("code" to "404", "message" to "stand-in: no route for ${request.method} $host$path"), 404)
                    .also { System.err.println("stand-in: no route for ${request.method} $host$path") }
                route.auth -> StandInBackend.store.authenticate(req) ?: route.handler(req)
                else -> { req.session = StandInBackend.store.sessionOf(req); route.handler(req) }
            }
            if (abs != null) reply.setHeader("Connection", "close") else reply
        }
    } catch (e: Throwable) {
        // an exception escaping dispatch() leaves an HTTP/2 stream unanswered: answer 500 instead
        e.printStackTrace()
        MockResponse().setResponseCode(500).setBody("stand-in failed: $e")
    }

    companion object {
        /** A numeric path segment: a route registered with "/{id}" there answers any id. */
        private val idSegment = Regex("/\\d+(?=/|$)")
        fun build() = Router().apply { authRoutes(this); appRoutes(this); workRoutes(this); patientRoutes(this); diseaseRoutes(this); consultRoutes(this); chatRoutes(this); pushRoutes(this); prescriptionRoutes(this); mineRoutes(this); inquiryRoutes(this); testingRoutes(this); baijiRoutes(this); educationRoutes(this) }
    }
}

/** The answer shapes the app parses. */
object Reply {
    val gson = GsonBuilder().disableHtmlEscaping().create()
    const val OK = "0000000"

    fun json(body: Any?, status: Int = 200): MockResponse = MockResponse().setResponseCode(status)
        .setHeader("Content-Type", "application/json;charset=UTF-8").setBody(gson.toJson(body))

    /** BizContainer / AdminApiResponse: {"code":"0000000","message":"成功","data":…}. */
    fun biz(data: Any?) = json(mapOf("code" to OK, "message" to "成功", "success" to true, "data" to data))
    fun bizFail(code: String, msg: String) = json(mapOf("code" to code, "message" to msg, "success" to false))

    /** ApiResponse: {"code":"200","message":"成功","success":true,"object":…}. */
    fun api(obj: Any?) = json(mapOf("code" to "200", "message" to "成功", "success" to true, "object" to obj))
    fun apiFail(code: String, msg: String) = json(mapOf("code" to code, "message" to msg, "success" to false))

    /** PageResponse: code, message, paging fields and one page of rows in data. */
    fun page(rows: List<Any>, pageNo: Int, pageSize: Int, total: Int) = json(mapOf("code" to OK, "message" to "成功",
        "pageNo" to pageNo, "pageSize" to pageSize, "totalPageCount" to (total + pageSize - 1) / maxOf(pageSize, 1),
        "totalRecordCount" to total, "data" to rows))

    /** The OkGo callbacks' error form: HTTP 400 with error-Code / error-Message (URL-encoded) headers. */
    fun headerFail(code: Int, msg: String) = bizFail("$code", msg).setResponseCode(400)
        .setHeader("error-Code", "$code").setHeader("error-Message", URLEncoder.encode(msg, "UTF-8"))

    fun obj(vararg pairs: Pair<String, Any?>): JsonObject = gson.toJsonTree(linkedMapOf(*pairs)).asJsonObject
    fun arr(items: Iterable<Any?>): JsonArray = JsonArray().apply { items.forEach { add(gson.toJsonTree(it)) } }
}
