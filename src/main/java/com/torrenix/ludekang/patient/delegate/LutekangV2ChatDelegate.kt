/*
 * Adapts the shared chat fragment delegate. After base setup it writes the inquiry id into the
 * activity header and hides the doctor tools row. A patient-description card click routes to the
 * consultation description screen with the card's inquiryId and roomId. Ended inquiries hide the
 * input bar; all other card types and clicks are ignored.
 */
package com.torrenix.ludekang.patient.delegate

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.torrenix.doctor.R
import com.torrenix.doctor.app.Router
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity
import com.torrenix.doctor2.module.chat.ui.V2ChatFragment
import com.torrenix.doctor2.module.work.ui.conversation.model.IMCardType
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord
import com.torrenix.employ.helper.delegate.base.BaseV2FragmentDelegate

class LutekangV2ChatDelegate(private val v2ChatFragment: V2ChatFragment) :
    BaseV2FragmentDelegate(v2ChatFragment) {
    override fun initView() {
        super.initView()
        // The cast throws if the fragment is detached or hosted by a different activity.
        val view = v2ChatFragment.activity as V2ChatActivity
        view.findViewById<TextView>(R.id.tv_inquiry_id).text = "ID:" + v2ChatFragment.inquiryId
        baseViewHolder.setGone(R.id.rlDoctorUtils, true)
    }

    override fun onCardClick(type: IMCardType, apply: Bundle) {
        when (type) {
            IMCardType.PATIENT_DESCRIPTION -> {
                // getString returns null for a missing key, and that null is passed on to the
                // route unchanged.
                val inquiryId: String? = apply.getString("inquiryId")
                val roomId: String? = apply.getString("roomId")
                Router.getInstance()
                    .buildPostcard("/work/consultationDescribe")
                    .withString("inquiryId", inquiryId)
                    .withString("roomId", roomId)
                    .navigation()
            }
            else -> {}
        }
    }

    override fun updateInputVisibility(status: Int) {
        // This method only hides views. A status that is not ended does nothing here, so the
        // inputs are never shown again by this method.
        if (InquiryRecord.STATUS.isInquiryEnd(status)) {
            baseViewHolder.setGone(R.id.flInputToolBar, true)
            baseViewHolder.setGone(R.id.ll_input, true)
        }
    }

    /**
     * Reports every click as not handled.
     */
    override fun onViewClick(view: View) = false

    override fun onResume() {}

    override fun onShow() {}
}
