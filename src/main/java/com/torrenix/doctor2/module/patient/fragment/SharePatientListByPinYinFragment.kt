/*
 * Shows the patient list as a selectable list grouped by the first pinyin letter, and sends the
 * chosen patients to a share action. Each time the shared patient list emits, the patients are
 * sorted and a letter is assigned to each one. A new adapter, group headers and the side bar
 * letters are then built from that result. Selection is kept in each patient's selector flag, and
 * selectedPatients mirrors it for the select-all checkbox. onClick reads the selector flags and
 * passes them to the share view model, choosing the call by the type of the clicked view's tag.
 */
package com.torrenix.doctor2.module.patient.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torrenix.basics.base.PatientListViewModel
import com.torrenix.basics.roomDB.Patient
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.basics.view.widget.SideBar as WaveSideBar
import com.torrenix.doctor.R
import com.torrenix.doctor2.core.MultiFragment
import com.torrenix.doctor2.module.education.bean.MeetingInfo
import com.torrenix.doctor2.module.education.vm.EducationLiveShareViewModel
import com.torrenix.doctor2.module.patient.PatientLetterComparator
import com.torrenix.doctor2.module.patient.PinYinHelper
import com.torrenix.doctor2.module.patient.adapter.SharePatientAdapter
import com.torrenix.doctor2.widget.GroupHeaderDecoration
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import divider.ItemDividerDecoration as ListDividerDecoration

import java.util.Collections
import java.util.Locale

import kotlinx.coroutines.launch

class SharePatientListByPinYinFragment : MultiFragment(), View.OnClickListener {
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: SharePatientAdapter? = null
    /**
     * Set in onViewCreated before the list observer is registered, so sortByPinYin always has a
     * comparator.
     */
    private var pinYinComparator: PatientLetterComparator? = null

    /**
     * Kept so the old header decoration can be removed before a new one is added when the list is
     * rebuilt; otherwise headers would be drawn twice.
     */
    var letterDecoration: GroupHeaderDecoration? = null

    /**
     * Mirrors the selector flags only so the select-all checkbox can compare counts; onClick does
     * not read it.
     */
    private val selectedPatients = ArrayList<Patient>() // 用于保存选中的数据


    /**
     * Scoped to the host activity, so the share calls go to the view model instance the activity
     * also holds.
     */
    private val viewModel: EducationLiveShareViewModel by activityViewModels()
    /**
     * Returns a new list and also writes letters into the given patients, so the caller's objects
     * are changed too.
     */
    private fun sortByPinYin(date: List<Patient>): List<Patient> {
        val indexList: ArrayList<Patient> = ArrayList()

        for (i in date.indices) {
            val pinyin = PinYinHelper.toPinYin(date[i].name)
            // Patients whose name gives an empty pinyin are left out of the result, so they never
            // appear in the list.
            if (pinyin.isNotEmpty()) {
                // Only the first pinyin character counts: a name starting with "zh" gets "Z", and
                // one starting with a digit gets "#".
                val index = pinyin.substring(0, 1).uppercase(Locale.getDefault())
                if (index.matches("[A-Z]".toRegex())) {
                    date[i].letters = index.uppercase(Locale.getDefault())
                } else {
                    date[i].letters = "#"
                }
                indexList.add(date[i])
            }
        }
        Collections.sort(indexList, pinYinComparator)
        return indexList
    }
    /**
     * Only called with the output of sortByPinYin, where every pinyin is non-empty, so
     * substring(0, 1) cannot fail here.
     */
    private fun collectSideBarLetters(date: List<Patient>): List<String> {

        // A LinkedHashMap keeps first-seen order and drops repeats, so sorted letters A, A, B, #
        // give A, B, #.
        val allLetter=LinkedHashMap<String,String>()
        for (i in date.indices) {
            val pinyin = PinYinHelper.toPinYin(date[i].name)
            val index = pinyin.substring(0, 1).uppercase(Locale.getDefault())
            if (index.matches("[A-Z]".toRegex())) {
                date[i].letters = index.uppercase(Locale.getDefault())
            } else {
                date[i].letters = "#"
            }
            allLetter[date[i].letters] = date[i].letters
        }
        Collections.sort(allLetter.keys.toList())
        return allLetter.keys.toList()
    }
    override fun initData2(arguments: Bundle?) {
        super.initData2(arguments)
    }

