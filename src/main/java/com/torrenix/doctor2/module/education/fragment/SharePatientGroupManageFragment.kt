/*
 * Shows the doctor's patient groups in a list, lets the user tick single patients or whole groups,
 * and shares content with the ticked patients. Once the view exists it asks the shared
 * PatientListViewModel to load all groups, and each list it emits is copied into `groups` and
 * rebuilt as GroupNode entries on the adapter. The select-all checkbox and the adapter's selection
 * listener keep each other in step by comparing the number of selected groups with `groups.size`.
 * The send button's view tag chooses what is shared, and the activity-scoped view model's
 * `actuator` reports the result.
 */
package com.torrenix.doctor2.module.education.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.RecyclerView
import com.torrenix.basics.base.PatientListViewModel
import com.torrenix.basics.roomDB.GroupWithPatient
import com.torrenix.basics.roomDB.Patient
import com.torrenix.basics.view.ListEmptyView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.torrenix.doctor.R
import com.torrenix.doctor2.core.MultiFragment
import com.torrenix.doctor2.module.education.adapter.SharePatientGroupNodeAdapter
import com.torrenix.doctor2.module.education.adapter.provider.GroupProvider
import com.torrenix.doctor2.module.education.adapter.provider.PatientProvider
import com.torrenix.doctor2.module.education.bean.MeetingInfo
import com.torrenix.doctor2.module.education.vm.EducationLiveShareViewModel
import com.torrenix.doctor2.utils.setDebounceClick

class SharePatientGroupManageFragment : MultiFragment(), View.OnClickListener {
    /**
     * Mirrors the last non-null list passed to updatePatientList; its size is the total the
     * selection listener compares against to decide whether the select-all box is checked.
     */
    private val groups = ArrayList<GroupWithPatient>()

