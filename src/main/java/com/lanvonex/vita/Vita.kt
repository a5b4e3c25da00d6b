package com.lanvonex.vita

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** The app's ViewModel sharer. */
val vita = Vita()

sealed class VitaOwner(val owner: LifecycleOwner) {
    /** One ViewModel per class shared by every owner that asks, cleared when the last one is destroyed. */
    class Multiple(owner: LifecycleOwner) : VitaOwner(owner)
}

class Vita internal constructor() {

    private val stores = HashMap<Class<*>, VitaSharedStore>()

    private val callback = object : VitaSharedStore.StoreCallback {
        override fun onStoreCleared(storeClass: Class<*>) {
            stores.remove(storeClass)
        }
    }

    fun with(owner: VitaOwner) = VitaProvider(this, owner)

    internal fun <T : ViewModel> store(clazz: Class<T>, owner: VitaOwner): VitaSharedStore =
        stores.getOrPut(clazz) { VitaSharedStore.create(clazz, callback) }.also { it.registerOwner(owner.owner) }
}

class VitaProvider internal constructor(private val vita: Vita, private val owner: VitaOwner) {

    inline fun <reified T : ViewModel> getViewModel(): T = getViewModel(T::class.java)

    fun <T : ViewModel> getViewModel(clazz: Class<T>): T =
        ViewModelProvider(vita.store(clazz, owner), ViewModelProvider.NewInstanceFactory()).get(clazz)
}
