package com.tencent.qcloud.tim.uikit.gjimmanage.client

import android.app.Application
import android.view.View
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.gjimmanage.message.GJIMessage
import com.tencent.qcloud.tim.uikit.gjimmanage.message.IMEventListener
import com.tencent.qcloud.tim.uikit.gjimmanage.message.IMMessageRoot
import com.tencent.qcloud.tim.uikit.gjimmanage.model.UserSign

/**
 * 定义接口
 */
interface IClient {

    /**
     * 初始化SDK 账户
     */
    fun login(listener: IMEventListener)
    /**
     * 退出登录
     */
    fun loginOut(listener: IMEventListener)
    /**
     * 初始化SDK
     */
    fun init(application: Application, listener: IMEventListener)
    /**
     * 发送消息
     */
    fun <T>sendMessage(message: GJIMessage<T>)

    /**
     * 获取本地账号
     */
    fun getLoginUserInfo(): UserSign?

    /**
     * 加载历史消息
     */
    fun loadMessage(lastMessageId: String?,medicineId:String? ,isHistory: Boolean?, iuiKitCallBack: IUIKitCallBack<List<IMMessageRoot>>?)
    /**
     * 获取本地多个账号
     */
    fun getMembersInfo(view: View, imUserId: String): UserSign?
}
