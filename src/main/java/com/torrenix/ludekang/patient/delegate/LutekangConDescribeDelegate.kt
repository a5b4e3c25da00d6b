/*
 * Customises the consultation description screen: after the base setup it retitles the page's
 * title components and, for an assigned inquiry, makes tapping the top layout open a confirmation
 * dialog. Confirming that dialog asks the shared view model to reject the inquiry.
 */
package com.torrenix.ludekang.patient.delegate

import androidx.activity.viewModels
import com.torrenix.component.businessComponent.title.TitleComponent
import com.torrenix.component.view.ComponentView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.work.ui.ConsultationDescribeActivity
import com.torrenix.doctor2.module.work.ui.consultation.vm.ConsultDescribeViewModel
import com.torrenix.employ.helper.delegate.base.BaseConsultationDescribeDelegate
import app.dialog.EndQueryDialog
import title.TitleData

class LutekangConDescribeDelegate(owner: ConsultationDescribeActivity) :
    BaseConsultationDescribeDelegate(owner) {

    private val describeActivity: ConsultationDescribeActivity = owner

    /**
     * viewModels() on the activity returns the activity-scoped ConsultDescribeViewModel, the same
     * instance the activity itself uses.
     */
    private val viewModel: ConsultDescribeViewModel by describeActivity.viewModels()

    override fun initView() {
        super.initView()

        // Only direct children of page are checked; a TitleComponent nested deeper keeps its old
        // title.
        for (ct in describeActivity.page.children) {
            if (ct is TitleComponent) {
                ct.applyData(TitleData("咨询信息"))
            }
        }

        if (describeActivity.inquiry.isInquiryAssigned()) {
            // The listener is attached in a callback posted with a 10 ms delay rather than during
            // initView; if topLayout is still null then, no listener is set.
            describeActivity.findViewById<ComponentView>(R.id.componentView).postDelayed(
                {
                    describeActivity.topLayout?.setOnClickListener {
                        val endQueryDialog = EndQueryDialog(describeActivity)
                        endQueryDialog.setTitleAndInfo("咨询提示", "确定拒绝该患者的咨询请求?")
                        endQueryDialog.setConfirmClickListener {
                            // The inquiry id is turned into a string by concatenation, and the
                            // second argument is passed as an empty string.
                            viewModel.rejectInquiryDetail(
                                "" + describeActivity.inquiryId, ""
                            )
                        }
                        endQueryDialog.show()
                    }
                },
                10
            )
        }
    }
}
