package com.torrenix.standin

// Stand-in server, digital-human (Baiji) video area: project tags, the doctor's video counts, video tasks by status, the home-page videos (list, order, delete).

import com.google.gson.JsonObject
import com.torrenix.standin.Reply.api
import com.torrenix.standin.Reply.apiFail
import com.torrenix.standin.Reply.arr
import com.torrenix.standin.Reply.obj

internal fun baijiRoutes(r: Router) {
    val seed = Store.read("baiji.json")
    fun rows(name: String) = seed.getAsJsonArray(name).map { it.asJsonObject }
    val home = rows("homepage").toMutableList()
    fun done(user: String?) = rows("tasks").filter { it.s("userId") == user && it.s("status") == "1" }
    r.post(Hosts.API, "/aicenter/api/project/list") { req ->
        api(arr(rows("projects").filter { it.s("status") == req.str("status") && it.s("name").contains(req.str("name") ?: "") }))
    }
    r.post(Hosts.API, "/aicenter/api/popular/science/material/personal") { req ->
        val d = done(req.str("userId"))
        api(obj("imageId" to seed.s("imageId"), "imageUrl" to seed.s("imageUrl"), "playVideoCount" to d.sumOf { it.i("playbackCount") }, "videoCount" to "${d.size}"))
    }
    r.post(Hosts.API, "/aicenter/api/popular/science/task/page") { req ->
        val all = rows("tasks").filter { it.s("userId") == req.str("userId") && (it.s("status") == "1") == (req.str("status") == "1") }
        api(obj("rows" to arr(all.drop(((req.int("pageIndex") ?: 1) - 1).coerceAtLeast(0) * 10).take(10)), "total" to "${all.size}"))
    }
    r.post(Hosts.API, "/aicenter/api/personal/material/homepage/query") { req ->
        api(arr(home.filter { it.s("userId") == req.str("userId") }.sortedBy { it.i("weight") }))
    }
    r.post(Hosts.API, "/aicenter/api/personal/material/homepage/weightUpdate") { req ->
        val ids = req.json.getAsJsonArray("homepageMaterialList")?.map { it.asJsonObject.s("id") } ?: emptyList()
        home.forEach { v -> ids.indexOf(v.s("id")).takeIf { it >= 0 }?.let { v.addProperty("weight", it) } }
        api(true)
    }
    r.get(Hosts.API, "/aicenter/api/personal/material/homepage/delete") { req ->
        if (!home.removeIf { it.s("id") == req.str("id") }) apiFail("70001", "视频不存在") else api(true)
    }
}
