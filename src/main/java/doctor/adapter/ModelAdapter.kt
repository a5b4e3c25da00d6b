/*
 * Shows prescription templates as rows. Each row has the template name and a nested list of that
 * template's drugs, rendered by DrugNameAdapter.
 */
package doctor.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.work.bean.RPModelBean

/**
 * 处方模板
 */
class ModelAdapter(datas: MutableList<RPModelBean>?):
    BaseQuickAdapter<RPModelBean,BaseViewHolder>(R.layout.item_model,datas){

    override fun convert(holder: BaseViewHolder,item: RPModelBean) {
        // 模板名称
        holder.setText(R.id.tvModelName,item?.tempName)

        // 药品列表
        holder.getView<RecyclerView>(R.id.drugList).run {
            // A fresh adapter on every bind means a recycled row shows only this template's drugs.
            // The rp list is copied first.
            adapter = DrugNameAdapter(item?.rp?.toMutableList())
        }

    }
}
