/*
 * Handles push-service callbacks: alias-registration results, command results carrying an IM
 * token, custom messages with an "androidSound" extra, and taps on notifications. A failed alias
 * result starts a delayed chain on the shared job field: remove the alias on the server, then call
 * setAlias again, which produces another alias result, with retryConfig bounding the loop. Chat
 * and consultation opens first make sure the IM SDK has a logged-in user, logging in and
 * continuing from the success callback when it has not. Notification taps dispatch on a jumpType
 * read from the notification's JSON extras.
 */
package com.torrenix.jpush

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageService
import com.torrenix.basics.http.callback.GCallback
import com.torrenix.basics.http.model.GResponse
import com.torrenix.doctor.app.BaseApp
import com.torrenix.doctor.app.Router
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.retry.RetryConfig
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.core.DeepLinkRouter
import com.torrenix.doctor2.module.auth.OnSuccessListener
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity
import com.torrenix.doctor2.module.work.bean.PatientBean
import com.torrenix.doctor2.module.work.message.AppMessageDetailListActivity
import com.torrenix.doctor2.utils.ext.fromJson3
import com.torrenix.doctor2.utils.ext.launchUI
import com.torrenix.doctor2.utils.ext.toJsonObject
import com.torrenix.jpush.bean.PushChatBean
import com.torrenix.jpush.bean.PushConsultOrderBean
import com.torrenix.jpush.bean.PushUserInfoBean
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import debug.DebugUtils
import http.HttpClient
import app.chat.push.ImPushManager
import json.JsonObjectBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.common.AppLogger
import app.push.ImSessionManager

class GJPushMessageService : JPushMessageService() {

    private val TAG: String = "PushMessageReceiver"

    /**
     * Holds the pending alias-retry coroutine; every launch cancels whatever is stored here before
     * replacing it, and onDestroy cancels it.
     */
    private var job: Job? = null

    /**
     * Shared by every alias result for the service's lifetime, so retries are counted across
     * callbacks, not per alias request.
     */
    private var retryConfig = RetryConfig(maxRetry = 3)

    /**
     * Opens at once when V2TIM already reports a logged-in user; otherwise the chat opens only
     * from the IM login's onSuccess callback.
     */
    fun checkImLoginAndOpenChat(context: Context, chatBean: PushChatBean) {
        Log.d(TAG, "checkImLogin")
        if (!TextUtils.isEmpty(V2TIMManager.getInstance().loginUser)) {
            openChatActivity(context, chatBean)
            return
        }
        UserManager.getInstance().imLogin(object : OnSuccessListener {
            override fun onSuccess() {
                openChatActivity(context, chatBean)
            }
        })
    }

    private fun openChatActivity(context: Context, chatBean: PushChatBean) {
        // The auto_login flag is written with commit(), which writes synchronously, so it is
        // stored before the chat screen is started.
        val sp = context.getSharedPreferences("userInfo",
                Context.MODE_PRIVATE)
        sp.edit().putBoolean("auto_login", true).commit()
        val pStartActivityInfo = ChatInfo()
        pStartActivityInfo.type = V2TIMConversation.V2TIM_GROUP
        pStartActivityInfo.id =
                chatBean.groupId
        pStartActivityInfo.chatName = ""
        val bundle = Bundle()
        bundle.putSerializable("chatInfo", pStartActivityInfo)
        val patient = PatientBean.DataBean()
        patient.wechatId = chatBean.weChatId
        patient.groupId = chatBean.groupId
        patient.groupId = chatBean.groupId
        patient.suffererId = chatBean.suffererUserId
        bundle.putSerializable("Patient", patient)
        // patientUserId is text and is added only when it parses as a Long; for example "123" adds
        // 123L, while null or "abc" leaves the key out.
        chatBean.patientUserId?.toLongOrNull()?.let { bundle.putLong("patientAccountId", it) }
        bundle.putLong("inquiryId", chatBean.inquiryId)
        bundle.putString("roomId", chatBean.roomId)
        // The activity is started from the application context, which has no task of its own, so
        // FLAG_ACTIVITY_NEW_TASK is required; CLEAR_TOP removes activities above an existing
        // V2ChatActivity in that task.
        val pStartActivity = Intent(ImPushManager.getApplication(),
                V2ChatActivity::class.java)
        pStartActivity.putExtras(bundle)
        pStartActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        ImPushManager.getApplication().startActivity(pStartActivity)
    }

