/*
 * Hooks into V2ChatActivity through ActivityDelegate: it shows the inquiry-id label, observes the
 * activity's lifecycle, and forwards creation, events, activity results and lifecycle changes to
 * DelegateDispatch. On destroy it also ends the chat in the shared chat view model and unregisters
 * from EventBusHelper.
 */
package com.torrenix.employ.helper.delegate

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.torrenix.doctor.R
import com.torrenix.doctor.module.app.bean.Event
import com.torrenix.doctor2.module.work.ui.V2ChatActivity
import com.torrenix.employ.helper.delegate.impl.DelegateDispatch
import com.torrenix.employ.helper.delegate.impl.ActivityDelegate
import com.torrenix.employ.helper.delegate.vm.ShareChatViewModel
import shared.common.base.util.EventBusHelper

open class V2ChatActivityDelegate(private val activity: V2ChatActivity) : ActivityDelegate {


    override fun initView() {
        // Registering here is what feeds the activity's lifecycle events into onStateChanged
        // below.
        activity.lifecycle.addObserver(this)
        val tvInquiryId = activity.findViewById<TextView>(R.id.tv_inquiry_id)
        tvInquiryId.visibility = View.VISIBLE;
    }

    override fun onShow() {

    }

    override fun onResume() {

    }

    override fun onDestroy() {
        // DelegateDispatch is notified first, then the activity's shared chat view model is told
        // the chat is gone.
        DelegateDispatch.onDestroy(this)
        val instance = ShareChatViewModel.getShareChatViewModel(activity)
        instance.onChatDestroy()
        EventBusHelper.unregister(67)

    }

    override fun onEvent(event: Event<Any>) {
        DelegateDispatch.onEvent(this, event)
    }


    override fun onViewClick(view: View): Boolean {
        // The when has no branches, so every view yields false.
        when (view.id) {

        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        DelegateDispatch.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onCreate() {
        DelegateDispatch.onCreate(this)
    }

    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        DelegateDispatch.onStateChanged(this, owner, event)
    }


}
