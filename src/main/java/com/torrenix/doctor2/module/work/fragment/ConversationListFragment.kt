/*
 * Shows one tab of inquiry records in a pull-to-refresh, paged list, where listType 1, 2 or 3
 * selects the inquiry status codes that are fetched and kept: 4, 5, or 6 to 9. loadData sets the
 * shared isRefreshMode flag and then asks ConversationNewViewModel for a page. The requestActuator
 * observer in initData reads that flag to decide whether to replace the adapter's list or merge
 * the new page into it by id. Single records delivered through EventBus go to updateRecord, which
 * updates, inserts or removes them according to their status. Tabs 1 and 2 push their current list
 * to InactivityOfflineManager after each change. The first load runs in onStart, and tabs 1 and 2
 * reload when the hosting activity's connectionState turns false.
 */
package com.torrenix.doctor2.module.work.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torrenix.basics.base.BaseFragment
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.doctor.R
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor.module.app.bean.Event
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity
import com.torrenix.doctor2.module.sharevm.ShareInquiryViewModel
import com.torrenix.doctor2.module.work.InactivityOfflineManager
import com.torrenix.doctor2.module.work.ui.ConversationListActivity
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord
import com.torrenix.doctor2.module.work.ui.conversation.model.Tags
import com.torrenix.doctor2.module.work.ui.conversation.vm.ConversationNewViewModel
import com.torrenix.doctor2.utils.ext.launchUI
import com.torrenix.doctor2.utils.ext.showSignDialog
import doctor.adapter.ConversationAdapter
import app.view.ext.bindLinearAdapter
import app.common.ToastUtils
import debug.DebugUtils
import json.JsonUtils
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own pull-to-refresh listener and as the adapter's prescription-click listener, so
 * both callbacks land in this class.
 */
class ConversationListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    ConversationAdapter.OnPrescripClickListener {

    // 刷新模式标记
    private var isRefreshMode = true

    /**
     * Ensures the initial load in onStart runs only once per fragment instance, even though
     * onStart is called again each time the fragment becomes visible.
     */
    private var hasStarted = false
    /**
     * Read in onResume to trigger a reload with the spinner shown; any refresh load clears it.
     */
    private var needsRefresh = false
    /**
     * Read from the arguments in onInitialization and used as a 1-based index into
     * inquiryStatusLists, so the expected values are 1 to 3.
     */
    private var listType = 1

    // 各列表类型对应的问诊状态
    private val inquiryStatusLists = arrayListOf(listOf(4), listOf(5), listOf(6, 7, 8, 9))

    /**
     * Scoped to this fragment, so each tab keeps its own paging state and request results.
     */
    private val conversationViewModel: ConversationNewViewModel by viewModels()

    private val shareInquiryViewModel: ShareInquiryViewModel by lazy {
        ShareInquiryViewModel.obtain(this)
    }


    /**
     * Built on first access, and it captures listType at that moment. It must therefore not be
     * touched before listType has been read from the arguments, and it needs an attached context
     * for requireContext.
     */
    private val adapter: ConversationAdapter by lazy {
        val emptyView = ListEmptyView(requireContext()).apply {
            // The empty-state wording switches between the consult and inquiry terms according to
            // DebugUtils.isConsultMode.
            setText("暂无${if (DebugUtils.isConsultMode()) "咨询" else "问诊"}记录哦~")
            setImage(R.drawable.pic_no_data_remind)
        }
        ConversationAdapter(arrayListOf(), listType, this)
            .apply {
                setEmptyView(emptyView)
                // DiffUtil treats two records as the same row when their ids match and lets
                // InquiryRecord decide whether the row needs rebinding.
                setDiffCallback(object : DiffUtil.ItemCallback<InquiryRecord?>() {
                    override fun areItemsTheSame(
                        old: InquiryRecord, new: InquiryRecord
                    ) = old.id == new.id

                    override fun areContentsTheSame(
                        old: InquiryRecord, new: InquiryRecord
                    ) = old.areContentsTheSame(new)
                })
                // 设置空视图背景为灰色
                emptyLayout?.setBackgroundColor(Color.parseColor("#F5F5F5"))
            }
    }

