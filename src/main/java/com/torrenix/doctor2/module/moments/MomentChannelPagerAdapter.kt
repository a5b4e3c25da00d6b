/*
 * Gives a ViewPager2 one MomentListFragment per channel, built from that channel's id and its page
 * position, with the page count following the list size.
 */
package com.torrenix.doctor2.module.moments

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class MomentChannelPagerAdapter(
    activity: Fragment,
    private val channels: MutableList<MomentChannelBean>
) :
    FragmentStateAdapter(activity) {
    override fun getItemCount(): Int = channels.size
    override fun createFragment(position: Int): MomentListFragment =
        MomentListFragment.newInstance(
            channels[position].id,
            position,
        )
}
