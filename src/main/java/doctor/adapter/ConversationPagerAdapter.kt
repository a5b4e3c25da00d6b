/*
 * Gives a three-page pager of ConversationListFragment pages, with each position shifted by one,
 * so pages 0, 1 and 2 receive 1, 2 and 3.
 */
package doctor.adapter

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.torrenix.doctor2.module.work.fragment.ConversationListFragment

class ConversationPagerAdapter(activity: AppCompatActivity) : FragmentStateAdapter(activity) {
    override fun createFragment(position: Int): Fragment = ConversationListFragment.newInstance(position + 1)
    override fun getItemCount() = 3
}