    companion object {
        /**
         * Stores listType under the "listType" key, which onInitialization reads back.
         */
        fun newInstance(listType: Int): ConversationListFragment {
            return ConversationListFragment().apply {
                arguments = Bundle().apply { putInt("listType", listType) }
            }
        }

        /**
         * 打开聊天页面
         * @param activity 上下文
         * @param dataBean 问诊记录数据
         * @param source 来源标识
         * @param isToPrescrip 是否跳转到处方页面
         */
        fun openChat(activity: Context, dataBean: InquiryRecord, source: String, isToPrescrip: Boolean) {
            // 保存自动登录标识
            activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
                ?.edit()
                ?.putBoolean("auto_login", true)
                ?.commit()
            // A null roomId or appId is passed as an empty string, and a missing patient user id
            // is passed as 0.
            val bundle = Bundle().apply {
                putLong("inquiryId", dataBean.id)
                putString("roomId", dataBean.roomId ?: "")
                putString("appId", dataBean.appId ?: "")
                putString("source", source)
                // CHAT_IS_FIRST is always false in consult mode; otherwise it follows isAccept,
                // with null treated as false.
                putBoolean("CHAT_IS_FIRST", if (DebugUtils.isConsultMode()) false else dataBean.isAccept ?: false)
                putLong("patientAccountId", dataBean.patientInfo?.patientUserId ?: 0)
                putInt("inquirySource", dataBean.inquirySource)
                putBoolean("isToPrescrip", isToPrescrip)
            }
            Intent(activity, V2ChatActivity::class.java).run {
                putExtras(bundle)
                // NEW_TASK is added because the caller may pass any Context, not only an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(this)
            }
        }

    }

    /**
     * Loads the next page automatically when the list is scrolled near its end, but never when the
     * first page does not fill the screen.
     */
    private fun setupLoadMore() {
        adapter.loadMoreModule.apply {
            setOnLoadMoreListener { onLoadMore() }
            isAutoLoadMore = true
            isEnableLoadMoreIfNotFullPage = false
        }
    }

    private fun onLoadMore() {
        // Requests the next page instead of reloading from the start.
        loadData(false, false)
    }

    /**
     * Marks the inquiry records with the current list type.
     *
     * @param records The list of inquiry records.
     * @return A mutable copy of the records for list types 1 and 2, otherwise the records themselves.
     */
    private fun filterByListType(records: List<InquiryRecord>): List<InquiryRecord> {
        // Sets listType on the passed record objects themselves, so records that are already in
        // the adapter are updated as well.
        records.forEach {
            it.listType = listType
        }
        return when (listType) {
            1, 2 -> records.toMutableList()
            else -> records
        }
    }

    /**
     * Loads data from the ConversationViewModel based on the provided parameters.
     * If the `isRefresh` is true, the `needsRefresh` variable is set to false.
     * Calls the `getInquiryList` method of the ConversationViewModel with the provided parameters
     * and refreshes the inquiry count.
     *
     * @param isRefresh true to refresh the list, false to load more
     */
    private fun loadData(isRefresh: Boolean, isReloadAll: Boolean) {
        // Only a refresh clears the pending-refresh flag, because a load-more does not bring the
        // list up to date.
        if (isRefresh) needsRefresh = false
        // 设置刷新模式标记
        isRefreshMode = isRefresh
        // The status filter comes from inquiryStatusLists at listType minus one; for example,
        // listType 3 requests statuses 6, 7, 8 and 9. The result arrives asynchronously through
        // requestActuator, which reads isRefreshMode at that later time.
        conversationViewModel.getInquiryList(
            isRefresh = isRefresh,
            status = inquiryStatusLists[listType - 1]
        )
        // The shared inquiry count is requested again on every load, paged or refreshed.
        shareInquiryViewModel.queryInquiryCount()
    }