    /**
     * Follows the same log-in-then-open pattern as the chat path, but ends in openConsultDescribe.
     */
    fun checkImLoginAndOpenConsult(context: Context, chatBean: PushConsultOrderBean) {
        AppLogger.debugWithTag(TAG, "checkImLogin")
        if (!TextUtils.isEmpty(V2TIMManager.getInstance().loginUser)) {
            AppLogger.debugWithTag(TAG, "checkImLogin")
            openConsultDescribe(chatBean)
            return
        }
        UserManager.getInstance().imLogin(object : OnSuccessListener {
            override fun onSuccess() {
                AppLogger.debugWithTag(TAG, "checkImLogin")
                openConsultDescribe(chatBean)
            }
        })
    }

    fun openConsultDescribe(chatBean: PushConsultOrderBean) {
        // Each value is prefixed with "" so it is passed as a string; for example inquiryId 42
        // becomes "42", and a null field becomes the text "null" rather than a missing extra.
        Router.getInstance().buildPostcard("/work/consultationDescribe")
                .withString("serverId", "" + chatBean.serverId)
                .withString("wechatId", "" + chatBean.weChatId)
                .withString("inquiryId", "" + chatBean.inquiryId)
                .withString("roomId", "" + chatBean.roomId)
                .withString("source", "Push")
                .withString("suffererOpenId", "" + chatBean.suffererOpenId)
                .navigation()
    }

    override fun onAliasOperatorResult(context: Context?, message: JPushMessage?) {
        super.onAliasOperatorResult(context, message)
        // A null message counts as error code -1, so it is treated as a failure; any non-zero code
        // retries only while retryConfig allows it.
        if ((message?.errorCode ?: -1) != 0 && retryConfig.shouldRetry()) {
            retryConfig.retry()
            job?.cancel()
            // Remove the alias on the server, then set it again
            job = GlobalScope.launchUI {
                // Waits 10 seconds before removing the alias on the server.
                delay(10000)
                withContext(Dispatchers.IO) {
                    // Captured before the request because the error callback's own String
                    // parameter named message hides the outer push result there.
                    val retryAlias = message?.alias ?: ""
                    val jsonObject = JsonObjectBuilder()
                    jsonObject.addString("platform", "android")
                    jsonObject.addString("alia", message?.alias ?: "")
                    HttpClient.post(ApiHosts.getApiUrl("/api/noauth/aiadmin/message/auroraPushService/removeAlias"))
                            .upJson(jsonObject.toString())
                            .executeSync(object : GCallback<Any>(null, true) {
                                override fun onGSuccess(response: GResponse<Any>?) {
                                    job?.cancel()
                                    // Whether removal succeeded or failed, the alias is set again
                                    // after 5 seconds; that setAlias call leads back into this
                                    // method, which closes the retry loop.
                                    job = GlobalScope.launchUI {
                                        delay(5000)
                                        // The sequence is increased before every setAlias call, so
                                        // each request carries a new sequence number.
                                        JPushManager.getInstance().aliasSequence = JPushManager.getInstance().aliasSequence + 1
                                        JPushInterface.setAlias(context, JPushManager.getInstance().aliasSequence, message?.alias ?: "")
                                    }
                                }

                                override fun onGError(code: Int, message: String) {
                                    job?.cancel()
                                    job = GlobalScope.launchUI {
                                        delay(5000)
                                        JPushManager.getInstance().aliasSequence = JPushManager.getInstance().aliasSequence + 1
                                        JPushInterface.setAlias(context, JPushManager.getInstance().aliasSequence, retryAlias)
                                    }
                                }

                            })
                }

            }
        } else {
            // Reached on success and also once retries are used up.
            JPushManager.pushEnabled = true
        }
        // Runs after either branch, so AliasManager sees every alias result, including failures
        // being retried.
        AliasManager.getInstance().handleAliasResult(context, message)
    }

