/*
 * Shows the user's record tasks in a paged list backed by the activity-scoped
 * GrowthTasksViewModel, loading them by month. A refresh, a load-more request or a month picked in
 * pvTime each call loadUserAchieveList, and the single observer in initData applies every result.
 * The "isRefresh" tag on recordTaskPageActuator must be set before a load, because the observer
 * reads it later to decide between replacing and appending. The host activity must be a
 * ConsultationRoomActivityKt, since its swipeRefresh view is cast and driven from here.
 */
package com.torrenix.doctor2.module.mine.fragment

import adapter.RecordTaskAdapter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torrenix.basics.base.BaseFragment
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.module.mine.ConsultationRoomActivityKt
import com.torrenix.doctor2.module.mine.vm.GrowthTasksViewModel
import app.view.ext.bindLinearAdapter
import kotlinx.android.synthetic.main.fragment_record_growth_task.*
import com.bigkoo.pickerview.builder.TimePickerBuilder
import app.tracking.DateUtils
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar
import java.util.Date

class RecordTasksFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_record_growth_task
    }

    val viewModel: GrowthTasksViewModel by activityViewModels()

    /**
     * Month picker limited to years and months from 1 February 2010 (Calendar month index 1) to
     * now. A pick does not set "isRefresh", so its result is replaced or appended by whatever the
     * tag last held.
     */
    private val pvTime: TimePickerView by lazy {
        val startDate = Calendar.getInstance()
        startDate[2010, 1] = 1
        val endDate = Calendar.getInstance()
        TimePickerBuilder(
            mContext
        ) { date: Date, _: View? ->
            val toMonthString = DateUtils.DateToMonthString(date)
            viewModel.loadUserAchieveList(
                UserManager.getInstance().userInfo.getUserId(),
                toMonthString
            )
        }
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setRangDate(startDate, endDate)
            .setDate(endDate)
            .build()
    }

    val baseQuickAdapter: RecordTaskAdapter by lazy { RecordTaskAdapter() }
    override fun onInitView(bundle: Bundle?) {

        val recyclerView = rvStartTasksGroup
        baseQuickAdapter.apply {
            val emptyView = ListEmptyView(requireContext())
            emptyView.setText("暂无任务")
            emptyView.setImage(R.drawable.pic_no_data_remind)
            setEmptyView(emptyView)
            // Binding and load-more setup happen once the adapter has its empty view.
            recyclerView.bindLinearAdapter(this)
            initLoadMore()
        }
    }


    /**
     * Load-more fires only once the list fills the screen, because isEnableLoadMoreIfNotFullPage
     * is false.
     */
    private fun initLoadMore() {
        baseQuickAdapter.loadMoreModule.apply {
            setOnLoadMoreListener {
                loadNextPage()
            }
            isEnableLoadMore = true
            isEnableLoadMoreIfNotFullPage = false
        }
    }

    private fun loadNextPage() {
        // Clearing the flag first makes the observer append this result and complete the load-more
        // state.
        viewModel.recordTaskPageActuator.setTag("isRefresh",false)
        viewModel.loadUserAchieveList(
            UserManager.getInstance().userInfo.getUserId(),
            DateUtils.DateToMonthString(Date()))
    }


    override fun initData(bundle: Bundle?) {
        // The "isRefresh" tag decides whether a result replaces the list or is appended to it
        viewModel.recordTaskPageActuator.observe(this){
            onSuccess {
                // A null result is treated as an empty page, so the empty view or end state still
                // shows.
                val data = it.result ?: ArrayList()
                if(viewModel.recordTaskPageActuator.getTag("isRefresh") == true){
                    baseQuickAdapter.setList(data)
                    rvStartTasksGroup.adapter = baseQuickAdapter
                }else{
                    baseQuickAdapter.addData(data)
                    baseQuickAdapter.loadMoreModule.loadMoreComplete()
                }
                // This compares the page just loaded, not the whole list's size, against pageSize.
                if(data.size < viewModel.pageSize){
                    // With a pageSize of 10, a page of 7 items ends load-more. Passing false keeps
                    // the end view visible.
                    baseQuickAdapter.loadMoreModule.loadMoreEnd(false)
                }
            }

            onException {
                showToast(it.message)
                // A failed refresh only shows the toast, while a failed page marks load-more as
                // failed so it can be retried.
                if(viewModel.recordTaskPageActuator.getTag("isRefresh") == false){
                    baseQuickAdapter.loadMoreModule.loadMoreFail()
                }
            }

            // Runs after success or failure, so the host's swipe spinner always stops.
            onFinally {
                hideLoading()
                (activity as ConsultationRoomActivityKt).findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            }
        }
    }

    override fun onDestroyView() {
        pvTime.dismiss()
        super.onDestroyView()

    }

    override fun onRefresh() {
        try {
            viewModel.recordTaskPageActuator.setTag("isRefresh",true)
            viewModel.loadUserAchieveList(
                UserManager.getInstance().userInfo.getUserId(),
                DateUtils.DateToMonthString(Date())
            )
        } catch (e: NullPointerException) {
            showToast(e.message)
            (activity as ConsultationRoomActivityKt).findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as ConsultationRoomActivityKt).findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
        onRefresh()
    }
}
