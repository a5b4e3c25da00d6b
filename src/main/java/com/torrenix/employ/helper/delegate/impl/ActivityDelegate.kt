package com.torrenix.employ.helper.delegate.impl

import android.content.Intent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.torrenix.doctor.module.app.bean.Event

/**
 * What a page hands to its flavour delegate. Pages and delegates name the same hook differently,
 * so each alias hands on to the next name: init ends in initView, click in onViewClick, event in
 * onEvent. Lifecycle events reach onDestroy once the delegate observes its owner.
 */
interface ActivityDelegate : LifecycleEventObserver {
    fun onChatReady() = onCreated()
    fun onCreated() = onViewCreated()
    fun onViewCreated() = onViewInit()
    fun onViewInit() = onInit()
    fun onInit() = setupView()
    fun setupView() = initView()
    fun initView() {}

    fun onCreate() = DelegateDispatch.onCreate(this)
    fun onShow() {}
    fun onResume() {}
    fun onDestroy() = DelegateDispatch.onDestroy(this)

    fun handleEvent(event: Event<Any>) = onEvent(event)
    fun onEvent(event: Event<Any>) = DelegateDispatch.onEvent(this, event)

    fun handleClick(view: View) = interceptClick(view)
    fun interceptClick(view: View) = canHandleView(view)
    fun canHandleView(view: View) = interceptTouchEvent(view)
    fun interceptTouchEvent(view: View) = onClick(view)
    fun onClick(view: View) = onViewClick(view)
    fun onViewClick(view: View) = false

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        DelegateDispatch.onActivityResult(this, requestCode, resultCode, data)

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) =
        DelegateDispatch.onStateChanged(this, source, event)
}