    /**
     * Sets up a click listener for the adapter.
     *
     * This function sets a click listener for the `adapter` that delegates the click events to the `onAdapterItemClick` function.
     *
     * @see adapter
     * @see onAdapterItemClick
     */
    private fun setupAdapterClick() {
        // Passes the typed ConversationAdapter along with the base adapter so the handler can call
        // getListType and setData.
        adapter.setOnItemClickListener { adptr, view, position ->
            onAdapterItemClick(adapter, adptr, view, position)
        }
    }

    /**
     * Handles a click event on an item within the adapter.
     *
     * @param adapter The ConversationAdapter that was clicked.
     * @param baseAdapter The base adapter of the clicked item.
     * @param view The view that was clicked.
     * @param position The position of the clicked item in the adapter.
     *
     * @see ConversationAdapter
     */
    private fun onAdapterItemClick(
        adapter: ConversationAdapter,
        baseAdapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Positions with no item, such as footer rows, are ignored.
        val item = adapter.getItem(position) ?: return
        when (adapter.getListType()) {
            // Tab 1 opens the consultation description route through the router, passing ids as
            // strings built from templates.
            1 -> {
                "/work/consultationDescribe".run {
                    getRouter().buildPostcard(this)
                        .withString("source", "列表页")
                        .withString("inquiryId", "${item.id}")
                        .withString("patientId", "${item.patientInfo?.patientId}")
                        .withString("patientUserId", "${item.patientInfo?.patientUserId}")
                        .withString("roomId", item.roomId ?: "")
                        .navigation()
                }
            }

            2, 3 -> {
                val recordId = item.extra?.recordId
                // The value of the "isSigned" tag is parsed as JSON into Tags.IsSign; a null
                // result means there is no usable sign state.
                val isSigned = item.tags?.find { it.tagKey == "isSigned" }?.tagValue.run {
                    JsonUtils.fromJson(this ?: "", Tags.IsSign::class.java)
                }
                // 需要签字
                if (isSigned != null && isSigned.isSigned == false && !recordId.isNullOrEmpty()) {
                    val find = item.tags?.find { it.tagKey == "isSigned" }
                    // A recordId that is not numeric is passed to the dialog as 0.
                    showSignDialog(recordId.toLongOrNull() ?: 0L) {
                        // After signing succeeds, the row is marked signed and its isSigned tag is
                        // removed so the next click skips the dialog. The row is then rebound, and
                        // the chat opens after a short delay inside the lifecycle scope.
                        if (it) {
                            item.isSigned = true
                            item.tags?.remove(find)
                            adapter.setData(position, item)
                            lifecycleScope.launchUI {
                                // 延迟100ms
                                delay(100)
                                openChat(
                                    adapter.context,
                                    item,
                                    if (adapter.getListType() == 2) "我的诊室-处理中" else "我的诊室-已结束",
                                    false
                                )
                            }
                        }
                    }
                } else {
                    // The source label passed to the chat tells the processing tab (2) apart from
                    // the ended tab (3).
                    openChat(
                        adapter.context,
                        item,
                        if (adapter.getListType() == 2) "我的诊室-处理中" else "我的诊室-已结束",
                        false
                    )
                }
            }
        }
    }

