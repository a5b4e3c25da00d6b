/*
 * Screen listing the items collected for one user action over a chosen time window. The action
 * code and name arrive as intent extras: the code is passed to UserActionViewModel.loadItemLogs,
 * and the name goes into the title. A three-tab MagicIndicator picks the window, and each tab
 * click reloads with index + 1. Whenever userActionItemsLiveData emits, the adapter's data is
 * replaced wholesale. The first load is requested before the list and observer exist; LiveData
 * still delivers its latest value once the observer becomes active.
 */
package com.torrenix.doctor2.module.mine

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.R
import com.torrenix.doctor2.core.MultiActivity
import com.torrenix.doctor2.module.comm.vm.UserActionViewModel
import com.torrenix.doctor2.module.mine.bean.CollectTimeType
import com.torrenix.doctor2.module.mine.bean.UserActionItems
import com.torrenix.library.adapter.base.BaseQuickAdapter
import com.torrenix.library.adapter.base.BaseViewHolder
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator as PagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter as PagerNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView as PagerTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class PersonalInfoCollectDetailActivity : MultiActivity() {
    private var viewModel: UserActionViewModel? = null
    private var navigator: CommonNavigator? = null
    private var detailAdapter: BaseQuickAdapter<UserActionItems, BaseViewHolder>? = null
    /**
     * Tab titles in display order; both getCount and getTitleView read this list, and the tab at
     * index i requests range i + 1, so the middle tab asks for 2.
     */
    var timeOptions: MutableList<String>? = mutableListOf("近7天", "近30天", "近一年") ////id=1：近7天;id=2：近30天;id=3：近一年
        private set
    /**
     * Becomes an empty string when the extra is absent, and is passed to loadItemLogs unchanged.
     */
    private var userActionCode: String = ""
    private var userActionName: String = ""

    override fun IntialComponent(savedInstanceState: Bundle?) {
        super.IntialComponent(savedInstanceState)
        setContentView(R.layout.activity_personal_info_collect_detail)
        setStatusBarColor(R.color.white)
        viewModel = BizViewModel.of(this, UserActionViewModel::class.java)
        //获取页面传递的参数
        userActionCode = intent.getStringExtra("userActionCode") ?: ""
        userActionName = intent.getStringExtra("userActionName") ?: ""
        initTitleAndBack()
        loadUserActions(CollectTimeType.SEVEN.value)
        initMagicIndicator()
        initDetailLists()
        observeData()

    }

    fun initTitleAndBack() {
        findViewById<TextView>(R.id.tv_title).text = userActionName + "收集清单"
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
    }
    /**
     * collectRange is the time-window id; if viewModel is null, no request is made.
     */
    fun loadUserActions(collectRange: Int) {
        viewModel?.loadItemLogs(userActionCode, collectRange)
    }

    private fun initMagicIndicator() {
        // adjustMode makes the tabs share the navigator's width evenly instead of scrolling.
        navigator = CommonNavigator(getContext()).apply { adjustMode = true }
        navigator?.adapter = object : PagerNavigatorAdapter() {

            override fun getCount(): Int {
                return timeOptions?.size ?: 0
            }

            override fun getTitleView(context: Context, index: Int): PagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context).apply {
                    normalColor = Color.BLACK
                    selectedColor = Color.RED
                    text = timeOptions?.get(index)
                    textSize=14.0f
                    setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                    // No pager is bound to the indicator, so a click sets its selection and a
                    // zero-offset scroll by hand before reloading that window's data.
                    setOnClickListener {
                        this@PersonalInfoCollectDetailActivity.findViewById<MagicIndicator>(R.id.magic_indicator_collect_detail).also { mi ->
                            mi.onPageSelected(index)
                            mi.onPageScrolled(index, 0f, 0)
                        }
                        loadUserActions(index + 1)   //切换时间类型，
                    }
                }
                return colorTransitionPagerTitleView
            }

            // Returning null draws no underline, so the selected tab stands out only by its red
            // title color.
            override fun getIndicator(context: Context): PagerIndicator? = null

        }
        findViewById<MagicIndicator>(R.id.magic_indicator_collect_detail).navigator = navigator
    }

    fun initDetailLists() {
        val userItemList =  mutableListOf<UserActionItems>()
        // The adapter starts empty; observeData fills it later through setNewData.
        detailAdapter = object : BaseQuickAdapter<UserActionItems, BaseViewHolder>(
            R.layout.item_info_collect_detail,
            userItemList
        ) {
            // The prefixed lines use string templates, so a null field appears as the text "null"
            // after its label.
            override fun convert(helper: BaseViewHolder?, item: UserActionItems?) {
                helper?.setText(R.id.tvDetailName, item?.name)
                helper?.setText(R.id.tvPurpose, "使用目的：${item?.purpose}")
                helper?.setText(R.id.tvScene, "使用场景：${item?.scene}")
                helper?.setText(R.id.tvCollectionInfo, "收集情况：${item?.collectionInfo}")
                helper?.setText(R.id.tvRemarks, "信息内容：${item?.remarks}")
            }
        }
        findViewById<RecyclerView>(R.id.rv_collect_detail_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_collect_detail_list).adapter = detailAdapter
    }

    fun observeData() {
        // Observation is bound to this activity's lifecycle, so updates stop once it is destroyed,
        // and each emission replaces the whole list.
        viewModel?.userActionItemsLiveData?.observe(this, Observer { list ->
            detailAdapter?.setNewData(list)
        })
    }
}
