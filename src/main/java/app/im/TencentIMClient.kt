/*
 * Connects the app to the Tencent IM SDK. init registers listeners and starts the SDK, and login
 * and loginOut call V2TIMManager with callbacks that report to an IMEventListener. Connection
 * events flow from the SDK through SdkListener to the listener given to init. User details come
 * from UserManager or the open chat screen, and message loading goes to the open V2ChatFragment
 * when there is one, otherwise to the HTTP path in BaseIMClient.
 */
package app.im

import android.app.Application
import android.view.View

import androidx.fragment.app.FragmentActivity

import app.bootstrap.ActivityStack
import com.torrenix.doctor.app.GlobalEnv
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity
import com.torrenix.doctor2.module.chat.ui.V2ChatFragment
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageReceipt
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.gjimmanage.message.GJIMessage
import com.tencent.qcloud.tim.uikit.gjimmanage.message.IMEventListener
import com.tencent.qcloud.tim.uikit.gjimmanage.message.IMMessageRoot
import com.tencent.qcloud.tim.uikit.gjimmanage.model.UserSign

private const val TENCENT_APP_ID_DEV = 0
private const val TENCENT_APP_ID = 0

/**
 * 腾讯IM客户端
 */
class TencentIMClient : BaseIMClient() {

    /**
     * Kept so that a later init can unregister the previous listener before adding one for the new
     * IMEventListener.
     */
    private var sdkListener: SdkListener? = null
    private var advancedMsgListener: AdvancedMsgListener? = null

    override fun init(context: Application, listener: IMEventListener) {
        // The flag holds initSDK's boolean result, so a failed start leaves it false and the next
        // call runs the whole setup again.
        if (isInitialized()) {
            return
        }
        // 腾讯appID
        val appId = if (GlobalEnv.getEnvModel() == 0) TENCENT_APP_ID_DEV else TENCENT_APP_ID
        sdkListener?.let { V2TIMManager.getInstance().removeIMSDKListener(it) }
        sdkListener = SdkListener(listener).also { V2TIMManager.getInstance().addIMSDKListener(it) }
        // The message listener does not depend on the IMEventListener, so it is registered only on
        // the first init and then reused.
        if (advancedMsgListener == null) {
            advancedMsgListener = AdvancedMsgListener().also { V2TIMManager.getMessageManager().addAdvancedMsgListener(it) }
        }
        setInitialized(V2TIMManager.getInstance().initSDK(context, appId, null))
    }

    override fun login(listener: IMEventListener) {
        // When the SDK is already logged in or logging in, no second login is issued and the
        // listener hears success at once; otherwise it logs in with the IM account and sig stored
        // in UserManager.
        if (V2TIMManager.getInstance().loginStatus != V2TIMManager.V2TIM_STATUS_LOGINED
                && V2TIMManager.getInstance().loginStatus != V2TIMManager.V2TIM_STATUS_LOGINING) {
            val sign = UserManager.getInstance().userSign
            V2TIMManager.getInstance().login(sign.imUserId, sign.userSig,
                    LoginCallback(listener, sign))
        } else {
            listener.onLoginSuccess()
        }
    }

    override fun loginOut(listener: IMEventListener) {
        V2TIMManager.getInstance().logout(LogoutCallback(listener))
    }

    override fun <T> sendMessage(message: GJIMessage<T>) {

    }

    override fun loadMessage(lastMessageId: String?, patientAccountId: String?, isHistroy: Boolean?, iuiKitCallBack: IUIKitCallBack<List<IMMessageRoot>>?) {
        val activity = ActivityStack.getInstance().topActivity
        if (activity is V2ChatActivity) {
            // Only the top activity is checked. If it is the chat screen with a V2ChatFragment,
            // the request goes to that fragment and the return inside let leaves loadMessage, so
            // the HTTP fallback runs only when no such fragment exists; patientAccountId and
            // isHistroy are not passed on that path.
            activity.supportFragmentManager.fragments.findLast { it is V2ChatFragment }
                    ?.let {
                        val fragment = it as V2ChatFragment
                        fragment.sendInquiryMessage(lastMessageId, iuiKitCallBack)
                        return
                    }
        }
        super.loadMessage(lastMessageId, patientAccountId, isHistroy, iuiKitCallBack)
    }

    override fun getMembersInfo(view: View, imUserId: String): UserSign? {
        // Unlike loadMessage, this looks for a V2ChatActivity anywhere in the stack, not just on
        // top.
        val activity = ActivityStack.getInstance().findActivity(V2ChatActivity::class.java)
        if (activity != null) {
            val fragment = (activity as FragmentActivity).supportFragmentManager.fragments.findLast {
                it is V2ChatFragment
            } as? V2ChatFragment
            val inquiryRecord = fragment?.inquiryRecord
            val member = inquiryRecord?.members?.find {
                // A member matches by IM account id or by its account id as a string; a missing
                // activity, fragment, record or match gives null.
                it.memberImAccountId == imUserId || it.memberAccountId.toString() == imUserId
            } ?: return null
            val userSign = UserSign()
            userSign.userName = member.nickname
            userSign.userId = member.memberImAccountId
            userSign.userIcon = member.avatar
            return userSign
        }
        return null
    }

    override fun getLoginUserInfo(): UserSign? {
        return UserManager.getInstance().userSign
    }

    //region call back

    private class SdkListener(private val listener: IMEventListener) : V2TIMSDKListener() {
        /**
         * Each SDK connection event goes to the matching IMEventListener method; a failed
         * connection's code and error text are dropped.
         */
        override fun onConnectFailed(code: Int, error: String) {
            super.onConnectFailed(code, error)
            listener.onConnectFailed()
        }

        override fun onConnectSuccess() {
            super.onConnectSuccess()
            listener.onConnected()
        }

        override fun onConnecting() {
            super.onConnecting()
            listener.onConnecting()
        }

        override fun onKickedOffline() {
            super.onKickedOffline()
            listener.onForceOffline()
        }

        override fun onUserSigExpired() {
            super.onUserSigExpired()
            listener.onUserSigExpired()
        }

    }

    private class AdvancedMsgListener : V2TIMAdvancedMsgListener() {
        override fun onRecvC2CReadReceipt(receiptList: MutableList<V2TIMMessageReceipt>?) {
            super.onRecvC2CReadReceipt(receiptList)
        }

        override fun onRecvMessageModified(msg: V2TIMMessage?) {
            super.onRecvMessageModified(msg)
        }

        override fun onRecvMessageRevoked(msgID: String?) {
            super.onRecvMessageRevoked(msgID)
        }

        override fun onRecvNewMessage(msg: V2TIMMessage?) {
            super.onRecvNewMessage(msg)
        }
    }

    private class LoginCallback(private val listener: IMEventListener, private val sign: UserSign) : V2TIMCallback {
        override fun onError(code: Int, desc: String?) {
            listener.onLoginFailed(code, desc)
        }

        /**
         * The sign is saved to UserManager only after a successful login, and only after the
         * listener has been told.
         */
        override fun onSuccess() {
            listener.onLoginSuccess()
            UserManager.getInstance().setUserSign(sign)
        }
    }

    private class LogoutCallback(private val listener: IMEventListener) : V2TIMCallback {
        override fun onError(code: Int, desc: String?) {
            listener.onLogoutFailed(code, desc)
        }

        override fun onSuccess() {
            listener.onLogoutSuccess()
        }
    }

    //endregion

}
