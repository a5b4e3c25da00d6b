/*
 * Binds patient groups as checkable rows whose checkbox mirrors item.selected. A tap anywhere on
 * the row toggles the checkbox and the selected flag, calls onSelectChanged, then forwards the tap
 * to the listener stored by setOnItemClickListener.
 */
package com.torrenix.doctor2.module.education.adapter

import android.view.View
import android.widget.CheckBox

import com.torrenix.basics.roomDB.GroupWithPatient
import com.torrenix.doctor.R
import com.torrenix.library.adapter.base.BaseQuickAdapter
import com.torrenix.library.adapter.base.BaseViewHolder

class SharePatientGroupAdapter protected constructor() : BaseQuickAdapter<GroupWithPatient, BaseViewHolder>(0) {

    private var itemClickListener: BaseQuickAdapter.OnItemClickListener? = null
    private var onSelectChanged: ((GroupWithPatient, isGroup: Boolean) -> Unit)? = null

    override fun convert(holder: BaseViewHolder?, item: GroupWithPatient?) {
        // A null or empty patient list counts as 0 in the group label.
        val patientSize = item!!.patientList?.let {
            if (it.isNullOrEmpty()) 0 else it.size
        } ?: 0

        val groupCheck = holder?.getView<CheckBox>(R.id.cbGroupSelect)
        groupCheck?.visibility = View.VISIBLE
        groupCheck?.isChecked = item.selected
        holder?.itemView?.setOnClickListener {
            onCheckBoxClick(groupCheck, item)
            itemClickListener?.onItemClick(this@SharePatientGroupAdapter, it, holder!!.layoutPosition)
        }

        holder?.setText(R.id.tvGroupName, item.groupData.groupName + "（$patientSize" + "）")
        // Hides the divider on every row except the last one in data.
        holder?.setGone(R.id.line, holder.layoutPosition != data.size - 1)
        holder?.getView<CheckBox>(R.id.cbGroupSelect)?.visibility = View.VISIBLE
    }

    override fun setOnItemClickListener(listener: BaseQuickAdapter.OnItemClickListener?) {
        this.itemClickListener = listener
    }

    /**
     * The second argument is false when the item becomes selected and true when it is deselected;
     * on deselect, selected is cleared only after the callback, so the callback still sees it
     * true.
     */
    private fun onCheckBoxClick(checkbox: CheckBox?, item: GroupWithPatient) {
        checkbox?.isChecked = !checkbox!!.isChecked
        if (checkbox?.isChecked == true) {
            item.selected = true
            onSelectChanged?.invoke(item, false)
        } else {
            onSelectChanged?.invoke(item, true)
            item.selected = false
        }
    }
}
