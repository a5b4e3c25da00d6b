/*
 * When inquiry notifications resume, it asks the shared inquiry view model of the work fragment to
 * query the inquiry count again.
 */
package com.torrenix.doctor2.module.work.ui.conversation.message

import com.torrenix.doctor2.module.WorkFragment
import com.torrenix.doctor2.module.sharevm.ShareInquiryViewModel

class NewWorkMessageHolder(val fragment: WorkFragment) :
    BaseMessageHolder(fragment) {

    val shareInquiryViewModel by lazy {
        ShareInquiryViewModel.obtain(fragment)
    }

    override fun onInquiryNotifyResume() {
        shareInquiryViewModel.queryInquiryCount()
    }
}
