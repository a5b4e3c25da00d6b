package app.util

import android.app.Activity
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

/** The shared-ViewModel store's log and its check on a destroyed owner. */
object LogUtil {

    @JvmStatic
    fun log(source: Any, message: String) {
        Log.d("Vita", "$source: $message")
    }

    /**
     * True when the owner is destroyed only to be recreated (its activity is changing
     * configuration), so the ViewModels it shares are kept for the new instance.
     */
    @JvmStatic
    fun isDestroyed(owner: LifecycleOwner): Boolean = when (owner) {
        is Activity -> owner.isChangingConfigurations
        is Fragment -> owner.activity?.isChangingConfigurations == true
        else -> false
    }
}
