/*
 * Shows the doctor's past group messages in a pull-to-refresh list with paging. Refresh and
 * load-more gestures ask SendGroupMessageViewModel for a page. The observer registered in initData
 * receives the result through historyActuator. It reads the "isRefresh" tag to replace or append
 * adapter data and the "haseMore" tag to end paging. initData also triggers the first load, so the
 * list starts filling as soon as the screen is set up.
 */
package com.torrenix.doctor2.module.patient

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsTracker
import com.alibaba.android.arouter.facade.annotation.Route
import com.torrenix.basics.base.BaseActivityKt
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.patient.adapter.HistoryMessageListAdapter
import com.torrenix.doctor2.module.patient.vm.SendGroupMessageViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * 历史群发
 */
@Route(path = "/doctor2/module/patient/HistoryMessageListActivity")
class HistoryGroupMessageActivity : BaseActivityKt(),
    View.OnClickListener,
    OnRefreshListener,
    OnLoadMoreListener {

    companion object

    private val sendGroupMessageViewModel by lazy { SendGroupMessageViewModel() }

    /**
     * Built lazily with an empty list; the empty view and its grey background show while no
     * messages are loaded.
     */
    private val adapter by lazy {
        HistoryMessageListAdapter(arrayListOf(), this).apply {
            emptyView = ListEmptyView(this@HistoryGroupMessageActivity).apply {
                setText("暂无历史群发消息哦~")
                setImage(R.drawable.pic_no_data_remind)
            }
            emptyView.setBackgroundColor(Color.parseColor("#F5F5F5"))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_history_group_message
    }

    override fun initEventName(): String {
        return "groupSent_HY_Doc"
    }


    override fun initPageName(): String {
        return "历史群发"
    }

    override fun trackEndPage() {
        AnalyticsTracker.track(this, mScreenViewEventName, "page_name", mPageName)
    }

    override fun initData(bundle: Bundle) {
        sendGroupMessageViewModel.historyActuator.let {
            it.observe(this) {
                onSuccess {
                    findViewById<SmartRefreshLayout>(R.id.smart_rl).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.smart_rl).finishLoadMore()
                    // An empty page turns load-more off; for example, a refresh that returns 0
                    // messages leaves only pull-to-refresh enabled.
                    findViewById<SmartRefreshLayout>(R.id.smart_rl).setEnableLoadMore(it.isNotEmpty())
                    val hasMore = sendGroupMessageViewModel.historyActuator.getTag("haseMore") as? Boolean

                    // Only an explicit false ends paging. A missing or non-Boolean tag yields null
                    // and leaves load-more as set above. The call is posted, so it runs after the
                    // finish calls, on a later pass of the layout's message queue.
                    if (hasMore == false){
                        findViewById<SmartRefreshLayout>(R.id.smart_rl).post {
                            findViewById<SmartRefreshLayout>(R.id.smart_rl).finishLoadMoreWithNoMoreData()
                        }
                    }

                    val isRefresh = sendGroupMessageViewModel.historyActuator.getTag("isRefresh") as Boolean

                    // A refresh replaces everything shown, while a next-page load appends the new
                    // items after the current ones.
                    if (isRefresh == true){
                        adapter.setNewData(it)
                    }else{
                        adapter.addData(it.toMutableList())

                    }
                }

                // Errors stop both spinners so the user can pull again, and the rows already shown
                // are kept.
                onException {
                    findViewById<SmartRefreshLayout>(R.id.smart_rl).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.smart_rl).finishLoadMore()
                    showToast(it.message)
                }
            }
        }

        findViewById<RecyclerView>(R.id.list_message).adapter = adapter
        // Calls the refresh handler directly to load the first page without a pull gesture.
        onRefresh(findViewById<SmartRefreshLayout>(R.id.smart_rl))
    }

    override fun initView(bundle: Bundle) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.smart_rl).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.smart_rl).setOnLoadMoreListener(this)
        // Load-more stays off until a non-empty page arrives.
        findViewById<SmartRefreshLayout>(R.id.smart_rl).setEnableLoadMore(false)
    }

    override fun onInitialization(bundle: Bundle) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.torrenix.doctor.R.id.iv_back -> finish()
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        sendGroupMessageViewModel.queryHistoryMessage(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        sendGroupMessageViewModel.queryHistoryMessage(true)
    }
}
