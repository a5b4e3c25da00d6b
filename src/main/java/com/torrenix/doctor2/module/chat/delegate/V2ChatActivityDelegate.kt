/*
 * Adds chat-activity behaviour on top of V2ChatActivity through the ActivityDelegate callbacks.
 * initView registers the delegate as a lifecycle observer, shows the inquiry id view and wires the
 * end-query button to a confirmation dialog. Confirming the dialog records an analytics click,
 * ends the inquiry through the chat fragment and, outside debug builds, leaves for the inquiry
 * square. onDestroy tells the shared chat view model that the chat is gone and posts a
 * finish-video event.
 */
package com.torrenix.doctor2.module.chat.delegate

import com.torrenix.employ.helper.delegate.impl.ActivityDelegate
import analytics.AnalyticsTracker
import android.view.View
import android.widget.TextView
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity
import com.torrenix.doctor2.module.sharevm.ShareChatViewModel
import com.noober.background.view.BLTextView
import debug.DebugUtils
import app.dialog.EndQueryDialog
import app.common.EventPoster

open class V2ChatActivityDelegate(val v2ChatActivity: V2ChatActivity) : ActivityDelegate {

    override fun onShow() {
    }

    override fun onResume() {

    }

    override fun initView() {
        // Registers this delegate with the activity's lifecycle so it receives the activity's
        // lifecycle callbacks.
        v2ChatActivity.lifecycle.addObserver(this)
        v2ChatActivity.findViewById<TextView>(R.id.tv_inquiry_id).visibility = View.VISIBLE
        v2ChatActivity.findViewById<BLTextView>(R.id.tvEndQuery).setOnClickListener {
            val dialog = EndQueryDialog(v2ChatActivity)
            dialog.setConfirmClickListener {
                // Confirming does nothing, and records no click, if the fragment is null,
                // detached, or has no inquiry record yet.
                val fragment = v2ChatActivity.chatFragment ?: return@setConfirmClickListener
                if (fragment.isDetached) {
                    return@setConfirmClickListener
                }
                if (fragment.inquiryRecord == null) {
                    return@setConfirmClickListener
                }
                trackButtonClick("结束问诊")
                fragment.finishInquiry(false)
                // In debug builds the activity stays open after the inquiry ends.
                if (!DebugUtils.isDebug()) {
                    v2ChatActivity.finishThenGoBackInquirySquareAfterEndQuery()
                }

            }
            dialog.show()
        }
    }

    /**
     * Sends one analytics event: page_name is the doctor's real name plus a fixed suffix, source
     * comes from the intent's "source" extra (empty when absent), and button_name is the argument.
     */
    fun trackButtonClick(buttonName: String) {
        val docName = UserManager.getInstance().getDoctorInfo().realName
        var source = v2ChatActivity.intent.getStringExtra("source")
        if (source == null) {
            source = ""
        }
        AnalyticsTracker.getInstance()
            .track(
                "RoomButtonClick_HY_Doc",
                "page_name",
                docName + "医生工作室",
                "source",
                source,
                "button_name",
                buttonName
            )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Notifies the shared view model first, then broadcasts FINISH_VIDEO.
        ShareChatViewModel.of2(v2ChatActivity).onChatDestroy()
        EventPoster.postCode(EventConstant.FINISH_VIDEO)
    }

    /**
     * No view id is matched, so every click returns false.
     */
    override fun onClick(view: View) = when (view.id) {
        else -> false

    }

}
