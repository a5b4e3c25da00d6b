package com.torrenix.employ.helper.delegate.impl

import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.torrenix.doctor.module.app.bean.Event
import java.util.WeakHashMap

/**
 * The default bodies of ActivityDelegate's hooks; an override calls them in place of super. A
 * delegate that observes a lifecycle is remembered with its owner until it is unregistered.
 */
object DelegateDispatch {
    private val owners = WeakHashMap<ActivityDelegate, LifecycleOwner>()

    fun onCreate(delegate: ActivityDelegate) {}

    fun onDestroy(delegate: ActivityDelegate) = unregister(delegate)

    /** A chat delegate also gets every page event as a uni event. */
    fun onEvent(delegate: ActivityDelegate, event: Event<Any>) {
        (delegate as? ChatDelegateImpl)?.onUniEvent(event)
    }

    fun onActivityResult(delegate: ActivityDelegate, requestCode: Int, resultCode: Int, data: Intent?) {}

    fun onStateChanged(delegate: ActivityDelegate, owner: LifecycleOwner, event: Lifecycle.Event) {
        owners[delegate] = owner
        if (event == Lifecycle.Event.ON_DESTROY) delegate.onDestroy()
    }

    /** Stops the owner's lifecycle events reaching the delegate. */
    fun unregister(delegate: ActivityDelegate) {
        owners.remove(delegate)?.lifecycle?.removeObserver(delegate)
    }
}
