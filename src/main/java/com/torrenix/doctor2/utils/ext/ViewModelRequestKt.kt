/*
 * Creates lazily built LifecycleRequestActuator instances bound to a coroutine scope; the
 * ViewModel variant passes viewModelScope, which is cancelled when the ViewModel is cleared.
 */
package com.torrenix.doctor2.utils.ext

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.torrenix.doctor.net.api.result.LifecycleRequestActuator
import com.torrenix.doctor.net.api.result.LifecycleRequestActuatorLazy

import kotlinx.coroutines.CoroutineScope

fun <T> ViewModel.viewModelRequest(): Lazy<LifecycleRequestActuator<T>> = viewModelScope.scopeRequest<T>()

fun <T> CoroutineScope.scopeRequest(): Lazy<LifecycleRequestActuator<T>> = LifecycleRequestActuatorLazy<T>(this)
