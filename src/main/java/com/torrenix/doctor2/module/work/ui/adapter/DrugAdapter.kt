/*
 * Binds each DrugBean to an item_drug_info row as four text lines: a numbered drug name, the
 * specification, the quantity with its unit, and the usage, frequency and per-dose amount.
 */
package com.torrenix.doctor2.module.work.ui.adapter

import com.torrenix.doctor.R
import com.torrenix.doctor2.module.work.bean.DrugBean
import com.torrenix.library.adapter.base.BaseQuickAdapter
import com.torrenix.library.adapter.base.BaseViewHolder

class DrugAdapter(data: List<DrugBean>?) :
    BaseQuickAdapter<DrugBean, BaseViewHolder>(R.layout.item_drug_info, data) {

    override fun convert(holder: BaseViewHolder?, bean: DrugBean?) {
        // Numbering starts at 1 from adapterPosition, so the first row reads "1.<drugName>". A
        // null bean or field prints as the text "null" through the string templates.
        holder?.setText(
            R.id.tv_name,
            "${holder.adapterPosition + 1}.${bean?.drugName}"
        )
        holder?.setText(R.id.specifications, "• 规格：${bean?.specifications}")
        holder?.setText(
            R.id.num,
            "• 数量：${bean?.prescriptionsAmount}${bean?.prescriptionsUnit}"
        )
        holder?.setText(
            R.id.description,
            "• 用法说明：${bean?.instruction}, ${bean?.frequency} , 1次${bean?.consumption}${bean?.consumptionUnit}"
        )

    }
}
