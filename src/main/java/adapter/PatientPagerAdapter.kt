/*
 * Supplies the fragments that a ViewPager2 shows, creating a new fragment whenever
 * FragmentStateAdapter asks for a position.
 */
package adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.torrenix.doctor2.module.patient.PatientAllManageFragment
import com.torrenix.doctor2.module.patient.PatientGroupManageFragment

/** The patient tab's two pages, in tab order: 全部患者, 分组患者. */
class PatientPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    override fun getItemCount() = 2

    /**
     * Any position other than 0 yields the group page.
     */
    override fun createFragment(position: Int): Fragment =
        if (position == 0) PatientAllManageFragment() else PatientGroupManageFragment()
}
