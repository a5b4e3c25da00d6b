/*
 * Shows a video home screen with a tag list, the user's play and video counts, and a two-tab pager
 * of video lists under a tab strip. initData starts two view-model requests and observes their
 * results: tags fill the tag adapter, and the personal detail fills the avatar and the two
 * counters. initView sets up the toolbar, attaches the tag adapter, builds the tab strip whose
 * titles switch the ViewPager2, and then binds the strip to the pager. Both the tab strip and the
 * pager take their page count from tabTitles, so their indices stay aligned.
 */
package com.torrenix.baiji.mine

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.baiji.mine.fragment.VideoListFragment
import com.torrenix.baiji.mine.vm.BaijiMineViewModel
import com.torrenix.baiji.model.BaijiTagModel
import com.torrenix.basics.base.BaseActivity
import com.torrenix.basics.view.widget.CircleImageView
import com.torrenix.doctor.R
import com.torrenix.doctor.app.Router
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.utils.ext.viewModels
import com.torrenix.doctor2.utils.setDebounceItemClick
import net.lucode.hackware.magicindicator.ViewPagerHelper as MagicIndicatorBinder
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule
import viewext.gone

@Route(path = "/work/digitalman")
class BaijiMaineActivity : BaseActivity() {
    /**
     * Index order matters: index 0 gets the badge title and is passed as position 0 to
     * VideoListFragment.newInstance.
     */
    private val tabTitles = arrayListOf("已完成视频","未完成视频")
    /**
     * Assigned only when the tab strip builds the title for index 0, so reading it before the
     * navigator lays out its titles throws UninitializedPropertyAccessException.
     */
    private lateinit var badgeTextView: TextView
    private val viewModel by viewModels<BaijiMineViewModel>()
    /**
     * Built on first access, either in initView or when tag results arrive. Clicks are debounced
     * by 400 ms, and the tapped item is routed to its own link with the model passed under the key
     * "tagModel".
     */
    private val tagAdapter by lazy {
        TagAdapter(arrayListOf()).apply {
            setDebounceItemClick(400L) { adapter, _, position ->
                val tagModel = adapter.data[position] as BaijiTagModel
                Router.getInstance().navigate(tagModel.link, bundleOf("tagModel" to tagModel))
            }
        }
    }
    
