package com.torrenix.doctor2.utils.ext

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy

/**
 * Activity-scoped view model, created on first access from the activity's store and default factory.
 */
inline fun <reified VM : ViewModel> ComponentActivity.viewModels(): Lazy<VM> =
    ViewModelLazy(VM::class, ViewModelsActivityStoreProvider(this), ViewModelsFactoryProvider(this))

/**
 * Fragment-scoped view model, created on first access.
 */
inline fun <reified VM : ViewModel> Fragment.viewModels(): Lazy<VM> =
    ViewModelLazy(VM::class, ViewModelsOwnerStoreProvider(ViewModelsFragmentProvider(this))) { defaultViewModelProviderFactory }

/**
 * The view model of an activity or fragment owner, returned at once; other owners throw.
 */
inline fun <reified VM : ViewModel> LifecycleOwner.viewModels(): VM = when (this) {
    is ComponentActivity -> viewModels<VM>().value
    is Fragment -> viewModels<VM>().value
    else -> throw IllegalArgumentException("$this has no ViewModelStore")
}
