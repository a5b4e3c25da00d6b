/*
 * Binds a two-level list of patient groups and their patients into an expandable RecyclerView,
 * with a checkbox on each header and each row. Both levels read from the shared groups list and
 * write selection into the selector flags of its objects. A tap on a patient row flips that
 * patient and every row with the same patientId across all groups. A tap on a group cover sets
 * every member, and each group's flag is then recomputed from its patients. Every change rebinds
 * the whole list and notifies the optional listener, while header taps expand or collapse a group
 * with an animated arrow.
 */
package com.torrenix.doctor2.module.patient.adapter

import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import app.view.ext.gone as hide
import app.view.ext.visible
import com.torrenix.basics.roomDB.GroupWithPatient
import com.torrenix.basics.roomDB.Patient
import com.torrenix.doctor.R
import pokercc.android.expandablerecyclerview.ExpandableAdapter
import pokercc.android.expandablerecyclerview.ExpandableRecyclerView
import listener.OnSelectChangeListener

/**
 * groups is held by reference and its objects are mutated in place, so the caller's
 * GroupWithPatient instances carry the selection state the listener reacts to.
 */
class PatientGroupSelectorAdapter(
    private val expandable: Boolean,
    private val selectChangeListener: OnSelectChangeListener?,
    private val recyclerView: ExpandableRecyclerView,
    private val groups: List<GroupWithPatient>
) :
    ExpandableAdapter<ExpandableAdapter.ViewHolder>() {

    override fun getGroupCount(): Int {
        return groups.size
    }

    override fun getChildCount(groupPosition: Int): Int {
        // Child rows come from orderPatientList, whereas the header count in onBindGroupViewHolder
        // uses patientList.
        return groups[groupPosition].orderPatientList.size
    }

    /**
     * Every header uses type 11 and every row uses -1. isGroup tells them apart by sign, so any
     * new header type must stay positive and any new row type zero or negative.
     */
    override fun getGroupItemViewType(groupPosition: Int): Int {
        return 11
    }

    override fun getChildItemViewType(groupPosition: Int, childPosition: Int): Int {
        return -1
    }

    override fun isGroup(viewType: Int): Boolean {
        return viewType > 0
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): ExpandableAdapter.ViewHolder {
        // 11 must match what getGroupItemViewType returns, or creation throws.
        if (viewType == 11) {
            // The view is inflated with a null parent, so the XML root's layout params are dropped
            // and RecyclerView supplies default ones.
            val itemView = View.inflate(parent.context, R.layout.item_group_expand, null)
            return GroupVH(itemView)
        }
        throw IllegalArgumentException("unSupport viewType:$viewType")
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): ExpandableAdapter.ViewHolder {
        // -1 must match what getChildItemViewType returns, or creation throws.
        if (viewType == -1) {
            val itemView = View.inflate(parent.context, R.layout.item_patient_by_group_selector, null)
            return PatientVH(itemView)
        }
        throw IllegalArgumentException("unSupport viewType:$viewType")
    }

    override fun onBindChildViewHolder(
        holder: ExpandableAdapter.ViewHolder,
        groupPosition: Int,
        childPosition: Int,
        payloads: List<Any>
    ) {
        val patient = groups[groupPosition].orderPatientList[childPosition]
        // A non-empty payload means a partial update: the views keep their current content, but
        // the click listener below is still reattached.
        if (payloads.isEmpty()) {
            val adapter = holder as? PatientVH ?: return
            adapter.cbCheckBtn.isChecked = patient.selector
            adapter.tvName.text = patient.name
            if (!TextUtils.isEmpty(patient.remark))
                adapter.tvTag.text = patient.remark
            else
                adapter.tvTag.text = "暂未添加标签"

            if (patient.isFocus == "1")
                adapter.ivAttention.visible()
            else
                adapter.ivAttention.hide()
            // The divider is hidden only under the last patient of a group; with three patients,
            // childPosition 2 hides it while 0 and 1 show it.
            if (childPosition == groups[groupPosition].orderPatientList.size - 1)
                adapter.line.hide()
            else
                adapter.line.visible()
        }
        // The listener captures this binding's patient, so it is rebuilt on every bind to follow
        // recycled holders.
        val onClickListener =
            View.OnClickListener {
                // RecyclerView throws if notifyDataSetChanged is called while it computes a
                // layout, so the toggle is deferred with post until that pass ends.
                if (recyclerView.isComputingLayout) {
                    recyclerView.post {
                        // runs once the current layout pass has finished
                        run {
                            patient.selector = !patient.selector
                            // The same patient may sit in several groups; every copy with a
                            // matching patientId gets the new flag, and then each group's flag is
                            // recomputed.
                            groups.forEach {
                                it.orderPatientList.forEach ip@{ it1 ->
                                    if (patient.patientId == it1.patientId)
                                        it1.selector = patient.selector
                                }
                                // A group counts as selected only when none of its patients is
                                // unselected. An empty group therefore becomes selected, because
                                // any on an empty list is false.
                                if (it.orderPatientList.any { !it.selector })
                                    it.groupData.selector = false
                                else
                                    it.groupData.selector = true
                            }
                            // A full rebind refreshes every header and row whose flag changed, not
                            // only the tapped one.
                            notifyDataSetChanged()
                            selectChangeListener?.onSelectChange()
                        }
                    }

                } else {
                    // These are the same steps as the deferred branch, run at once because no
                    // layout pass is in progress.
                    patient.selector = !patient.selector
                    groups.forEach {
                        it.orderPatientList.forEach ip@{ it1 ->
                            if (patient.patientId == it1.patientId)
                                it1.selector = patient.selector
                        }
                        if (it.orderPatientList.any { !it.selector })
                            it.groupData.selector = false
                        else
                            it.groupData.selector = true
                    }
                    notifyDataSetChanged()
                    selectChangeListener?.onSelectChange()
                }
            }
        (holder as? PatientVH)?.run {
            // The cover view and the whole row share one listener, so a tap on either toggles the
            // patient exactly once.
            cbCover.setOnClickListener(onClickListener)
            itemView.setOnClickListener(onClickListener)
        }
    }

    override fun onBindGroupViewHolder(
        holder: ExpandableAdapter.ViewHolder,
        groupPosition: Int,
        isExpand: Boolean,
        payloads: List<Any>
    ) {
        val group = groups[groupPosition]
        if (payloads.isEmpty()) {
            val adapter = holder as? GroupVH ?: return

            // Header text is the group name followed by the patientList size in full-width
            // parentheses, or 0 when that list is null or empty. For example, a group holding 4
            // patients shows its name then 4.
            adapter.tvGroupName.text = "${group.groupData.groupName}（${
                if (!group.patientList.isNullOrEmpty())
                    group.patientList.size
                else
                    0
            }）"
            adapter.cbCheckBtn.isChecked = group.groupData.selector
            // These angles match the end values animated in onGroupViewHolderExpandChange, so a rebound header shows the same
            // arrow state as a finished animation.
            adapter.ivArrowRight.rotation = if (isExpand) -180f else 0f

            // Only the first header hides line2; every other position shows it, and line stays
            // hidden at every position.
            if (groupPosition == 0) {
                adapter.line2.hide()
                adapter.line.hide()
            } else if (groupPosition == (groups.size - 1)) {
                adapter.line2.visible()
                adapter.line.hide()
            } else {
                adapter.line2.visible()
                adapter.line.hide()
            }

            // Groups with no ordered patients hide the checkbox and its cover, so they cannot be
            // toggled from the header.
            if (groups[groupPosition].orderPatientList == null || groups[groupPosition].orderPatientList.isEmpty()) {
                (holder as? GroupVH)?.cbCheckBtn?.hide()
                (holder as? GroupVH)?.cbCover?.hide()
            } else {
                (holder as? GroupVH)?.cbCheckBtn?.visible()
                (holder as? GroupVH)?.cbCover?.visible()
            }

            (holder as GroupVH).tvGroupName.setOnClickListener {
                (holder as GroupVH).tvGroupName.isClickable = false
                // The name stays unclickable for 350 ms after a tap, so a quick second tap cannot
                // trigger another expand or collapse straight away.
                Handler(Looper.getMainLooper()).postDelayed({
                    (holder as GroupVH).tvGroupName.isClickable = true
                }, 350L)
                // This reads the live state through isExpand(groupPosition) rather than the
                // isExpand argument captured at bind time, which can be stale by the time of the
                // tap.
                if (isExpand(groupPosition)) {
                    collapseGroup(groupPosition, g())
                } else
                    expandGroup(groupPosition, g())
            }
        }
        (holder as? GroupVH)?.cbCover?.setOnClickListener {
            // Same deferral as for patient rows: the group toggle waits for the layout pass to
            // finish before it notifies.
            if (recyclerView.isComputingLayout) {
                recyclerView.post {
                    // runs once the current layout pass has finished
                    run {
                        // The group flag is flipped and copied to every member, then to each copy
                        // of those patients (matched by patientId) in other groups, before all
                        // group flags are recomputed. For example, deselecting group A unchecks a
                        // patient shared with group B, so B becomes unselected too.
                        group.groupData.selector = !group.groupData.selector
                        group.orderPatientList.forEach {
                            it.selector = group.groupData.selector
                        }
                        groups.forEach {
                            it.orderPatientList.forEach { it1 ->
                                if (group.orderPatientList.any { it2 -> it2.patientId == it1.patientId })
                                    it1.selector = group.groupData.selector
                            }
                            if (it.orderPatientList.any { !it.selector })
                                it.groupData.selector = false
                            else
                                it.groupData.selector = true
                        }
                        notifyDataSetChanged()
                        selectChangeListener?.onSelectChange()
                    }
                }
            } else {
                // These are the same steps as the deferred branch, run immediately outside a
                // layout pass.
                group.groupData.selector = !group.groupData.selector
                group.orderPatientList.forEach {
                    it.selector = group.groupData.selector
                }
                groups.forEach {
                    it.orderPatientList.forEach { it1 ->
                        if (group.orderPatientList.any { it2 -> it2.patientId == it1.patientId })
                            it1.selector = group.groupData.selector
                    }
                    if (it.orderPatientList.any { !it.selector })
                        it.groupData.selector = false
                    else
                        it.groupData.selector = true
                }
                notifyDataSetChanged()
                selectChangeListener?.onSelectChange()
            }
        }
    }


    /**
     * Rotates the header arrow over the given duration, to -180 when expanding and back to 0 when
     * collapsing.
     */
    override fun onGroupViewHolderExpandChange(
        holder: ExpandableAdapter.ViewHolder,
        groupPosition: Int,
        duration: Long,
        expand: Boolean
    ) {
        // This cast is unchecked, so onGroupViewHolderExpandChange must only be called with GroupVH holders.
        val vg = holder as GroupVH
        val img = vg.ivArrowRight
        if (expand) {
            // ofFloat with a single value starts from the view's current rotation, so reversing
            // mid-animation turns the arrow from wherever it is.
            val animator =
                ObjectAnimator.ofFloat(img, View.ROTATION, -180f)
                    .setDuration(duration)
            animator.start()
        } else {
            val animator =
                ObjectAnimator.ofFloat(img, View.ROTATION, 0f)
                    .setDuration(duration)
            animator.start()
        }
    }

    companion object
}
