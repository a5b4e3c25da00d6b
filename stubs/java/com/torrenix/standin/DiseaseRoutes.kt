package com.torrenix.standin

// Stand-in server, disease-centre area: the centre list (with whether the doctor joined), joining a
// centre, the centre home page, and the uni-app package (.wgt) of a release.

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import com.torrenix.standin.Reply.api
import com.torrenix.standin.Reply.apiFail
import com.torrenix.standin.Reply.arr
import com.torrenix.standin.Reply.obj

internal fun diseaseRoutes(r: Router) {
    val base = "/mm-emotion-revere/api/noauth/professionalDisease"
    r.post(Hosts.API, "$base/hotCenterList") { req ->
        val user = req.str("userId") ?: ""
        val status = req.int("status") ?: -1
        val size = (req.int("pageSize") ?: 20).coerceIn(1, 100)
        val num = (req.int("pageNum") ?: 1).coerceAtLeast(1)
        val all = centers().filter { status == -1 || it.i("status") == status }
        api(obj("pageNum" to num, "pageSize" to size, "size" to all.size, "list" to arr(all.drop((num - 1) * size).take(size).map { c ->
            val members = members(c)
            obj("code" to c.s("code"), "name" to c.s("name"), "intro" to c.s("intro"), "feature" to c.s("feature"),
                "bgImgUrl" to c.s("bgImgUrl"), "isJoin" to members.any { it.asString == user }, "joinCount" to members.size(),
                "isFirstJoin" to if (members.any { it.asString == user }) 0 else 1)
        })))
    }
    r.post(Hosts.API, "$base/joinDiseaseCenter") { req ->
        val c = centers().firstOrNull { it.s("code") == req.str("centerCode") } ?: return@post apiFail("50001", "专病中心不存在")
        val user = req.str("userId")?.takeIf { it.isNotEmpty() && it != "0" } ?: return@post apiFail("50002", "用户信息缺失")
        val members = members(c)
        val first = members.none { it.asString == user }
        if (first) members.add(user)
        api(obj("centerCode" to c.s("code"), "isFirstJoin" to first, "joinCount" to members.size()))
    }
    r.get(Hosts.API, "$base/homePage") {
        val home = st.app.getAsJsonObject("diseaseHome") ?: JsonObject()
        api(obj("name" to home.s("name"), "intro" to home.s("intro"), "homeBannerDTOList" to (home.getAsJsonArray("banners") ?: JsonArray())))
    }
    // the uni-app's .wgt: a zip whose manifest.json names the release's version, as DCloud's packer writes it
    r.get(Hosts.OTHER, "/uni/app.wgt", auth = false) { req ->
        val rel = st.list("releases").map { it.asJsonObject }.firstOrNull { it.s("appId") == req.str("appId") && it.s("versionCode") == req.str("versionCode") }
            ?: return@get MockResponse().setResponseCode(404)
        val zip = ByteArrayOutputStream()
        // The package holds only manifest.json, with a fixed id and the release's upgradeMsg as
        // its name, whereas a .wgt built by DCloud's tools also carries the app's compiled pages
        // and resources, and its manifest names the app itself.
        ZipOutputStream(zip).use { z ->
            z.putNextEntry(ZipEntry("manifest.json"))
            z.write(Reply.gson.toJson(obj("id" to "__UNI__XXXXXXX", "name" to rel.s("upgradeMsg"),
                "version" to obj("name" to rel.s("versionName"), "code" to rel.s("versionCode")))).toByteArray())
        }
        MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(Buffer().write(zip.toByteArray()))
    }
}

private fun centers() = st.list("diseaseCenters").map { it.asJsonObject }

private fun members(c: JsonObject): JsonArray = c.getAsJsonArray("members") ?: JsonArray().also { c.add("members", it) }
