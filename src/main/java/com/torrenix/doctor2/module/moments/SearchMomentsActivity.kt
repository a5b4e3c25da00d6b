/*
 * Searches moments by keyword and shows the results in a two-column staggered grid that loads
 * further pages as the user scrolls. A search from the keyboard resets pageNumber to 1 and asks
 * MomentsViewModel for a first page, and load-more asks for the next page with the same keyword.
 * Results come back through momentList, whose observer advances pageNumber and refreshes the
 * adapter. loadStatus drives the load-more footer and the empty view. Tapping a result opens its
 * doctorCircle page through DeepLinkRouter and logs an analytics event.
 */
package com.torrenix.doctor2.module.moments

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import app.common.StatusBarUtils
import app.view.ext.gone
import app.view.ext.visible

import com.blankj.utilcode.util.KeyboardUtils
import com.torrenix.basics.base.BaseActivity
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.basics.view.widget.StaggeredItemDecoration
import com.torrenix.doctor.R
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.core.DeepLinkRouter

import kotlinx.android.synthetic.main.activity_search_moments.*

class SearchMomentsActivity : BaseActivity() {
    // Created on first access, which happens in initAdapter when momentList is seeded, before any
    // observer is attached.
    private val momentsViewModel by lazy {
        MomentsViewModel()
    }

    private fun initLoadMore() {
        momentAdapter?.loadMoreModule?.apply {
            setOnLoadMoreListener {
                loadNextPage()
            }
            // Auto load-more requests the next page as the list nears its end; with the
            // not-full-page option off, a first page too short to fill the screen triggers no
            // request.
            isAutoLoadMore = true
            isEnableLoadMoreIfNotFullPage = false
        }
    }

    // Sends pageNumber as it stands, because the momentList observer has already advanced it past
    // the last page received; the first argument is false here and true for a new search.
    private fun loadNextPage() {
        momentsViewModel.searchBookings(
            false,
            pageNumber,
            pageSize,
            keyword
        )
    }

    private var momentAdapter: MomentListAdapter? = null
    // Holds the last submitted search text and stays empty until the first search; the momentList
    // observer ignores emissions while it is empty.
    var keyword: String = ""
    val pageSize: Int = 10 // 每页数量
    // The next page to request; each search resets it to 1 and each received page increments it.
    var pageNumber: Int = 1

