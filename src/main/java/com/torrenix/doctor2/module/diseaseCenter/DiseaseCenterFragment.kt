/*
 * Shows the disease-center screen: a list of centres whose header holds a banner and an intro
 * text, fed by a DiseaseCenterVM that is shared at activity scope. onViewCreated sets up swipe
 * refresh, then initData registers observers for the list, join and home-page requests and finally
 * calls setupList, which configures the adapter and requests the home page. A delayed onRefresh
 * loads the first list page. Every loadCenterList call sets the refreshing flag first, and the
 * list observer reads it to replace or append rows. Tapping a joined centre opens it; tapping any
 * other starts a join, and on success the row is marked and a uni page opens.
 */
package com.torrenix.doctor2.module.diseaseCenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.StringUtils
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UniSdkHelper
import com.torrenix.doctor2.core.MultiFragment
import com.torrenix.doctor2.module.MainActivityV2
import com.torrenix.doctor2.module.comm.bean.EntryItem
import com.torrenix.doctor2.module.diseaseCenter.adapter.DiseaseListAdapter
import com.torrenix.doctor2.module.diseaseCenter.model.DiseaseHomeModel
import com.torrenix.doctor2.module.diseaseCenter.vm.DiseaseCenterVM
import com.torrenix.library.uni.UniEventDispatcher
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.indicator.CircleIndicator
import kotlinx.android.synthetic.main.fragment_disease_center.*
import analytics.AnalyticsTracker
import app.common.ToastUtils
import java.net.URLEncoder
import java.util.ArrayList
import org.json.JSONObject

class DiseaseCenterFragment : MultiFragment(), SwipeRefreshLayout.OnRefreshListener {

    lateinit var disDesTV: TextView
    lateinit var banner: Banner<EntryItem, BannerImageAdapter<EntryItem>>

    /**
     * True while the pending list load is a first-page reload (pull-to-refresh or a uni event) and
     * false for a load-more page; the list observer uses it to pick setNewInstance or addData and
     * the error handling.
     */
    private var refreshing = false
    private val diseaseListAdapter by lazy {
        DiseaseListAdapter()
    }
    /**
     * The view model is activity-scoped, so it outlives this view; observers are bound to
     * viewLifecycleOwner and go away with the view.
     */
    private val viewModel: DiseaseCenterVM by activityViewModels()

    private fun setupList() {
        val emptyView = ListEmptyView(requireContext()).also {
            it.setText("暂无数据哦~")
            it.setImage(R.drawable.pic_no_data_remind)
        }
        diseaseListAdapter.setEmptyView(emptyView)
        diseaseListAdapter.loadMoreModule.isEnableLoadMore = false
        diseaseListAdapter.loadMoreModule.isAutoLoadMore = false
        // A load-more page is requested with refreshing false, so its result is appended to the
        // rows already shown.
        diseaseListAdapter.loadMoreModule.setOnLoadMoreListener {
            refreshing = false
            viewModel.loadCenterList(refreshing)
        }
        //RecycleView data 赋值
        rv_disease_list.adapter = diseaseListAdapter

        //RecycleView item click 回调        
        diseaseListAdapter.setOnItemClickListener { _, _, position ->
            val (_, code, _, isJoin, _, centerName) = diseaseListAdapter.data[position]
            // code, isJoin and centerName come from positional destructuring of the tapped row, so
            // they follow the item's component order, not property names.
            AnalyticsTracker.getInstance().trackEvent("specialistCenter_hotCenter_HY_Doc", "centerName", centerName)
            // A null isJoin counts as not joined and leads to a join request.
            if (isJoin == true) {
                val head = URLEncoder.encode(code)
                (activity as MainActivityV2).openSpecialDisease(head)
            } else {
                // 未加入时请求加入
                viewModel.joinCenter(code!!, position)
            }
        }
        // Requested only after initData has registered the homePageRequest observer, because
        // setupList runs at the end of initData.
        viewModel.loadHomePage()
    }


    /**
     * Picture addresses the banner currently shows; renderHeader resets it because each header
     * inflation creates a new Banner that has no adapter yet.
     */
    private var bannerUrls: List<String> = ArrayList()
    private fun updateBanner(data: List<EntryItem>?) {
        if (data.isNullOrEmpty()) {
            banner.visibility = View.GONE
            return
        }
        val urlList = data.map { it.remotePicAddress };
        var needUpdate = true
        // Lists are compared by position: old [a, b] and new [a, b] leave the banner running
        // untouched, while new [a, c] or [a] rebuild it.
        if (bannerUrls.size == urlList.size) {
            needUpdate = false;
            for (i in 0 until bannerUrls.size) {
                if (!StringUtils.equals(bannerUrls[i], urlList[i])) {
                    needUpdate = true
                    break
                }
            }
        }
        if (needUpdate) {
            bannerUrls = urlList
            // The lifecycle observer ties the banner's autoplay to this fragment's lifecycle.
            banner.setAdapter(BannerAdapter2(data, this))
                .addBannerLifecycleObserver(this)
                .setIndicator(CircleIndicator(requireContext()))
            banner.start()
        }
    }


