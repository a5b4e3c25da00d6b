/*
 * Renders and toggles single patient rows that sit under a group in the node-tree list. A bind
 * copies patient.selector into the checkbox and shows name, sex, age and diagnosis label. A tap
 * flips that flag and the checkbox together, then hands the node and position to listener, which
 * is where any group-level counting must happen.
 */
package com.torrenix.doctor2.module.education.adapter.provider

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.basics.roomDB.GroupData
import com.torrenix.basics.roomDB.Patient
import com.torrenix.doctor.R

class PatientProvider() : BaseNodeProvider() {

    var listener: ((treeNode: BaseNode, position: Int) -> Unit)? = null

    override val itemViewType = 2

    override val layoutId = R.layout.item_patient_share


    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        if (item !is PatientNode) return
        val patient = item.patient
        helper.setVisible(R.id.itemSelect, true)
        helper.getView<CheckBox>(R.id.itemSelect).isChecked = patient.selector
        // Sex code "1" gives the male marker; any other value, including null, gives the female
        // marker.
        val sex = if ("1" == patient.sex) " 男 " else " 女 "
        helper.setText(
            R.id.tv_name, "${patient.name}$sex${patient.age}"
        )
        // TextUtils.isEmpty treats null and empty alike, so both show the placeholder label.
        if (!TextUtils.isEmpty(patient.diagnoseLable)) {
            helper.setText(R.id.tv_label, patient.diagnoseLable)
        } else {
            helper.setText(R.id.tv_label, "暂未添加标签")
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        super.onClick(helper, view, data, position)
        if (data is PatientNode) {
            val patient = data.patient
            // Only this patient's flag changes here; the group's selected-id set is left to
            // whoever handles listener.
            patient.selector = !patient.selector
            val checkBox = helper.getView<CheckBox>(R.id.itemSelect)
            checkBox.isChecked = patient.selector

            listener?.invoke(data, position)
        }
    }

    class PatientNode(val groupData: GroupData, val patient: Patient) : BaseNode() {
        override val childNode: MutableList<BaseNode>?
            get() = null
    }
}
