/*
 * Configures the paid-consultation chat. It shows the inquiry ID, hides the tool-bar container and
 * fills it with three fixed entries, and leaves the resume and show callbacks empty.
 */
package com.torrenix.doctor2.module.chat.delegate.commuity

import android.view.View
import android.widget.TextView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity
import com.torrenix.doctor2.module.chat.ui.V2ChatFragment

class PaidConsultationDelegate(private val fragment: V2ChatFragment) :
    BaseCommunityChatDelegate(fragment) {

    /**
     * This variant never intercepts touches on the given view.
     */
    override fun interceptTouchEvent(v: View): Boolean = false

    override fun initView() {
        super.initView()
        // Must run while the fragment is attached, because a null activity makes this cast throw.
        val activity = fragment.activity as V2ChatActivity

        val tvId = activity.findViewById<TextView>(R.id.tv_inquiry_id)
        tvId.text = "ID:${fragment.inquiryId}"
        baseViewHolder.setGone(R.id.rlDoctorUtils,true)
        doctorUtilsBarAdapter.setNewInstance(arrayListOf("开康复指导单", "开检测单", "快捷语"))
    }

    /**
     * Left empty, so resuming does no extra work for paid consultations.
     */
    override fun onResume() {

    }

    override fun onShow() {
    }
}