    override fun createView(inflater: LayoutInflater): View? {
        val rootView = inflater.inflate(R.layout.fragment_patient_list_manage, null)
        return rootView
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bt_back, R.id.btnSendShare -> {

                // The selection is rebuilt from each item's selector flag, so it matches what the
                // adapter shows, not the selectedPatients list.
                val selectPatient: ArrayList<Patient> = ArrayList()
                adapter?.data?.forEach {
                    if (it.selector) {
                        selectPatient.add(it)
                    }
                }

                if (selectPatient.isEmpty()) {
                    showToast("请先选择患者")
                    // Tracking is called before the early return so the click is still recorded
                    // exactly once.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // The tag type decides the share target: a MeetingInfo sends meeting details, and
                // a String is passed on as a url.
                if (v?.getTag(R.id.patient_share_id) is MeetingInfo) {
                    val infoId: MeetingInfo? = v?.getTag(R.id.patient_share_id) as MeetingInfo?
                    viewModel.sendShareMsg(
                        infoId?.name ?: "", infoId?.name ?: "",
                        infoId?.lecturerNames ?: "",
                        infoId?.reserveStartTime ?: "",
                        infoId?.meetingStatus.toString(),
                        selectPatient
                    )
                } else if (v?.getTag(R.id.patient_share_id) is String) {
                    val url: String? = v?.getTag(R.id.patient_share_id) as String?
                    viewModel.shareToBaiji(url ?: "", selectPatient)
                }
            }


            else -> {}
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化一个拼音比较器，后面跟据字幕排序的时候会用到
        pinYinComparator = PatientLetterComparator()

        val manager = LinearLayoutManager(context)
        layoutManager = manager
        // 将布局设置给 RecyclerView
        manager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        val llAllSelect: LinearLayout = requireView().findViewById(R.id.ll_all_select)
        llAllSelect.visibility = View.VISIBLE // 全选
        requireView().findViewById<LinearLayout>(R.id.ll_all_select).setOnClickListener {
            onSelectAllClick(it)
        }

        // 获取数据集
        PatientListViewModel.getPatientListViewModelInstance().patientLiveData.observe(viewLifecycleOwner) { data ->
            if (requireView().findViewById<RecyclerView>(R.id.recyclerView) == null) return@observe
            // Runs in the shared list view model's scope, not this fragment's, and uses
            // requireView, so it expects the view to still exist.
            PatientListViewModel.getPatientListViewModelInstance().viewModelScope.launch {
                var sortList: List<Patient>? = null
                if (data != null) {
                    sortList = sortByPinYin(data)
                }
                if (sortList != null && sortList.isNotEmpty()) {
                    // let the char sort in [a,b,c,.....,z]
                    requireView().findViewById<WaveSideBar>(R.id.sideBar).visibility = View.VISIBLE
                    requireView().findViewById<WaveSideBar>(R.id.sideBar)
                        .setLetters(collectSideBarLetters(sortList))
                }
                // Both branches create a new adapter. Only this one removes the previous header
                // decoration first, because a decoration may already be attached.
                if (adapter != null) {
                    // 新增一个新的adapter
                    adapter = SharePatientAdapter(sortList, true)
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                    if (sortList != null) {
                        if (letterDecoration != null) {
                            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                                .removeItemDecoration(letterDecoration!!)
                        }
                        //跟随患者人数动态展示信息
                        val itemNameList: MutableList<String> = ArrayList()
                        for (patient in sortList) {
                            itemNameList.add(patient.letters)
                        }
                        letterDecoration = GroupHeaderDecoration(context, itemNameList)
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)
                            .addItemDecoration(letterDecoration!!)
                    }
                } else {
                    // 新增一个新的adapter
                    adapter = SharePatientAdapter(sortList, true)
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                    if (sortList != null) {
                        //跟随患者人数动态展示信息
                        val itemNameList: MutableList<String> = ArrayList()
                        for (patient in sortList) {
                            itemNameList.add(patient.letters)
                        }
                        letterDecoration = GroupHeaderDecoration(context, itemNameList)
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)
                            .addItemDecoration(letterDecoration!!)
                        // The divider is added only when the first adapter is built. It is not
                        // removed, so later emissions reuse the divider that is already attached.
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(ListDividerDecoration(context,
                            1, -657931, 1))
                    }
                }
                // The empty view is shown when the sorted list has no patients, including when
                // data was null.
                adapter?.setEmptyView(ListEmptyView(context, R.mipmap.icon_empty_patient, "暂无患者"))


                // The listener is set again on each new adapter because a new adapter does not
                // keep the old one's listener.
                adapter?.setOnItemClickListener { _, itemView, position ->
                    val itemSelect = itemView.findViewById<CheckBox>(R.id.itemSelect)
                    // 切换勾选状态
                    itemSelect.isChecked = !itemSelect.isChecked
                    // The item's selector flag is written first, because onClick and select-all
                    // read that flag.
                    adapter?.data?.get(position)?.selector = itemSelect.isChecked
                    if (itemSelect.isChecked) {
                        selectedPatients.add(adapter?.data?.get(position) ?: return@setOnItemClickListener) // 将选中的数据保存到列表中
                    } else {
                        selectedPatients.remove(adapter?.data?.get(position) ?: return@setOnItemClickListener) // 将取消选中的数据从列表中移除
                    }
                    // The select-all box is checked only when every item is picked: with 3
                    // patients, ticking the third gives 3 == 3.
                    requireView().findViewById<CheckBox>(R.id.allGroupSelect).isChecked =
                        selectedPatients.size == adapter?.data?.size
                }
            }
        }

