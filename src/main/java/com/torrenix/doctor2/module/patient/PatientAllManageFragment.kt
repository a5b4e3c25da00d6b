/*
 * Shows two patient sort orders as pages of a ViewPager2 linked to a TabLayout, and reports
 * analytics for tab selection and for how long the page is visible. onViewCreated sets up the
 * adapter, registers pageChangeCallback and attaches a mediator that titles the tabs from
 * sortOptions. onDestroyView undoes this by unregistering the callback, resetting the shared
 * source and clearing the view cache. onFragmentResume starts page tracking, and onFragmentPause
 * ends it through a flag. Views are looked up through findCachedView, which remembers each result
 * by id until clearViewCache runs.
 */
package com.torrenix.doctor2.module.patient

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.torrenix.doctor.R
import com.torrenix.doctor2.core.MultiFragment
import com.torrenix.doctor2.module.MainActivityV2
import com.torrenix.library.views.TabStripView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import pager.PatientSortPagerAdapter
import analytics.AnalyticsTracker

class PatientAllManageFragment : MultiFragment(), View.OnClickListener {
    /**
     * bottomTabSource lives in the companion, so all instances share it and it outlives any single
     * view; it is only read when page tracking ends.
     */
    companion object {
        // 当前底部tab来源
        private var bottomTabSource = "底部Tab"

    }

    override fun initData2(savedInstanceState: Bundle?) {
        super.initData2(savedInstanceState)
    }

    // 排序方式标题
    private val sortOptions = arrayOf(
            "按添加时间排序",
            "按姓名首字母排序"
    )

    override fun createView(inflater: LayoutInflater): View? {
        return inflater.inflate(R.layout.fragment_all_patient_manage, null)
    }

    override fun onClick(v: View?) {
        when(v?.id) {

        }
    }

    /**
     * The cache is cleared last so that a later view does not get View objects from this destroyed
     * hierarchy out of findCachedView.
     */
    override fun onDestroyView() {
        // 静态变量，页面销毁时恢复默认来源
        bottomTabSource = "底部Tab"
        (findCachedView<ViewPager2>(R.id.viewpager) as ViewPager2).unregisterOnPageChangeCallback(pageChangeCallback)
        super.onDestroyView()
        clearViewCache()
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // 页面切换后上报神策埋点（选项卡）
            val iconName = if (position == 0) "按添加时间排序" else "按姓名首字母排序"
            val iconId = if (position == 0) "2-8" else "2-9"
            trackEvent("patientManageIconClick_HY_Doc","page_name","患者管理","icon_name",iconName,"icon_id",iconId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vp = findCachedView<ViewPager2>(R.id.viewpager) as ViewPager2
        // With saving off, the pager does not restore its own saved state when the view is
        // recreated.
        vp.isSaveEnabled = false
        vp.adapter = PatientSortPagerAdapter(this)
        // 可根据实际需求设置预加载的页面数量
        vp.offscreenPageLimit = 2
        vp.registerOnPageChangeCallback(pageChangeCallback)
        // Titles are indexed by position, so the adapter must not report more pages than
        // sortOptions holds, or sortOptions[position] throws.
        val mediator = TabLayoutMediator(
                findCachedView<TabLayout>(R.id.layout_tab) as TabLayout,
                vp
        ) { tab, position ->
            tab.text = sortOptions[position]
        }
        mediator.attach()
    }

    /**
     * Set only when a page start was tracked, so each trackPageEnd pairs with exactly one
     * trackPageStart.
     */
    private var pendingPageTrack: Boolean = false

    override fun onFragmentResume() {
        super.onFragmentResume()
        // The cast throws if the host activity is not MainActivityV2.
        val iMainActivity = requireActivity() as MainActivityV2
        val tabBar = iMainActivity.findViewById<TabStripView>(R.id.navigateTabBar)
        if (tabBar.currentSelectedTab == 1) {
            // 页面可见的时候才统计
            AnalyticsTracker.trackPageStart(this.requireActivity(), "patientManage_HY_Doc")
            pendingPageTrack = true
        }
    }

    override fun onFragmentPause() {
        // A pause with no tracked start sends nothing, and clearing the flag keeps a second pause
        // from ending the page twice.
        if (pendingPageTrack) {
            // 完整页面埋点
            AnalyticsTracker.trackPageEnd(this.requireActivity(), "patientManage_HY_Doc","page_name","患者管理","source", bottomTabSource)
            pendingPageTrack = false
        }
    }

    // 使用缓存存储 findViewById() 的结果
    private var viewCache: MutableMap<Int, View> = mutableMapOf()

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Null lookups are not cached, so a missing id is searched again on the next call. Before the
     * view exists, the lookup returns null.
     */
    private fun <T : View> findCachedView(id: Int): T? {
        val cachedView = viewCache[id]
        return if (cachedView != null) {
            cachedView as T
        } else {
            val foundView = view?.findViewById<T>(id)
            foundView?.let { viewCache[id] = it }
            foundView
        }
    }
}
