/*
 * Shows the doctor's testing bill records as a list that pages in through TestingViewModel, with
 * pull-to-refresh and load-more from a SmartRefreshLayout. initView wires the refresh layout and
 * the adapter. initData then subscribes to the view model's records before asking for the first
 * page, so the first response is not missed. Each records update ends both refresh animations,
 * attaches the empty view on first use and hands the whole list to the adapter.
 */
package com.torrenix.doctor2.module.testing

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.torrenix.basics.base.BaseActivity
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.testing.adapter.TestingRecordAdapter
import com.torrenix.doctor2.module.testing.bean.TestingRecordBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

@Route(path = "/doctor2/module/testing/TestingBillRecordActivity")
class TestingBillRecordActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener {

    private val testingViewModel by lazy { TestingViewModel() }
    /**
     * Assigned in initView and read by onRecordsChanged, so initView has to run before the first
     * non-null records arrive.
     */
    lateinit var mAdapter: TestingRecordAdapter
    private var emptyView: ListEmptyView? = null

    override fun getLayoutId(): Int = R.layout.activity_testing_bill_record

    override fun onInitialization(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = "检测开单"
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { onBackClick(it) }
    }

    private fun onBackClick(it: View) {
        finish()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<SmartRefreshLayout>(R.id.smart_rl).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.smart_rl).setOnLoadMoreListener(this)
        findViewById<SmartRefreshLayout>(R.id.smart_rl).setEnableLoadMore(true)
        mAdapter = TestingRecordAdapter(ArrayList(), getContext())
        mAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
    }

    override fun initData(savedInstanceState: Bundle?) {
        testingViewModel.records.observe(this) { onRecordsChanged(it) }
        // Loads page 1 through the same path a pull-to-refresh takes.
        onRefresh(findViewById<SmartRefreshLayout>(R.id.smart_rl))
    }

    private fun onRecordsChanged(records: MutableList<TestingRecordBean.DataDTO>?) {
        findViewById<SmartRefreshLayout>(R.id.smart_rl).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.smart_rl).finishLoadMore()
        // The LiveData starts out null, so the first delivery after observe only stops the
        // animations.
        if (records == null) return
        // Built once and kept, so later updates reuse the same empty view.
        if (emptyView == null) {
            emptyView = ListEmptyView(getContext())
            emptyView!!.setText("暂无开单记录哦~")
            emptyView!!.setImage(R.drawable.pic_no_data_remind)
            emptyView!!.setBackgroundColor(Color.parseColor("#F5F5F5"))
            mAdapter.emptyView = emptyView
        }
        // This is the view model's own list, so after a load-more append the same list object
        // arrives again.
        mAdapter.setNewData(records)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * The spinners stop right away instead of waiting for the response. When hasMore is false,
     * loadRecords sends nothing and no update follows.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        testingViewModel.loadRecords(false, findViewById(R.id.smart_rl))
        findViewById<SmartRefreshLayout>(R.id.smart_rl).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.smart_rl).finishLoadMore()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        findViewById<SmartRefreshLayout>(R.id.smart_rl).finishRefresh()
        testingViewModel.loadRecords(true, findViewById(R.id.smart_rl))
    }

    companion object
}