        requireView().findViewById<WaveSideBar>(R.id.sideBar)
            .setOnTouchLetterChangeListener { letter ->
                if (adapter != null) {
                    // The first character's code is used, so "B" looks up 66. A result of -1 means
                    // no item has that letter.
                    val position: Int = adapter!!.getPositionForLetter(letter[0].code)
                    if (position != -1) {
                        // An offset of 0 puts the group's first item at the top of the list.
                        layoutManager!!.scrollToPositionWithOffset(position, 0)
                    }
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SensorsDataInstrumented
    private fun onSelectAllClick(view: View) {
        // 全选
        // 切换全选状态
        requireView().findViewById<CheckBox>(R.id.allGroupSelect).isChecked =
            !requireView().findViewById<CheckBox>(R.id.allGroupSelect).isChecked

        // 更新数据集中所有项目的选中状态
        adapter?.data?.let {
            for (item in it) {
                // Every item takes the new checkbox state, so one tap selects all items or clears
                // all of them.
                item.selector = requireView().findViewById<CheckBox>(R.id.allGroupSelect).isChecked
            }
        }

        // 清空已选中项目列表
        selectedPatients.clear()

        // 更新已选中项目列表
        if (requireView().findViewById<CheckBox>(R.id.allGroupSelect).isChecked) {
            // A null adapter data list adds nothing, which leaves selectedPatients empty.
            selectedPatients.addAll(adapter?.data ?: ArrayList())
        } else {
            selectedPatients.clear()
        }

        // 更新RecyclerView的适配器，以反映数据集的变化
        adapter?.notifyDataSetChanged()
        // Tracking runs after the adapter refresh, once per tap.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)

    }


}
