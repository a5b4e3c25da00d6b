/*
 * Gets a ViewModelStore by calling the owner producer on each invoke and reading that owner's
 * store; a result that is not a ViewModelStoreOwner throws ClassCastException.
 */
package com.torrenix.employ.helper.delegate

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** ViewModelStoreProducer delegado a un OwnerProducer. */
internal class ThirdOwnerStoreProducer(private val ownerProducer: () -> Any) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        ownerProducer().let { (it as ViewModelStoreOwner).viewModelStore }
}
