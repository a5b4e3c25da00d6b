package pager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.torrenix.doctor2.module.patient.PatientListByPinYinFragment
import com.torrenix.doctor2.module.patient.PatientListByTimeFragment

/** All patients in two sort orders, in tab order: by time added, by name initial. */
class PatientSortPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    override fun getItemCount() = 2

    override fun createFragment(position: Int): Fragment =
        if (position == 0) PatientListByTimeFragment() else PatientListByPinYinFragment()
}
