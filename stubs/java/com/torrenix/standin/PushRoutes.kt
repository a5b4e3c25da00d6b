package com.torrenix.standin

// Stand-in server, push area: the app reports which push message the doctor opened.

import com.torrenix.standin.Reply.biz
import com.torrenix.standin.Reply.bizFail
import java.util.concurrent.ConcurrentHashMap

internal fun pushRoutes(r: Router) {
    val opened = ConcurrentHashMap.newKeySet<String>()
    r.post(Hosts.MAICENTER, "/api/noauth/aiadmin/message/appMessageService/modifyPushMessage") { req ->
        val id = req.str("messageId")?.takeIf { it.isNotBlank() } ?: return@post bizFail("40001", "messageId为空")
        biz(opened.add(id))
    }
}
