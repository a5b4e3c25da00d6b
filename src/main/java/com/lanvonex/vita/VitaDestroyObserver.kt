/*
 * Forwards its owner's ON_DESTROY event to onOwnerDestroyed, but skips the call when
 * LogUtil.isDestroyed reports the owner as already destroyed.
 */
package com.lanvonex.vita

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.util.LogUtil

@PublishedApi
internal abstract class VitaDestroyObserver(
    private val lifecycleOwner: LifecycleOwner
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        if (!LogUtil.isDestroyed(lifecycleOwner)) {
            onOwnerDestroyed()
        }
    }

    abstract fun onOwnerDestroyed()

}
