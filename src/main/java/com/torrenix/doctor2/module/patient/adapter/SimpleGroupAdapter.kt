/*
 * Lists groups by name followed by their patient count in full-width brackets, such as "Family（3）"
 * for three patients.
 */
package com.torrenix.doctor2.module.patient.adapter

import com.torrenix.basics.roomDB.GroupWithPatient
import com.torrenix.doctor.R
import com.torrenix.library.adapter.base.BaseQuickAdapter
import com.torrenix.library.adapter.base.BaseViewHolder

class SimpleGroupAdapter(data: List<GroupWithPatient>?) :
    BaseQuickAdapter<GroupWithPatient, BaseViewHolder>(R.layout.item_group, data) {
    override fun convert(holder: BaseViewHolder?, item: GroupWithPatient?) {
        // A null or empty patientList counts as 0; a null item throws on item!!.
        val format =
            "（${if (item!!.patientList.isNullOrEmpty()) 0 else item.patientList.size}）"
        holder?.setText(R.id.tvGroupName, item.groupData.groupName + format)
        // Passes true for every row but the last.
        holder?.setGone(R.id.line, holder.layoutPosition != data.size - 1);
    }
}
