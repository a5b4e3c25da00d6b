/*
 * A ViewModelStore shared by several lifecycle owners, tracked by their toString keys.
 * registerOwner adds a key and attaches a destroy observer. When an owner is destroyed, its key is
 * removed, and once no keys remain the store is cleared and the callback is told which class it
 * served. Factory.create is the only way to build one, since the constructor is private.
 */
package com.lanvonex.vita

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import app.util.LogUtil

/**
 * 自定义ViewModelStore
 * 作为被共享的ViewModel的store
 *
 * 1. 如果组件的生命周期回调onDestory()，那么将其移除集合。
 * 2. 如果集合为空，那么清除store。
 *
 */
internal class VitaSharedStore
private constructor(
    private val storeClass: Class<*>,
    private val callback: StoreCallback
) : ViewModelStore(), LifecycleObserver {

    // Keys are owner.toString() values, so two owners with equal strings count as one, and
    // registering the same key twice is ignored.
    private val owners = HashSet<String>()

    /**
     * 创建生命周期监听
     */
    private fun createDestroyObserver(owner: LifecycleOwner): LifecycleObserver {
        return object : VitaDestroyObserver(owner) {
            override fun onOwnerDestroyed() {
                unregisterOwner(owner)
            }
        }
    }

    private fun ownerKey(owner: LifecycleOwner) = owner.toString()

    private fun unregisterOwner(owner: LifecycleOwner) {
        owners.remove(ownerKey(owner))
        LogUtil.log(this, "$owner unregistered from $this as ${storeClass.simpleName}'s owner")

        // Example: with owners A and B registered, destroying A leaves one key. Destroying B then
        // empties the set, which clears the store and notifies the callback.
        if (owners.isEmpty()) {
            clear()
            callback.onStoreCleared(storeClass)
            LogUtil.log(this, "$this, store of ${storeClass.simpleName} cleared")
        }
    }

    fun registerOwner(owner: LifecycleOwner) {
        if (owners.contains(ownerKey(owner))) {
            LogUtil.log(this, "$owner is already added")
            return
        }
        owners.add(ownerKey(owner))
        owner.lifecycle.addObserver(createDestroyObserver(owner))
        LogUtil.log(this, "$owner registered in $this as owner of ${storeClass.simpleName} ")
    }


    internal interface StoreCallback {
        fun onStoreCleared(storeClass: Class<*>)
    }

    companion object Factory {

        fun <T : ViewModel> create(clazz: Class<T>, callback: StoreCallback): VitaSharedStore {
            return VitaSharedStore(clazz, callback)
        }
    }

}