    override fun createView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.fragment_disease_center, null)
    }

    override fun onRefresh() {
        val loadMoreModule = diseaseListAdapter.loadMoreModule
        // While a load-more page is in flight the refresh is dropped at once, so the refreshing
        // flag is not flipped under that request.
        if (loadMoreModule.isLoading) {
            swipeRefresh.isRefreshing = false
        } else {
            refreshing = true
            swipeRefresh.isRefreshing = true
            loadMoreModule.isEnableLoadMore = false
            viewModel.loadCenterList(refreshing)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The posted call runs after initData below has registered the list observer, so the first
        // page's result is not missed.
        view.postDelayed({ onRefresh() }, 500)
        swipeRefresh.setColorSchemeColors(resources.getColor(R.color.color_FE6057))
        swipeRefresh.setOnRefreshListener(this)
        initData()
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        AnalyticsTracker.getInstance().trackEvent("specialistCenter_HY_Doc", "page_source", "专病中心")
    }

    /***sample_disease_header_view**/
    private fun renderHeader(rv_disease_list: RecyclerView, data: DiseaseHomeModel) {
        // Inflated against the list for layout params but not attached; setHeaderView attaches it.
        // Each home-page success builds a fresh header and rebinds banner and disDesTV.
        val inflate = LayoutInflater.from(context).inflate(R.layout.sample_disease_header_view, rv_disease_list, false)
        diseaseListAdapter.setHeaderView(inflate)
        banner = inflate.findViewById(R.id.disease_banner)
        bannerUrls = ArrayList()
        disDesTV = inflate.findViewById(R.id.disease_des_content)

        rv_disease_list.adapter = diseaseListAdapter
        disDesTV.text = data.intro

        updateBanner(data.convertEmptyItem())
    }

    private fun initData() {
        viewModel.centerListRequest.observe(viewLifecycleOwner, false) {
            onSuccess {
                rv_disease_list.visibility = View.VISIBLE
                // Ends paging once the pages loaded so far reach it.size: page 3 of 10 with size
                // 25 gives 30 ≥ 25, so it ends; page 2 gives 20 < 25, so more can load.
                if (it.pageNum * it.pageSize >= it.size) {
                    diseaseListAdapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    diseaseListAdapter.loadMoreModule.loadMoreComplete()
                }
                if (refreshing) {
                    diseaseListAdapter.setNewInstance(it.list?.toMutableList())
                    swipeRefresh.isRefreshing = false
                } else {
                    diseaseListAdapter.addData(it.list?.toMutableList() ?: ArrayList())
                }
            }
            onException { ex ->
                if (refreshing) {
                    ToastUtils.showToast(requireContext(), ex.message)
                    swipeRefresh.isRefreshing = false
                } else {
                    // On a load-more page, code -1 is treated as no further data rather than as a
                    // failure.
                    if (ex.code == -1) {
                        diseaseListAdapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        ToastUtils.showToast(requireContext(), ex.message)
                        diseaseListAdapter.loadMoreModule.loadMoreFail()
                    }
                }
            }

        }
        viewModel.joinRequest.observe(viewLifecycleOwner) {
            // viewLifecycleOwner is no BaseView, so the loading HUD is shown and hidden here.
            onStart { showLoading("") }
            onFinally { hideLoading() }
            onSuccess {
                // The tag is the code passed to joinCenter, from a tapped row or a link; a link's
                // centre may not be in the list yet.
                val code = viewModel.joinRequest.tag as String
                // Reads the flag from the result's string form parsed as JSON; a missing key or
                // non-JSON text throws JSONException.
                val isFirstJoin = JSONObject(it.toString()).getBoolean("isFirstJoin")
                // A code that is not in the list gives -1, so getOrNull skips the row update, but
                // the uni page below still opens.
                val pos = diseaseListAdapter.data.indexOfFirst { c -> c.code == code }
                diseaseListAdapter.data.getOrNull(pos)?.let { item ->
                    item.isJoin = true
                    item.isFirstJoin = if (isFirstJoin) 1 else 0
                    // Replacing the row makes the adapter redraw it in the joined state, so the
                    // next tap opens the centre directly.
                    diseaseListAdapter.setData(pos, item)
                }
                val head = URLEncoder.encode(code)
                UniSdkHelper.openUniApp(requireContext(), "pages/specialDisease/index?code=${head}&isFirstJoin=${if (isFirstJoin) 1 else 0}")
            }
            onException {
                ToastUtils.showToast(requireContext(), it.message)
            }
        }
        viewModel.homePageRequest.observe(viewLifecycleOwner) {
            onSuccess {
                renderHeader(rv_disease_list, it)
            }
        }
        setupList()
        // Any string event from the uni layer reloads the first page, unless a load-more page is
        // still in flight.
        UniEventDispatcher.addUniEventListener(this) {
            setStringCallback { _ ->
                if (!diseaseListAdapter.loadMoreModule.isLoading) {
                    refreshing = true
                    this@DiseaseCenterFragment.viewModel.loadCenterList(refreshing)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
