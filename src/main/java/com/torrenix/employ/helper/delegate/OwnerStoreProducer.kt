package com.torrenix.employ.helper.delegate

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** ViewModelStoreProducer a partir de un OwnerProducer (owner → store del owner). */
internal class OwnerStoreProducer(private val ownerProducer: () -> Any) : () -> ViewModelStore {
    /**
     * The owner must implement ViewModelStoreOwner. Any other object fails the cast with
     * ClassCastException.
     */
    override fun invoke(): ViewModelStore = ownerProducer().let { (it as ViewModelStoreOwner).viewModelStore }
}
