/*
 * Renders collapsible patient groups in a node-tree list and keeps group and member selection in
 * step. Tapping the group name expands or collapses the group and sends payload 110, which the
 * payload bind turns into an arrow rotation. Tapping elsewhere on the row flips the group
 * checkbox, marks every member through GroupNode.selectAll, redraws the visible members and
 * reports to listener. Member taps reach GroupNode.setPatientSelected. Its callback, installed on
 * each full bind, checks the group only when all members are selected and reports with position
 * -1.
 */
package com.torrenix.doctor2.module.education.adapter.provider

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.CheckBox
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.basics.roomDB.GroupWithPatient
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.education.adapter.provider.PatientProvider.PatientNode

class GroupProvider() : BaseNodeProvider() {

    /**
     * Receives the node and its adapter position, or -1 when the change came from a member
     * selection rather than a tap on the group row.
     */
    var listener: ((treeNode: BaseNode, position: Int) -> Unit)? = null

    init {
        // Registers the group name for child clicks, so tapping it runs onChildClick and expands
        // or collapses the group instead of toggling selection.
        addChildClickViewIds(R.id.tvGroupName)
    }

    override val itemViewType = 1

    override val layoutId = R.layout.item_group_share

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val groupNode = item as? GroupNode ?: return
        val group = groupNode.group
        // Patient count shown after the name; a group of 3 reads as name（3）.
        val patientList = group.patientList.let { if (it.isEmpty()) 0 else it.size }
        helper.getView<CheckBox>(R.id.cbGroupSelect).run {
            visibility = View.VISIBLE
            isChecked = group.selected

            // Each bind replaces the callback, so it updates the checkbox of the holder that bound
            // this node most recently. With 2 of 3 selected the group stays unchecked; selecting
            // the third gives 3 == 3 and checks it.
            groupNode.selectionCallback = { selectedSize: Int, patientSize: Int ->
                // 成员全部选中时选中分组
                group.selected = selectedSize == patientSize

                isChecked = group.selected
                listener?.invoke(groupNode, -1)
            }
        }
        helper.setText(
            R.id.tvGroupName,
            "${group.groupData.groupName}（$patientList）"
        )
        // Compares against the flattened adapter data, which includes expanded members, so the
        // divider shows only on the very last row of the whole list.
        val isLastPosition = helper.layoutPosition == getAdapter()!!.data.size - 1
        helper.setGone(R.id.line, !isLastPosition)
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        super.convert(helper, item, payloads)
        // Only payload 110, sent by onChildClick, is handled; the arrow turns to -90 degrees when
        // expanded and to 90 when collapsed, over 200 ms.
        payloads.iterator().forEach {
            when (it) {
                110 -> {
                    val groupNode = item as GroupNode
                    val view = helper.getView<ImageView>(R.id.ivArrow)
                    if (groupNode.isExpanded) {
                        ViewCompat.animate(view)
                            .setDuration(200)
                            .setInterpolator(DecelerateInterpolator())
                            .rotation(-90.0f)
                            .start()
                    } else {
                        ViewCompat.animate(view)
                            .setDuration(200)
                            .setInterpolator(DecelerateInterpolator())
                            .rotation(90.0f)
                            .start()
                    }
                }
            }
        }
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        super.onChildClick(helper, view, data, position)
        // 关闭打开
        getAdapter()?.expandOrCollapse(position, true, true, 110)
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        super.onClick(helper, view, data, position)
        if (data is GroupNode) {
            val checkBox = helper.getView<CheckBox>(R.id.cbGroupSelect)
            // The checkbox is flipped first and its new state becomes the selection for all
            // members, so group and members match after a tap.
            checkBox.isChecked = !checkBox.isChecked

            data.selectAll(checkBox.isChecked)
            if(data.isExpanded) {
                // Redraws the group row plus each member row after it, so their checkboxes pick up
                // the new patient.selector values; collapsed members are not in the list, so no
                // refresh is needed then.
                getAdapter()?.notifyItemRangeChanged(position, (data.childNode?.size ?: 0) + 1)
            }
            listener?.invoke(data, position)
        }
    }

    class GroupNode(val group: GroupWithPatient) : BaseExpandNode() {

        /**
         * Called with the selected count and the group size whenever a member is selected or
         * deselected; selectAll does not call it.
         */
        var selectionCallback: ((isGroupSelected: Int, patientCount: Int) -> Unit)? = null

        init {
            // Groups start collapsed, so members appear only after the name is tapped.
            isExpanded = false
        }

        // 已选中的成员
        private val selectedPatientIds: MutableSet<String> = mutableSetOf()

        // 分组下的成员
        private val children: MutableList<BaseNode> = group.patientList.map {
            // Built once from patientList when the node is created; these nodes are what childNode
            // hands to the adapter.
            PatientNode(group.groupData, it)
        }.toMutableList()

        /**
         * 设置选中的成员
         */
        fun setPatientSelected(patientId: String, isSelected: Boolean) {
            // The set ignores a repeated id and removing an absent id does nothing, so the count
            // passed to the callback is the number of distinct selected members.
            if (isSelected) {
                selectedPatientIds.add(patientId)
                // association all select
                selectionCallback?.invoke(selectedPatientIds.size, group.patientList.size)
            } else {
                selectedPatientIds.remove(patientId)
                selectionCallback?.invoke(selectedPatientIds.size, group.patientList.size)
            }
        }

        /**
         * 设置选中该分组的所有成员
         */
        fun selectAll(isSelected: Boolean) {

            group.selected = isSelected
            children.forEach {
                val patientNode = it as PatientNode
                // Writes the selection onto each patient, so PatientProvider shows it on the next
                // bind of that row.
                patientNode.patient.selector = isSelected
                if (isSelected) {
                    selectedPatientIds.add(patientNode.patient.patientId)
                } else {
                    selectedPatientIds.remove(patientNode.patient.patientId)
                }
            }

        }

        override val childNode: MutableList<BaseNode>?
            get() = children
    }

}
