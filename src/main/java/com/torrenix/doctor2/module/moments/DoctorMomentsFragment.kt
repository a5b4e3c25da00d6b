/*
 * Shows a tab strip over a swipeable pager with one page per moment channel, filled from
 * MomentsViewModel. When onFragmentResume finds no channels and no load running, it shows the
 * progress bar and starts a load. Each non-empty channelList emission replaces channels and
 * rebuilds the tab adapter, pager adapter and page-change callback, which keep the indicator in
 * step with the pager and log each selection. Any loadStatus emission hides the progress bar. A
 * page-view timer starts on resume when bottom tab 2 is selected and ends on the next pause.
 */
package com.torrenix.doctor2.module.moments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.R
import com.torrenix.doctor.module.app.bean.Event
import com.torrenix.doctor2.core.MultiFragment
import com.torrenix.doctor2.module.MainActivityV2
import com.torrenix.library.views.TabStripView
import com.ruffian.library.widget.RTextView

import app.view.ext.gone
import app.view.ext.visible
import app.common.EventPoster
import app.common.StatusBarUtils
import density.DensityUtils
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator as PagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter as PagerNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView as PagerTitleView
import analytics.AnalyticsTracker

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

import org.greenrobot.eventbus.Subscribe

class DoctorMomentsFragment : MultiFragment(),
    View.OnClickListener {
    /**
     * Created in initData2; stays null until then, so the calls on it below are no-ops before that
     * point.
     */
    private var viewModel: MomentsViewModel? = null

    /**
     * Replaced as a whole on each non-empty emission; the tab adapter and page callback read it
     * with !!, so they are only built after the first list arrives.
     */
    var channels: MutableList<MomentChannelBean>? = null
        private set
    /**
     * Built once on the first emission and then reused; later emissions only swap its adapter.
     */
    private var navigator: CustomNavigator? = null
    /**
     * Kept so the previous callback can be unregistered before a new one is added; without this,
     * each reload would stack another callback and log every selection once more.
     */
    private var pageCallback: ViewPager2.OnPageChangeCallback? = null

    private var stateFlag: Boolean? = false

    override fun initData2(savedInstanceState: Bundle?) {
        super.initData2(savedInstanceState)
        viewModel = BizViewModel.of(this, MomentsViewModel::class.java)

        viewModel?.channelList?.observe(viewLifecycleOwner, { data: List<MomentChannelBean>? ->
            if (data == null || data.isEmpty()) return@observe
            channels?.clear()
            channels = data.toMutableList()
            if (navigator == null) {
                navigator = CustomNavigator(
                    requireActivity(),
                    R.layout.pager_navigator_layout_can_scroll_custom
                )
                navigator?.setFollowTouch(true)
            }
            navigator?.adapter = createTabAdapter()
            requireView().findViewById<MagicIndicator>(R.id.indicator).navigator = navigator
            requireView().findViewById<ViewPager2>(R.id.viewpager).apply {
                // A limit equal to the channel count keeps every page around the current one
                // alive; with 5 channels, up to 5 pages on each side stay attached.
                offscreenPageLimit = channels!!.size
                adapter = MomentChannelPagerAdapter(this@DoctorMomentsFragment, channels!!)
            }
            val pager = requireView().findViewById<ViewPager2>(R.id.viewpager)
            pageCallback?.let { pager.unregisterOnPageChangeCallback(it) }
            pageCallback = object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageScrollStateChanged(state: Int) {
                        super.onPageScrollStateChanged(state)
                        requireView().findViewById<MagicIndicator>(R.id.indicator)
                            .onPageScrollStateChanged(state)
                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                        requireView().findViewById<MagicIndicator>(R.id.indicator)
                            .onPageScrolled(position, positionOffset, positionOffsetPixels)
                    }

                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        requireView().findViewById<MagicIndicator>(R.id.indicator)
                            .onPageSelected(position)
                        // Logs the selected channel's title and id; position comes from the pager,
                        // so it indexes the same list the pager adapter was built from.
                        AnalyticsTracker.getInstance().trackEvent(
                            "doctorCircle_ClassClick_HY_Doc",
                            "page_name",
                            "医生圈",
                            "class_name",
                            channels!![position].title,
                            "class_id",
                            channels!![position].id
                        )
                    }
                }
            pager.registerOnPageChangeCallback(pageCallback!!)
        })
        viewModel?.observeUITask(this)
        // The value is ignored; any emission, success or failure, hides the bar shown by
        // onFragmentResume.
        viewModel?.loadStatus?.observe(viewLifecycleOwner) {
            requireView().findViewById<ProgressBar?>(R.id.mProgressBar)?.gone()
        }
    }


    /**
     * Tab count and titles come from channels at call time. A title click only sets the pager's
     * current item, and the registered callback then moves the indicator.
     */
    fun createTabAdapter(): PagerNavigatorAdapter {
        return object : PagerNavigatorAdapter() {
            override fun getCount(): Int {
                return channels!!.size
            }

            override fun getIndicator(context: Context?): PagerIndicator {
                val indicator = LinePagerIndicator(context)
                // With MODE_EXACTLY the line keeps the fixed lineWidth of 20dp instead of matching
                // the title width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = DensityUtils.dp(indicator.context, 3.0).toFloat()
                indicator.lineWidth = DensityUtils.dp(indicator.context, 20.0).toFloat()
                indicator.roundRadius = DensityUtils.dp(indicator.context, 2.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(indicator.resources.getColor(R.color.color_FE6057))
                indicator.yOffset = DensityUtils.dp(indicator.context, 5.0).toFloat()
                return indicator
            }

            override fun getTitleView(context: Context?, index: Int): PagerTitleView {
                val view = ColorTransitionPagerTitleView(context)
                view.text = channels!![index].title
                view.textSize = 16f
                view.normalColor = resources.getColor(R.color.color_333333)
                view.selectedColor = resources.getColor(R.color.color_FE6057)
                view.setOnClickListener {
                    requireView().findViewById<ViewPager2>(R.id.viewpager).currentItem = index
                }
                return view
            }
        }
    }

    /**
     * Inflated without a parent, so layout params on the root come from the host, not the XML.
     */
    override fun createView(inflater: LayoutInflater): View? {
        return inflater.inflate(R.layout.fragment_doctor_moments, null)
    }


    /**
     * When bottom tab 0 is selected, top padding is dropped and the title and search button are
     * hidden. Any other tab gets top padding equal to the status bar height.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if ((requireActivity() as MainActivityV2).findViewById<TabStripView>(R.id.navigateTabBar)
                .getCurrentSelectedTab() == 0
        ) {
            requireView().findViewById<LinearLayout>(R.id.rootStatusBar).setPadding(0, 0, 0, 0)
            requireView().findViewById<ViewPager2>(R.id.viewpager).setPadding(0, 0, 0, 0)
            requireView().findViewById<TextView>(R.id.tv_tittle).visibility = View.GONE
            requireView().findViewById<RTextView>(R.id.tvBtnSearch).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.rootStatusBar)
                .setPadding(0, StatusBarUtils.getStatusBarHeight(context), 0, 0)
        }
    }

    /**
     * Only the search button is wired to this listener, in onViewCreated.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvBtnSearch -> {
                trackEvent("doctorCircle_searchColumClick_HY_Doc")
                startActivity(Intent(context, SearchMomentsActivity::class.java))
            }
        }
    }

    //region【EventBus】

    companion object {
        /**
         * Held in the companion, so the value is shared by every instance; onDestroyView sets it
         * back to the same text.
         */
        private var bottomTabTitle: String = "底部Tab"
    }


    @Subscribe
    fun onEventBus(event: Event<*>) {}

    //endregion

    override fun onDestroyView() {
        super.onDestroyView()
        bottomTabTitle = "底部Tab"
        EventPoster.postObject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventPoster.postSticky(this)
        requireView().findViewById<RTextView>(R.id.tvBtnSearch).setOnClickListener(this)
    }

    override fun onFragmentPause() {
        // The flag makes each trackPageEnd match a trackPageStart from onFragmentResume; a pause
        // with no start logs nothing.
        if (pageViewPending) {
            AnalyticsTracker.trackPageEnd(requireActivity(), "doctorCirclePageView_HY_Doc")

            pageViewPending = false
        }
    }

    private var pageViewPending = false
    override fun onFragmentResume() {
        super.onFragmentResume()

        // The load is skipped while a request is in flight, so repeated resumes do not start
        // duplicate loads. The !! throws if viewModel is still null here.
        if (viewModel?.channelList?.value.isNullOrEmpty() && !viewModel?.isChannelLoading()!!) {
            requireView().findViewById<ProgressBar>(R.id.mProgressBar).visible()
            viewModel?.loadChannelList()
        }
        // Page-view timing starts only while bottom tab 2 is selected.
        if ((requireActivity() as MainActivityV2).findViewById<TabStripView>(R.id.navigateTabBar)
                .getCurrentSelectedTab() == 2
        ) {
            AnalyticsTracker.trackPageStart(requireActivity(), "doctorCirclePageView_HY_Doc")

            pageViewPending = true
        }
    }

}
