/*
 * Guest home screen for users who have not signed in. It shows a row of channel tabs and a guide
 * list, both fed by MomentsViewModel, and it sends most interactions toward login. IntialComponent
 * sets up the view models and asks for guide titles, then starts observing. Each titles emission
 * goes to setupChannelTabs, which rebuilds tabInfos and the tab indicator. Each moment-list
 * emission fills or refreshes the RecyclerView and sets loaded. On first launch, an agreement
 * dialog and a disagreement dialog can open each other in turn until the user agrees or exits the
 * process.
 */
package com.torrenix.doctor2.module

import doctor.adapter.MomentAdapter
import doctor.adapter.TabNavigatorAdapter
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.torrenix.basics.base.BizViewModel
import com.torrenix.basics.view.widget.SweetAlertDialog
import com.torrenix.doctor.R
import com.torrenix.doctor.app.BaseApp
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.module.app.adapter.BaseFragmentAdapter
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.core.DeepLinkRouter
import com.torrenix.doctor2.core.MultiActivity
import com.torrenix.doctor2.module.auth.LoginActivity
import com.torrenix.doctor2.module.moments.MomentChannelBean
import com.torrenix.doctor2.module.moments.MomentItemBean
import com.torrenix.doctor2.module.moments.MomentsViewModel
import com.torrenix.doctor2.module.work.ui.NewUserGuideActivity
import com.torrenix.doctor2.module.work.vm.WorkViewModel
import com.torrenix.doctor2.widget.AgreementDialog
import com.torrenix.doctor2.widget.DisagreementDialog
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import privacy.PrivacyConfig
import app.chat.push.ImPushManager
import app.common.StatusBarUtils

/**
 * Clicks on the two containers, tv_sign and tv_more are all routed through the single onClick
 * below.
 */
class TouristActivity : MultiActivity(), View.OnClickListener {

    private var workViewModel: WorkViewModel? = null
    var momentsViewModel: MomentsViewModel? = null
        private set

    private var guideAdapter: MomentAdapter? = null

    private var tabAdapter: TabNavigatorAdapter? = null
    private var commonNavigator: CommonNavigator? = null

    /**
     * Becomes true after the first moment-list emission, even an empty one. After that, a later
     * titles emission no longer triggers the initial first-tab request in setupChannelTabs.
     */
    private var loaded = false

    /**
     * setupChannelTabs rebuilds this list in place. The navigator adapter reads it by index
     * whenever it asks for a count or a title, so both follow the list's current contents.
     */
    var tabInfos: MutableList<BaseFragmentAdapter.TabInfo>? = mutableListOf()
        private set

    override fun IntialComponent(savedInstanceState: Bundle?) {
        super.IntialComponent(savedInstanceState)
        setContentView(R.layout.activity_tourist)
        // Must run after setContentView, because it looks up rootStatusBar in the inflated layout.
        applyStatusBarInset()
        ImPushManager.init(BaseApp.getContext())

        commonNavigator = CommonNavigator(getContext())
        tabAdapter = TabNavigatorAdapter(getContext())

        workViewModel = BizViewModel.of(this, WorkViewModel::class.java)
        workViewModel?.observeUITask(this)

        momentsViewModel = BizViewModel.of(this, MomentsViewModel::class.java)
        // The request is made before observeViewModels registers observers. A LiveData observer
        // receives the latest value when it starts observing, so a result that has already arrived
        // is still delivered.
        momentsViewModel?.loadGuideTitles()

        observeViewModels()

        findViewById<LinearLayout>(R.id.ll_container_commercial).setOnClickListener(
            this
        )
        findViewById<LinearLayout>(R.id.ll_container_personal).setOnClickListener(
            this
        )
        findViewById<TextView>(R.id.tv_sign).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_more).setOnClickListener(this)

