package chatdelegate

import android.content.Intent
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.torrenix.doctor.module.app.bean.Event

/** Traces the lifecycle a chat delegate goes through. */
object DelegateDispatcher {
    private const val TAG = "DelegateDispatcher"

    private fun trace(delegate: Any, what: String) = Log.d(TAG, "${delegate.javaClass.simpleName}: $what")

    @JvmStatic
    fun dispatchCreate(delegate: Any) = trace(delegate, "create")

    @JvmStatic
    fun dispatchDestroy(delegate: Any) = trace(delegate, "destroy")

    @JvmStatic
    fun dispatchEvent(delegate: Any, event: Event<*>) = trace(delegate, "event ${event.code}")

    @JvmStatic
    fun dispatchStateChanged(delegate: Any, source: LifecycleOwner, event: Lifecycle.Event) =
        trace(delegate, "$event of ${source.javaClass.simpleName}")

    @JvmStatic
    fun dispatchActivityResult(delegate: Any, requestCode: Int, resultCode: Int, data: Intent?) =
        trace(delegate, "result $requestCode/$resultCode")
}
