/*
 * Passes incoming chat messages to registered MessageDealer handlers and marks all messages read
 * once for each non-empty batch. addHandler also observes the handler's lifecycle owner, so an
 * ON_DESTROY event unregisters that handler. The companion's dispatch first skips messages meant
 * for a different inquiry or room than an open chat fragment. It then passes the rest to
 * ImPushManager.advancedMessageDispatcher with strategy 2.
 */
package com.torrenix.im

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import app.bootstrap.ActivityStack
import app.chat.push.ImPushManager
import app.chat.push.MessageDealer

import com.torrenix.doctor.module.chat.bean.MessageCloudCustom
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity
import com.torrenix.doctor2.module.chat.ui.V2ChatFragment
import com.torrenix.doctor2.utils.ext.logCatchError
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil

import java.io.PrintWriter
import java.io.StringWriter

import json.JsonUtils

/**
 * 截取消息，优先处理
 */
class DispatchAdvanceMessage : LifecycleEventObserver {

    /**
     * Handlers are kept in registration order, and addHandler keeps at most one entry per handler.
     */
    private val handlers = ArrayList<MessageDealer>()

    /**
     * 设置所有消息为已读
     */
    private fun markAllAsRead() {
        V2TIMManager.getMessageManager().markAllMessageAsRead(MarkAllReadCallback())
    }

    /**
     * 分发消息，统一由一处设置消息已读
     */
    fun dispatchMessage(msg: List<MessageInfo>,strategy:Int) {
        if (msg.isEmpty()) return
        // The mark-read request is callback based, and its result only reaches
        // MarkAllReadCallback's logging, so the handlers run whether or not it succeeds.
        markAllAsRead()
        handlers.forEach { it.dealMessage(msg,strategy) }
    }

    fun addHandler(handler: MessageDealer) {
        // Removing first means that registering a handler again moves it to the end of the list
        // instead of adding it twice.
        removeHandler(handler)
        handlers.add(handler)
        handler.lifecycle.lifecycle.addObserver(this)
    }

    fun removeHandler(handler: MessageDealer) {
        handlers.remove(handler)
        handler.lifecycle.lifecycle.removeObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // filter copies the matching handlers first, so removeHandler does not change the list
            // while it is being iterated.
            handlers.filter {
                it.lifecycle == source
            }.forEach {
                removeHandler(it)
            }
        }
    }

    companion object {

        /**
         * 聊天室收到的新消息交给已注册的处理者（不属于当前聊天的消息除外）
         */
        fun dispatch(msg: V2TIMMessage) {
            if (isInterceptorMessage(msg)) return
            ImPushManager.advancedMessageDispatcher.dispatchMessage(MessageInfoUtil.TIMMessage2MessageInfo(msg, true), 2)
        }

        /**
         * 判断消息是否需要界面内部消化
         */
        fun isInterceptorMessage(msg: V2TIMMessage): Boolean {
            try {
                val custom = JsonUtils.fromJson(msg.cloudCustomData, MessageCloudCustom::class.java)
                if (custom != null) {
                    val inquiry_id = custom.inquiry_id
                    val room_id = custom.room_id
                    // If findActivity gives null, this cast throws, the catch below swallows the
                    // error and the method returns false, so the message is still dispatched.
                    val activity = ActivityStack.getInstance().findActivity(V2ChatActivity::class.java) as V2ChatActivity
                    activity.supportFragmentManager.fragments.forEach {
                        // A single fragment that matches neither field is enough to intercept.
                        // Fragment inquiry 12 and room "a" against message inquiry "34" and room
                        // "b" returns true, while a match on either field lets the loop go on.
                        if (it is V2ChatFragment && !("${it.inquiryId}" == inquiry_id || room_id == it.roomId)) {
                            return true
                        }
                    }
                } else {
                    // Custom data that parses to null is logged and treated as not intercepted.
                    logCatchError("isInterceptorMessageErr : ${msg.cloudCustomData}")
                }
            } catch (t: Throwable) {
                t.printStackTrace(PrintWriter(StringWriter()))
            }
            return false
        }
    }
}
