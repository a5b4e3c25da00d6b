package com.torrenix.doctor2.utils.ext

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * 调用传入的 [ownerProducer] 并取其 [ViewModelStore]，供 lazy 委托使用。
 */
class ViewModelsOwnerStoreProvider(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStore {
    /** 返回 [ownerProducer] 当次产出的 [ViewModelStore]。 */
    override fun invoke(): ViewModelStore {
        // ownerProducer runs on every invoke, so the store comes from the owner at call time, not
        // at construction.
        return ownerProducer().viewModelStore
    }
}
