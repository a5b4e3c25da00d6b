package com.torrenix.standin

// Stand-in server, app area: privacy agreement versions, gray switches, update check, personal
// information collection list, launch / home advertising.

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.torrenix.standin.Reply.api
import com.torrenix.standin.Reply.apiFail
import com.torrenix.standin.Reply.arr
import com.torrenix.standin.Reply.biz
import com.torrenix.standin.Reply.bizFail
import com.torrenix.standin.Reply.json
import com.torrenix.standin.Reply.obj

internal fun appRoutes(r: Router) {
    val protocols = "/mm-saxagliptin-api/api/protocol/signStatus"
    r.post(Hosts.ANY, "$protocols/getList") { req ->
        api(arr(req.body.asJsonArray.map { it.asJsonObject }.mapNotNull { q ->
            val p = protocol(q.s("protocolCode")) ?: return@mapNotNull null
            obj("protocolCode" to p.s("protocolCode"), "newVersionNum" to p.i("version"),
                "signedVersionNum" to (st.signed[q.s("identifier")]?.get(p.s("protocolCode")) ?: 0),
                "updatePrompt" to p.s("updatePrompt"), "updateTime" to p.get("updateTime"))
        }))
    }
    r.post(Hosts.ANY, "$protocols/batchReport") { req ->
        val items = req.body.asJsonArray.map { it.asJsonObject }
        items.firstOrNull { q -> protocol(q.s("protocolCode")).let { it == null || q.i("version") > it.i("version") } }
            ?.let { return@post apiFail("20001", "协议${it.s("protocolCode")}版本无效") }
        items.forEach { q -> st.signed.getOrPut(q.s("identifier")) { HashMap() }[q.s("protocolCode")] = q.i("version") }
        api(items.size)
    }

    // gray switches (GrayConfigManager): rows of the menu table, filtered and ordered as the query asks
    r.get(Hosts.ANY, "/nyuwa/api/user/mdd/382/t_center_menu/list", auth = false) { req ->
        val order = (req.str("order") ?: "menu_index,asc").split(',')
        val rows = st.list("menus").map { it.asJsonObject }.filter { m ->
            listOf("menu_scope", "status").all { k -> req.str(k)?.let { m.s(k) == it } ?: true }
        }.sortedBy { it.get(order[0])?.asString?.padStart(10, '0') ?: "" }
            .let { if (order.getOrNull(1) == "desc") it.reversed() else it }
        json(obj("code" to Reply.OK, "message" to "成功", "data" to obj("rows" to arr(rows), "total" to rows.size)))
    }

    // update check (XUpdate): the newest release of the app (or uni-app) above the version it runs
    val upgrade: Handler = { req ->
        val code = req.long("versionCode") ?: 0
        val latest = st.list("releases").map { it.asJsonObject }.filter { it.i("appType") == (req.int("appType") ?: 1) && it.s("appId").ifEmpty { APP_ID } == (req.str("appId") ?: APP_ID) }
            .maxByOrNull { it.get("versionCode").asLong }
        val content = if (latest != null && latest.get("versionCode").asLong > code)
            latest.deepCopy().apply { addProperty("hasUpdate", true) }
        else obj("hasUpdate" to false, "versionCode" to code, "versionName" to req.str("versionName"), "forceUpgrade" to false)
        json(obj("code" to Reply.OK, "message" to "成功", "content" to content))
    }
    r.get(Hosts.ANY, "/upgrade/getUpgradeInfo", auth = false, h = upgrade)
    r.post(Hosts.ANY, "/upgrade/getUpgradeInfo", auth = false, h = upgrade)

    // personal information collection list: the items of a module, with what was last saved for each
    val itemLog = "/api/noauth/aiadmin/aicenter/user/item/log"
    r.post(Hosts.MAICENTER, "$itemLog/getItems") { req ->
        val id = req.str("identifier") ?: ""
        biz(arr(st.list("collectionItems").map { it.asJsonObject }.filter { it.s("moduleCode") == req.str("moduleCode") }.map {
            it.deepCopy().apply { addProperty("collectionInfo", st.itemLogs["$id/${it.s("code")}"] ?: "未收集") }
        }))
    }
    r.post(Hosts.MAICENTER, "$itemLog/batchSave") { req ->
        val items = req.json.getAsJsonArray("itemList") ?: JsonArray()
        items.map { it.asJsonObject }.forEach { st.itemLogs["${it.s("identifier")}/${it.s("itemCode")}"] = it.s("content") }
        biz(items.size())
    }

    // advertising (AdvertisingManager, home ad): the usable positions of the asked floor as HomeAdBean
    r.post(Hosts.AIADMIN, "/api/noauth/aiadmin/aicenter/centerFloorPositionService/queryLaunchFloors") { req ->
        val floor = floors().firstOrNull { it.s("floorId") == req.str("floorId") } ?: return@post bizFail("30001", "楼层不存在")
        biz(arr(positions(floor).map {
            it.deepCopy().apply { addProperty("floorName", floor.s("floorTitle")); addProperty("positionState", it.i("positionState")) }
        }))
    }
}

/** The app's own releases carry no appId; the uni-app's carry the environment (AppEnv.env) its check sends. */
private const val APP_ID = "torrenix-doctor"

private fun protocol(code: String) = st.list("protocols").map { it.asJsonObject }.firstOrNull { it.s("protocolCode") == code }

internal fun floors() = st.list("floors").map { it.asJsonObject }

internal fun positions(floor: JsonObject) = (floor.getAsJsonArray("positions") ?: JsonArray()).map { it.asJsonObject }
    .filter { it.s("usableFlag").ifEmpty { "USABLE" } == "USABLE" }.sortedBy { it.i("positionIndex") }
