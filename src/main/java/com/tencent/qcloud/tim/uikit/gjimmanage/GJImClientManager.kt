/*
 * Wraps an IClient in a process-wide singleton and sends IM connection and login events on to any
 * number of listeners. init stores the application and client and gives the client one internal
 * forwarder, which passes each event to every listener registered through addEventListener. Login,
 * message loading, sending and member lookup go to the client, so they do nothing and return null
 * until init has run. updateUserInfo copies the client's user name and icon into the IM SDK
 * profile of the logged-in user.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage

import android.app.Application
import android.util.Log
import android.view.View

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.gjimmanage.client.IClient
import com.tencent.qcloud.tim.uikit.gjimmanage.message.GJIMessage
import com.tencent.qcloud.tim.uikit.gjimmanage.message.IMEventListener
import com.tencent.qcloud.tim.uikit.gjimmanage.message.IMMessageRoot
import com.tencent.qcloud.tim.uikit.gjimmanage.model.UserSign

open class GJImClientManager {
    val TAG = javaClass.simpleName

    val SDK_APP_ID = 1400152839
    val SDK_APP_ID_TEST = 1400114969
    private var client : IClient? = null;
    var application: Application? = null
    private var hasInit: Boolean = false

    private var instanceGJImClientManager : GJImClientManager? = null;

    /**
     * Listeners that receive forwarded events; addEventListener stores each listener at most once.
     */
    private val eventListenerList = mutableListOf<IMEventListener>()

    // Forwards every IM event to all registered listeners
    private val imEventListener = object : IMEventListener() {
        override fun onConnectFailed() {
            super.onConnectFailed()
            // Iterates over a copy, so a listener that adds or removes listeners while handling
            // the event does not disturb the loop in progress.
            eventListenerList.toList().forEach {
                it?.onConnectFailed()
            }
        }

        override fun onConnected() {
            super.onConnected()
            eventListenerList.toList().forEach {
                it?.onConnected()
            }
        }

        override fun onConnecting() {
            super.onConnecting()
            eventListenerList.toList().forEach {
                it?.onConnecting()
            }
        }

        override fun onDisconnected(code: Int, desc: String) {
            super.onDisconnected(code, desc)
            eventListenerList.toList().forEach {
                it?.onDisconnected(code, desc)
            }
        }

        override fun onForceOffline() {
            super.onForceOffline()

            eventListenerList.toList().forEach {
                it?.onForceOffline()
            }
        }

        override fun onLoginFailed(code: Int, desc: String?) {
            super.onLoginFailed(code, desc)
            eventListenerList.toList().forEach {
                it?.onLoginFailed(code, desc)
            }
        }

        override fun onLoginSuccess() {
            super.onLoginSuccess()
            eventListenerList.toList().forEach {
                it?.onLoginSuccess()
            }
        }

        override fun onLogoutFailed(code: Int, message: String?) {
            super.onLogoutFailed(code, message)
            eventListenerList.toList().forEach {
                it?.onLogoutFailed(code, message)
            }
        }

        override fun onLogoutSuccess() {
            super.onLogoutSuccess()
            eventListenerList.toList().forEach {
                it?.onLogoutSuccess()
            }
        }

        override fun onUserSigExpired() {
            super.onUserSigExpired()
            eventListenerList.forEach {
                it?.onUserSigExpired()
            }
        }

        override fun onWifiNeedAuth(name: String) {
            super.onWifiNeedAuth(name)
            eventListenerList.forEach {
                it?.onWifiNeedAuth(name)
            }
        }

    }

    companion object {
        @Volatile
        private var instance: GJImClientManager? = null;
        fun getInstance(): GJImClientManager {
            if (instance == null) {
                synchronized(GJImClientManager::class.java) {
                    if (instance == null) {
                        instance = GJImClientManager()
                    }
                }
            }
            return instance!!
        }
    }

    fun addEventListener(listener: IMEventListener) {
        // Locks on the class object, the same monitor getInstance uses, so the contains check and
        // the add happen as one step and a listener is never stored twice.
        synchronized(GJImClientManager::class.java) {
            if (!eventListenerList.contains(listener)) {
                eventListenerList.add(listener)
            }
        }
    }

    fun getIMUserInfo() : UserSign? = client?.getLoginUserInfo()

    fun getMembersInfo(view: View, imUserId: String): UserSign? {
        return client?.getMembersInfo(view, imUserId)
    }

    /**
     * Must run before the other client-backed calls. The client gets imEventListener rather than
     * any caller's listener, so every event reaches callers through eventListenerList; calling
     * init again replaces the stored client.
     */
    fun init(application: Application,client: IClient) {
        this.application = application
        this.client = client
        client.init(application, imEventListener)
    }

    fun loadMessage(
        lastMessage: String?,
        patientAccountId: String?,
        isHistory: Boolean?,
        iuiKitCallBack: IUIKitCallBack<List<IMMessageRoot>>?
    ) {
        client?.loadMessage(lastMessage,patientAccountId,isHistory,iuiKitCallBack)
    }

    fun login() {
        Log.e("imLogin",client.toString())
         // Passes the same forwarder that init passes, so login results reach the registered
         // listeners.
         client?.login(imEventListener)
    }

    fun removeEventListener(listener: IMEventListener) {
        eventListenerList.remove(listener)
    }

    fun <T> sendMessage(gjiMessage: GJIMessage<T>) {
        client?.sendMessage(gjiMessage)
    }

    /**
     * Reads the SDK profile of the current login user, overwrites its nickname and face URL with
     * the client's user name and icon, and writes it back. If getIMUserInfo returns null or either
     * field is null, an empty string is written, so a missing name clears the nickname.
     */
    fun updateUserInfo() {
        val v2UserInfo = mutableListOf<String>()
        val loginUser = V2TIMManager.getInstance().getLoginUser()
        v2UserInfo.add(loginUser)
        V2TIMManager.getInstance().getUsersInfo(v2UserInfo,object : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
            override fun onSuccess(v2TIMUserFullInfos: List<V2TIMUserFullInfo>) {
                // Only the first entry is used, because exactly one user ID was requested.
                if (v2TIMUserFullInfos.isNotEmpty()) {
                    val userData = v2TIMUserFullInfos.get(0)
                    if (userData != null){
                        userData.setNickname(getIMUserInfo()?.userName?:"")
                        userData.setFaceUrl(getIMUserInfo()?.userIcon?:"")
                        V2TIMManager.getInstance().setSelfInfo(userData,SelfInfoCallback())
                    }
                }
            }

            override fun onError(code: Int, s: String) {
            }
        })
    }
}
