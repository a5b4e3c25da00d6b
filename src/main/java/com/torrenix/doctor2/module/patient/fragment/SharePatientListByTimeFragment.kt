package com.torrenix.doctor2.module.patient.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tracking.DateUtils
import divider.ItemDividerDecoration as ItemDivider
import com.torrenix.basics.base.PatientListViewModel
import com.torrenix.basics.roomDB.Patient
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.doctor.R
import com.torrenix.doctor2.core.MultiFragment
import com.torrenix.doctor2.module.education.bean.MeetingInfo
import com.torrenix.doctor2.module.education.vm.EducationLiveShareViewModel
import com.torrenix.doctor2.module.patient.adapter.SharePatientAdapter
import com.torrenix.doctor2.widget.GroupHeaderDecoration
import com.torrenix.library.adapter.base.BaseQuickAdapter

/**
 * 分享患者查询   按时间查询
 */
class SharePatientListByTimeFragment : MultiFragment(), View.OnClickListener {
    /**
     * Assigned only when the first patient list arrives and the adapter is built.
     */
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Stays null until the first emission for the current view; onDestroyView resets it so the
     * next view builds a fresh adapter.
     */
    private var adapter: SharePatientAdapter? = null
    /**
     * Holds the current date-header decoration so it can be removed before a new one is added for
     * a refreshed list.
     */
    var itemDecoration: GroupHeaderDecoration? = null

    // 与宿主 Activity 共享的 ViewModel
    private val viewModel: EducationLiveShareViewModel by activityViewModels()


    /**
     * Mirrors the patients whose selector flag is set, and is used only to decide whether the
     * all-select box should be checked; sharing reads the selector flags from the adapter data
     * instead.
     */
    private val selectedPatients: ArrayList<Patient> = ArrayList()

    @SuppressLint("NotifyDataSetChanged")
    override fun initData2(savedInstanceState: Bundle?) {
        super.initData2(savedInstanceState)

    }

    /**
     * Inflates with no parent, so root layout params from the XML are not applied against a
     * container.
     */
    override fun createView(inflater: LayoutInflater): View? {
        return  inflater.inflate(R.layout.fragment_patient_list_manage,null)
    }

