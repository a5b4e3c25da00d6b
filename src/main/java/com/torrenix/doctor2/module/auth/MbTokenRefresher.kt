/*
 * Ensures the user's cookie holds a non-empty mbToken, fetching one from the doctor-info endpoint
 * by phone number when it is missing or when a refresh is forced. Java callers use the callback
 * entry points, which run the suspend path on an IO scope and report the result on the main
 * thread. A mutex guards one shared refresh task, so concurrent callers await a single request
 * instead of each sending their own.
 */
package com.torrenix.doctor2.module.auth

import android.text.TextUtils
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor2.module.auth.api.LoginApi
import com.torrenix.doctor2.utils.ext.toRequestBody
import com.torrenix.library.utils.log.Logger
import json.JsonObjectBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.jvm.JvmStatic

object MbTokenRefresher {
    interface ResultCallback2 {
        fun onResult(success: Boolean)
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, so later refreshes can still
     * launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mutex = Mutex()
    // In-flight token request shared by concurrent callers
    private var refreshTask: Deferred<Boolean>? = null
    private val loginApiHolder = RetrofitApi(LoginApi::class.java)
    private val loginApi: LoginApi
        get() = loginApiHolder.value

    @JvmStatic
    fun ensureMbTokenAsync(callback: ResultCallback2?) {
        ensureMbTokenAsyncWithForce(false, callback)
    }

    @JvmStatic
    fun ensureMbTokenAsyncWithForce(force: Boolean, callback: ResultCallback2?) {
        scope.launch {
            val result = ensureMbToken(force)
            withContext(Dispatchers.Main) {
                callback?.onResult(result)
            }
        }
    }

    suspend fun ensureMbToken(force: Boolean = false): Boolean {
        if (!force && UserManager.getInstance().cookie.mbToken.isNullOrEmpty().not()) {
            return true
        }

        val task = mutex.withLock {
            // Checked again under the lock because another caller may have stored a token while
            // this one waited.
            if (!force && UserManager.getInstance().cookie.mbToken.isNullOrEmpty().not()) {
                return true
            }
            val current = refreshTask
            // A finished or cancelled task is replaced with a new request; an active one is
            // joined.
            if (current == null || current.isActive.not()) {
                scope.async {
                    requestAndSaveMbToken()
                }.also {
                    refreshTask = it
                }
            } else {
                current
            }
        }

        return try {
            task.await()
        } finally {
            // Clears the shared task only if it is still this one and has completed, so a newer
            // request started meanwhile is kept.
            mutex.withLock {
                if (refreshTask == task && task.isCompleted) {
                    refreshTask = null
                }
            }
        }
    }

    private suspend fun requestAndSaveMbToken(): Boolean {
        return runCatching {
            val phone = UserManager.getInstance().user.phone.orEmpty()
            if (TextUtils.isEmpty(phone)) {
                Logger.d("MbTokenRefresher skip, phone empty")
                // runCatching is inline, so this return leaves requestAndSaveMbToken directly with
                // false.
                return false
            }

            val result = loginApi.getInfoDoctor(
                JsonObjectBuilder().addString("phone", phone).toString().toRequestBody()
            ).checkOutResult()

            val mbToken = result.mbToken
            if (mbToken.isNullOrEmpty()) {
                Logger.d("MbTokenRefresher fail, infoDoctor.mbToken empty")
                false
            } else {
                val cookieBean = UserManager.getInstance().cookie
                cookieBean.mbToken = mbToken
                // Reassigned so the change goes through the cookie setter rather than only
                // mutating the bean.
                UserManager.getInstance().cookie = cookieBean
                Logger.d("MbTokenRefresher success")
                true
            }
        }.getOrElse {
            Logger.d("MbTokenRefresher error=${it.message}")
            false
        }
    }
}
