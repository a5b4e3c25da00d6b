/*
 * Lists the doctor's patient groups. Once the view exists, the fragment asks the shared
 * PatientListViewModel to load all groups with their patients, then observes
 * allGroupPatientLiveData. The first non-empty emission creates a SimpleGroupAdapter with an empty
 * view and a click handler. Later emissions only ask that adapter to redraw. Tapping a group
 * routes to the group management screen with that group's data and records a tracking event.
 */
package com.torrenix.doctor2.module.patient

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torrenix.basics.base.PatientListViewModel
import com.torrenix.basics.roomDB.GroupWithPatient
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.doctor.R
import com.torrenix.doctor.app.Router
import com.torrenix.doctor2.core.MultiFragment
import com.torrenix.doctor2.module.patient.adapter.SimpleGroupAdapter
import com.torrenix.library.adapter.base.BaseQuickAdapter

/**
 * 分组管理
 */
class PatientGroupManageFragment : MultiFragment(), View.OnClickListener {


    override fun initData2(bundle: Bundle?) {
        super.initData2(bundle)

    }

    override fun createView(inflater: LayoutInflater): View? {

        // Inflated without a parent, so the layout is not attached here.
        val view = inflater.inflate(R.layout.fragment_group_patient_manage, null);

        return view
    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }

    }

    override fun onDestroyView() {
        // The field lives in the companion object, so it is shared by every instance and reset
        // each time a view is torn down.
        bottomTabLabel = "底部Tab"
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The request is made before observing; its result comes back through
        // allGroupPatientLiveData.
        PatientListViewModel.getPatientListViewModelInstance()
            .getAllGroupPatient(requireActivity())
        PatientListViewModel.getPatientListViewModelInstance().allGroupPatientLiveData
            .observe(
                getViewLifecycleOwner()
            ) { groups -> showGroups(groups) }
    }

    private fun showGroups(groups: List<GroupWithPatient>?) {
        // A null or empty list returns early, so the list is not wired up until some group exists.
        if (groups == null || groups.isEmpty()) {
            return
        }
        if (requireView().findViewById<RecyclerView>(R.id.rv_group_patient).adapter == null) {
            val adapter = SimpleGroupAdapter(groups)
            adapter.setEmptyView(
                ListEmptyView(
                    getContext(),
                    R.mipmap.icon_empty_patient,
                    "暂无患者"
                )
            )
            requireView().findViewById<RecyclerView>(R.id.rv_group_patient).adapter = adapter
            // The handler captures the groups list from the emission that created the adapter, and
            // onGroupClick indexes that list.
            adapter.setOnItemClickListener { quickAdapter, itemView, position ->
                onGroupClick(groups, quickAdapter, itemView, position)
            }
        } else {
            val adapter: RecyclerView.Adapter<*>? =
                requireView().findViewById<RecyclerView>(R.id.rv_group_patient).adapter
            // Later emissions only tell the existing adapter to rebind its rows; the new groups
            // list is not handed to it here.
            adapter?.notifyDataSetChanged()
        }
    }

    private fun onGroupClick(
        groups: List<GroupWithPatient>,
        adapter: BaseQuickAdapter<*, *>?,
        view: View,
        position: Int
    ) {
        // Ignores positions past the end of the captured list.
        if (position >= groups.size) {
            return
        }
        // The group travels as a Serializable extra, together with the name of the screen that
        // opened it.
        Router.getInstance().buildPostcard("/doctor2/module/patient/ManageGroupPatientActivity")
            .withSerializable("groupData", groups[position].groupData)
            .withString("from", "患者管理")
            .navigation(requireContext())
        trackEvent(
            "patientManageClickGroup_HY_Doc",
            "page_name", "患者管理", "group_id",
            groups[position].groupData.groupId, "group_name", groups[position].groupData.groupName
        )
    }


    override fun onFragmentResume() {
        super.onFragmentResume()
    }

    companion object {
        private var bottomTabLabel: String = "底部Tab"
    }
}
