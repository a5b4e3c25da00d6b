/*
 * Shows one channel of moments as a two-column staggered grid with pull-to-refresh and paged
 * loading. newInstance puts the channel and index into the arguments, and initData reads them
 * back. onResume builds the adapter once per view over the view model's own list, then watches
 * that list and a load status. List changes redraw the grid and advance the page number. Status
 * changes stop the spinner and set the load-more state. When the host activity's tab bar has tab 0
 * selected, pages hold 4 items and load more stays off. Views are looked up through a cache that
 * is cleared when the view is destroyed.
 */
package com.torrenix.doctor2.module.moments

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torrenix.basics.base.BaseFragment
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.basics.view.widget.StaggeredItemDecoration as DefaultItemDecoration
import com.torrenix.doctor.R
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.core.DeepLinkRouter
import com.torrenix.doctor2.module.MainActivityV2
import com.torrenix.library.views.TabStripView

class MomentListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {


    /**
     * Both come from the arguments. The channel must be present, because every load call asserts
     * it is not null.
     */
    private var channel: String? = null
    private var index: Int? = null

    private var adapter: MomentListAdapter? = null
    /**
     * Maps view ids to views found in the current view hierarchy.
     */
    final val viewCache = mutableMapOf<Int, View?>()

    private val momentsViewModel: MomentsViewModel by lazy {
        MomentsViewModel()
    }

    /**
     * The next page to request. It is reset to 1 on refresh and goes up by one after each list
     * change.
     */
    private var pageNumber = 1
    private var pageSize = 20


    override fun initData(bundle: Bundle?) {
        channel = bundle?.getString("channel")
        index = bundle?.getInt("index")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_doctor_moments_channel
    }

    override fun onInitView(bundle: Bundle?) {
        findViewCached<SwipeRefreshLayout>(R.id.swipeRefresh)?.setColorSchemeColors(
            resources.getColor(
                R.color.color_FE6057
            )
        )
        findViewCached<SwipeRefreshLayout>(R.id.swipeRefresh)?.setOnRefreshListener(this)
    }

    override fun onInitialization(bundle: Bundle?) {
        super.onInitialization(bundle)
        // Observed once per fragment, because the owner is the fragment and not its view.
        momentsViewModel.observeUITask(this)
    }

    override fun onRefresh() {
        refreshList()
    }

    private fun refreshList() {
        // A refresh is refused while a next page is still loading, and the spinner is simply
        // stopped. This check needs the adapter, which onResume creates before it calls here.
        if (adapter?.loadMoreModule?.isLoading!!) {
            findViewCached<SwipeRefreshLayout>(R.id.swipeRefresh)?.setRefreshing(false)
            return
        }
        pageNumber = 1
        // Turned off so a scroll during the refresh cannot ask for a page. onLoadStatusChanged
        // turns it back on.
        adapter?.loadMoreModule?.isEnableLoadMore = false
        // The fourth argument is true only for the fragment created with index 0. Requests for a
        // next page always pass false.
        momentsViewModel.loadActivityBookings(true, pageNumber, pageSize, index == 0, channel!!)
    }

    private fun setupLoadMore() {
        adapter?.loadMoreModule?.apply {
            setOnLoadMoreListener { requestNextPage() }
            isAutoLoadMore = true
            // A first page too short to fill the screen does not trigger another load by itself.
            isEnableLoadMoreIfNotFullPage = false
        }
    }

