package com.torrenix.doctor2.utils.ext

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * 持有 [activity]，被 invoke 时返回其 [ViewModelStore]，供 lazy 委托使用。
 */
class ViewModelsActivityStoreProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {
    /** 返回 [activity] 的 viewModelStore。 */
    override fun invoke(): ViewModelStore {
        // Read on every invoke from the held activity, which stays referenced by this provider.
        return activity.viewModelStore
    }
}
