/*
 * Shows a doctor's star-level screen: a header with stars, a contribution progress bar and an
 * avatar, above two swipeable task tabs. initView builds the ViewPager2 of fragments, a
 * MagicIndicator tab strip bound to it, and pull-to-refresh; initData subscribes to two
 * GrowthTasksViewModel results that fill the header. A pull-to-refresh reloads the doctor VIP info
 * and passes the refresh on to the visible fragment. Tab changes and the page view are reported to
 * AnalyticsTracker.
 */
package com.torrenix.doctor2.module.mine

import analytics.AnalyticsTracker
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.torrenix.basics.base.BaseActivity
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.mine.fragment.GrowthTasksFragment
import com.torrenix.doctor2.module.mine.fragment.RecordTasksFragment
import com.torrenix.doctor2.module.mine.vm.GrowthTasksViewModel
import com.torrenix.doctor2.module.patient.vm.PatientViewModel
import com.torrenix.doctor2.utils.ext.viewModels
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.ViewPagerHelper as ViewPager2Helper
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.activity_consulation_room_kt.*
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

@Route(path = "/level/room")
class ConsultationRoomActivityKt : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    @JvmField
    @Autowired
    var source: String = ""
    /**
     * The size of this list drives both the pager's item count and the tab strip's count, so
     * tasksFragments must hold a fragment for each title, in the same order.
     */
    private val titles: ArrayList<String> = arrayListOf("成长记录", "达成记录")
    private val patientViewModel by viewModels<PatientViewModel>()
    /**
     * Built once and handed back by createFragment, so the same instances are reused; onRefresh
     * indexes this list with the pager's current item.
     */
    private val tasksFragments by lazy { arrayListOf<Fragment>(GrowthTasksFragment(), RecordTasksFragment()) }
    private val growthTasksViewModel by viewModels<GrowthTasksViewModel>()

    @SuppressLint("SetTextI18n")
    override fun initData(bundle: Bundle?) {
        // Five star views, indexed 0 to 4 by the loop below.
        val starImgs = arrayOf<ImageView>(
            img_doctor_star_1, img_doctor_star_2,
            img_doctor_star_3, img_doctor_star_4, img_doctor_star_5
        )
        growthTasksViewModel.growthTasksActuator.observe(this) {
            onSuccess {
                // A star is lit when its index is below doctorStart. With doctorStart = 3, indexes
                // 0, 1 and 2 are lit and 3 and 4 are dimmed. A null value counts as 0, so all five
                // are dimmed, and any value of 5 or more lights all five.
                for (i in 0..4) {
                    if (i <= (it.doctorStart ?: 0) - 1) {
                        starImgs[i].setImageResource(R.drawable.v2_doctor_vip_level_star_enable2)
                    } else {
                        starImgs[i].setImageResource(R.drawable.v2_doctor_vip_level_star_unenable2)
                    }
                }
            }
        }
        growthTasksViewModel.doctorVipActuator.observe(this) {
            onSuccess {
                // Shows the raw strings; a missing part becomes empty text.
                tvRemindRateLabel.text = "贡献值（" + (it.gvm ?: "") + "/" + (it.gvmTage ?: "") + "）"
                prog_doctor_level_show.max = 100
                // Progress is gvm / gvmTage * 100, truncated to an Int. For example, "30" and
                // "120" give 25. A missing or unparsable value is read as 0f.
                prog_doctor_level_show.progress = ((it.gvm?.toFloatOrNull() ?: 0f) / (it.gvmTage?.toFloatOrNull() ?: 0f) * 100).toInt()
                Glide.with(context).load(it.picUrl).into(ivMineImage)
            }
        }
    }

    override fun initView(bundle: Bundle?) {
        tv_title.text = "康途成长值"
        ll_back.setOnClickListener {
            finish()
        }
        // With view-state saving off, the pager does not restore its own page position after
        // recreation.
        conversationViewPager.isSaveEnabled = false
        conversationViewPager.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment = tasksFragments[position]
            override fun getItemCount() = titles.size
        }
        val navigator = CommonNavigator(context)
        // Spreads the two titles evenly across the strip's width.
        navigator.adjustMode = true
        val navigatorAdapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val pagerTitleView = ColorTransitionPagerTitleView(context)
                pagerTitleView.text = titles[index]
                pagerTitleView.textSize = 16f
                pagerTitleView.normalColor = pagerTitleView.resources.getColor(R.color.color_333333)
                pagerTitleView.selectedColor = pagerTitleView.resources.getColor(R.color.color_BF9041)
                // Tapping a title selects its page. ViewPager2Helper.bind below keeps the strip in
                // step when the user swipes instead.
                pagerTitleView.setOnClickListener { conversationViewPager.setCurrentItem(index) }
                return pagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = 1
                indicator.lineHeight = UIUtil.dip2px(indicator.context, 3.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(indicator.context, 3.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(indicator.resources.getColor(R.color.color_BF9041))
                indicator.yOffset = UIUtil.dip2px(indicator.context, 10.0).toFloat()
                return indicator
            }
        }
        navigator.adapter = navigatorAdapter
        indicator.navigator = navigator
        // Keeps one neighbouring page alive, so with two tabs both fragments stay created.
        conversationViewPager.offscreenPageLimit = 1 // 缓存一个界面
        ViewPager2Helper.bind(indicator, conversationViewPager)
        conversationViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Sends one event for each page selection, with icon_id 4 for the first tab and 3
                // for the second.
                AnalyticsTracker.getInstance().track("doctorMember3PageButtonClick_HY_Doc",
                    "page_name", "我的星级诊室",
                    "icon_name", if (position == 0) "成长记录" else "达成记录",
                    "icon_id", (if (position == 0) 4 else 3).toString())
            }
        })
        swipeRefresh.setColorSchemeColors(resources.getColor(R.color.color_FE6057))
        swipeRefresh.setOnRefreshListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_consulation_room_kt
    }

    override fun trackEndPage() {
        // The source value is read straight from the launching intent's extra.
        AnalyticsTracker.trackPageView(this, mScreenViewEventName, "page_name", mPageName, "source", intent.getStringExtra("source"))
    }

    override fun onInitialization(bundle: Bundle?) {

    }

    override fun initEventName(): String? {
        return "doctorMember3PageView_HY_Doc"
    }

    override fun initPageName(): String? {
        return "我的星级诊室"
    }

    override fun onRefresh() {
        // The result comes back through the doctorVipActuator observer registered in initData,
        // which updates the header.
        growthTasksViewModel.queryDoctorVipInfo(true, false, false)
        // Only the fragment on screen is refreshed, and only if it implements the refresh
        // listener; any other fragment is skipped.
        tasksFragments[conversationViewPager.currentItem].let {
            if (it is SwipeRefreshLayout.OnRefreshListener) {
                it.onRefresh()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so the remind info is fetched again each time
        // the screen returns.
        patientViewModel.queryRemindInfo()
    }

    companion object
}
