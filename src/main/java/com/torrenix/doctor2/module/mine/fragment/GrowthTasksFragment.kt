/*
 * Shows growth task groups and a VIP cover image, using a view model shared with the host
 * activity. onResume calls onRefresh, which asks the view model for the current user's tasks, and
 * also queries VIP info. The task observer stores doctorStart and then replaces the adapter's
 * list. Each row is a StarTaskGroupView bound to its item and that shared value. When a load
 * finishes, the fragment hides loading and stops the swipe-refresh spinner of the host
 * ConsultationRoomActivityKt.
 */
package com.torrenix.doctor2.module.mine.fragment

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.display.DimensionUtils
import app.view.ext.bindLinearAdapter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.basics.base.BaseFragment
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.module.mine.ConsultationRoomActivityKt
import com.torrenix.doctor2.module.mine.bean.GrowthTasksModelItem
import com.torrenix.doctor2.module.mine.view.StarTaskGroupView
import com.torrenix.doctor2.module.mine.vm.GrowthTasksViewModel

class GrowthTasksFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * The value from the last successful load, or 0 when absent; every row reads it in convert.
     */
    private var doctorStart = 0

    /**
     * Scoped to the activity, so this instance is shared with the host and any other fragment that
     * uses it.
     */
    val viewModel: GrowthTasksViewModel by activityViewModels()

    val adapter: BaseQuickAdapter<GrowthTasksModelItem, BaseViewHolder> =
        object : BaseQuickAdapter<GrowthTasksModelItem, BaseViewHolder>(R.layout.dcloud_record_default) {

            // Rows are built in code rather than inflated from the layout id given to the
            // constructor.
            override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
                val view = StarTaskGroupView(parent.context)
                val layout = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT)
                // Leaves a 16dp gap above each task group.
                layout.topMargin = DimensionUtils.dpToPixels(16)
                view.layoutParams = layout
                return BaseViewHolder(view)
            }

            override fun convert(holder: BaseViewHolder, item: GrowthTasksModelItem) {
                // This cast holds because onCreateDefViewHolder always creates a
                // StarTaskGroupView.
                val starView = holder.itemView as StarTaskGroupView
                starView.bind(item, doctorStart)
            }

        }

    override fun initData(savedInstanceState: Bundle?) {

       viewModel.growthTasksActuator.observe(this@GrowthTasksFragment){
           onSuccess {
               // Set before setList so the rows rebound by setList read the new value.
               doctorStart = it.doctorStart ?: 0
               // A null list becomes empty, which shows the empty view.
               adapter.setList(it.taskStartList?: arrayListOf())
           }
           onException {
               showToast(it.message)
           }
           // The cast in the next lines assumes the host activity is ConsultationRoomActivityKt.
           onFinally {
               hideLoading()
               (activity as ConsultationRoomActivityKt).findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
           }
       }
        // Loads the VIP picture URL into iv_cover.
        viewModel.doctorVipActuator.observe(this){
            onSuccess {
                Glide.with(requireContext())
                    .load(it.picUrl)
                    .into(requireView().findViewById<ImageView>(R.id.iv_cover))
            }
        }

    }

    override fun onInitView(savedInstanceState: Bundle?) {
            // The empty view with its no-task text and image is attached before the adapter is
            // bound.
            requireView().findViewById<RecyclerView>(R.id.rvStartTasksGroup).bindLinearAdapter(adapter.also {
                it.setEmptyView(ListEmptyView(requireContext()).apply {
                    setText("暂无任务")
                    setImage(R.drawable.pic_no_data_remind)
                })
            })
    }

    override fun onRefresh() {
        // A NullPointerException while reading the user id skips the load and clears the spinner,
        // so it does not keep spinning.
        try {
            viewModel.loadUserTaskList(UserManager.getInstance().user.userId)
        } catch (e: NullPointerException) {
            hideLoading()
            (activity as ConsultationRoomActivityKt).findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        }

    }

    override fun onResume() {
        super.onResume()
        // Tasks and VIP info reload each time the fragment resumes, not only on first creation.
        onRefresh()
        viewModel.queryDoctorVipInfo(true, false, false)
    }

    override fun getLayoutId(): Int = R.layout.fragment_growth_task

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
