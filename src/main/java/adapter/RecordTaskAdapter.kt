package adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.doctor2.module.mine.bean.RecordTaskModel
import com.torrenix.doctor2.module.mine.view.RecordGrowthTasksView

/** Growth-record rows, each a RecordGrowthTasksView; pages are appended through load-more. */
class RecordTaskAdapter : BaseQuickAdapter<RecordTaskModel, BaseViewHolder>(0), LoadMoreModule {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        createBaseViewHolder(RecordGrowthTasksView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    override fun convert(holder: BaseViewHolder, item: RecordTaskModel) {
        (holder.itemView as RecordGrowthTasksView).apply {
            setRecordTaskInfo(item)
            // The divider sits above the row, so the first row has none.
            setLineVisible(getItemPosition(item) > 0)
        }
    }
}
