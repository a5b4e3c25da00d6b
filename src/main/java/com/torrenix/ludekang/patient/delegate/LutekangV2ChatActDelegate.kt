/*
 * Extends the shared chat-activity delegate for a nurse studio. After the base setup it sets the
 * title from the logged-in doctor's real name and wires the end-consultation button. A click opens
 * a confirmation dialog, and confirming calls finishInquiry with the current inquiry record's id.
 * The loading indicator is hidden on both outcomes. Success refreshes the shared inquiry count and
 * closes the chat; failure shows the handled error message.
 */
package com.torrenix.ludekang.patient.delegate

import androidx.activity.viewModels
import app.common.ToastUtils
import app.dialog.EndQueryDialog
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.exception.CustomException
import com.torrenix.doctor2.module.chat.delegate.V2ChatActivityDelegate
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity
import com.torrenix.doctor2.module.sharevm.ShareInquiryViewModel
import com.torrenix.doctor2.module.work.ui.consultation.vm.ConsultDescribeViewModel
import com.torrenix.doctor2.utils.setDebounceClick
import com.noober.background.view.BLTextView

class LutekangV2ChatActDelegate(private val chatActivity: V2ChatActivity) :
    V2ChatActivityDelegate(chatActivity) {
    /**
     * Scoped to chatActivity and created on first use, which is the confirm click.
     */
    private val consultViewModelLazy = chatActivity.viewModels<ConsultDescribeViewModel>()
    private val consultViewModel get() = consultViewModelLazy.value
    /**
     * Obtained from the activity and created on first use, so the count query below reaches that
     * instance.
     */
    val shareInquiryViewModel by lazy { ShareInquiryViewModel.obtain(chatActivity) }

    override fun initView() {
        // Run the base setup first so the title view and button already exist before they are
        // overwritten.
        super.initView()
        chatActivity.titleView.text = UserManager.instance.doctorInfo.realName + "护士工作室"
        chatActivity.findViewById<BLTextView>(R.id.tvEndQuery).apply {
            text = "结束咨询"
            // 点击
            setDebounceClick(400L) {
                // The 400 ms debounce keeps rapid taps from stacking dialogs.
                EndQueryDialog(chatActivity).apply {
                    setTitleAndInfo("咨询结束", "确定结束本次咨询？")
                    // 确认点击
                    setConfirmClickListener {
                        // The loading indicator is shown before the request, and each branch below
                        // must hide it.
                        chatActivity.showLoading("")
                        consultViewModel.finishInquiry(chatActivity.getInquiryRecord().id.toString())
                            .onSuccess {
                                // 关闭loading
                                chatActivity.hideLoading()
                                // The count is refreshed before finish(), so other screens sharing
                                // this view model see one fewer open inquiry.
                                shareInquiryViewModel.queryInquiryCount()
                                chatActivity.finish()
                            }.onFailure {
                                // 关闭loading
                                chatActivity.hideLoading()
                                // Only the message component is used; the other two parts of the
                                // handled exception are discarded.
                                val (_, errorMsg, _) = CustomException.handleException(it)
                                ToastUtils.showToast(chatActivity, errorMsg)
                            }
                    }
                }.show()
            }
        }
    }
}