    /**
     * Updates a record in the adapter with the provided inquiry record.
     *
     * @param record The inquiry record to be updated or added.
     * @param isRefreshMsg Whether only the record's refreshMsg is updated.
     * @return The record's previous position in the adapter, or -1 if the record does not belong to this list type.
     */
    fun updateRecord(record: InquiryRecord, isRefreshMsg: Boolean = false): Int {
        // The record's current position in the adapter, or a negative value if the adapter does
        // not find it. For a record that belongs to this tab, this is also the return value.
        var index =
            adapter.getItemPosition(record)

        // A null status maps to 0 and then to -1, so that record never matches a tab and is
        // removed if it is present.
        if (listType == mapStatusToListType(record.status ?: 0)) {
            when {
                // 存在 更新本地数据
                index >= 0 -> {
                    // 只更新 refreshMsg
                    if (isRefreshMsg) {
                        val item = adapter.data[index]
                        item?.refreshMsg = record.refreshMsg
                        adapter.setData(index, item)
                    } else adapter.setData(index, record)
                }
                // 不存在列表中 新插入
                !isRefreshMsg && listType != 3 -> {
                    record.listType = listType
                    // Inserts before the first existing record that the new record compares less
                    // than or equal to, using InquiryRecord's ordering. A null entry compares
                    // against the record itself, which stops the search there. If no entry
                    // qualifies, the record is appended at the end, so inserting into an empty
                    // list gives index 0.
                    val insertIndex =
                        adapter.data.indexOfFirst { existingRecord ->
                            record <= (existingRecord ?: record)
                        }.let { if (it == -1) adapter.data.size else it }
                    adapter.addData(insertIndex, record)
                }

                // For tab 3, new records go to the top instead of a sorted position.
                !isRefreshMsg -> adapter.addData(0, record)
            }
        } else {
            // 列表不属于当前类型移除，刷新判断如果在当前列表中则移除
            if (!isRefreshMsg && index >= 0) adapter.removeAt(index)
            // Signals to the caller that the record is not shown in this tab.
            index = -1
        }
        // Updates that only touch refreshMsg do not change membership, so the offline manager is
        // not updated for them.
        if (!isRefreshMsg)
            when (listType) {
                1 -> InactivityOfflineManager.getInstance().setInquiries(adapter.data.toList())
                2 -> InactivityOfflineManager.getInstance().setVideoInquiries(adapter.data.toList())
            }
        return index
    }

    /**
     * 处方点击回调
     */
    override fun onPrescripClick(item: InquiryRecord) {
        openChat(
            mContext,
            item,
            if (listType == 2) "我的诊室-处理中" else "我的诊室-已结束",
            true
        )
    }

    override fun onInitView(mBundle: Bundle) {
    }

