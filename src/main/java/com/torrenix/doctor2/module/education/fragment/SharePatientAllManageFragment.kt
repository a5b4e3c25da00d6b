/*
 * Shows two tabbed pages in a ViewPager2 that list patients for sharing: the first sorted by time
 * added, the second by name initial. Clicks on the right title or the send button are passed to
 * the page currently shown. Switching pages sends an analytics event. An activity-scoped view
 * model reports the share result: success shows a toast and closes the activity, and a failure
 * shows its message.
 */
package com.torrenix.doctor2.module.education.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import com.torrenix.doctor.R
import com.torrenix.doctor2.core.MultiFragment
import com.torrenix.doctor2.module.education.vm.EducationLiveShareViewModel
import com.torrenix.doctor2.module.patient.SharePatientAllFragmentsAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlinx.android.synthetic.main.fragment_all_patient_manage.*

class SharePatientAllManageFragment : MultiFragment(), View.OnClickListener {

    // Scoped to the host activity, so other fragments of that activity that use activityViewModels
    // get this same instance.
    private val viewModel: EducationLiveShareViewModel by activityViewModels()

    val fragmentsAdapter: SharePatientAllFragmentsAdapter by lazy {
        SharePatientAllFragmentsAdapter(this)
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Position 0 is the add-time tab (icon id 2-8); every other position sends the
            // name-initial event (icon id 2-9).
            if (position == 0) {
                trackEvent("patientManageIconClick_HY_Doc", "page_name", "患者管理","icon_name","按添加时间排序", "icon_id", "2-8")
            } else {
                trackEvent("patientManageIconClick_HY_Doc", "page_name", "患者管理","icon_name", "按姓名首字母排序", "icon_id", "2-9")
            }
        }
    }

    override fun initData2(bundle: Bundle?) {
        super.initData2(bundle)
    }

    override fun createView(inflater: LayoutInflater): View? {
        return inflater.inflate(R.layout.fragment_all_patient_manage, null)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_right, R.id.btnSendShare -> {
                // The fragment shown at the current page index gets the click, only if it
                // implements View.OnClickListener.
                val fragment =
                    if (viewpager.currentItem == 0) fragmentsAdapter.byTimeFragment else fragmentsAdapter.byPinYinFragment

                if (fragment is View.OnClickListener) {
                    fragment.onClick(v)
                }
            }
        }
        // Reports every click to analytics, including ids that match no branch above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The pager does not save or restore its own state, such as the current page, when the
        // view is recreated.
        viewpager.isSaveEnabled = false
        viewpager.adapter = fragmentsAdapter
        // A limit of 2 keeps pages up to two away from the current one alive, which covers both
        // tabs.
        viewpager.offscreenPageLimit = 2
        viewpager.registerOnPageChangeCallback(pageChangeCallback)
        // 关联Tabs
        TabLayoutMediator(layout_tab, viewpager) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()

        // The observer is tied to the view's lifecycle, so it is removed when the view is
        // destroyed.
        viewModel.actuator.observe(viewLifecycleOwner) {
            onSuccessNull {
                showToast("分享成功")
                activity?.finish()
            }
            onException {
                showToast(it.message)
            }
        }
    }

    override fun onDestroyView() {
        bottomTabName = "底部Tab"
        // The callback object outlives the view, so it is detached here and registered again on
        // the next onViewCreated.
        viewpager.unregisterOnPageChangeCallback(pageChangeCallback)
        super.onDestroyView()
    }

    // The mediator reads this by page position, so it needs one title for each adapter page.
    private var tabTitles = arrayOf("按添加时间排序", "按姓名首字母排序")

    override fun onFragmentResume() {
        super.onFragmentResume()
    }

    companion object {
        private var bottomTabName: String = "底部Tab"
    }

    override fun onFragmentPause() {
    }

}