    override fun onCommandResult(context: Context?, message: CmdMessage?) {
        super.onCommandResult(context, message)
        // Only command 10000 with a non-null extra bundle is handled; other commands are passed to
        // the superclass only.
        if (message != null && message.cmd == 10000) {
            val extra = message.extra
            if (extra != null) {
                val token = extra.getString("token", "")
                Log.d(TAG, "[onCommandResult] token=$token")
                if (TextUtils.isEmpty(token)) {
                    return
                }
                // TextUtils.isEmpty returns true for null, so token is non-null once past the
                // check above.
                ImSessionManager.getInstance().setToken(token!!)
                // IM login runs only when the session manager reports that it now holds a token.
                if (ImSessionManager.getInstance().hasToken()) {
                    ImSessionManager.getInstance().imLogin()
                }
            }
        }
    }

    /**
     * Runs on every connection callback, including connected == false, and reapplies the doctor's
     * alias whenever the user is logged in.
     */
    override fun onConnected(context: Context?, connected: Boolean) {
        super.onConnected(context, connected)
        // Concatenating with "" turns the doctorId into text; for example doctorId 1024 gives
        // alias "1024".
        val alias = "" + UserManager.getInstance().user.doctorId

        if (UserManager.isLogin2() && !TextUtils.isEmpty(alias)) {
            JPushManager.getInstance().setAlias(context, alias)
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        job?.cancel()
    }

    override fun onMessage(context: Context?, message: CustomMessage?) {
        super.onMessage(context, message)
        Log.d(TAG, "[onMessage] $message")
        // A null message or null extras produces an empty JsonObject, so has() returns false and
        // nothing is dispatched.
        val extraMessage = message?.extra?.toJsonObject() ?: JsonObject()
        if (extraMessage.has("androidSound")) {//自定义消息，语音spk
            // The custom message is wrapped as a single MessageInfo, carrying its id and raw
            // extras, so it can go through the IM message dispatcher.
            val list = ArrayList<MessageInfo>()
            val msg = MessageInfo()
            msg.id = message?.messageId
            msg.extra = message?.extra
            list.add(msg)
            ImPushManager.advancedMessageDispatcher.dispatchMessage(list, -1)
        }
    }

    /**
     * Routes an opened notification by the jumpType in its extras.
     */
    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageOpened(context, message)
        Log.d(TAG, "[onNotifyMessageOpened] $message")
        // A logged-out user, or a null message or context, skips all routing and is sent to the
        // login screen.
        if (UserManager.isLogin2() && message != null && context != null) {


            val extraMessage: String = message.notificationExtras

            Log.d("extraMessage", extraMessage)
            val gson = Gson()
            val jsonObject = com.torrenix.basics.json.JsonObject(extraMessage)
            // A missing jumpType yields "", which falls to the else branch.
            var jumpType = jsonObject.optString("jumpType", "")
            AppLogger.debugWithTag(TAG, "[onNotifyMessageOpened] $jumpType")
            // Every recognised jumpType returns from its branch, so only unrecognised values reach
            // the fallback below.
            when (jumpType) {
                "1" -> {
                    // The same extras string is parsed into a different bean in each branch,
                    // depending on the jumpType.
                    val stationMessage = gson.fromJson<PushUserInfoBean>(extraMessage, PushUserInfoBean::class.java)
                    val emergencyMessageStation = Intent(context, AppMessageDetailListActivity::class.java)
                    emergencyMessageStation.putExtra("stationId", stationMessage.category)
                    emergencyMessageStation.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    context.startActivity(emergencyMessageStation)
                    return
                }
                "2" -> {
                    Log.d(TAG, "jumpType == 2")
                    val chatBean = gson.fromJson<PushChatBean>(extraMessage, PushChatBean::class.java)
                    checkImLoginAndOpenChat(context, chatBean)
                    return
                }
                "3" -> {
                    val h5Url = jsonObject.optString("url", "")
                    Log.i(TAG, "processEnd, h5Url=$h5Url")
                    if (!TextUtils.isEmpty(h5Url)) {
                        // The url from the extras is passed through ApiHosts.getMAiCenterUrl
                        // before opening; an empty url does nothing.
                        val realUrl = ApiHosts.getMAiCenterUrl(h5Url)
                        DeepLinkRouter.open(context, realUrl, null, false)
                    }
                    return
                }
                "4" -> {
                    Log.i(TAG, "jumpType == 4")
                    val chatBean = Gson().fromJson(extraMessage, PushConsultOrderBean::class.java)
                    checkImLoginAndOpenConsult(context, chatBean)
                    return
                }
                "5" -> { //续方
                    AppLogger.info(TAG, "jumpType == 5" + extraMessage)
                    // Adds a check on the user object itself on top of the isLogin2 check above.
                    if(!UserManager.getInstance().user.isLogin) return
                    val chatBean = Gson().fromJson(extraMessage, PushConsultOrderBean::class.java)
                    // In debug builds the renewal screen is opened directly by serverId; otherwise
                    // the flow is the same as jumpType "4".
                    if (DebugUtils.isDebug()) {
                        Router.getInstance().buildPostcard("/work/renevalApplyDescribeActivity")
                                .withString("serverId", "" + chatBean.serverId)
                                .navigation()
                        return
                    }
                    checkImLoginAndOpenConsult(context, chatBean)
                    return
                }
                "6" -> {
                    AppLogger.info(TAG, "jumpType == 6")

                    if(UserManager.getInstance().user.isLogin) {
                        Router.getInstance().buildPostcard("/work/chatlist").navigation()
                    }

                    return
                }
                "7" -> {
                    AppLogger.info(TAG, "jumpType == 7$extraMessage")
                    val info = extraMessage.fromJson3(JsonObject::class.java)
                    // The extras key "pid" is forwarded to the route as "projectId", and
                    // sufficeStatus is forwarded as an int.
                    val projectId = info.getAsJsonPrimitive("pid").asString
                    val sufficeStatus = info.getAsJsonPrimitive("sufficeStatus").asInt
                    Router.getInstance().buildPostcard("/Meeting/UpStat")
                            .withInt("sufficeStatus", sufficeStatus)
                            .withString("projectId", projectId)
                            .navigation()
                    return
                }
                "8" -> {
                    val bundle = Bundle()
                    bundle.putString("source", "push")
                    Router.getInstance().navigate("/level/room", bundle)
                    return
                }
                "9" -> {
                    val info = extraMessage.fromJson3(JsonObject::class.java)
                    // A missing status defaults to "6" and a missing taskId to ""; only status "5"
                    // opens /create/video, so for example status "6" or no status opens
                    // /play/video.
                    val status = info.getAsJsonPrimitive("status")?.asString ?: "6"
                    val id = info.getAsJsonPrimitive("taskId")?.asString ?: ""
                    val bundle = Bundle()
                    bundle.putString("id", id)
                    if ("5" == status) {
                        Router.getInstance().navigate("/create/video", bundle)
                    } else {
                        Router.getInstance().navigate("/play/video", bundle)
                    }
                    return
                }
                else -> {

                }
            }

            // For an unrecognised jumpType, the launch route is opened only when the context is an
            // Activity and the app tracks no activities, or only a JPushRouterActivity; any
            // exception is printed rather than rethrown.
            try {
                if (context is Activity) {
                    if (BaseApp.getInstance().activities.isEmpty() || (BaseApp.getInstance().activities.size == 1 && BaseApp.getInstance().activities[0] is JPushRouterActivity)) {

                        Router.getInstance().launchPostcard.navigation()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // This also runs when context is null, and that null is passed on to openLogin.
            Router.getInstance().openLogin(context)
        }
    }
}
