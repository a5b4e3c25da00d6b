package delegate

import android.content.Intent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.torrenix.doctor.module.app.bean.Event

/**
 * The flavour delegate of a screen: the host forwards its lifecycle, clicks and bus events here.
 * Every hook does nothing unless the delegate overrides it; the host-side names lead to them.
 */
interface ActivityDelegate : LifecycleEventObserver {
    fun onCreate() {}

    fun initView() {}

    fun setupView() {}

    fun onViewCreated() {}

    fun onResume() {}

    fun onShow() {}

    fun onDestroy() {}

    fun onEvent(event: Event<Any>) {}

    /** True when the delegate has handled the click. */
    fun onViewClick(view: View): Boolean = false

    fun interceptClick(v: View): Boolean = onViewClick(v)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {}

    fun onInit() = initView()

    fun onViewInit() = initView()

    fun onChatReady() = initView()

    fun onCreated() = onViewCreated()

    fun handleClick(view: View): Boolean = interceptClick(view)

    fun handleEvent(event: Event<Any>) = onEvent(event)
}