    /**
     * 显示键盘
     */
    fun showKeyboard(
        activity: Activity,
        editText: EditText
    ) {
        //设置可获得焦点
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        //请求获得焦点
        editText.requestFocus()
        //调用系统输入法
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    fun goback(view: View) {
        finish()//返回跳转到前一页面
    }

    override fun getLayoutId(): Int = R.layout.activity_search_moments


    override fun initData(
        savedInstanceState: Bundle?
    ) {

    }

    override fun initPageName(): String = "医生圈"

    override fun onInitialization(
        savedInstanceState: Bundle?
    ) {
        // Pads the top by the status bar height so the header sits below the status bar.
        rootStatusBar.setPadding(
            0, StatusBarUtils.getStatusBarHeight(context), 0, 0
        )
    }

    override fun initView(savedInstanceState: Bundle?) {

        initAdapter()
        showKeyboard(this, ed_search)
        recyclerView.adapter = momentAdapter
        momentsViewModel.observeUITask(this)
        // Item clicks and child-view clicks behave the same: each opens the moment's doctorCircle
        // page by its id and logs the keyword, position and title.
        momentAdapter?.setOnItemClickListener { adapter, _, position ->
            val item: MomentItemBean = adapter.getItem(position) as MomentItemBean
            DeepLinkRouter.open(
                this@SearchMomentsActivity,
                ApiHosts.getMAiCenterUrl("/doctorCircle?resourceId=${item.id}"), null, false
            )
            sendSensorsData(
                "doctorCircle_searchResultClick_HY_Doc",
                "page_title",
                mPageName,
                "key_word",
                keyword,
                "position_number",
                position,
                "message_id",
                item.id,
                "message_title",
                item.activityName,
            )
        }

        momentAdapter?.setOnItemChildClickListener { adapter, _, position ->
            val item: MomentItemBean = adapter.getItem(position) as MomentItemBean
            DeepLinkRouter.open(
                this@SearchMomentsActivity,
                ApiHosts.getMAiCenterUrl("/doctorCircle?resourceId=${item.id}"), null, false
            )
            sendSensorsData(
                "doctorCircle_searchResultClick_HY_Doc",
                "page_title",
                mPageName,
                "key_word",
                keyword,
                "position_number",
                position,
                "message_id",
                item.id,
                "message_title",
                item.activityName,
            )
        }

        ed_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                v: TextView?,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//判断是否是“SEARCH”键
                    sendSensorsData(
                        "doctorCircle_searchButtonClick_HY_Doc",
                        "page_title",
                        mPageName
                    )
                    // Blank input still logs the button event, but it starts no search and keeps
                    // the previous keyword and page.
                    val searchString: String = ed_search.text.toString().trim()
                    if (searchString.isNotEmpty()) {
                        //执行搜索
                        keyword = ed_search.text.toString().trim()
                        // A new search restarts at page 1; the observer moves it to 2 once results
                        // arrive, so the next load-more asks for page 2.
                        pageNumber = 1
                        momentsViewModel.searchBookings(
                            true,
                            pageNumber,
                            pageSize,
                            keyword
                        )
                        KeyboardUtils.hideSoftInput(this@SearchMomentsActivity)
                        searchProgressBar.visible()
                    }

                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false
            }
        })

    }

    /**
     * 初始化适配器，并设置为StaggeredGridLayoutManager瀑布流形式展示
     */
    fun initAdapter() {
        //判断适配器是否为空，如果为空则初始化
        if (momentAdapter == null) {
            // Seeds momentList with an empty list and builds the adapter on that same list object,
            // so the grid starts empty.
            momentsViewModel.momentList.value = mutableListOf()
            val data = momentsViewModel.momentList.value!!
            momentAdapter = MomentListAdapter(data)
            //初始化加载更多
            initLoadMore()
            //两列，纵向滚动
            val layoutManager = object :
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            }
            // Without gap handling, the layout manager does not move items between columns on its
            // own; ScrollSpanInvalidator reassigns spans whenever the scroll state changes.
            layoutManager.gapStrategy =
                StaggeredGridLayoutManager.GAP_HANDLING_NONE
            recyclerView.addOnScrollListener(ScrollSpanInvalidator(layoutManager))
            recyclerView.layoutManager = layoutManager
            recyclerView.addItemDecoration(StaggeredItemDecoration())
            (recyclerView.itemAnimator as DefaultItemAnimator).run {
                // With change animations off and a zero change duration, full refreshes redraw
                // items without change animations.
                supportsChangeAnimations = false//关闭变更动画
            }
            (recyclerView.itemAnimator as SimpleItemAnimator).run {
                supportsChangeAnimations = false//关闭变更动画
            }
            recyclerView.itemAnimator!!.changeDuration = 0
            recyclerView.adapter = momentAdapter
            //初始化加载更多
            initLoadMore()
            recyclerView.adapter = momentAdapter

            // Each emission after a search counts as one received page. pageNumber is advanced
            // here, not when the request is sent.
            momentsViewModel
                .momentList
                .observe(this) {
                    // LiveData delivers the empty seed list as soon as this observer attaches;
                    // because no keyword exists yet, it is skipped and not counted as a page.
                    if (keyword.isEmpty()) return@observe
                    sendSensorsData(
                        "doctorCircle_searchRequest_HY_Doc",
                        "page_title",
                        mPageName,
                        "key_word",
                        keyword,
                        "result_number",
                        it.size
                    )
                    // Example: a search sends page 1, its results bump pageNumber to 2, and the
                    // next load-more sends 2 and bumps it to 3.
                    pageNumber++
                    momentAdapter?.keyword = keyword
                    //全量刷新Adapter
                    momentAdapter?.notifyDataSetChanged()
                }

            momentsViewModel
                .loadStatus
                .observe(this) {
                    val adapter = momentAdapter
                    // Attached on the first loadStatus emission and kept afterwards; hasEmptyView
                    // stops it from being added again.
                    if (adapter != null && !adapter.hasEmptyView()) {
                        adapter.setEmptyView(
                            ListEmptyView(
                                context,
                                R.mipmap.icon_empty_search,
                                "暂无搜索结果哦"
                            )
                        )
                    }
                    searchProgressBar.gone()
                    // null and 0 complete the current load with more pages possible, 1 ends
                    // load-more so no further pages are requested, and 2 marks the load as failed
                    // and shows a toast.
                    when (it) {
                        null -> {
                            momentAdapter?.loadMoreModule?.loadMoreComplete()
                        }

                        2 -> {
                            momentAdapter?.loadMoreModule?.loadMoreFail()
                            showToast("加载失败")
                        }

                        1 -> {
                            momentAdapter?.loadMoreModule?.loadMoreEnd()
                        }

                        0 -> {
                            momentAdapter?.loadMoreModule?.loadMoreComplete()
                        }
                    }
                }
        }
    }

    // Calls invalidateSpanAssignments on every scroll state change, so the staggered grid
    // recomputes which column each item occupies.
    class ScrollSpanInvalidator(private val manager: StaggeredGridLayoutManager) :
        RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(
            recyclerView: RecyclerView,
            newState: Int
        ) {
            super.onScrollStateChanged(recyclerView, newState)
            //滚动状态变化时重新分配列
            manager.invalidateSpanAssignments()
        }
    }


}
