/*
 * Counts started activities other than OnePixActivity and reports changes by broadcasting an
 * intent and invoking the optional callback. Each start or stop adjusts startedCount and then
 * calls notifyState. When the count is zero, notifyState sends action Cactus.g and calls the
 * callback with true. It sends Cactus.h and calls the callback with false only on the first call
 * above zero.
 */
package cactus

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gyf.cactus.Cactus
import com.gyf.cactus.ext.h
import com.gyf.cactus.pix.OnePixActivity
import java.lang.ref.WeakReference

/**
 * 前后台监听
 */
class ForegroundMonitor @JvmOverloads constructor(
    private var appContext: Context? = null,
    private var callback: ((Boolean) -> Unit)? = null
) : Application.ActivityLifecycleCallbacks {
    /**
     * Held weakly so a finished activity can be collected; notifyState then falls back to
     * appContext.
     */
    private var activityRef: WeakReference<Context>? = null
    private var startedCount = 0
    /**
     * Set after the first Cactus.h send so that later stops leaving the count above zero stay
     * silent; reset whenever the count is zero.
     */
    private var stopSent = false
    /**
     * Cleared only inside a delayed post, so every notification issued before one of them has run
     * is also delayed by one second.
     */
    private var delayed = true
    private var enabled = true

    /**
     * Reports the zero state once if no activity has started within a second of construction.
     */
    init {
        h().postDelayed({
            if (startedCount == 0) {
                notifyState()
            }
        }, 1000L)
    }

    private fun notifyState() {
        val context = activityRef?.get() ?: appContext

        // When disabled or without a context, nothing is sent and stopSent keeps its value.
        if (context == null || !enabled) {
            return
        }

        if (startedCount == 0) {
            stopSent = false
            val handler = h()
            if (delayed) {
                handler.postDelayed({
                    context.sendBroadcast(Intent().setAction(Cactus.g))
                    callback?.invoke(true)
                    delayed = false
                }, 1000)
            } else {
                context.sendBroadcast(Intent().setAction(Cactus.g))
                callback?.invoke(true)
            }
        } else if (!stopSent) {
            stopSent = true
            val handler = h()
            if (delayed) {
                handler.postDelayed({
                    context.sendBroadcast(Intent().setAction(Cactus.h))
                    callback?.invoke(false)
                    delayed = false
                }, 1000)
            } else {
                context.sendBroadcast(Intent().setAction(Cactus.h))
                callback?.invoke(false)
            }
        }
    }

    /**
     * 设置开关
     *
     * @param enabled true：开关
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity !is OnePixActivity) {
            activityRef = WeakReference(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        if (activity !is OnePixActivity) {
            startedCount++
            notifyState()
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        if (activity !is OnePixActivity) {
            startedCount--
            notifyState()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    companion object
}