    override fun initData(mBundle: Bundle) {

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            .setColorSchemeColors(resources.getColor(R.color.color_FE6057))
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(this)

        // Passes the tab to the view model as its sort type before any results are observed.
        conversationViewModel.setSortType(listType)

        // Bound to viewLifecycleOwner so results stop being delivered once the view is destroyed.
        conversationViewModel.requestActuator.observe(viewLifecycleOwner) {
            // A failure either stops the pull spinner or marks the load-more footer as failed,
            // depending on which kind of request was last started.
            onException { e ->
                ToastUtils.showToast(context, e.message)
                // 根据刷新模式标记停止刷新
                if (isRefreshMode) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing =
                        false
                } else {
                    adapter.loadMoreModule.loadMoreFail()
                }
            }

            onSuccess { data: List<InquiryRecord> ->
                // 根据刷新模式标记停止刷新和加载更多
                if (isRefreshMode) {
                    // 下拉刷新
                    adapter.setList(filterByListType(data))
                    when (listType) {
                        1 -> InactivityOfflineManager.getInstance().setInquiries(data)
                        2 -> InactivityOfflineManager.getInstance().setVideoInquiries(data)
                    }
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing =
                        false
                    // 根据返回数据量判断是否还有更多数据
                    if (data.size < 20) {
                        adapter.loadMoreModule.loadMoreEnd(false)
                    }
                } else {
                    // 加载更多
                    val existingIds = adapter.data.mapNotNull { it?.id }.toSet()
                    val newItems = data.filter { it.id !in existingIds }
                    val list = filterByListType(adapter.data.filterNotNull() + newItems)
                    adapter.setList(list)
                    when (listType) {
                        1 -> InactivityOfflineManager.getInstance().setInquiries(list)
                        2 -> InactivityOfflineManager.getInstance().setVideoInquiries(list)
                    }
                    // A full page of 20 keeps load-more open for the next page.
                    if (data.size < 20) {
                        adapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
        }

        (activity as? ConversationListActivity)?.connectionState?.observe(this) {
            onActivityFlagChanged(it)
        }
    }

    /**
     * Maps inquiry statuses to tabs using the same grouping as inquiryStatusLists; any other
     * status gives -1.
     */
    private fun mapStatusToListType(status: Int) = when (status) {
        4 -> 1
        5 -> 2
        6, 7, 8, 9 -> 3
        else -> -1
    }

    /**
     * When the flag becomes false, tab 1 refreshes after 300 ms and tab 2 after 600 ms, which
     * staggers their requests. Tab 3 is skipped, and the refresh is skipped if a pull refresh is
     * already showing.
     */
    private fun onActivityFlagChanged(flag: Boolean) {
        if (!flag)
            lifecycleScope.launchUI {
                if (listType == 3) return@launchUI
                delay(listType * 300L)
                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing)
                    return@launchUI
                onRefresh()
            }
    }

    /**
     * Sets up view and data after the fragment's view has been created.
     *
     * @param view       The View returned by [Fragment.onCreateView].
     * @param bundle     If non-null, this fragment is being re-created from a
     *                   previous saved state as given here.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        // Binding the RecyclerView is the first use of adapter here, which creates it. Removing
        // the item animator avoids row animations when rows are rebound with setData.
        super.onViewCreated(view, bundle)
        // 初始化UI
        view.findViewById<RecyclerView?>(R.id.rv_patients)?.bindLinearAdapter(adapter)
        view.findViewById<RecyclerView?>(R.id.rv_patients)?.setItemAnimator(null)
        //item的点击事件
        setupAdapterClick()
        setupLoadMore()
    }

    override fun onDestroyView() {
        // Paired with the register call in onInitialization, so this fragment receives events only
        // while its view exists.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEventBus(event: Event<*>) {
        // Only INQUIRY_LOCAL_FINISHED is handled; it carries a whole record, which is applied as a
        // full update.
        when (event.code) {
            // 携带问诊记录的事件
            EventConstant.INQUIRY_LOCAL_FINISHED -> (event.data as? InquiryRecord)
                ?.run {
                    updateRecord(this)
                }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_conversation_list

    override fun onInitialization(mBundle: Bundle) {
        super.onInitialization(mBundle)
        // Must run before adapter is first used, because the adapter captures listType when it is
        // created.
        listType = mBundle.getInt("listType")
        EventBus.getDefault().register(this)
    }


    /**
     * Called when the swipe refresh layout is refreshed.
     */
    override fun onRefresh() {
        // If the view is already gone, view!! throws and the catch ignores the exception, so that
        // refresh does nothing. While a page is still loading, the pull only closes its spinner.
        // Otherwise load-more is disabled and a full refresh starts.
        try {
            // 如果还在加载中，忽略此次刷新
            if (adapter.loadMoreModule.isLoading) {
                // 只需要关闭下拉刷新UI
                view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing =
                    false
            } else {
                // 刷新期间禁止加载更多
                adapter.loadMoreModule.isEnableLoadMore = false
                // 重新加载数据
                loadData(
                    isRefresh = true, isReloadAll = false
                )
            }
        } catch (_: NullPointerException) {
        }
    }

    override fun onResume() {
        super.onResume()
        // Shows the spinner itself, because this refresh was not started by the user pulling the
        // list.
        if (needsRefresh) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
            loadData(isRefresh = true, isReloadAll = false)
        }
    }

    override fun onStart() {
        super.onStart()
        if (!hasStarted) {
            loadData(isRefresh = true, isReloadAll = false)
            hasStarted = true
        }
    }

    /**
     * Convert listType to inquiry status
     * listType=1 -> status=4
     * listType=2 -> status=5
     * listType=3 -> status=6
     */
    fun listTypeToStatus(type: Int): Int {
        // Returns only the first status of each tab, so statuses 7, 8 and 9 never come out of this
        // mapping, although mapStatusToListType puts them in tab 3.
        return when (type) {
            1 -> 4
            2 -> 5
            3 -> 6
            else -> -1
        }
    }
}
