/*
 * Abstract listener for connection, login, logout and account-state events; every method is open
 * with an empty body, so a subclass overrides only the events it handles and the others do
 * nothing.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage.message

/**
 * onDisconnected receives a non-null code and description, while onLoginFailed and onLogoutFailed
 * receive a code and a message that may be null.
 */
abstract class IMEventListener {
    /**
     * 网络连接成功
     */
    open fun onConnected() {}

    /**
     * 网络连接断开
     */
    open fun onDisconnected(code: Int, desc: String) {}

    /**
     * 正在连接到服务器，此时UI可以无动作 也可以出现“正在连接”字样
     */
    open fun onConnecting() {}

    /**
     * 连接服务器失败
     */
    open fun onConnectFailed() {}

    /**
     * 登录 UserSig 过期
     */
    open fun onUserSigExpired() {}

    /**
     * 账号在别处登录
     */
    open fun onForceOffline() {}

    /**
     * 登录失败
     */
    open fun onLoginFailed(errorCode: Int, errorMsg: String?){}

    /**
     * 退出成功
     */
    open fun onLogoutSuccess() {}

    /**
     * 退出失败
     */
    open fun onLogoutFailed(errorCode: Int, errorMsg: String?){}

    /**
     * 登录成功
     */

    open fun onLoginSuccess() {}

    /**
     * 需要WiFi认证
     */
    open fun onWifiNeedAuth(name: String) {}
}
