package com.torrenix.standin

// Stand-in server, digital-human (Baiji) video area: project tags, the doctor's video counts, video tasks by status, one task (or a new draft) and its
// saving (script, generation, publishing), the home-page videos (list, order, delete).

import com.google.gson.JsonObject
import com.torrenix.standin.Reply.api
import com.torrenix.standin.Reply.apiFail
import com.torrenix.standin.Reply.arr
import com.torrenix.standin.Reply.obj

internal fun baijiRoutes(r: Router) {
    val seed = Store.read("baiji.json")
    fun rows(name: String) = seed.getAsJsonArray(name).map { it.asJsonObject }
    val home = rows("homepage").toMutableList()
    val tasks = rows("tasks").toMutableList()
    // a task's status is the create screen's step: 1 script to confirm, 2 generating, 3 preview, 4 in review, 5 refused, 6 published
    val statusDesc = mapOf("1" to "待确认", "2" to "生成中", "3" to "待预览", "4" to "审核中", "5" to "审核未通过", "6" to "已完成")
    fun done(user: String?) = tasks.filter { it.s("userId") == user && it.s("status") == "6" }
    fun task(req: Req) = tasks.firstOrNull { it.s("id") == req.str("id") && it.s("userId") == req.session!!.doctor.s("doctorId") }
    r.post(Hosts.API, "/aicenter/api/project/list") { req ->
        api(arr(rows("projects").filter { it.s("status") == req.str("status") && it.s("name").contains(req.str("name") ?: "") }))
    }
    r.post(Hosts.API, "/aicenter/api/popular/science/material/personal") { req ->
        val d = done(req.str("userId"))
        api(obj("imageId" to seed.s("imageId"), "imageUrl" to seed.s("imageUrl"), "playVideoCount" to d.sumOf { it.i("playbackCount") }, "videoCount" to "${d.size}"))
    }
    r.post(Hosts.API, "/aicenter/api/popular/science/task/page") { req ->
        val all = tasks.filter { it.s("userId") == req.str("userId") && (it.s("status") == "6") == (req.str("status") == "1") }
        api(obj("rows" to arr(all.drop(((req.int("pageIndex") ?: 1) - 1).coerceAtLeast(0) * 10).take(10)), "total" to "${all.size}"))
    }
    // one task as VideoRow, with the doctor's digital-human image and the backgrounds of its project to choose from;
    // an empty id is a new draft of the doctor's (no script yet, no project, so every project's backgrounds)
    r.get(Hosts.API, "/aicenter/api/popular/science/task/get") { req ->
        val t = if (req.str("id").isNullOrEmpty()) obj("userId" to req.session!!.doctor.s("doctorId"), "status" to "1", "statusDesc" to statusDesc["1"])
            else task(req) ?: return@get apiFail("70002", "视频不存在")
        api(t.deepCopy().apply {
            add("userDigitalHumanImageList", arr(listOf(obj("id" to seed.s("imageId"), "imageId" to seed.s("imageId"), "projectId" to t.s("projectId"),
                "status" to "1", "url" to seed.s("imageUrl"), "userId" to t.s("userId")))))
            add("digitalHumanBackgroundList", arr(rows("backgrounds").filter { t.s("projectId").isEmpty() || it.s("projectId") == t.s("projectId") }))
        })
    }
    // saving a task: a script (with image and background) starts its generation, push sends it to review, status moves it to that step;
    // a script with an empty id is a new task of the doctor's, in the project of the chosen background
    r.post(Hosts.API, "/aicenter/api/popular/science/task/saveOrUpdate") { req ->
        val t = task(req) ?: if (req.str("id").isNullOrEmpty() && req.str("editScript") != null) {
            val project = rows("backgrounds").firstOrNull { it.s("backgroundId") == req.str("backgroundId") }?.s("projectId")
            obj("id" to "T%02d".format(tasks.size + 1), "userId" to req.session!!.doctor.s("doctorId"), "projectId" to project,
                "projectName" to rows("projects").firstOrNull { it.s("id") == project }?.s("name")).also { tasks.add(it) }
        } else return@post apiFail("70002", "视频不存在")
        val status = when {
            req.str("editScript") != null -> { listOf("editScript", "imageId", "backgroundId").forEach { t.addProperty(it, req.str(it)) }; "2" }
            req.str("push") != null -> { t.addProperty("push", req.str("push")); "4" }
            else -> req.str("status")?.takeIf { it in statusDesc } ?: return@post apiFail("70003", "状态无效")
        }
        t.addProperty("status", status); t.addProperty("statusDesc", statusDesc[status])
        api(obj("id" to t.s("id")))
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
