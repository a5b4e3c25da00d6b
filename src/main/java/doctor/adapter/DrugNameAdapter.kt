/*
 * Binds a list of Rp prescription items to rows of item_model_drug_name, showing each item's
 * universal drug name. The list is copied first.
 */
package doctor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.work.bean.Rp

/**
 * 处方模板：药品名称列表
 */
class DrugNameAdapter(datas: List<Rp?>?) :
    BaseQuickAdapter<Rp?,BaseViewHolder>(R.layout.item_model_drug_name,datas?.toMutableList()){

    /**
     * A null item passes a null name, so the row's text is cleared rather than the row being
     * skipped.
     */
    override fun convert(holder: BaseViewHolder,item: Rp?) {
        // 药品名称
        holder.setText(R.id.tvDrugName,item?.drugUniversalName)
    }
}
