/*
 * Drives a two-level tree of group and patient nodes through two providers whose click listeners
 * update selection. A group click adds or removes the group's id in an insertion-ordered set
 * according to its selected flag, then passes that same live set to the selection listener. A
 * patient click pushes the patient's selected state into each matching group node. getItemType
 * maps group nodes to GROUP_ROW and every other node to PATIENT_ROW.
 */
package com.torrenix.doctor2.module.education.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.torrenix.doctor2.module.education.adapter.provider.GroupProvider
import com.torrenix.doctor2.module.education.adapter.provider.PatientProvider
import java.util.LinkedHashSet

/**
 * 分组-患者树形列表
 */
class SharePatientGroupNodeAdapter : BaseNodeAdapter() {

    companion object {
        /**
         * 分组行
         */
        const val GROUP_ROW = 1

        /**
         * 患者行
         */
        const val PATIENT_ROW = 2
    }

    private var selectionChangedListener: ((selectedGroupId: LinkedHashSet<String>) -> Unit)? = null

    /**
     * Adding an id that is already present, or removing one that is absent, leaves the set
     * unchanged; getSelectedGroupIds and the listener receive this instance itself, so callers see
     * later changes.
     */
    private val selectedGroupIds = LinkedHashSet<String>()

    init {
        addNodeProvider(GroupProvider().apply {
            listener = { itemData, _ ->
                if (itemData is GroupProvider.GroupNode) {
                    val node = itemData

                    if (node.group.selected) {
                        selectedGroupIds += node.group.groupData.groupId
                    } else {
                        selectedGroupIds -= node.group.groupData.groupId
                    }

                    selectionChangedListener?.invoke(selectedGroupIds)
                }
            }
        })

        addNodeProvider(PatientProvider().apply {
            listener = { itemData, _ ->
                if (itemData is PatientProvider.PatientNode) {
                    // Groups are matched by equality of groupData, so every group node in data
                    // with equal groupData is updated.
                    this@SharePatientGroupNodeAdapter.data.filterIsInstance<GroupProvider.GroupNode>()
                        .filter { it.group.groupData == itemData.groupData }
                        .forEach { group ->
                            // 更新选中状态
                            group.setPatientSelected(itemData.patient.patientId, itemData.patient.selector)
                        }
                }
            }
        })

    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return if (data[position] is GroupProvider.GroupNode) GROUP_ROW else PATIENT_ROW
    }

    fun getSelectionChangedListener(): ((selectedGroupId: LinkedHashSet<String>) -> Unit)? {
        return selectionChangedListener
    }

    fun setSelectionChangedListener(listener: ((selectedGroupId: LinkedHashSet<String>) -> Unit)?) {
        this.selectionChangedListener = listener
    }

    fun getSelectedGroupIds(): LinkedHashSet<String> {
        return selectedGroupIds
    }

}
