package v4

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.torrenix.doctor2.module.work.share.fragment.MyPatientSortByContactFragment
import com.torrenix.doctor2.module.work.share.fragment.MyPatientSortByPinYinFragment
import com.torrenix.doctor2.module.work.share.fragment.MyPatientSortByTimeFragment

/** The share screen's patient lists, in tab order: default (by contact), by time added, by name initial. */
class PatientPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    override fun getItemCount() = 3

    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> MyPatientSortByContactFragment()
        1 -> MyPatientSortByTimeFragment()
        else -> MyPatientSortByPinYinFragment()
    }
}
