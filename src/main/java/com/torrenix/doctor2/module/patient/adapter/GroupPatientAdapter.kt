/*
 * Renders each patient of a group as a row with name, sex, age, diagnosis label and follow icon,
 * plus a delete button whose taps go to the adapter's child-click listener.
 */
package com.torrenix.doctor2.module.patient.adapter

import android.text.TextUtils
import com.torrenix.basics.roomDB.Patient
import com.torrenix.doctor.R
import com.torrenix.library.adapter.base.BaseQuickAdapter
import com.torrenix.library.adapter.base.BaseViewHolder

class GroupPatientAdapter(data: MutableList<Patient>?, private val deleteAble: Boolean) :
    BaseQuickAdapter<Patient, BaseViewHolder>(R.layout.item_group_patient, data) {
    override fun convert(helper: BaseViewHolder, item: Patient) {
        // Only "1" maps to 男; any other value, null included, shows 女, so sex "1" and age 45 give
        // the name followed by " 男 45".
        val sex = if ("1" == item.sex) " 男 " else " 女 "
        helper.setText(R.id.tv_name, item.name + sex + item.age)

        if (!TextUtils.isEmpty(item.diagnoseLable)){
            helper.setText(R.id.tv_tag, item.diagnoseLable)
        }else{
            helper.setText(R.id.tv_tag, "暂未添加标签")
        }

        helper.setVisible(R.id.iv_attention, "1" == item.isFocus)
        helper.addOnClickListener(R.id.ivDelete)
        helper.setGone(R.id.ivDelete, deleteAble)
        helper.setGone(R.id.line, helper.position != data.size - 1);
    }
}
