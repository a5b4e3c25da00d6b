/*
 * Hosts a three-tab conversation pager whose tab strip is a MagicIndicator, and keeps count badges
 * up to date from the shared inquiry view model. Construction only inflates the layout. The pager,
 * the indicator and the data observer are built later by initDeferred, in a posted runnable. The
 * badge observer writes to badgeTextView, which the navigator assigns when it builds the first
 * tab's title view. findCachedViewById memoizes child lookups that the observer and the indicator
 * setup repeat.
 */
package com.torrenix.ludekang.view

import doctor.adapter.ConversationPagerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.sharevm.ShareInquiryViewModel
import com.torrenix.doctor2.module.work.ui.conversation.message.ConversationViewMessageHolder
import com.torrenix.doctor2.utils.ext.findLifecycleOwner
import app.view.ext.gone
import app.view.ext.visible
import kotlin.jvm.JvmOverloads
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
import net.lucode.hackware.magicindicator.ViewPagerHelper as PagerBinder
import app.chat.push.ImPushManager

/**
 * 聊天界面
 */
class ConversationListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflates the page layout with this view as the attached parent, so its children become
     * direct children of this LinearLayout.
     */
    init {
        LayoutInflater.from(context)
            .inflate(
                R.layout.view_conversation_list_page,
                this,
                true
            )
        orientation = VERTICAL

    }

    /**
     * Lazy, and it requires the view's context to be an AppCompatActivity, because the adapter is
     * built from that cast.
     */
    private val fragmentAdapter by lazy {
        ConversationPagerAdapter(context as AppCompatActivity)
    }

    val mConversationViewPager by lazy {
        findViewById<ViewPager2>(R.id.viewPager)
    }

    /**
     * The posted runnable reads curPos only when it runs, after field has been assigned. Setting 2
     * therefore stores 2 and then moves the pager to page 2 on the next message-loop pass.
     */
    var curPos = 0
        set(value) {
            post {
                mConversationViewPager.currentItem = curPos
            }
            field = value
        }

    /**
     * The tab labels are indexed by getTitleView, and their count matches getCount's 3.
     */
    private val titles = arrayListOf("待处理", "处理中", "已结束")

    val shareInquiryViewModel: ShareInquiryViewModel by lazy {
        ShareInquiryViewModel.obtain(findLifecycleOwner())
    }
    private lateinit var badgeTextView: TextView

    /**
     * Caps each shown count at "99+". A count of 5 shows "5", 150 shows "99+", and 0 hides the
     * badge. The first statsStats entry is read unconditionally, while the second is touched only
     * when the list holds more than one entry.
     */
    private fun initData(context: Context) {
        shareInquiryViewModel.inquiryActuator.observe(findLifecycleOwner(), false) {
            onSuccess {
                val count = it.statusStats[0].count
                if (count > 0) {
                    badgeTextView.visible()
                    if (count < 100) {
                        badgeTextView.text = count.toString()
                    } else {
                        badgeTextView.text = "99+"
                    }
                } else {
                    badgeTextView.gone()
                }
                if (it.statusStats.size > 1) {
                    val unReplyCount = it.statusStats[1].count
                    if (unReplyCount > 0) {
                        (findCachedViewById(R.id.tv_count_un_reply) as TextView).visible()
                        if (unReplyCount < 100) {
                            (findCachedViewById(R.id.tv_count_un_reply) as TextView).text = unReplyCount.toString()
                        } else {
                            (findCachedViewById(R.id.tv_count_un_reply) as TextView).text = "99+"
                        }
                    } else {
                        (findCachedViewById(R.id.tv_count_un_reply) as TextView).gone()
                    }
                }
            }
        }

        // Registers a message handler built around this view with the push dispatcher, so that
        // pushed messages can reach the conversation list.
        ImPushManager.advancedMessageDispatcher.addHandler(ConversationViewMessageHolder(this))
    }

    /**
     * Binds the adapter, builds the tab navigator and links it to the pager. Each lookup of the
     * indicator goes through the view cache.
     */
    private fun initPagerAndIndicator(context: Context) = mConversationViewPager.run {


        // With saving disabled, the pager does not restore its page or adapter state after a
        // configuration change or process restore.
        isSaveEnabled = false

        adapter = fragmentAdapter

        val commonNavigatorAdapter: CommonNavigatorAdapter = object : CommonNavigatorAdapter() {

            override fun getCount() = 3

            override fun getTitleView(
                context: Context?,
                index: Int
            ): IPagerTitleView {
                val colorTitleView =
                    ColorTransitionPagerTitleView(context).apply {
                        text = titles[index]
                        textSize = 16f
                        normalColor = resources.getColor(R.color.color_333333)
                        selectedColor = resources.getColor(R.color.color_FE6057)

                        setOnClickListener {
                            // Tapping a tab switches the pager directly, and the indicator then
                            // follows through the binding below.
                            mConversationViewPager.currentItem = index
                        }
                    }

                // The first tab carries a badge with the pending count
                return if (index == 0)
                    // Only the first tab is wrapped in a badge container. Its inflated TextView is
                    // kept in badgeTextView so the data observer can update it.
                    BadgePagerTitleView(context).apply {
                        val inflater = LayoutInflater.from(context)
                        badgeTextView = inflater.inflate(
                            R.layout.simple_count_badge_layout,
                            null
                        ) as TextView
                        innerPagerTitleView = colorTitleView
                        badgeView = badgeTextView
                        badgeView.gone()
                        // The badge sits 22dp from the horizontal centre of the title and 10dp
                        // from its top.
                        xBadgeRule =
                            BadgeRule(
                                BadgeAnchor.CENTER_X,
                                UIUtil.dip2px(
                                    context,
                                    22.toDouble()
                                )
                            )
                        yBadgeRule =
                            BadgeRule(
                                BadgeAnchor.TOP,
                                UIUtil.dip2px(context, 10.toDouble())
                            )
                        // Keeps the badge visible when its tab is selected, so only the count
                        // observer decides whether it shows.
                        isAutoCancelBadge = false
                    }
                else colorTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    // The line width follows the title text, 3dp thick with 3dp rounded ends, and
                    // is lifted 10dp from the bottom.
                    mode = LinePagerIndicator.MODE_WRAP_CONTENT
                    lineHeight =
                        UIUtil.dip2px(
                            this.context,
                            3.0
                        ).toFloat()
                    roundRadius =
                        UIUtil.dip2px(
                            this.context,
                            3.0
                        ).toFloat()
                    // The accelerate and decelerate interpolators shape how the line's start and
                    // end edges move between tabs.
                    startInterpolator = AccelerateInterpolator()
                    endInterpolator = DecelerateInterpolator(2.0f)
                    setColors(resources.getColor(R.color.color_FE6057))
                    yOffset =
                        UIUtil.dip2px(this.context, 10.0)
                            .toFloat()
                }
            }
        }
        val commonNavigator = CommonNavigator(context).apply {
            // Adjust mode spreads the three titles evenly across the indicator width instead of
            // letting them scroll.
            isAdjustMode = true
            adapter = commonNavigatorAdapter
        }
        (findCachedViewById(R.id.indicator) as MagicIndicator).navigator = commonNavigator
        // A limit of 3 keeps every page of the three-page adapter alive offscreen.
        offscreenPageLimit = 3
        // Forwards the pager's scroll and selection callbacks to the indicator so the line tracks
        // swipes.
        PagerBinder.bind(findCachedViewById(R.id.indicator) as MagicIndicator, mConversationViewPager)
    }


    /**
     * Makes the view visible, then builds the pager before starting the observer, so the tab views
     * exist before counts arrive. Posting defers the work to the view's message queue.
     */
    fun initDeferred() {
        post {
            visibility = VISIBLE
            initPagerAndIndicator(context)
            initData(context)
        }
    }



    /**
     * Never intercepts, so every touch goes through to the pager and the tab views.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    /**
     * Holds only views that were found. A missing id is looked up again on each call rather than
     * being cached as null.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    // Looks up a child view by id, remembering views that were found
    fun findCachedViewById(id: Int): View? {
        return viewCache[id] ?: findViewById<View?>(id)?.also {
            viewCache[id] = it
        }
    }
}
