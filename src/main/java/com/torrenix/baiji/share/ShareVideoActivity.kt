/*
 * A two-tab screen, with one tab for grouped patients and one for all patients, whose send button
 * passes the videoId extra to the page on the current tab. IntialComponent reads the id, inflates
 * the layout, wires the pager and its tab indicator, and then initialises the shared patient list
 * view model. Tab changes, whether by swiping or by tapping a title, pass through
 * pageChangeCallback and send one analytics event. The send button goes through triggerShare,
 * which tags the button with the video id and hands it to the current page's fragment when that
 * fragment is a click listener.
 */
package com.torrenix.baiji.share

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import net.lucode.hackware.magicindicator.ViewPagerHelper as ViewPager2Helper

import com.alibaba.android.arouter.facade.annotation.Route
import com.torrenix.basics.base.PatientListViewModel
import com.torrenix.doctor.R
import com.torrenix.doctor2.core.MultiActivity
import com.torrenix.doctor2.module.education.adapter.SharePatientManageFragmentsAdapter
import com.torrenix.doctor2.utils.setDebounceClick
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import density.DensityUtils

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator as PagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter as PagerNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView as PagerTitleView

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

import app.common.StatusBarUtils

@Route(path = "/share/video")
class ShareVideoActivity : MultiActivity() {
    companion object
    private var videoId: String? = null
    override fun IntialComponent(bundle: Bundle?) {
        super.IntialComponent(bundle)
        // A missing extra becomes an empty string, so the tag set in triggerShare is never null.
        videoId = intent.getStringExtra("videoId") ?: ""
        // The layout must be set before initView, which finds every view by id.
        setContentView(R.layout.activity_share_doctor_moments)
        initView(bundle)
        initData(bundle)
    }

    fun initData(bundle: Bundle?) {
        // This runs after initView, so the pager and its adapter already exist.
        val manageViewModelInstance = PatientListViewModel.getPatientListViewModelInstance()
        manageViewModelInstance.initData()
    }

    fun initView(bundle: Bundle?) {
        // 兼容沉浸式
        findViewById<LinearLayout>(R.id.rootStatusBar). setPadding(0, StatusBarUtils.getStatusBarHeight(context), 0, 0)
        // 设置vp2 和 tab特效
        val shareFragmentAdapter = SharePatientManageFragmentsAdapter(this)
        val viewPager2 = findViewById<ViewPager2>(R.id.viewpager)
        // With saving turned off, the pager keeps no saved page or fragment state across
        // recreation.
        viewPager2.isSaveEnabled = false
        viewPager2.adapter = shareFragmentAdapter
        // Two matches the page count in createNavigatorAdapter, so both tab pages stay created
        // once they are laid out.
        viewPager2.offscreenPageLimit = 2
        viewPager2.registerOnPageChangeCallback(pageChangeCallback)
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the two titles across the full width instead of letting them scroll.
        commonNavigator.adjustMode = true
        val magicIndicator = findViewById<MagicIndicator>(R.id.indicator)
        commonNavigator.adapter = createNavigatorAdapter()
        magicIndicator.navigator = commonNavigator
        ViewPager2Helper.bind(magicIndicator, viewPager2)
        // 分享发送
        val sendShareView = findViewById<TextView>(R.id.btnSendShare)
        // Each tap that gets through goes to triggerShare, together with the same adapter the
        // pager uses.
        sendShareView.setDebounceClick(1000L, ) {
            triggerShare(shareFragmentAdapter, this@ShareVideoActivity, it )
        }
    }

    fun createNavigatorAdapter(): PagerNavigatorAdapter {
        val navigatorAdapter: PagerNavigatorAdapter = object : PagerNavigatorAdapter() {
            // This must equal tabTitles.size, because getTitleView indexes tabTitles by position,
            // and a larger count throws.
            override fun getCount(): Int {
                return 2
            }

            override fun getTitleView(context: Context?, index: Int): PagerTitleView {
                val colorTransitionPagerTitleView: ColorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.text = tabTitles[index]
                colorTransitionPagerTitleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                colorTransitionPagerTitleView.textSize = 16.0F
                colorTransitionPagerTitleView.normalColor = colorTransitionPagerTitleView.resources.getColor(R.color.color_333333)
                colorTransitionPagerTitleView.selectedColor = colorTransitionPagerTitleView.resources.getColor(R.color.color_FE6057)
                colorTransitionPagerTitleView.setOnClickListener { v: View ->
                    findViewById<ViewPager2>(R.id.viewpager).currentItem = index
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context?): PagerIndicator {
                val indicator: LinePagerIndicator = LinePagerIndicator(context)
                indicator.mode = 2
                // Sizes are given in dp and converted to pixels for this context: a bar 28 by 3 dp
                // with 2 dp corners, sitting 7 dp from the edge.
                indicator.lineWidth = DensityUtils.dipToPx(indicator.context, 28.0)
                indicator.lineHeight = DensityUtils.dipToPx(indicator.context, 3.0)
                indicator.roundRadius = DensityUtils.dipToPx(indicator.context, 2.0)
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(indicator.resources.getColor(R.color.color_FE6057))
                indicator.yOffset = DensityUtils.dipToPx(indicator.context, 7.0)
                return indicator
            }
        }
        return navigatorAdapter
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // This sends one analytics event per page selection. Position 0 is the group tab and maps
        // to icon id "2-12"; any other position is all patients, "2-11".
        override fun onPageSelected(position: Int) {
            val moduleName = if (position == 0) {
                "分组患者"
            } else {
                "全部患者"
            }
            val iconId = if (position == 0) {
                "2-12"
            } else {
                "2-11"
            }
            sendSensorsData(
                "patientManageIconClick_HY_Doc",
                "page_name", "患者管理",
                "icon_name", moduleName,
                "icon_id", iconId
            )
        }
    }

    /**
     * The order must match pageChangeCallback, where position 0 is the group tab.
     */
    private var tabTitles = arrayOf("分组患者","全部患者")

    @SensorsDataInstrumented
    private fun triggerShare(shareFragmentAdapter: SharePatientManageFragmentsAdapter, act: ShareVideoActivity, v : View) {
        // The position is read at tap time, so the page used is whichever tab is showing.
        val currentPosition: Int = act.findViewById<ViewPager2>(R.id.viewpager).currentItem
        (shareFragmentAdapter.createFragment(currentPosition) as? View.OnClickListener)?.let {
            // The video id travels on the button under patient_share_id, so the listener can read
            // it from the view it receives.
            act.findViewById<TextView>(R.id.btnSendShare).setTag(R.id.patient_share_id, act.videoId)
            it.onClick(act.findViewById<TextView>(R.id.btnSendShare))
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
