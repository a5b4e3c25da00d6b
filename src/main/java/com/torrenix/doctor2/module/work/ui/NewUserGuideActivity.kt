/*
 * Shows a paged, pull-to-refresh list of moment items and opens a detail page for each tapped row
 * or child view. The first load and every pull reset to page 1, while scrolling to the end
 * requests the current page through the adapter's load-more module. Changes to the view model's
 * momentList redraw the adapter and advance the page counter. Its loadStatus stops the spinner and
 * sets the load-more state. setupAdapter must run before any request so that the adapter and both
 * observers exist.
 */
package com.torrenix.doctor2.module.work.ui

import doctor.adapter.MomentAdapter
import analytics.AnalyticsTracker
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torrenix.basics.base.BaseActivity
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.doctor.R
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.core.DeepLinkRouter
import com.torrenix.doctor2.module.moments.MomentItemBean
import com.torrenix.doctor2.module.moments.MomentsViewModel
import app.common.StatusBarUtils

class NewUserGuideActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    private val momentsViewModel by lazy { MomentsViewModel() }
    private var adapter: MomentAdapter? = null
    /**
     * The next page to request for load-more. It is reset to 1 on refresh and raised by one after
     * each list change.
     */
    private var page = 1
    private var storedListSeen = false
    private var pageSize = 20

    override fun getLayoutId(): Int {
        return R.layout.activity_new_user_guide
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeColors(resources.getColor(R.color.color_FE6057))
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(this)
        setupAdapter()


        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter?.setEmptyView(ListEmptyView(context, R.drawable.bg_empty_wzjl, "暂无数据哦"))

        adapter?.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as MomentItemBean
            DeepLinkRouter.open(
                this@NewUserGuideActivity,
                ApiHosts.getMAiCenterUrl("/particulars?resourceId=${item.id}"),
                null,
                false
            )
        }
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as MomentItemBean
            DeepLinkRouter.open(
                this@NewUserGuideActivity, ApiHosts.getMAiCenterUrl("/particulars?resourceId=${item.id}"),
                null, false
            )
        }
        // onRefresh is called directly here rather than by a pull gesture, so the spinner is
        // switched on by hand.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
        onRefresh()
    }


    fun goback(view: View) {
        finish()
    }

    private fun setupAdapter() {
        if (adapter == null) {
            momentsViewModel.momentList.value = ArrayList<MomentItemBean>()
            // The adapter is built on the list instance stored in momentList. Later changes show
            // up only through notifyDataSetChanged in onDataChanged.
            adapter = MomentAdapter(momentsViewModel.momentList.value!!, false)
            setupLoadMore()
            findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            momentsViewModel.momentList.observe(this) {
                // The stored empty list is delivered once at start and carries no page.
                if (!storedListSeen) {
                    storedListSeen = true
                    return@observe
                }
                onDataChanged()
            }
            momentsViewModel.loadStatus.observe(this) {
                onLoadStatusChanged(it)
            }

        }
    }


    private fun onDataChanged() {
        // For example, a refresh sets page to 1, and its result makes it 2, so the next load-more
        // requests page 2.
        page++
        adapter?.notifyDataSetChanged()
    }

    private fun onLoadStatusChanged(it: Int?) {
        // Load-more is turned back on here after onRefresh disabled it.
        adapter?.loadMoreModule?.isEnableLoadMore = true
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        // null and 0 finish normally, 1 marks the end with no further pages, and 2 marks a failure
        // and shows a toast. Any other value only re-enables load-more and stops the spinner.
        if (it == null) {
            adapter?.loadMoreModule?.loadMoreComplete()
        } else if (it == 2) {
            adapter?.loadMoreModule?.loadMoreFail()
            showToast("加载失败")
        } else if (it == 1) {
            adapter?.loadMoreModule?.loadMoreEnd()
        } else if (it == 0) {
            adapter?.loadMoreModule?.loadMoreComplete()
        }
    }

    private fun setupLoadMore() {
        adapter?.let {
            it.loadMoreModule?.let { loadMoreModule ->
                loadMoreModule.setOnLoadMoreListener {
                    onLoadMoreRequested()
                }
                loadMoreModule.isAutoLoadMore = true
                // A first page that does not fill the screen will not trigger load-more by itself.
                loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            }
        }
    }


    private fun onLoadMoreRequested() {
        requestMoments()
    }

    private fun requestMoments() {
        momentsViewModel.loadFloorBookings(false, page, pageSize, "")
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun onInitialization(savedInstanceState: Bundle?) {
        val rootStatusBar = findViewById<LinearLayout>(R.id.rootStatusBar)
        // Pads the top bar by the status bar height so that its content sits below the status bar.
        rootStatusBar.setPadding(0, StatusBarUtils.getStatusBarHeight(context), 0, 0)
    }


    override fun onRefresh() {
        // A pull during a running load-more is dropped so that the two requests do not both drive
        // page. This needs the adapter and its module, which initView creates first.
        val isLoading = adapter?.loadMoreModule?.isLoading!!
        if (isLoading) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            return
        }
        page = 1
        // This keeps load-more from firing while the refresh runs.
        adapter?.loadMoreModule?.isEnableLoadMore = false
        // Page 1 is passed here directly, using the same pageSize as requestMoments.
        momentsViewModel.loadFloorBookings(true, 1, pageSize, "")
    }

    override fun initPageName(): String {
        return "新手引导"
    }

    override fun initEventName(): String {
        return "guideListPageView_HY_Doc"
    }

    override fun trackEndPage() {
        AnalyticsTracker.onPageEnd(this, mScreenViewEventName)
    }
}
