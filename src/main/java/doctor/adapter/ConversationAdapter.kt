/*
 * Shows inquiry records in a list, building each row as a ConversationItemComponent and adding
 * load-more paging from the adapter library. Each bind passes the fixed list type and the record
 * to the row, then wires the prescription button so that it reports that record to the listener.
 */
package doctor.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torrenix.component.businessComponent.ConversationItemComponent
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord
import com.ruffian.library.widget.RTextView
import com.chad.library.adapter.base.module.BaseLoadMoreModule as AdapterHelper
import com.chad.library.adapter.base.module.LoadMoreModule as AdapterHelperProvider
import layout.ComponentNode

/**
 * 问诊记录列表适配器
 */
class ConversationAdapter(
    // 问诊记录数据列表（复制一份后交给Adapter）
    data: List<InquiryRecord>,
    // 列表类型
    private val listType: Int,
    // 预处方点击回调
    private val listener: OnPrescripClickListener
) : BaseQuickAdapter<InquiryRecord?, ConversationItemComponent>(
    R.layout.item_conversation_list, data.toMutableList()
), AdapterHelperProvider {

    /**
     * The library calls this when it sets up paging; the returned module is bound to this adapter
     * and drives its load-more footer.
     */
    override fun addLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>): AdapterHelper {
        return AdapterHelper(baseQuickAdapter)
    }

    /**
     * 创建自定义ViewHolder
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): ConversationItemComponent {
        // viewType is ignored, so every row is the same component, built from a fixed node named
        // conversation_item.
        return ConversationItemComponent(
            context,
            ComponentNode("conversation_item"),
            parent
        )
    }

    /**
     * 绑定数据到ViewHolder
     * @param holder 自定义ViewHolder
     * @param record 问诊记录数据（可能为null）
     */
    @SuppressLint("SetTextI18n")
    override fun convert(holder: ConversationItemComponent, record: InquiryRecord?) {
        // 1. 空数据保护：避免record为null导致的空指针
        if (record == null) return

        // 2. 设置列表类型
        holder.setListType(listType)

        // 3. 绑定数据
        holder.applyData(record)

        // 4. 预处方点击事件：回调给外部处理
        holder.getView<RTextView>(R.id.ivInquiryPrescrip).setOnClickListener {
            // The listener is set again on every bind and captures this record, so a recycled row
            // reports the record it shows now, not an earlier one.
            listener.onPrescripClick(record)

        }
    }

    /**
     * 外部获取当前列表类型
     */
    fun getListType() = listType

    /**
     * 预处方点击回调接口
     */
    interface OnPrescripClickListener {
        fun onPrescripClick(record: InquiryRecord)
    }
}
