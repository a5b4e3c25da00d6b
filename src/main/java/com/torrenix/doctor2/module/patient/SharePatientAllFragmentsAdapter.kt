package com.torrenix.doctor2.module.patient

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.torrenix.doctor2.module.patient.fragment.SharePatientListByPinYinFragment
import com.torrenix.doctor2.module.patient.fragment.SharePatientListByTimeFragment

class SharePatientAllFragmentsAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    /**
     * The fragments createFragment last made for each position, which the pager shows. They let
     * callers reach both pages directly.
     */
    lateinit var byTimeFragment: SharePatientListByTimeFragment
        private set
    lateinit var byPinYinFragment: SharePatientListByPinYinFragment
        private set

    /**
     * There are two pages: position 0 lists patients by time and position 1 lists them by pinyin.
     */
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        // Any position other than 0 falls through to the pinyin page. The pager needs a new
        // fragment on every call.
        return if (position == 0) {
            SharePatientListByTimeFragment().also { byTimeFragment = it }
        } else {
            SharePatientListByPinYinFragment().also { byPinYinFragment = it }
        }


    }
}
