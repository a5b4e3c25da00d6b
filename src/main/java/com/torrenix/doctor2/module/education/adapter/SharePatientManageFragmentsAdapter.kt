/*
 * Supplies two ViewPager2 pages: position 0 is the group management fragment and any other
 * position is the all-patients fragment. Each fragment is created lazily, once per adapter, and
 * createFragment returns that same instance on every later call.
 */
package com.torrenix.doctor2.module.education.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.torrenix.doctor2.module.education.fragment.SharePatientAllManageFragment
import com.torrenix.doctor2.module.education.fragment.SharePatientGroupManageFragment

class SharePatientManageFragmentsAdapter(activity: FragmentActivity) :
    FragmentStateAdapter(activity) {

    private val sharePatientAllManageFragment by lazy { SharePatientAllManageFragment() }
    private val sharePatientGroupManageFragment by lazy { SharePatientGroupManageFragment() }

    override fun getItemCount(): Int {
        return 2
    }

    override fun createFragment(position: Int): Fragment {
        return if (position == 0) {
            sharePatientGroupManageFragment
        } else {
            sharePatientAllManageFragment
        }
    }
}
