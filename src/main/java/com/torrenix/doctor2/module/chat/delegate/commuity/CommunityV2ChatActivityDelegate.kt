/*
 * Adds a confirm-then-finish flow to the end-query button for community consultations, on top of
 * the base activity chat delegate. After the base initView runs, the button is relabelled and
 * given a debounced click. That click logs the tap, shows a confirmation dialog and, on confirm,
 * asks the view model to finish the inquiry. The activity closes on success, or shows the error
 * message on failure.
 */
package com.torrenix.doctor2.module.chat.delegate.commuity

import app.dialog.EndQueryDialog
import android.annotation.SuppressLint
import androidx.activity.viewModels
import com.torrenix.doctor.R
import com.torrenix.doctor.net.api.exception.CustomException
import com.torrenix.doctor2.module.chat.delegate.V2ChatActivityDelegate
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity
import com.torrenix.doctor2.module.work.ui.consultation.vm.ConsultDescribeViewModel
import com.torrenix.doctor2.utils.setDebounceClick
import com.noober.background.view.BLTextView
import app.common.ToastUtils

class CommunityV2ChatActivityDelegate(private val activity: V2ChatActivity) :
    V2ChatActivityDelegate(activity) {

    /**
     * Scoped to the activity's ViewModelStore, so it survives configuration changes and is the
     * same instance other activity-scoped callers get.
     */
    private val viewModel by activity.viewModels<ConsultDescribeViewModel>()


    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
        activity.findViewById<BLTextView>(R.id.tvEndQuery).text = "结束问诊"
        activity.findViewById<BLTextView>(R.id.tvEndQuery).setDebounceClick(400L) {
            trackButtonClick("结束问诊")
            EndQueryDialog(activity).apply {
                setTitleAndInfo("结束问诊", "确定结束本次问诊？")
                setConfirmClickListener {
                    // If there is no inquiry record or its id is null, confirming does nothing,
                    // and no loading indicator is shown.
                    activity.inquiryRecord?.run { id }?.let {
                        activity.showLoading("")
                        viewModel.finishInquiry(activity.inquiryRecord.id.toString())
                            .observe(activity) {
                                onSuccess {
                                    activity.hideLoading()
                                    // The activity finishes only after success, so a refused
                                    // request leaves the chat open.
                                    activity.finish()
                                }
                                onException {
                                    // Loading is hidden on both outcomes, so a failed request does
                                    // not leave the indicator showing.
                                    activity.hideLoading()
                                    val (code, msg, data) = CustomException.handleException(it)
                                    ToastUtils.showToast(activity, msg)
                                }
                            }
                    }
                }
            }.show()
        }
    }
}
