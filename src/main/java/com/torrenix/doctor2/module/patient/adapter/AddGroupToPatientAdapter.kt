/*
 * Lists groups as check-box rows so a patient can be added to them, showing each group's name and
 * its selector state.
 */
package com.torrenix.doctor2.module.patient.adapter

import com.torrenix.basics.roomDB.GroupData
import com.torrenix.doctor.R
import com.torrenix.library.adapter.base.BaseQuickAdapter
import com.torrenix.library.adapter.base.BaseViewHolder

class AddGroupToPatientAdapter(data: List<GroupData>?) :
    BaseQuickAdapter<GroupData, BaseViewHolder>(R.layout.item_patient_detail_group, data) {
    override fun convert(helper: BaseViewHolder?, item: GroupData?) {
        helper?.setText(R.id.tvGroupName, item?.groupName.toString()) //组名
        // Passes true for every row but the last: with 3 groups, positions 0 and 1 get true and
        // position 2 gets false.
        helper?.setGone(R.id.line, helper.layoutPosition != data.size - 1)
        // A null item or a null selector throws here.
        helper?.setChecked(R.id.cbCheckBtn, item?.selector!!)//是否选中
    }
}