    override fun getLayoutId(): Int {
        return R.layout.activity_mine_baiji
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewModel.getTagList("", "1")
        // The doctor id is sent as a string, so a numeric id such as 42 goes out as "42".
        viewModel.getPersonalDetail(UserManager.getInstance().doctorInfo.doctorId.toString())
        viewModel.tagListActuator.observe(this, false) {
            // Each successful result replaces the whole adapter list instead of appending to it.
            onSuccess {
                tagAdapter.setList(it)
            }
        }
        viewModel.personalActuator.observe(this, false) {
            onSuccess {
                Glide.with(this@BaijiMaineActivity).load(it.imageUrl)
                    .into(findViewById<CircleImageView>(R.id.ivBaijiHeader))
                // A null or zero count shows "-", so null gives "-", 0 gives "-" and 12 gives
                // "12". videoCount below follows the same rule.
                findViewById<TextView>(R.id.tvPlayCount).text =
                    if ((it.playVideoCount ?: 0) == 0) "-" else it.playVideoCount.toString()
                findViewById<TextView>(R.id.tvVideoCount).text =
                    if ((it.videoCount ?: 0) == 0) "-" else it.videoCount.toString()
                findViewById<CircleImageView>(R.id.ivBaijiHeader).setOnClickListener { }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = "科普视频"
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
        val tv_right = findViewById<TextView>(R.id.tv_right)
        tv_right.setTextColor(ContextCompat.getColor(tv_right.context, R.color.color_FE6057))
        tv_right.visibility = View.VISIBLE
        tv_right.text = "主页管理"
        tv_right.setOnClickListener {
            Router.getInstance().navigate("/mine/video")
        }
        findViewById<RecyclerView>(R.id.rvBjTags).adapter=tagAdapter
        val navigatorAdapter = object :CommonNavigatorAdapter(){
            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    mode = 1
                    // Line height, corner radius and the 10 dp vertical offset are converted from
                    // dp to pixels for the current screen density.
                    lineHeight = UIUtil.dip2px(this.context, 3.0).toFloat()
                    roundRadius = UIUtil.dip2px(this.context, 3.0).toFloat()
                    startInterpolator = AccelerateInterpolator()
                    endInterpolator = DecelerateInterpolator(2.0f)
                    setColors(resources.getColor(R.color.color_FE6057))
                    yOffset = UIUtil.dip2px(this.context, 10.0).toFloat()
                }
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context).apply {
                    text = tabTitles[index]
                    textSize = 16F
                    normalColor = resources.getColor(R.color.color_333333)
                    selectedColor = resources.getColor(R.color.color_FE6057)
                    // Each title captures its own index, so tapping the second title moves the
                    // pager to page 1.
                    setOnClickListener {
                        this@BaijiMaineActivity.findViewById<ViewPager2>(R.id.vp2Video)
                            .setCurrentItem(index)
                    }
                }
                // The first tab carries a count badge, hidden until needed.
                if (index == 0) {
                    // Wraps the plain colored title so a count badge can sit on top of it. The
                    // badge is inflated from its own layout, hidden at first, and anchored 22 dp
                    // from the horizontal center and 10 dp from the top. Turning off auto-cancel
                    // keeps the badge's visibility unchanged when this tab is selected.
                    return BadgePagerTitleView(context).apply {
                        setInnerPagerTitleView(colorTransitionPagerTitleView)
                        badgeTextView =
                            LayoutInflater.from(context).inflate(R.layout.simple_count_badge_layout, null) as TextView
                        this.badgeView = badgeTextView
                        gone(badgeView)
                        xBadgeRule =
                            BadgeRule(BadgeAnchor.CENTER_X, UIUtil.dip2px(context, 22.0))
                        yBadgeRule = BadgeRule(BadgeAnchor.TOP, UIUtil.dip2px(context, 10.0))
                        setAutoCancelBadge(false)
                    }
                }
                return colorTransitionPagerTitleView
            }
        }
        val commonNavigator = CommonNavigator(context).apply {
            // Adjust mode spreads the titles evenly across the strip's width instead of letting it
            // scroll.
            setAdjustMode(true)
            adapter=navigatorAdapter
        }
        findViewById<MagicIndicator>(R.id.indicator).navigator = commonNavigator
        findViewById<ViewPager2>(R.id.vp2Video).apply {
            adapter = object : FragmentStateAdapter(this@BaijiMaineActivity) {
                override fun getItemCount(): Int {
                    return tabTitles.size
                }

                override fun createFragment(position: Int): Fragment {
                    // The page position tells the fragment which of the two lists to show.
                    return VideoListFragment.newInstance(position)
                }

            }
            // With only two pages, a limit of 2 keeps both fragments created, so switching tabs
            // does not rebuild either list.
            offscreenPageLimit = 2
        }
        // The binding runs after both the navigator and the pager adapter are set. From then on,
        // pager scrolls and page changes drive the indicator line and title colors.
        MagicIndicatorBinder.bind(findViewById<MagicIndicator>(R.id.indicator), findViewById<ViewPager2>(R.id.vp2Video))
    }

    override fun onInitialization(bundle: Bundle?) {}

    /**
     * Binds each tag's name into the tvBjTag view of the item layout. The click behavior is
     * attached by the activity, not here.
     */
    class TagAdapter(data: ArrayList<BaijiTagModel>) : BaseQuickAdapter<BaijiTagModel, BaseViewHolder>(
        R.layout.adapter_baiji_tag_item, data) {
        override fun convert(holder: BaseViewHolder, item: BaijiTagModel) {
            holder.setText(R.id.tvBjTag, item.name)
        }
    }

}
