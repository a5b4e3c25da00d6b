/*
 * Builds the doctor tool bar for free consultations, with its entries depending on whether the
 * inquiry is in progress.
 */
package com.torrenix.doctor2.module.chat.delegate.commuity

import android.widget.TextView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity
import com.torrenix.doctor2.module.chat.ui.V2ChatFragment

class FreeConsultationDelegate(private val fragment: V2ChatFragment) :
    BaseCommunityChatDelegate(fragment) {

    override fun initView() {
        super.initView()
        var listOf = arrayListOf<String>()
        val activity = fragment.requireActivity() as V2ChatActivity
        listOf.add("开康复指导单")
        val isInquirying = fragment.inquiryRecord.isInquirying()
        //未接诊时收起底部抽屉并且不显示ID
        if (!isInquirying) {
            activity.findViewById<TextView>(R.id.tv_inquiry_id).text = ""
            activity.collapseDrawer()
        } else {
            // An active inquiry gets three entries in order: rehabilitation guidance, test order,
            // quick phrases. Otherwise it gets two, without the test order.
            listOf.add("开检测单")
        }
        listOf.add("快捷语")
        // Runs after the base initView, so this list replaces whatever the adapter held before.
        doctorUtilsBarAdapter.setList(listOf)
    }
}