    /**
     * Both share buttons end in the same path; the view's tag decides which share call runs.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_share_to, R.id.btnSendShare -> {

                val sharePatients: ArrayList<Patient> = ArrayList()
                // Selection is read from each patient's selector flag, so this stays correct even
                // if selectedPatients drifts.
                adapter?.data?.forEach {
                    if (it.selector){
                        sharePatients.add(it)
                    }
                }
                if(sharePatients.isEmpty()){
                    showToast("请先选择患者")
                    return
                }


                // 获取标签
                val tag = v.getTag(R.id.patient_share_id)
                // A MeetingInfo tag sends a meeting share with its fields, using empty strings for
                // null values; a String tag shares to that target; any other tag or no tag sends
                // nothing.
                if (tag is MeetingInfo) {
                    // 转型为 MeetingInfo 类型并调用 sendShareMsg
                    viewModel.sendShareMsg(tag?.name?:"", tag?.name?:"", tag?.lecturerNames ?: "", tag?.reserveStartTime?:"",tag?.meetingStatus.toString(),sharePatients)
                }else if (tag is String) {
                    viewModel.shareToBaiji(tag,sharePatients)
                }

            }
        }
    }




    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The all-select row flips the checkbox, then copies its new state onto every loaded
        // patient and rebuilds selectedPatients to match, so both stay in step.
        findCachedView<LinearLayout>(R.id.ll_all_select)!!.visibility = View.VISIBLE
        findCachedView<LinearLayout>(R.id.ll_all_select)!!.setOnClickListener {
            findCachedView<CheckBox>(R.id.allGroupSelect)!!.isChecked = !findCachedView<CheckBox>(R.id.allGroupSelect)!!.isChecked
            // 指定患者是否被选择
            adapter?.data?.forEach {
                it.selector = findCachedView<CheckBox>(R.id.allGroupSelect)!!.isChecked
            }
            selectedPatients.clear()
            if (findCachedView<CheckBox>(R.id.allGroupSelect)!!.isChecked) {
                selectedPatients.addAll(adapter?.data ?: ArrayList<Patient>())
            }else{
                selectedPatients.clear()
            }
            // The selector flags changed on every item, so the whole list is redrawn.
            adapter?.notifyDataSetChanged()
        }
        // The observer is tied to this fragment's view lifecycle, so it stops when the view is
        // destroyed; the null check below covers a missing list view.
        PatientListViewModel.getPatientListViewModelInstance().patientLiveData.observe(viewLifecycleOwner, object : Observer<List<Patient>?> {
            override fun onChanged(patients: List<Patient>?) {
                // Without the list view there is nothing to bind, so the emission is dropped.
                if (findCachedView<RecyclerView>(R.id.recyclerView) == null) return
                // The adapter is built on the first emission for each view; later emissions swap in
                // the new list and rebuild the date headers.
                if (adapter != null) {
                    adapter?.setNewData(patients)
                    if (patients != null){
                        // Removing the old header decoration first keeps headers from being drawn
                        // once per past emission.
                        if (itemDecoration != null) {
                            findCachedView<RecyclerView>(R.id.recyclerView)!!.removeItemDecoration(itemDecoration!!)
                        }
                        // Builds one date label per patient in list order, so the header for row i
                        // is computed from patients[i].createdAt.
                        val list = mutableListOf<String>()
                        patients.forEach { itm->
                            list.add(DateUtils.getDateToString( itm.createdAt))
                        }
                        itemDecoration = GroupHeaderDecoration(context, list)
                        findCachedView<RecyclerView>(R.id.recyclerView)!!.addItemDecoration(itemDecoration!!)
                    }
                } else {
                    layoutManager = LinearLayoutManager(context)
                    layoutManager!!.orientation = LinearLayoutManager.VERTICAL
                    findCachedView<RecyclerView>(R.id.recyclerView)!!.layoutManager = layoutManager
                    adapter = SharePatientAdapter(patients,true)
                    findCachedView<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
                    if (patients!=null){
                        val list = mutableListOf<String>()
                        patients.forEach { itm->
                            list.add(DateUtils.getDateToString( itm.createdAt))
                        }
                        itemDecoration = GroupHeaderDecoration(context, list)
                        findCachedView<RecyclerView>(R.id.recyclerView)!!.addItemDecoration(itemDecoration!!)
                        // The divider is only added in this branch, so later emissions do not
                        // stack extra dividers.
                        findCachedView<RecyclerView>(R.id.recyclerView)!!.addItemDecoration(ItemDivider(context, RecyclerView.VERTICAL, 0xfff5f5f5.toInt(), 1))
                    }
                    // Tapping a row toggles its checkbox and updates both selectedPatients and the
                    // patient's selector flag.
                    adapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, view, position ->

                        // 切换当前患者的选中状态
                        val checkBoxSelector = view.findViewById<CheckBox>(R.id.itemSelect)
                        checkBoxSelector.isChecked = !checkBoxSelector.isChecked
                        if (checkBoxSelector.isChecked) {
                            selectedPatients.add(adapter?.data?.get(position) ?: return@OnItemClickListener)
                        } else {
                            selectedPatients.remove(adapter?.data?.get(position) ?: return@OnItemClickListener)
                        }

                        adapter?.data?.get(position)?.selector  = checkBoxSelector.isChecked

                        // The all-select box is checked only when every row is selected; with 3
                        // patients and 3 selected it is checked, and deselecting one gives 2
                        // versus 3, which unchecks it.
                        findCachedView<CheckBox>(R.id.allGroupSelect)!!.isChecked =
                                selectedPatients.size == adapter?.data?.size
                        Log.e("allGroupSelect", "selectPosition.size${selectedPatients.size}   mAdapter?.data?.size${adapter?.data?.size}")
                    }
                }
                // Set on every emission, so an empty or null list shows the no-patients
                // placeholder.
                adapter?.emptyView = ListEmptyView(context, R.mipmap.icon_empty_patient, "暂无患者")
            }
        })
    }

    /**
     * Maps view ids to looked-up views for the current view hierarchy only.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so the cache must be emptied before a
        // new view is created.
        clearViews()
        adapter = null
    }

    // 清空视图缓存
    fun clearViews() {
        viewCache.clear() // 清空缓存
    }

    /**
     * getOrPut treats a stored null as absent, so a failed lookup is retried on the next call; a
     * view of the wrong type yields null through the safe cast.
     */
    fun <T : View?> findCachedView(id: Int): T? {
        return viewCache.getOrPut(id) {
            view?.findViewById(id) // 只有在未找到视图时调用
        } as? T
    }
}
