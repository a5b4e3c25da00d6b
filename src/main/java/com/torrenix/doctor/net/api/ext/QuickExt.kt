/*
 * Connects a ViewModel and a LifecycleOwner through one MutableLiveData of Results. quickLaunch
 * wraps it in a RequestActuator bound to viewModelScope, and the observer functions wrap it in an
 * ActivityActuator. Each function then runs the caller's block with that actuator as receiver.
 */
package com.torrenix.doctor.net.api.ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torrenix.doctor.net.api.result.ActivityActuator
import com.torrenix.doctor.net.api.result.RequestActuator
import com.torrenix.doctor.net.api.viewstate.Results

fun <R> ViewModel.quickLaunch(
    liveData: MutableLiveData<Results<R>>,
    block: RequestActuator<R>.() -> Unit
) {
    with(RequestActuator(viewModelScope, liveData)) {
        block()
    }
}


fun <T> LifecycleOwner.quickObserver(
    liveData: MutableLiveData<Results<T>>,
    block: ActivityActuator<T>.() -> Unit
) {
    with(ActivityActuator(this, liveData, true)) {
        block()
    }
}

fun <T> LifecycleOwner.quickObserverNoLoading(
    liveData: MutableLiveData<Results<T>>,
    block: ActivityActuator<T>.() -> Unit
) {
    // Identical to quickObserver except that the third ActivityActuator argument is false rather
    // than true.
    with(ActivityActuator(this, liveData, false)) {
        block()
    }
}