    private fun requestNextPage() {
        momentsViewModel.loadActivityBookings(false, pageNumber, pageSize, false, channel!!)
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on every return, so the adapter, layout manager and observers are set up
        // only once per view. onDestroyView drops the adapter, so a recreated view gets them again.
        if (adapter == null) {
            momentsViewModel.momentList.value = mutableListOf()
            // The adapter wraps the very list stored in the view model. Updates made to that list
            // in place reach the grid, but only when onMomentsChanged calls notifyDataSetChanged.
            adapter = MomentListAdapter(momentsViewModel.momentList.value!!)
            setupLoadMore()
            val layoutManager = object : StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            }
            // With gap handling off, columns are rebalanced by hand: the span assignments are
            // reset whenever the scroll state changes.
            layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            findViewCached<RecyclerView>(R.id.momentsList)?.addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    layoutManager.invalidateSpanAssignments()
                }
            })
            findViewCached<RecyclerView>(R.id.momentsList)?.layoutManager = layoutManager
            findViewCached<RecyclerView>(R.id.momentsList)?.addItemDecoration(DefaultItemDecoration())
            (findViewCached<RecyclerView>(R.id.momentsList)?.itemAnimator as DefaultItemAnimator).supportsChangeAnimations =
                false
            (findViewCached<RecyclerView>(R.id.momentsList)?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                false
            findViewCached<RecyclerView>(R.id.momentsList)?.itemAnimator!!.changeDuration = 0
            findViewCached<RecyclerView>(R.id.momentsList)?.adapter = adapter
            // The selected tab of the activity's tab bar is read once, when the adapter is
            // created.
            if ((requireActivity() as MainActivityV2).findViewById<TabStripView>(R.id.navigateTabBar)
                    .getCurrentSelectedTab() == 0
            ) {
                pageSize = 4
            }
            // Bound to the view's lifecycle, so these observers stop when the view is destroyed
            // and are added again with the new adapter.
            momentsViewModel.momentList.observe(this.viewLifecycleOwner, this::onMomentsChanged)
            momentsViewModel.loadStatus.observe(this.viewLifecycleOwner, this::onLoadStatusChanged)
        }
        // Loads the first page only when nothing is loading and the list is empty. Coming back to
        // a filled list does not reload it.
        if (momentsViewModel.isBookingLoading() == false && momentsViewModel.momentList.value.isNullOrEmpty()) {
            findViewCached<SwipeRefreshLayout>(R.id.swipeRefresh)?.setRefreshing(true)
            refreshList()
        }
        // Set again on every resume, each time replacing the previous listener.
        adapter?.setOnItemClickListener(this::onMomentClick)
        adapter?.setOnItemChildClickListener(this::onMomentChildClick)
    }

    private fun onMomentsChanged(list: MutableList<MomentItemBean>) {
        // A refresh sets the page number to 1, its result raises it to 2, and the next load more
        // asks for page 2. While tab 0 is selected it stays at 1.
        if ((requireActivity() as MainActivityV2).findViewById<TabStripView>(R.id.navigateTabBar)
                .getCurrentSelectedTab() != 0
        ) {
            pageNumber++
        }
        // The view model clears and refills the adapter's list in place, so the whole list is
        // redrawn.
        adapter?.run {
            notifyDataSetChanged()
        }
    }

    private fun onLoadStatusChanged(status: Int?) {
        adapter?.run {
            // The empty view is added only once. It is allowed to show together with header views.
            if (!hasEmptyView()) {
                setEmptyView(ListEmptyView(this@MomentListFragment.context, R.drawable.bg_empty_wzjl, "暂无数据哦"))
                headerWithEmptyEnable = true
            }
            // Load more is switched back on after every load, whatever the status, except while
            // tab 0 is selected.
            adapter?.loadMoreModule?.isEnableLoadMore = true
            if ((requireActivity() as MainActivityV2).findViewById<TabStripView>(R.id.navigateTabBar)
                    .getCurrentSelectedTab() == 0
            ) {
                adapter?.loadMoreModule?.isEnableLoadMore = false
            }
            findViewCached<SwipeRefreshLayout>(R.id.swipeRefresh)?.setRefreshing(false)
        }
        // A status of null or 0 lets more pages load. 1 marks the end of the list. 2 shows the
        // retry state and a toast.
        when (status) {
            null -> {
                adapter?.loadMoreModule?.loadMoreComplete()
            }
            2 -> {
                adapter?.loadMoreModule?.loadMoreFail()
                showToast("加载失败")
            }
            1 -> {
                adapter?.loadMoreModule?.loadMoreEnd()
            }
            0 -> {
                adapter?.loadMoreModule?.loadMoreComplete()
            }
        }
    }

    /**
     * A tap anywhere on a card opens the item's detail page by its id.
     */
    private fun onMomentClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as MomentItemBean
        DeepLinkRouter.open(activity, ApiHosts.getMAiCenterUrl("/doctorCircle?resourceId=${item.id}"), null, false)
    }

    /**
     * A tap on the cover view over the picture grid opens the same page as a tap on the card. That
     * view is registered as clickable in the adapter's init block.
     */
    private fun onMomentChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as MomentItemBean
        DeepLinkRouter.open(requireContext(), ApiHosts.getMAiCenterUrl("/doctorCircle?resourceId=${item.id}"), null, false)
    }

    /**
     * Cleared so that views from a destroyed hierarchy are not returned after the view is
     * recreated, and the adapter is dropped so onResume sets up the new view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
        adapter = null
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * getOrPut treats a stored null as missing, so a lookup made before the view exists is tried
     * again later. A view of another type gives null, because the cast is a safe cast.
     */
    inline fun <reified T : View> findViewCached(viewId: Int): T? {
        return viewCache.getOrPut(viewId) {
            view?.findViewById<T>(viewId)
        } as? T
    }

    companion object {

        /**
         * Only this factory sets both arguments that initData and the load calls rely on.
         */
        fun newInstance(channel: String, index: Int): MomentListFragment {
            val bundle = Bundle()
            bundle.putString("channel", channel)
            bundle.putInt("index", index)
            val fragment = MomentListFragment()
            fragment.arguments = bundle
            return fragment
        }

    }

}
