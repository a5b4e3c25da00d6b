/*
 * Runs network requests in a view-model coroutine scope and publishes their start, success or
 * failure to liveData as Results. request and requestExt first check the interval throttle, then
 * run startBlock and launch realRequest or realRequestExt on the main dispatcher. Responses pass
 * through requestSuccess. Failures consult retryConfig, may start a token refresh through
 * AuthViewModel, and otherwise reach exceptionBlock. Callers replace the callbacks with the
 * chaining onX methods and attach UI with observe or observeSingle, which register this object on
 * the owner's lifecycle so that ON_DESTROY drops that owner's observers and cached
 * ActivityActuator.
 */
package com.torrenix.doctor.net.api.result

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import com.torrenix.doctor.app.Router
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.exception.ApiException
import com.torrenix.doctor.net.api.exception.CustomException
import com.torrenix.doctor.net.api.exception.ResultException
import com.torrenix.doctor.net.api.model.GJBaseResponse
import com.torrenix.doctor.net.api.retry.RetryConfig
import com.torrenix.doctor.net.api.viewstate.Results
import com.torrenix.doctor2.module.auth.vm.AuthViewModel
import com.torrenix.doctor2.utils.ext.launchUI
import com.torrenix.doctor2.utils.ext.logCatchError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.lanvonex.vita.vita
import com.lanvonex.vita.VitaOwner
import java.io.PrintWriter
import java.io.StringWriter

