package com.torrenix.doctor2.utils.ext

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * 返回 [activity] 的默认 [ViewModelProvider.Factory]，供 lazy 委托使用。
 */
class ViewModelsFactoryProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    /** 返回 [activity] 默认工厂。 */
    override fun invoke(): ViewModelProvider.Factory {
        // Read on every invoke from the held activity.
        return activity.defaultViewModelProviderFactory
    }
}