        val userMgr = UserManager.getInstance()
        // markLaunched is called only from the agree button, so the dialog comes back on every
        // start until the user agrees.
        if (userMgr.isFirstLaunch) {
            showAgreementDialog()
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Either container opens a prompt. The positive button goes to login, and the negative
            // button runs no code.
            R.id.ll_container_commercial, R.id.ll_container_personal ->
                SweetAlertDialog.Builder(getContext())
                    .setMessage("您还未注册认证，完成注册认证后将可以体验更多功能")
                    .setPositiveButton("前往注册") { dialog, which, tag -> goToLogin() }
                    .setNegativeButton("暂不注册") { dialog, which, tag -> }
                    .show()

            R.id.tv_sign -> goToLogin()
            R.id.tv_more -> gStartActivity(NewUserGuideActivity::class.java)

        }
    }

    /**
     * 将重要内容下移到状态栏下方（避免被状态栏遮挡）
     */
    private fun applyStatusBarInset() {
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // Sets the top margin to the status bar height in pixels. The new params replace whatever
        // the layout gave rootStatusBar, with MATCH_PARENT width and WRAP_CONTENT height.
        params.topMargin = StatusBarUtils.getStatusBarHeight(getContext())
        findViewById<LinearLayout>(R.id.rootStatusBar).setLayoutParams(params)
    }

    /**
     * 设置频道标签
     */
    private fun setupChannelTabs(list: List<MomentChannelBean>?) {
        // A null list leaves the current tabs and navigator untouched.
        if (list == null) {
            return
        }
        tabInfos?.clear()
        for (i in 0 until list.size) {
            val tabInfo = BaseFragmentAdapter.TabInfo()
            tabInfo.fTitle = list[i].name
            tabInfo.ext = list[i].resourceId
            val bundle = Bundle()
            // Each tab's args hold its position, so three channels get the indexes 0, 1 and 2.
            bundle.putInt("index", i)
            tabInfo.args = bundle
            tabInfos?.add(tabInfo)
        }
        if (!loaded) {
            // Uses the same arguments as a tab click, with the first tab's ext. If there are no
            // tabs, it falls back to an empty string.
            momentsViewModel?.loadFloorBookings(true, 1, 3, tabInfos?.getOrNull(0)?.ext ?: "")

        }
        tabAdapter?.setNewData(tabInfos)

        // With adjustMode off, the tabs keep their natural widths instead of being spread across
        // the indicator.
        commonNavigator?.adjustMode = false
        commonNavigator?.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = tabInfos?.size ?: 0

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {

                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.normalColor = Color.GRAY
                simplePagerTitleView.selectedColor = Color.BLACK
                // tabInfo is captured here, so the click listener below loads the channel that
                // belonged to this index when the view was built.
                val tabInfo = tabInfos?.get(index)
                simplePagerTitleView.text = tabInfo?.fTitle
                simplePagerTitleView.textSize = 18f
                simplePagerTitleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                // In this code the indicator is not tied to a pager. The click therefore moves the
                // selection and scroll position by hand before loading that channel's bookings.
                simplePagerTitleView.setOnClickListener { it ->
                    findViewById<MagicIndicator>(R.id.magic_indicator_tourist).onPageSelected(index)
                    findViewById<MagicIndicator>(R.id.magic_indicator_tourist).onPageScrolled(index, 0f, 0)

                    momentsViewModel?.loadFloorBookings(true, 1, 3, tabInfo?.ext ?: "")
                }

                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.setColors(Color.parseColor("#FF555E"))
                // SizeUtils converts the dp values to pixels, so the line is 26 dp wide and 8 dp
                // tall with 8 dp rounded corners.
                indicator.lineHeight = SizeUtils.dp2px(8f).toFloat()
                indicator.lineWidth = SizeUtils.dp2px(26f).toFloat()
                indicator.roundRadius = SizeUtils.dp2px(8f).toFloat()
                indicator.mode = 2
                return indicator
            }


        }

        // Called again on every titles emission, so the indicator is rebuilt from the current
        // tabInfos.
        findViewById<MagicIndicator>(R.id.magic_indicator_tourist).setNavigator(commonNavigator)

    }

    private fun goToLogin() {
        gStartActivity(LoginActivity::class.java)
        // Finishing this screen means going back from login does not return to the guest screen.
        finish()
    }

    private fun showAgreementDialog() {
        AgreementDialog.Builder(this)
            .setTitle("温馨提示")
            .setCancelable(false)
            .setTitleHidden(false)
            .setForceRightButton(false)
            .setLeftButton("不同意") { dialog, which, tag ->
                dialog?.dismiss()
                // The agreement dialog is dismissed before the disagreement dialog opens, so only
                // one of them shows at a time.
                showDisagreeDialog()
            }
            .setRightButton("我同意") { dialog, which, tag ->
                PrivacyConfig.setShowAgreement(getContext(), false)
                // Agreeing clears the privacy flag and marks the app as launched, so the next
                // IntialComponent skips the dialog.
                UserManager.getInstance().markLaunched()
            }
            .build()
    }

    private fun showDisagreeDialog() {
        DisagreementDialog.Builder(this)
            .setCancelable(true)
            .setMessage("我们非常重视对你个人信息的保护，将尽全力保障这些信息的安全。如果你不同意该政策，很遗憾我们将无法为你提供服务。")
            .setLeftButton("退出应用") { dialog, which, tag ->
                android.os.Process.killProcess(android.os.Process.myPid())
                System.exit(0)
            }
            .setRightButton("查看协议") { dialog, which, tag ->
                showAgreementDialog()
            }
            .build()
    }

    private fun observeViewModels() {
        momentsViewModel?.momentList?.observe(this) {
            // A null or empty list hides the whole guide section.
            if (it == null || it.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.ll_guide_list_tourist).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_guide_list_tourist).visibility = View.VISIBLE
                // The adapter is created only on the first non-empty list. Later lists replace its
                // data through setNewInstance and a full refresh.
                if (guideAdapter == null) {
                    guideAdapter = MomentAdapter(it, true)
                    findViewById<RecyclerView>(R.id.rv_guide_list).adapter = guideAdapter
                    guideAdapter?.setOnItemClickListener { adapter, view, position ->
                        DeepLinkRouter.open(
                            this@TouristActivity,
                            ApiHosts.getMAiCenterUrl("/particulars?resourceId=${(adapter.getItem(position) as MomentItemBean).id}"),
                            null,
                            true
                        )
                    }
                } else {
                    guideAdapter?.setNewInstance(it)
                    guideAdapter?.notifyDataSetChanged()
                }
            }
            // Runs for every emission, so an empty result also marks the screen as loaded.
            loaded = true
        }

        momentsViewModel?.guideTitlelList?.observe(this) {
            setupChannelTabs(it)
        }
    }
}
