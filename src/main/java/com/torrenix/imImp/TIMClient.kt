/*
 * Connects the app's IM layer to the Tencent V2TIM SDK: init picks an SDKAppID from the
 * environment model, registers an SDK listener and a message listener, then starts the SDK and
 * passes the result to onInitResult. login fetches a user signature in a main-thread coroutine and
 * hands the returned IM user id and signature to the SDK. LoginCallback and SdkListener share the
 * base class's logged-in flag, setting it on login success and clearing it on logout, kick-off or
 * signature expiry. getMembersInfo looks up a chat member from the open chat screen.
 */
package com.torrenix.imImp

import android.app.Application
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.im.BaseIMClient
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.app.GlobalEnv
import com.torrenix.doctor2.module.work.ui.V2ChatActivity
import com.torrenix.doctor2.module.work.ui.V2ChatFragment
import com.torrenix.doctor2.module.work.ui.conversation.model.Member
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageReceipt
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.qcloud.tim.uikit.gjimmanage.message.GJIMessage
import com.tencent.qcloud.tim.uikit.gjimmanage.message.IMEventListener
import com.tencent.qcloud.tim.uikit.gjimmanage.model.UserSign
import app.bootstrap.ActivityStack
import logging.LogUtils as Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TIMClient : BaseIMClient() {

    private var sdkListener: SdkListener? = null
    private var advancedMsgListener: AdvancedMsgListener? = null

    override fun init(context: Application, listener: IMEventListener) {
        // Returns early once the base class reports initialization, so repeated calls register no
        // further listeners.
        if (isInitialized()) return

        // Defaults to the development ID; only environment model 0 selects TIM_APP_ID, while 1, 2
        // or any other value keep the development ID.
        var imAppId = DEV_TIM_APP_ID
        when (GlobalEnv.getEnvModel()) {
            0 -> {
                imAppId = TIM_APP_ID
            }
            1 -> {
                imAppId = DEV_TIM_APP_ID;
            }
            2 -> {
                imAppId = DEV_TIM_APP_ID;
            }
            else -> {
            }
        }
        // Removes the previous SDK listener before adding one bound to the current
        // IMEventListener, so each event reaches only one listener.
        sdkListener?.let { V2TIMManager.getInstance().removeIMSDKListener(it) }
        sdkListener = SdkListener(listener, this).also { V2TIMManager.getInstance().addIMSDKListener(it) }

        // The message listener has no per-call state, so it is registered once and kept.
        if (advancedMsgListener == null) {
            advancedMsgListener = AdvancedMsgListener().also { V2TIMManager.getMessageManager().addAdvancedMsgListener(it) }
        }

        val initResult = V2TIMManager.getInstance().initSDK(
            context,
            imAppId,
            null
        )
        onInitResult(initResult)
    }

    override fun getLoginUserInfo(): UserSign? {
        return UserManager.getInstance().getUserSign()
    }

    override fun <T> sendMessage(message: GJIMessage<T>) {

    }

    /**
     * The logged-in flag is cleared only when the SDK confirms logout; on error it is left
     * unchanged.
     */
    override fun loginOut(listener: IMEventListener) {
        V2TIMManager.getInstance().logout(object : V2TIMCallback {
            override fun onSuccess() {
                setLoggedIn(false)
                listener.onLogoutSuccess()
            }

            override fun onError(p0: Int, p1: String?) {
                listener.onLogoutFailed(p0, p1)
            }
        })
    }

    override fun login(listener: IMEventListener) {
        // The client flag is checked first, then the SDK status, which also catches a login still
        // in progress before the flag is set.
        if (isLoggedIn()) {
            Logger.log("imLogin errorCode", "已登录")
            return
        }
        // 已登录或正在登录时不重复登录
        if (V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED ||
            V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINING) {
            return;
        }

        // getUserSign is awaited first, and its outcome is read back through getUserSignResponse
        // rather than returned.
        GlobalScope.launch(Dispatchers.Main) {
            Logger.log("imLogin errorCode", "")

            getUserSign()
            // Proceeds only on a successful response with a non-empty signature; otherwise the
            // listener gets code -1 and the error message, which reads "null" when there is no
            // response.
            if (getUserSignResponse()?.success == true && !getUserSignResponse()?.data?.userSig.isNullOrEmpty()) {
                V2TIMManager.getInstance().login(
                    getUserSignResponse()?.data?.imUserId,
                    getUserSignResponse()?.data?.userSig,
                    LoginCallback(this@TIMClient, listener)
                )
            } else {
                Logger.log("TIMClient", "${getUserSignResponse()?.errMessage}")
                listener.onLoginFailed(-1, "${getUserSignResponse()?.errMessage}")
            }
        }
    }

    /**
     * Holds the client so the callback can set its flag and read the same signature response that
     * login used.
     */
    private class LoginCallback(private val outer: TIMClient, private val listener: IMEventListener) :
        V2TIMCallback {
        override fun onSuccess() {
            outer.setLoggedIn(true)
            listener.onLoginSuccess()
            // The signature data is saved only after a successful SDK login.
            UserManager.getInstance().setUserSign(outer.getUserSignResponse()?.data)
        }

        override fun onError(p0: Int, p1: String?) {
            listener.onLoginFailed(p0, p1)
        }
    }

    override fun getMembersInfo(view: View, imUserId: String): UserSign? {
        // Returns null unless a V2ChatActivity is on the stack with a V2ChatFragment; the last
        // such fragment in the manager's list is used.
        val activity = ActivityStack.getInstance().findActivity(V2ChatActivity::class.java) ?: return null
        val fragment = (activity as FragmentActivity).supportFragmentManager.fragments.findLast { it -> it is V2ChatFragment } as? V2ChatFragment
            ?: return null
        val member: Member? =
            fragment.inquiryRecord?.members?.firstOrNull {
                // Matches the IM account ID or the account ID as text, so imUserId "42" matches a
                // member whose memberAccountId is 42; the first match wins.
                it.memberImAccountId == imUserId || it.memberAccountId.toString() == imUserId
            }
        if (member == null) {
            return null
        }
        // The returned userId is always the IM account ID, even when the match came through
        // memberAccountId.
        val userSign = UserSign()
        userSign.userName = member.nickname
        userSign.userId = member.memberImAccountId
        userSign.userIcon = member.avatar
        return userSign
    }


    /**
     * Each callback calls super first, then forwards to the app listener.
     */
    class SdkListener(private val listener: IMEventListener, private val outer: TIMClient) :
        V2TIMSDKListener() {

        override fun onConnecting() {
            super.onConnecting()
            listener.onConnecting()
        }

        override fun onConnectSuccess() {
            super.onConnectSuccess()
            listener.onConnected()
        }

        override fun onConnectFailed(code: Int, error: String) {
            super.onConnectFailed(code, error)
            listener.onConnectFailed()

        }

        override fun onKickedOffline() {
            super.onKickedOffline()
            outer.setLoggedIn(false)
            listener.onForceOffline()
        }

        override fun onUserSigExpired() {
            super.onUserSigExpired()
            outer.setLoggedIn(false)
            listener.onUserSigExpired()
        }
    }

    class AdvancedMsgListener : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage?) {
            super.onRecvNewMessage(msg)
        }

        override fun onRecvC2CReadReceipt(receiptList: MutableList<V2TIMMessageReceipt>?) {
            super.onRecvC2CReadReceipt(receiptList)
        }

        override fun onRecvMessageRevoked(msgID: String?) {
            super.onRecvMessageRevoked(msgID)
        }

        override fun onRecvMessageModified(msg: V2TIMMessage?) {
            super.onRecvMessageModified(msg)
        }
    }

    companion object {
        // 腾讯云 IM SDKAppID
        private const val TIM_APP_ID = 0
        private const val DEV_TIM_APP_ID = 0
    }
}
