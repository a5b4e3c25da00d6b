/*
 * Hands out ViewModels from one of three kinds of store, chosen by the VitaOwner passed to with:
 * the owner's own store, a VitaSharedStore per ViewModel class, or one process-wide store. The
 * vita extension on Any returns the single top-level instance, so every caller reaches the same
 * stores map.
 */
package com.lanvonex.vita

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private val sharer = Vita()

/** The app's ViewModel sharer, reachable from anything. */
val Any.vita: Vita get() = sharer

sealed class VitaOwner {
    /** The owner's own ViewModelStore, as ViewModelProvider(owner) would give. */
    class Single(val owner: LifecycleOwner) : VitaOwner()

    /** One ViewModel per class shared by every owner that asks, cleared when the last one is destroyed. */
    class Multiple(val owner: LifecycleOwner) : VitaOwner()

    /** One ViewModel per class for the whole process. */
    object Global : VitaOwner()
}

class Vita internal constructor() {

    /**
     * One shared store per ViewModel class; callback removes the entry once that store is cleared.
     */
    private val stores = HashMap<Class<*>, VitaSharedStore>()
    private val globalStore = ViewModelStore()

    private val callback = object : VitaSharedStore.StoreCallback {
        override fun onStoreCleared(storeClass: Class<*>) {
            // Dropping the entry makes the next request for the class create a fresh store.
            stores.remove(storeClass)
        }
    }

    fun with(owner: VitaOwner) = VitaProvider(owner)

    /**
     * The owner is cast to ViewModelStoreOwner, so a LifecycleOwner that is not one throws
     * ClassCastException.
     */
    fun createSingleProvider(owner: LifecycleOwner, factory: ViewModelProvider.Factory?) =
        ViewModelProvider(owner as ViewModelStoreOwner, factory ?: ViewModelProvider.NewInstanceFactory())

    fun <T : ViewModel> createMultipleProvider(clazz: Class<T>, owner: LifecycleOwner, factory: ViewModelProvider.Factory?): ViewModelProvider {
        // The store is created once per class, and the asking owner is registered with it on every
        // call.
        val store = stores.getOrPut(clazz) { VitaSharedStore.create(clazz, callback) }.also { it.registerOwner(owner) }
        return ViewModelProvider(store, factory ?: ViewModelProvider.NewInstanceFactory())
    }

    fun createGlobalProvider(factory: ViewModelProvider.Factory?) =
        ViewModelProvider(globalStore, factory ?: ViewModelProvider.NewInstanceFactory())
}

class VitaProvider internal constructor(val owner: VitaOwner) {

    inline fun <reified T : ViewModel> getViewModel(): T = getViewModel(T::class.java)

    /**
     * A new provider is built on each call, always without a factory, so the ViewModel needs a
     * no-argument constructor. The shared Vita is reached through the vita extension.
     */
    fun <T : ViewModel> getViewModel(clazz: Class<T>): T = when (owner) {
        is VitaOwner.Single -> owner.vita.createSingleProvider(owner.owner, null)[clazz]
        is VitaOwner.Multiple -> owner.vita.createMultipleProvider(clazz, owner.owner, null)[clazz]
        is VitaOwner.Global -> owner.vita.createGlobalProvider(null)[clazz]
    }
}
