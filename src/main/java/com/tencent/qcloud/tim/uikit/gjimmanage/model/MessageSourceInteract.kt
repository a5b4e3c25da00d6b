/*
 * Contract for getting messages by key, with count defaulting to 10 and results reported through a
 * listener.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage.model

/**
 * 消息来源交互
 */
interface MessageSourceInteract {

    interface GetMessageListener<M>{
        fun onGetSuccess():List<M>?
        fun onGetFailed(errCode: Int?, errInfo: String?)
    }

    fun<M> getMessage(count: Int=10, key:String?, listener: GetMessageListener<M>)
}
