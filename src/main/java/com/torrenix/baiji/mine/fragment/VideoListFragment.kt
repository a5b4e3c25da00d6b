/*
 * Shows a paged, pull-to-refresh list of the current doctor's videos in one of two modes, chosen
 * by the "index" argument. newInstance stores that index; onInitView wires the refresh layout, the
 * lazily built adapter and its load-more module; initData starts a refresh and then observes the
 * view model. Before each fetch, requestVideos writes a refresh flag into the actuator's tag. The
 * observer reads that flag back to decide whether to replace or append rows and which loading
 * state to end.
 */
package com.torrenix.baiji.mine.fragment

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.video.VideoListAdapter
import com.torrenix.baiji.mine.vm.BaijiMineViewModel
import com.torrenix.baiji.model.VideoRow
import com.torrenix.basics.base.BaseFragment
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.doctor.R
import com.torrenix.doctor.app.Router
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.utils.ext.viewModels
import com.torrenix.doctor2.utils.setDebounceItemClick
import analytics.AnalyticsTracker

class VideoListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    private val viewModel by viewModels<BaijiMineViewModel>()

    /**
     * Built on first access in onInitView. Index 0 passes true to the adapter. Taps are debounced
     * to 400 ms. In mode 0 a tap opens the player with the row's id and materialId. In any other
     * mode it opens the create screen with the whole row. Both modes log a click event whose name
     * depends on the mode.
     */
    private val adapter: VideoListAdapter by lazy {
        val index = arguments?.getInt("index") ?: 0
        val view = ListEmptyView(context).apply {
            setText("暂无数据哦~")
            setImage(R.drawable.pic_no_data_remind)
        }
        VideoListAdapter(index == 0).apply {
            setEmptyView(view)
            setDebounceItemClick(400L) { adapter, _, pos ->
                val item = adapter.data[pos] as VideoRow
                if (index == 0) {
                    Router.instance.navigate(
                        "/play/video", bundleOf(
                            "id" to item.id,
                            "materialId" to item.materialId
                        )
                    )
                } else {
                    Router.instance.navigate(
                        "/create/video", bundleOf(
                            "videoDetail" to item
                        )
                    )
                }

                AnalyticsTracker.instance.track(
                    if (index == 0) "publicWelfare_video_incomplete_click" else "publicWelfare_video_complete_click",
                    "videoName", item.title,
                    "projectName", item.projectName
                )
            }
        }
    }

    private fun setupLoadMore() {
        adapter.loadMoreModule.apply {
            // Only append requests come through here. Pull-to-refresh goes through onRefresh
            // instead.
            setOnLoadMoreListener {
                onLoadMore()
            }
            isEnableLoadMore = true
            isAutoLoadMore = false
        }
    }

    private fun onLoadMore() {
        requestVideos(isRefresh = false, isOne = false)
    }

    private fun requestVideos(isRefresh: Boolean, isOne: Boolean) {
        val index = arguments?.getInt("index") ?: 0
        // The observer reads this flag when the result arrives, so it must be set before the
        // request starts. A refresh and a load-more share this one tag, so the last call's flag is
        // the one that gets read.
        viewModel.mineVideoActuator.tag = isRefresh
        // Mode 0 asks the server with "1" and every other mode with "0".
        viewModel.getMineVideoList(
            UserManager.instance.doctorInfo.doctorId.toString(), if (index == 0) "1" else "0"
        )
    }


    companion object {
        /**
         * Stores the index in arguments. Every reader falls back to 0 when the index is absent.
         */
        fun newInstance(index: Int) = VideoListFragment().apply {
            val bundle = Bundle().apply {
                putInt("index", index)
            }
            arguments = bundle
        }
    }


    override fun initData(savedInstanceState: Bundle?) {
        // Runs before observe. The tag is already set when the first result is delivered.
        onRefresh()
        viewModel.mineVideoActuator.observe(this) {
            onSuccess { data ->
                val isRefresh = viewModel.mineVideoActuator.tag as Boolean
                if (isRefresh) {
                    adapter.setList(data.rows)
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
                        .isRefreshing = false
                    // Loading ends when the page is empty or the list has reached the total. For
                    // example, with total "25" and 25 rows held, 25 >= 25, so loadMoreEnd is
                    // called. A missing or non-numeric total counts as 0, which ends loading after
                    // any page.
                    if (data.rows.isNullOrEmpty() || adapter.data.size >= (data.total?.toIntOrNull()
                            ?: 0)
                    ) {
                        adapter.loadMoreModule.loadMoreEnd()
                    }
                } else {
                    adapter.addData(data.rows ?: arrayListOf())
                    if (data.rows.isNullOrEmpty() || adapter.data.size >= (data.total?.toIntOrNull()
                            ?: 0)
                    ) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
            // A failed refresh only stops the spinner and keeps the old rows. A failed append
            // marks load-more as failed.
            onException {
                val isRefresh = viewModel.mineVideoActuator.tag as Boolean
                if (isRefresh) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
                        .isRefreshing = false
                } else {
                    adapter.loadMoreModule.loadMoreFail()
                }
            }
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).apply {
            setColorSchemeColors(resources.getColor(R.color.color_FE6057))
            setOnRefreshListener(this@VideoListFragment)
        }
        val index = arguments?.getInt("index") ?: 0
        requireView().findViewById<RecyclerView>(R.id.rvVideoList).adapter = adapter
        setupLoadMore()
    }

    /**
     * Also called by the SwipeRefreshLayout, because this fragment is its listener.
     */
    override fun onRefresh() {
        requestVideos(isRefresh = true, isOne = false)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_list
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
