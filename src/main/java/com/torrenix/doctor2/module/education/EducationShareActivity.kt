/*
 * Shows a two-tab patient picker for sharing a meeting: a ViewPager2 filled by
 * SharePatientManageFragmentsAdapter, with a MagicIndicator tab strip labelled from titles.
 * IntialComponent inflates the layout and wires the views first, then reads task and meetingInfo
 * from the intent. Switching pages sends an analytics event. The send button hands the work to the
 * current page's fragment and passes meetingInfo along as a view tag. Every resume reloads the
 * shared patient list singleton.
 */
package com.torrenix.doctor2.module.education

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.torrenix.basics.base.PatientListViewModel
import com.torrenix.doctor.R
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor2.core.MultiActivity
import com.torrenix.doctor2.module.education.adapter.SharePatientManageFragmentsAdapter
import com.torrenix.doctor2.module.education.bean.MeetingInfo
import com.torrenix.doctor2.module.education.vm.EducationLiveShareViewModel
import com.torrenix.doctor2.module.mine.api.ConsultationRoomApi
import com.torrenix.doctor2.module.mine.bean.Task
import com.torrenix.doctor2.utils.ext.viewModels
import density.DensityUtils
import net.lucode.hackware.magicindicator.ViewPagerHelper as IndicatorPagerBinder
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator as PagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter as PagerNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView as PagerTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import app.common.StatusBarUtils

@Route(path = "/educatio/share")
class EducationShareActivity : MultiActivity() {

    /**
     * Index i labels page i, and the navigator's count is this array's size, so the order and
     * length must match the adapter's pages.
     */
    val titles = arrayOf("分组患者", "全部患者")

    @JvmField
    @Autowired
    var task: Task? = null

    @JvmField
    @Autowired
    var meetingInfo: MeetingInfo? = null

    private val viewModel by viewModels<EducationLiveShareViewModel>()

    private val consultationRoomApi = RetrofitApi(ConsultationRoomApi::class.java)
    /**
     * Fires on every page selection. Position 0 maps to the first title and id "2-12", and any
     * other position maps to the second title and "2-11". For example, selecting page 1 sends
     * "全部患者" with "2-11".
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            val iconName: String = if (position == 0) "分组患者" else "全部患者"
            val iconId: String = if (position == 0) "2-12" else "2-11"
            sendSensorsData("patientManageIconClick_HY_Doc", "page_name", "患者管理", "icon_name", iconName, "icon_id", iconId)
        }
    }

    override fun IntialComponent(savedInstanceState: Bundle?) {
        super.IntialComponent(savedInstanceState)
        setContentView(layoutId)
        initView(savedInstanceState)
        // These reads replace whatever the fields held, and they run after initView. The send
        // button still sees the new meetingInfo because it reads the field only when clicked.
        meetingInfo = intent.getSerializableExtra("meetingInfo") as MeetingInfo?
        task = intent.getParcelableExtra("taskInfo")
    }

    fun initView(savedInstanceState: Bundle?) {
        val rootStatusBar = findViewById<LinearLayout>(R.id.rootStatusBar)
        // Top padding equal to the status bar height keeps the layout's content below the status
        // bar.
        rootStatusBar.setPadding(0, StatusBarUtils.getStatusBarHeight(context), 0, 0)

        val vpAdapter = SharePatientManageFragmentsAdapter(this)
        val viewpager = findViewById<ViewPager2>(R.id.viewpager).apply {
            // The pager neither saves nor restores its own state, so a recreated screen starts
            // again at page 0.
            isSaveEnabled = false
            adapter = vpAdapter
            // With only two pages, this limit keeps the other tab's page laid out while it is off
            // screen.
            offscreenPageLimit = 2
            registerOnPageChangeCallback(pageChangeCallback)
        }

        val commonNavigator = CommonNavigator(this).apply {
            // Adjust mode spreads the tab titles evenly across the indicator's width instead of
            // letting them scroll.
            isAdjustMode = true
            adapter = createNavigatorAdapter()
        }
        findViewById<MagicIndicator>(R.id.indicator).apply {
            navigator = commonNavigator
            // Binding forwards the pager's scroll and selection events to the indicator, so the
            // line and title colours follow swipes.
            IndicatorPagerBinder.bind(this, viewpager)
        }

        viewModel.actuator.observe(this) {
            onSuccessNull {
            }
        }

        findViewById<TextView>(R.id.btnSendShare).setOnClickListener {
            onSendShareClick(vpAdapter)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so the patient list is reloaded each time the
        // screen returns to the foreground.
        PatientListViewModel.patientListViewModelInstance.initData()
    }

    val layoutId: Int
        get() = R.layout.activity_share_doctor_moments

    fun createNavigatorAdapter(): PagerNavigatorAdapter = object : PagerNavigatorAdapter() {
        override fun getCount() = titles.size
        override fun getIndicator(context: Context?): PagerIndicator {
            return LinePagerIndicator(context).apply {
                // MODE_EXACTLY draws the line at the fixed 28dp lineWidth rather than at the
                // title's width. All sizes pass through DensityUtils.dp and become pixel floats.
                mode = LinePagerIndicator.MODE_EXACTLY
                lineWidth = DensityUtils.dp(this.context, 28.0).toFloat()
                lineHeight = DensityUtils.dp(this.context, 3.0).toFloat()
                roundRadius = DensityUtils.dp(this.context, 2.0).toFloat()
                // The accelerating start and decelerating end move the line's two ends at
                // different speeds during a swipe, so it stretches and then shrinks.
                startInterpolator = AccelerateInterpolator()
                endInterpolator = DecelerateInterpolator(2.0f)
                setColors(resources.getColor(R.color.color_FE6057))
                yOffset = DensityUtils.dp(this.context, 7.0).toFloat()
            }
        }

        override fun getTitleView(context: Context?, index: Int): PagerTitleView {
            return ColorTransitionPagerTitleView(context).apply {
                text = titles[index]
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                textSize = 16f
                normalColor = resources.getColor(R.color.color_333333)
                selectedColor = resources.getColor(R.color.color_FE6057)
                setOnClickListener {
                    // The pager is looked up again on each tap. When the page changes, setting
                    // currentItem triggers pageChangeCallback, so a tap reports the same analytics
                    // event as a swipe.
                    this@EducationShareActivity.findViewById<ViewPager2>(R.id.viewpager).currentItem = index
                }
            }
        }
    }

    // The fragment of the current page performs the send; the meeting travels as a tag on the button.
    private fun onSendShareClick(vpAdapter: SharePatientManageFragmentsAdapter) {
        // The adapter is asked for the fragment at the current position. The send goes ahead only
        // if that fragment implements View.OnClickListener; otherwise the click does nothing.
        val fragment = vpAdapter.createFragment(findViewById<ViewPager2>(R.id.viewpager).currentItem)
        if (fragment is View.OnClickListener) {
            // The tag is set before onClick so that the button the fragment receives already
            // carries it. A null meetingInfo becomes a null tag.
            findViewById<TextView>(R.id.btnSendShare).setTag(R.id.patient_share_id, meetingInfo)
            fragment.onClick(findViewById<TextView>(R.id.btnSendShare))
        }
    }

    companion object
}
