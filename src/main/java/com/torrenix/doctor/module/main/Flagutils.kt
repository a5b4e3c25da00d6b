/*
 * Holds a shared busy flag, issaveIng, and clears it in two ways: one second after requestTimeOut,
 * or when the activity passed in is destroyed. The object registers itself as that activity's
 * lifecycle observer, so both resets end up writing the same field.
 */
package com.torrenix.doctor.module.main

import android.annotation.SuppressLint
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object Flagutils : LifecycleEventObserver {
    @JvmField var issaveIng = false

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Unregisters on destroy so the singleton is not left observing a finished activity,
            // and clears the flag before the timer fires.
            source.lifecycle.removeObserver(this)
            issaveIng = false
        }
    }

    @SuppressLint("CheckResult")
    fun requestTimeOut(activity: AppCompatActivity) {
        //先移除再添加，避免重复注册
        activity.lifecycle.removeObserver(this)
        activity.lifecycle.addObserver(this)
        //1秒后重置 issaveIng
        Observable.timer(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // observeOn puts this write on the main thread, the thread where the lifecycle
                // callback also runs.
                issaveIng = false
            }
    }
}