class LifecycleRequestActuator<R>(private val viewModelScope: CoroutineScope) :
    LifecycleEventObserver {
    val liveData: MutableLiveData<Results<R>> = MutableLiveData()

    /**
     * Shared by every attempt. Setting it to null turns retrying off, because shouldRetry() ==
     * true can then never hold and failures go straight to exceptionBlock.
     */
    var retryConfig: RetryConfig? = RetryConfig(2000, 2)

    /**
     * Runs before each request that passes the throttle. postValue hands the value to the main
     * thread, and LiveData delivers only the last of several values posted before that thread
     * runs.
     */
    private var startBlock: (() -> Unit)? = { liveData.postValue(Results.start()) }
    private var finishBlock: (() -> Unit)? = null
    /**
     * The default failure and success handlers post to liveData. After onFailure or onSuccess
     * replaces them, liveData no longer receives that outcome unless the new block posts it.
     */
    private var exceptionBlock: (Throwable) -> Unit = { defaultException(it) }
    private var successBlock: (R?) -> Unit = { defaultSuccess(it) }
    /**
     * When non-null, requestSuccess passes it the whole successful response instead of calling
     * successBlock, and reports an unsuccessful response with code "2" instead of throwing.
     */
    private var successRspBlock: ((GJBaseResponse<out R?>) -> Unit)? = null
    /**
     * Lazily created map behind getTag, setTag and the tag property.
     */
    private val mKeyedTags by lazy { HashMap<String, Any>() }
    var tag: Any?
        get() = getTag(DEFAULT_TAG_KEY)
        set(tag) {
            setTag(DEFAULT_TAG_KEY, tag)
        }
    /**
     * Holds one ActivityActuator per LifecycleOwner for observeSingle. onStateChanged removes an
     * owner's entry on ON_DESTROY.
     */
    private val mActuators by lazy { HashMap<LifecycleOwner, ActivityActuator<R>>() }
    /**
     * Throttle window in milliseconds. With lastTime at 1000, a call at 1150 is silently dropped
     * (150 < 200) and a call at 1200 runs.
     */
    var interval = 200L
    /**
     * requestSuccess sets this only after a successful response, but realRequestExt sets it at the
     * start of every attempt, so the throttle measures from different points for the two entry
     * points.
     */
    private var lastTime = 0L

    /**
     * Reads the latest set Results. It gives null while the last state is start or failure, or
     * before anything has arrived.
     */
    val value: R?
        get() = ((this.liveData.value as? Results.Success)?.data)

    /**
     * Returns the first argument that is neither null nor empty, in argument order. For example,
     * ("", "abc", "xyz") gives "abc", and all null or empty arguments give "".
     */
    private fun getNotEmpty(vararg token: String?): String {
        for (t in token) {
            if (!t.isNullOrEmpty()) {
                return t
            }
        }
        return ""
    }

    /**
     * Each attempt runs in a new coroutine on the main dispatcher. A null response still goes to
     * requestSuccess, which then calls no callback.
     */
    private fun realRequest(requestBlock: suspend CoroutineScope.() -> GJBaseResponse<out R?>?) {
        viewModelScope.launch(Dispatchers.Main) {
            try {
                // If there is no response callback, requestSuccess throws ResultException for an
                // unsuccessful response, which sends it into the catch below.
                requestBlock().let { requestSuccess(it) }
            } catch (t: Throwable) {
                // The stack trace is captured here so that logCatchError can record it.
                val sw = StringWriter()
                val pw = PrintWriter(sw)
                t.printStackTrace(pw)
                // Turns any throwable into an ApiException whose integer code drives the branches
                // below.
                val apiException = CustomException.handleException(t)
                val topActivity = ActivityUtils.getTopActivity()
                // A ResultException whose code maps to -40001 ends the request. It is not retried,
                // the failure callback runs, and the user is logged out through the top activity.
                // This path also skips logCatchError.
                if (t is ResultException && apiException.code == -40001) {
                    retryConfig?.reset()
                    exceptionBlock.invoke(t)
                    UserManager.getInstance().logoutAndCleanup(topActivity)
                } else {
                    // retryConfig decides from its own state. Resetting it on success or on final
                    // failure prepares it for the next request.
                    if (retryConfig?.shouldRetry() == true) {
                        // For 401, 402 or 403, a token refresh is started before the retry. Other
                        // codes go straight to the retry.
                        if (apiException.code == 401 || apiException.code == 402 || apiException.code == 403) {
                            val cookie = UserManager.getInstance().cookie
                            val user = UserManager.getInstance().user
                            // Prefers the refresh token, then the access token, then the cookie
                            // session token.
                            val token = getNotEmpty(
                                user.refreshToken,
                                user.accessToken,
                                cookie.sessionToken
                            )
                            // The refresh is observed on the top activity. If that activity is not
                            // a LifecycleOwner, the retry still goes ahead without a refresh.
                            if (topActivity is LifecycleOwner) {
                                // Resolve the AuthViewModel for the top activity to refresh the token
                                val ownerHolder = topActivity.vita.with(VitaOwner.Multiple(topActivity))
                                // Builds the provider that matches the kind of VitaOwner the
                                // holder reports, then takes AuthViewModel from it.
                                val authViewModel = when (ownerHolder.owner) {
                                    is VitaOwner.Single -> {
                                        val single = ownerHolder.owner as VitaOwner.Single
                                        single.vita.createSingleProvider(single.owner, null)[AuthViewModel::class.java]
                                    }
                                    is VitaOwner.Multiple -> {
                                        val multiple = ownerHolder.owner as VitaOwner.Multiple
                                        multiple.vita.createMultipleProvider(AuthViewModel::class.java, multiple.owner, null)[AuthViewModel::class.java]
                                    }
                                    is VitaOwner.Global -> (ownerHolder.owner as VitaOwner.Global).vita.createGlobalProvider(null)[AuthViewModel::class.java]
                                }
                                // The refresh outcome is handled only in this callback. The code
                                // below goes on to the delay and retry without waiting for it.
                                authViewModel.refreshToken(token).observeSingle(topActivity, false) {
                                    onException { api ->
                                        if (api.code == -40001) {
                                            launchUI(topActivity.lifecycleScope) {
                                                withContext(Dispatchers.IO) {
                                                    UserManager.getInstance().logout2()
                                                }
                                                Router.getInstance().openLogin(topActivity)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        delay(retryConfig?.interval ?: 100L)
                        // Launches the next attempt as a new coroutine and returns at once.
                        // Because the main dispatcher posts that coroutine, this one reaches
                        // retry() and its finally block first, so finishBlock also runs once for
                        // each failed attempt.
                        realRequest(requestBlock)
                        retryConfig?.retry()
                    } else {
                        // Retries are used up or turned off, so the failure is final.
                        retryConfig?.reset()
                        exceptionBlock.invoke(t)
                    }
                    logCatchError(sw.toString())
                }
            } finally {
                // Runs after every attempt, whether it succeeded or failed.
                finishBlock?.invoke()
            }
        }
    }

    /**
     * Variant for requests that return the data directly. It has no -40001 logout branch and
     * passes the result to successBlock without checking it against a response wrapper.
     */
    private fun realRequestExt(requestBlock: suspend CoroutineScope.() -> R) {
        viewModelScope.launch(Dispatchers.Main) {
            try {
                lastTime = System.currentTimeMillis()
                val result = requestBlock()
                retryConfig?.reset()
                successBlock.invoke(result)
            } catch (t: Throwable) {
                val sw = StringWriter()
                val pw = PrintWriter(sw)
                t.printStackTrace(pw)
                // Unlike realRequest, the exception is normalized only when a retry is allowed,
                // since its code matters only for choosing whether to refresh.
                if (retryConfig?.shouldRetry() == true) {
                    val apiException = CustomException.handleException(t)
                    if (apiException.code == 401 || apiException.code == 402 || apiException.code == 403) {
                        val cookie = UserManager.getInstance().cookie
                        val user = UserManager.getInstance().user
                        val token = getNotEmpty(
                            user.refreshToken,
                            user.accessToken,
                            cookie.sessionToken
                        )
                        val topActivity = ActivityUtils.getTopActivity()
                        if (topActivity is LifecycleOwner) {
                            // Resolve the AuthViewModel for the top activity to refresh the token
                            val ownerHolder = topActivity.vita.with(VitaOwner.Multiple(topActivity))
                            val authViewModel = when (ownerHolder.owner) {
                                is VitaOwner.Single -> {
                                    val single = ownerHolder.owner as VitaOwner.Single
                                    single.vita.createSingleProvider(single.owner, null)[AuthViewModel::class.java]
                                }
                                is VitaOwner.Multiple -> {
                                    val multiple = ownerHolder.owner as VitaOwner.Multiple
                                    multiple.vita.createMultipleProvider(AuthViewModel::class.java, multiple.owner, null)[AuthViewModel::class.java]
                                }
                                is VitaOwner.Global -> (ownerHolder.owner as VitaOwner.Global).vita.createGlobalProvider(null)[AuthViewModel::class.java]
                            }
                            authViewModel.refreshToken(token).observeSingle(topActivity, false) {
                                onException { api ->
                                    if (api.code == -40001) {
                                        launchUI(topActivity.lifecycleScope) {
                                            withContext(Dispatchers.IO) {
                                                UserManager.getInstance().logout2()
                                            }
                                            Router.getInstance().openLogin(topActivity)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    delay(retryConfig?.interval ?: 100L)
                    // The same new-coroutine retry as in realRequest, so finishBlock runs for each
                    // failed attempt here too.
                    realRequestExt(requestBlock)
                    retryConfig?.retry()
                } else {
                    retryConfig?.reset()
                    exceptionBlock.invoke(t)
                }
                logCatchError(sw.toString())
            } finally {
                finishBlock?.invoke()
            }
        }
    }

    /**
     * Sends a response to the callbacks. A successful one resets the retry state and moves
     * lastTime forward for the throttle.
     */
    private fun requestSuccess(response: GJBaseResponse<out R?>?): GJBaseResponse<out R?>? {
        response?.also {
            if (successRspBlock != null) {
                if (it.isSuccess) {
                    retryConfig?.reset()
                    successRspBlock?.invoke(it)
                    lastTime = System.currentTimeMillis()
                } else exceptionBlock.invoke(ResultException("2", it.baseMessage))
            } else {
                when {
                    // Throws so that the caller's catch applies the logout or retry handling.
                    !it.isSuccess -> throw ResultException(it.baseCode, it.baseMessage)
                    // A successful response without data counts as a failure with code "-1", so
                    // this path never hands null to successBlock. Retry state is not reset in this
                    // case.
                    it.baseData == null -> exceptionBlock.invoke(ResultException("-1", it.baseMessage))
                    else -> {
                        retryConfig?.reset()
                        successBlock.invoke(it.baseData)
                        lastTime = System.currentTimeMillis()
                    }
                }
            }
        }
        return response
    }

    /**
     * 默认错误回调
     */
    fun defaultException(e: Throwable?): ApiException {
        // Returns the normalized exception so that a replacement failure block can call this and
        // reuse the result.
        val handleException = CustomException.handleException(e)
        liveData.postValue(Results.failure(handleException))
        return handleException
    }

    /**
     * 默认开始请求回调
     */
    fun defaultStart(message: String = "") {
        liveData.postValue(Results.start(message))
    }

    /**
     * 默认请求成功回调
     */
    fun defaultSuccess(data: R?) {
        liveData.postValue(Results.success(data!!))
    }

    fun getTag(key: String): Any? {
        return this.mKeyedTags[key]
    }

    /**
     * A null tag removes the key. Returns this so calls can be chained.
     */
    fun setTag(key: String, tag: Any?): LifecycleRequestActuator<R> {
        if (tag == null) {
            this.mKeyedTags.remove(key)
        } else {
            this.mKeyedTags[key] = tag
        }
        return this
    }

    /**
     * Removing before adding keeps this object registered only once on the owner's lifecycle. Each
     * call builds a new ActivityActuator over liveData for block.
     */
    fun observe(owner: LifecycleOwner, sticky: Boolean = true, block: ActivityActuator<R>.() -> Unit) {
        owner.lifecycle.apply {
            removeObserver(this@LifecycleRequestActuator)
            addObserver(this@LifecycleRequestActuator)
        }
        block(ActivityActuator(owner, liveData, sticky))
    }

    /**
     * Unlike observe, this reuses the cached ActivityActuator for the owner, so later calls
     * configure the same one. sticky counts only when that actuator is first created.
     */
    fun observeSingle(owner: LifecycleOwner, sticky: Boolean = true, block: ActivityActuator<R>.() -> Unit) {
        owner.lifecycle.apply {
            removeObserver(this@LifecycleRequestActuator)
            addObserver(this@LifecycleRequestActuator)
        }
        if (mActuators[owner] == null) {
            mActuators[owner] = ActivityActuator(owner, liveData, sticky)
        }
        mActuators[owner]?.let(block)
    }

    /**
     * Replaces defaultException, so liveData stops receiving failures unless the new block posts
     * them. Returns this for chaining.
     */
    fun onFailure(exceptionBlock: (Throwable) -> Unit): LifecycleRequestActuator<R> {
        this.exceptionBlock = exceptionBlock
        return this
    }

    fun onFinish(finishBlock: () -> Unit): LifecycleRequestActuator<R> {
        this.finishBlock = finishBlock
        return this
    }

    /**
     * Clears everything tied to a destroyed owner, so liveData and mActuators do not keep
     * references to it.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            liveData.removeObservers(source)
            mActuators.remove(source)
        }
    }

    fun onSuccess(successBlock: (R?) -> Unit): LifecycleRequestActuator<R> {
        this.successBlock = successBlock
        return this
    }

    /**
     * Calls that arrive within interval of lastTime are ignored, with no callback and no start
     * state.
     */
    fun request(requestBlock: suspend CoroutineScope.() -> GJBaseResponse<out R?>?) {
        if (System.currentTimeMillis() - lastTime >= interval) {
            startBlock?.invoke()
            realRequest(requestBlock)
        }
    }

    /**
     * Same throttle as request, but the attempt runs through realRequestExt.
     */
    fun requestExt(requestBlock: suspend CoroutineScope.() -> R) {
        if (System.currentTimeMillis() - lastTime >= interval) {
            startBlock?.invoke()
            realRequestExt(requestBlock)
        }
    }

    companion object {
        /**
         * Key that the tag property uses for reading and writing mKeyedTags.
         */
        private const val DEFAULT_TAG_KEY = "default_tag_key"
    }
}
