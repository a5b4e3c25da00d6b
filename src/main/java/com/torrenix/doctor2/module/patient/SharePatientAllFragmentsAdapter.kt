package com.torrenix.doctor2.module.patient

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.torrenix.doctor2.module.patient.fragment.SharePatientListByPinYinFragment
import com.torrenix.doctor2.module.patient.fragment.SharePatientListByTimeFragment

class SharePatientAllFragmentsAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    /**
     * The lazy fields make each position return the same cached fragment instance. They also let
     * callers reach both pages directly.
     */
    val byTimeFragment: SharePatientListByTimeFragment by lazy { SharePatientListByTimeFragment() }
    val byPinYinFragment: SharePatientListByPinYinFragment by lazy { SharePatientListByPinYinFragment() }

    /**
     * There are two pages: position 0 lists patients by time and position 1 lists them by pinyin.
     */
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        // Any position other than 0 falls through to the pinyin page.
        return if (position == 0) {
            byTimeFragment
        } else {
            byPinYinFragment
        }


    }
}
