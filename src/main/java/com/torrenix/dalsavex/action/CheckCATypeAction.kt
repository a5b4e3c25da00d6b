/*
 * Works out and caches which CA type applies before an action chain moves on. In debug builds,
 * intercept registers this object as a lifecycle observer on the chain owner, waits 200 ms, then
 * reads the cached type from KvStore. If it is blank, intercept asks the server through
 * checkMedicalStaff and stores one of two type strings depending on the answer. Every branch ends
 * by calling chain.proceed. onStateChanged wipes the cache on ON_CREATE, and needsCaCheck reads
 * the same key to decide whether later checks apply.
 */
package com.torrenix.dalsavex.action

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.torrenix.dalsavex.api.CAApi
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor.net.api.result.LifecycleRequestActuator
import com.torrenix.doctor2.utils.ext.getContext
import com.torrenix.doctor2.utils.ext.launchUI
import com.torrenix.library.utils.KvStore
import debug.DebugUtils
import kotlinx.coroutines.delay

/**
 * @description:检测CA类型
 */
class CheckCATypeAction(val userId: String) : ActionInterceptor, LifecycleEventObserver {
    private val api by RetrofitApi(CAApi::class.java)
    private var tag = "CheckCATypeAction"


    /**
     * 状态变化回调
     *
     * @param source
     * @param event
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_CREATE) {
            //若发生变化,默认则是重新打开当前页面,权限信息需清除,从后台切回当前窗口不清除
            KvStore.getInstance(source.getContext()).putString("type_ca_key", null)
        }
    }

    override fun intercept(chain: ActionInterceptor.InterceptorChain) {
        if (!DebugUtils.isDebug()) {
            // 非debug模式则不做判断
            chain.proceed(chain.owner)
            return
        }
        // 添加生命周期的监控
        chain.owner.lifecycle.removeObserver(this)
        chain.owner.lifecycle.addObserver(this)
        chain.owner.lifecycleScope.launchUI {
            // 延迟等待再获取值
            delay(200L)
            val caType = KvStore.getInstance(chain.owner.getContext())
                .getString("type_ca_key")
            // Covers both a value that was never stored and one cleared to null in onStateChanged.
            if (caType.isNullOrBlank()) {
                LifecycleRequestActuator<Boolean>(chain.owner.lifecycleScope).apply {
                    requestExt {
                        api.checkMedicalStaff(userId)
                    }
                    // Nothing is stored on failure, so the next intercept queries the server
                    // again.
                    onFailure {
                        // 请求失败则继续执行
                        chain.proceed(chain.owner)
                    }
                    onSuccess {
                        KvStore.getInstance(chain.owner.getContext()).apply {
                            // Only an exact true picks the first string; false or null stores the
                            // second.
                            if (it == true) {
                                putString("type_ca_key", "E签宝")
                            } else {
                                putString("type_ca_key", "易网信")
                            }
                        }
                        // 保存CA类型后继续执行
                        chain.proceed(chain.owner)
                    }
                }
            } else {
                // 已经有请求过CA类型则继续使用以前的数据
                chain.proceed(chain.owner)
            }
        }
    }

    companion object {
        /**
         * 判断是否需要进行权限的判断
         *
         * @param context
         * @return true 需要判断权限，false 则不需要进行判断
         */
        fun needsCaCheck(context: Context) =
            // 判断当前保存的不是易网信的CA类型
            KvStore.getInstance(context).getString("type_ca_key") != "易网信"
                    // 环境判断
                    && DebugUtils.isDebug()
    }
}