    private val nodeAdapter = SharePatientGroupNodeAdapter()
    /**
     * Scoped to the activity's ViewModelStore, so every fragment in the same activity that asks
     * this way gets the same instance.
     */
    private val viewModelLazy = createViewModelLazy(
        EducationLiveShareViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelProviderFactory }
    )

    companion object {
        // Static, so it outlives any single fragment; onDestroyView puts it back to this initial
        // value.
        private var bottomTabTitle = "底部Tab"
    }

    /**
     * 全选或全不选按钮点击事件
     */
    private fun onSelectAllClick(v: View) {
        val allGroupSelect = R.id.allGroupSelect
        val checkBox = requireView().findViewById<CheckBox>(allGroupSelect)
        // The box is toggled first, and its new state then drives every group. For example, an
        // unchecked box becomes checked, so each group node selects all its patients and its id is
        // added to the adapter's selected set.
        checkBox.isChecked = !checkBox.isChecked
        nodeAdapter.data.forEach {
            if (it is GroupProvider.GroupNode) {
                val groupNode = it
                // Re-reads the same checkbox on each pass, so it always yields the state set just
                // above.
                val selectAll = requireView().findViewById<CheckBox>(allGroupSelect).isChecked
                groupNode.selectAll(selectAll)
                if (selectAll) {
                    // 选择全部
                    nodeAdapter.getSelectedGroupIds().add(groupNode.group.groupData.groupId)
                } else {
                    // 取消选择全部
                    nodeAdapter.getSelectedGroupIds().remove(groupNode.group.groupData.groupId)
                }
            }
        }
        // Any row may have changed, so the whole list is redrawn.
        nodeAdapter.notifyDataSetChanged()
    }

    /**
     * 更新患者列表
     */
    private fun updatePatientList(list: List<GroupWithPatient>?) {
        // A null list is ignored, so the groups already shown stay on screen.
        if (list != null) {
            // A null adapter means this is the first list since the view was built. The empty view
            // is set and the adapter is attached only after the data is in place; later lists just
            // replace the data.
            if (requireView().findViewById<RecyclerView>(R.id.rv_group_patient).adapter == null) {
                // 设置空数据视图
                nodeAdapter.setEmptyView(
                    ListEmptyView(
                        context,
                        R.mipmap.icon_empty_patient,
                        "暂无患者"
                    )
                )
                // Cleared before the mapping refills it, so `groups` holds exactly the new list
                // and no stale entries.
                groups.clear()
                // 将 GroupWithPatient 转换为 GroupProvider.GroupNode 并设置给适配器
                val groupNodes = list.map { groupWithPatient ->
                    groups.add(groupWithPatient)
                    GroupProvider.GroupNode(groupWithPatient)
                }.toMutableList<BaseNode>()
                // 设置适配器的新数据
                nodeAdapter.setNewInstance(groupNodes)
                //绑定适配器
                requireView().findViewById<RecyclerView>(R.id.rv_group_patient).adapter =
                    nodeAdapter
            } else {
                groups.clear()
                // 将 GroupWithPatient 转换为 GroupProvider.GroupNode 并设置给适配器
                val groupNodes = list.map { groupWithPatient ->
                    groups.add(groupWithPatient)
                    GroupProvider.GroupNode(groupWithPatient)
                }.toMutableList<BaseNode>()
                // 刷新适配器数据
                nodeAdapter.setNewInstance(groupNodes)
            }
        }
    }

    private fun getViewModel(): EducationLiveShareViewModel {
        return viewModelLazy.value
    }

    override fun createView(inflater: LayoutInflater): View? {
        // Inflated with no parent, so the layout root's own layout parameters are not applied
        // here.
        return inflater.inflate(R.layout.fragment_group_patient_manage, null)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        super.initData2(savedInstanceState)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnSendShare -> {
                //确定
                val selectPatients = ArrayList<Patient>()
                // Only the children of top-level nodes are checked, and a patient is collected
                // only when its `selector` flag is set.
                nodeAdapter.data.forEach {
                    val children = it.childNode
                    children?.forEach { node ->
                        if (node is PatientProvider.PatientNode) {
                            if (node.patient.selector) {
                                selectPatients.add(node.patient)
                            }
                        }
                    }
                }
                // With nothing ticked, a toast is shown and no share request is sent.
                if (selectPatients.isEmpty()) {
                    showToast("请先选择患者")
                    return
                }
                // The tag's type picks the target. A MeetingInfo goes to sendShareMsg, with its
                // name passed twice and null fields replaced by empty strings. A String goes to
                // shareToBaiji. Any other tag, or no tag, sends nothing.
                val tag = view.getTag(R.id.patient_share_id)
                if (tag is MeetingInfo) {
                    //分享会议
                    getViewModel().sendShareMsg(
                        tag.name ?: "",
                        tag.name ?: "",
                        tag.lecturerNames ?: "",
                        tag.reserveStartTime ?: "",
                        tag.meetingStatus.toString(),
                        selectPatients
                    )
                } else if (tag is String) {
                    getViewModel().shareToBaiji(tag, selectPatients)
                }
            }
        }
    }

    override fun onDestroyView() {
        bottomTabTitle = "底部Tab"
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val groupAllSelect = requireView().findViewById<Group>(R.id.groupAllSelect)
        groupAllSelect.visibility = View.VISIBLE
        // 设置全选
        /// 全选或全不选按钮点击事件
        val viewSelectAll = requireView().findViewById<View>(R.id.viewSelectAll)
        viewSelectAll.setDebounceClick(400) {
            onSelectAllClick(it)
        }
        // With three groups, selecting the third makes the sizes 3 and 3, so the box is checked;
        // deselecting one drops it to 2 and unchecks it.
        nodeAdapter.setSelectionChangedListener { selectedGroups ->
            // 当所有分组都被选中时，全选按钮显示为选中状态
            requireView().findViewById<CheckBox>(R.id.allGroupSelect).isChecked =
                groups.size == selectedGroups.size
        }
        //查询所有患者
        val patientListViewModelInstance = PatientListViewModel.patientListViewModelInstance
        // The load is requested before observing. LiveData also hands its current value to a new
        // observer, so an already-loaded list shows at once.
        patientListViewModelInstance.getAllGroupPatient(requireActivity())
        PatientListViewModel.patientListViewModelInstance.allGroupPatientLiveData.observe(
            viewLifecycleOwner
        ) { list: List<GroupWithPatient>? ->
            updatePatientList(list)
        }
        // Observed with the view's lifecycle, so results stop arriving after onDestroyView. A
        // success with no payload shows a toast and goes back; an exception shows its message.
        getViewModel().actuator.observe(viewLifecycleOwner) {
            onSuccessNull {
                showToast("分享成功")
                navigateBack()
            }
            onException {
                showToast(it.message)
            }
        }
    }
}
