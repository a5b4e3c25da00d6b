package com.torrenix.employ.helper.delegate.base

import androidx.fragment.app.viewModels
import com.torrenix.doctor2.module.WorkFragment
import com.torrenix.doctor2.module.comm.vm.UserViewModel
import com.torrenix.employ.helper.delegate.impl.ActivityDelegate
import com.torrenix.employ.helper.delegate.vm.ShareInquiryViewModel

/**
 * Base of the workbench delegates: the view models they share with the work tab. doctorViewModel
 * is the same UserViewModel as userViewModel.
 */
open class BaseWorkDelegate(workFragment: WorkFragment) : ActivityDelegate {
    open val userViewModel: UserViewModel by workFragment.viewModels()
    val doctorViewModel: UserViewModel get() = userViewModel
    protected val shareInquiryViewModel: ShareInquiryViewModel by lazy {
        ShareInquiryViewModel.getShareInquiryViewModel(workFragment)
    }

    /** Each time the tab shows, the doctor's info is (re)loaded; UserViewModel throttles it to every 300 s. */
    override fun onShow() = userViewModel.loadDoctorInfo(false)
}
