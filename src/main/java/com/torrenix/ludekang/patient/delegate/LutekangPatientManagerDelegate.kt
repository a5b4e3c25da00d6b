/*
 * Turns the shared patient-management fragment into a single paged patient list. initView hides
 * the pager, indicator and tool rows, wires pull-to-refresh and an auto load-more adapter, and
 * starts a first load. Swipe and scroll-end both call the view model's loadPatientList, passing
 * true for a fresh load and false for the next page. One observer on the request reads the
 * request's tag as that flag. It then either replaces or appends the list, or on error either
 * stops the spinner or marks load-more failed. initView must run after the fragment has its view,
 * since most lookups force non-null.
 */
package com.torrenix.ludekang.patient.delegate

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.patient.PatientManageFragment
import com.torrenix.doctor2.utils.ext.viewModels
import com.torrenix.ludekang.patient.vm.LtkPatientViewModel
import com.torrenix.employ.helper.delegate.impl.ActivityDelegate
import app.common.ToastUtils
import app.view.ext.bindLinearAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import adapter.PatientAdapter

class LutekangPatientManagerDelegate(val patentManagerFragment: PatientManageFragment) : ActivityDelegate,
    SwipeRefreshLayout.OnRefreshListener {
    private val viewModel by patentManagerFragment.viewModels<LtkPatientViewModel>()
    private val adapter by lazy { PatientAdapter() }

    override fun initView() {
        // Everything except the swipe-refresh list is hidden; each !! throws if the fragment view
        // or the id is missing.
        patentManagerFragment.view?.findViewById<ViewPager2>(R.id.viewpager)!!.visibility = View.GONE
        patentManagerFragment.view?.findViewById<MagicIndicator>(R.id.indicator)!!.visibility = View.GONE
        patentManagerFragment.view?.findViewById<LinearLayout>(R.id.rlPateintAdd)!!.visibility = View.GONE
        patentManagerFragment.view?.findViewById<LinearLayout>(R.id.llPatientTools)!!.visibility = View.GONE
        patentManagerFragment.view?.findViewById<View>(R.id.indicatorLine)!!.visibility = View.GONE
        patentManagerFragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!.visibility = View.VISIBLE

        patentManagerFragment.view
            ?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!
            .setColorSchemeColors(patentManagerFragment.resources.getColor(R.color.color_FE6057))
        patentManagerFragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!
            .setOnRefreshListener(this)

        val view = ListEmptyView(patentManagerFragment.context)
        view.setText("暂无患者信息")
        view.setImage(R.drawable.pic_no_data_remind)
        adapter.setEmptyView(view)
        adapter.emptyLayout?.setBackgroundColor(Color.parseColor("#F5F5F5"))

        patentManagerFragment.view?.findViewById<RecyclerView>(R.id.rv_patients)?.bindLinearAdapter(adapter)
        patentManagerFragment.view?.findViewById<RecyclerView>(R.id.rv_patients)?.itemAnimator = null
        setupLoadMore()

        // The spinner is turned on by hand because setting isRefreshing does not call onRefresh;
        // the observer turns it off when the first load ends.
        patentManagerFragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!.isRefreshing = true
        viewModel.loadPatientList(true)

        // 观察数据
        initObserver()
    }

    private fun setupLoadMore() {
        with(adapter.loadMoreModule) {
            setOnLoadMoreListener { viewModel.loadPatientList(false) }
            isAutoLoadMore = true
            // Keeps load-more from firing when the first page does not fill the screen.
            isEnableLoadMoreIfNotFullPage = false
        }
    }

    private fun initObserver() {
        viewModel.patientListRequest.observe(
            patentManagerFragment,
        ) {
            onSuccess {
                // The tag is cast to Boolean as the refresh flag; any other tag type throws
                // ClassCastException here.
                val isRefresh = viewModel.patientListRequest.tag as Boolean
                if (isRefresh) {
                    patentManagerFragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!
                        .isRefreshing = false
                    adapter.setNewInstance(it.toMutableList())
                    // Pages hold up to 20 items, so a short page marks the end. For example, a
                    // refresh returning 12 rows calls loadMoreEnd and no further page is
                    // requested.
                    if (it.size < 20) {
                        adapter.loadMoreModule.loadMoreEnd(true)
                    }
                } else {
                    if (it.size < 20) adapter.loadMoreModule.loadMoreEnd(true)
                    else adapter.loadMoreModule.loadMoreComplete()
                    adapter.addData(it)
                }
            }
            onException {
                val isRefresh = viewModel.patientListRequest.tag as Boolean
                if (isRefresh) {
                    patentManagerFragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!
                        .isRefreshing = false
                } else {
                    adapter.loadMoreModule.loadMoreFail()
                }
                ToastUtils.showToast(patentManagerFragment.requireContext(), it.message)
            }
        }
    }

    override fun onRefresh() {
        try {
            // A swipe while a page load is in flight is dropped and its spinner stopped, so the
            // two loads do not overlap.
            if (adapter.loadMoreModule.isLoading) {
                patentManagerFragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!.isRefreshing =
                    false
            } else {
                // Load-more is switched off so scrolling cannot start a page load while the
                // refresh runs.
                adapter.loadMoreModule.isEnableLoadMore = false
                viewModel.loadPatientList(true)
            }
        } catch (e: NullPointerException) {
            // 视图为空时忽略
        }
    }

    /**
     * Consumes no clicks; onResume and onShow also do nothing, so the list reloads only through
     * initView, a swipe or scrolling to the end.
     */
    override fun onViewClick(view: View): Boolean {
        return false
    }

    override fun onResume() {
    }

    override fun onShow() {
    }

}
