package com.torrenix.library.uni

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.unimp.DCUniMPJSCallback

/**
 * Hands the events that uni mini programs send to the host on to the screens that listen, on the
 * main thread, for as long as each listening screen lives.
 */
object UniEventDispatcher {

    class Listener internal constructor() {
        internal var onString: ((String) -> Unit)? = null
        internal var onInvoke: ((String, String, Any, DCUniMPJSCallback) -> Unit)? = null

        /** Gets the event name. */
        fun setStringCallback(callback: (String) -> Unit) {
            onString = callback
        }

        fun onReceive(callback: (String) -> Unit) = setStringCallback(callback)

        /** Gets the mini program id, event name, event data and the mini program's reply callback. */
        fun setInvokeCallback(callback: (String, String, Any, DCUniMPJSCallback) -> Unit) {
            onInvoke = callback
        }
    }

    private val listeners = LinkedHashMap<LifecycleOwner, Listener>()
    private val main = Handler(Looper.getMainLooper())
    private var registered = false

    fun addUniEventListener(owner: LifecycleOwner, init: Listener.() -> Unit) {
        if (!registered) {
            registered = true
            DCUniMPSDK.getInstance().setOnUniMPEventCallBack { appId, event, data, callback ->
                main.post { dispatch(appId, event, data, callback) }
            }
        }
        listeners[owner] = Listener().apply(init)
        owner.lifecycle.addObserver(LifecycleEventObserver { source, e ->
            if (e == Lifecycle.Event.ON_DESTROY) listeners.remove(source)
        })
    }

    fun addEvent(owner: LifecycleOwner, init: Listener.() -> Unit) = addUniEventListener(owner, init)

    private fun dispatch(appId: String, event: String, data: Any, callback: DCUniMPJSCallback) {
        for (listener in listeners.values.toList()) {
            listener.onInvoke?.invoke(appId, event, data, callback)
            listener.onString?.invoke(event)
        }
    }
}
