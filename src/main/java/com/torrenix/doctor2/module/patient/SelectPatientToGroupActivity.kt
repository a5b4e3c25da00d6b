/*
 * Screen for picking patients to add to the group passed in the launch bundle. When the shared
 * patient list emits, it copies each patient through JSON and loads the group's current members on
 * the main dispatcher. It marks those members ticked and unchangeable, then wires the list
 * adapter, the select-all toggle and the search box. Ticks live on each copied Patient's selector
 * flag, which the full-list and search adapters share, and updateSelectedCount refreshes the label
 * and the select-all icon after every change. The send button passes ticked non-members to
 * GroupManagerViewModel; a successful result posts a refresh event, logs analytics and finishes.
 */
package com.torrenix.doctor2.module.patient

import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import json.JsonUtils

import com.alibaba.android.arouter.facade.annotation.Route
import com.torrenix.basics.base.BaseActivityKt
import com.torrenix.basics.base.BizViewModel
import com.torrenix.basics.base.PatientListViewModel
import com.torrenix.basics.roomDB.GroupData
import com.torrenix.basics.roomDB.Patient
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor2.module.patient.adapter.SelectorPatientToGroupAdapter
import com.torrenix.doctor2.module.patient.vm.GroupManagerViewModel
import com.ruffian.library.widget.RTextView

import analytics.AnalyticsTracker
import app.common.EventPoster

import java.io.Serializable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Route(path = "/doctor2/module/patient/SelectPatientToGroupActivity")
class SelectPatientToGroupActivity : BaseActivityKt(), View.OnClickListener  {
    /**
     * Holds the "from" intent extra, or an empty string when it is absent; trackEndPage reports it
     * as the page source.
     */
    private var source=""
    /**
     * Set in onInitialization from the bundle; its groupId is read both when loading group members
     * and when sending, so it has to be set before either happens.
     */
    var groupData:GroupData? = null
        private set
    /**
     * Assigned anew on each emission of the shared patient list, so ticks made before a new
     * emission are replaced by fresh rows.
     */
    lateinit var patientList:MutableList<Patient>
    lateinit var patientSelectorAdapter:SelectorPatientToGroupAdapter
    lateinit var patientSearchResultAdapter:SelectorPatientToGroupAdapter

    /**
     * Flipped by the select-all tap, then overwritten by updateSelectAllState from the actual
     * ticks.
     */
    var isAllSelected = false // 记录全选状态

    /**
     * Current members of the group, refilled on every emission; any patient whose id appears here
     * cannot be toggled and is left out of the selected count.
     */
    val groupPatients: MutableList<Patient> = mutableListOf()
    /**
     * Built with filter, which keeps references to the same Patient objects as patientList, so a
     * tick made in search results also shows in the full list.
     */
    var searchResults: MutableList<Patient> = mutableListOf()
    /**
     * Computed only when send is tapped, then read again for the add_number analytics value once
     * the add succeeds.
     */
    var selectedPatients: MutableList<Patient> = mutableListOf()
        private set


    override fun getLayoutId(): Int {
        return R.layout.activity_select_patient_to_group
    }

    override fun initEventName(): String {
        return "groupManage_HY_Doc"
    }

    override fun initPageName(): String {
        return "添加患者"
    }

    override fun initData(bundle: Bundle) {

    }
    //查询出所有患者然后排除

    override fun initView(bundle: Bundle) {
        source = intent.getStringExtra("from") ?: ""
        findViewById<RTextView>(R.id.tv_btn_send).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        PatientListViewModel.getPatientListViewModelInstance().patientLiveData.observe(this) {
           if (it!=null){
               // Each patient is round-tripped through JSON before being stored, and the selector
               // and changeable flags set below are written on these stored objects.
               patientList = ArrayList()
               it.forEach { patient ->
                   patientList.add(JsonUtils.getEntity(JsonUtils.toJsonString(patient), Patient::class.java))
               }

               //查询已选组的患者list
               GlobalScope.launch(Dispatchers.Main) {
                   // Cleared first so that members from an earlier emission do not pile up.
                   groupPatients.clear()
                   PatientListViewModel.getPatientListViewModelInstance().queryPatientByGroupId(groupData?.groupId!!).forEach {
                       groupPatients.add(JsonUtils.getEntity(JsonUtils.toJsonString(it), Patient::class.java))
                   }

                   // Example: with members A and B, and a list holding A but not B, A gets
                   // selector true and changeable false, while B is skipped because it is not in
                   // the list.
                   for (patient in groupPatients) {
                       if (patientList.any { it.patientId == patient.patientId }){
                           patientList.first { it.patientId == patient.patientId }.selector=true
                           patientList.first { it.patientId == patient.patientId }.changeable=false
                       }
                   }
                   // A new adapter is built on each emission, so the click listener below always
                   // indexes the patientList it was built from.
                   patientSelectorAdapter = SelectorPatientToGroupAdapter(patientList)
                   patientSelectorAdapter.setEmptyView(
                       ListEmptyView(
                           context,
                           R.mipmap.icon_empty_patient,
                           "暂无患者"
                       )
                   )
                   findViewById<RecyclerView>(R.id.list_patient).setAdapter(patientSelectorAdapter)
                   updateSelectedCount()
                   // Position indexes patientList, since this adapter was built from that list.
                   patientSelectorAdapter.setOnItemClickListener{_, _, position ->
                       val clickedPatient = patientList[position]

                       if (groupPatients.none { it.patientId == clickedPatient.patientId }) {
                           // 仅当患者不在当前组内时，才切换选择状态
                           clickedPatient.selector = !clickedPatient.selector
                           patientSelectorAdapter.notifyItemChanged(position)
                       }
                       // Runs even for a member row, so the label and select-all icon are
                       // refreshed on every tap.
                       updateSelectedCount()
                   }



                   // Example: 5 patients, 2 of them members; the first tap ticks the other 3 and
                   // the label reads 3, and a second tap unticks those 3 while the members stay
                   // ticked.
                   findViewById<LinearLayout>(R.id.cbSelectAllCover).setOnClickListener {
                       if (::patientList.isInitialized && patientList.isNotEmpty()) { // 安全检查
                           isAllSelected = !isAllSelected
                           // Only patients outside the group are set; group members stay ticked,
                           // and the count in updateSelectedCount still leaves members out.
                           patientList.forEach { patient ->
                               if (groupPatients.none { it.patientId == patient.patientId }) {
                                   patient.selector = isAllSelected
                               }
                           }
                           updateSelectedCount() // 调用更新方法
                           // A full refresh is used because any number of rows may have changed.
                           patientSelectorAdapter.notifyDataSetChanged()
                       }
                   }

                   findViewById<EditText>(R.id.ed_search).addTextChangedListener(object : TextWatcher {
                       override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                           //文字改变之前的回调
                       }
                       override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                           //正在改变
                       }
                       override fun afterTextChanged(s: Editable?) {
                           // The keyword is trimmed, so text made only of spaces restores the full
                           // list.
                           if (findViewById<EditText>(R.id.ed_search).text.toString().trim().isNotEmpty()){
                               val keyword = findViewById<EditText>(R.id.ed_search).text.toString().trim()
                               searchResults=patientList.filter {
                                   // String.contains is case-sensitive and matches a substring
                                   // anywhere in the name.
                                   it.name.contains(keyword)
                               }.toMutableList()
                               // A fresh adapter is built on every text change; its click
                               // positions index searchResults, not patientList.
                               patientSearchResultAdapter = SelectorPatientToGroupAdapter(searchResults)
                               patientSearchResultAdapter.setEmptyView(ListEmptyView(context, R.mipmap.icon_empty_search, "暂无搜索结果哦"))
                               patientSearchResultAdapter.setOnItemClickListener { _, _, position ->
                                   val clickedPatient = searchResults[position]

                                   if (groupPatients.none { it.patientId == clickedPatient.patientId }) {
                                       // 仅当患者不在当前组内时，才切换选择状态
                                       clickedPatient.selector = !clickedPatient.selector
                                       patientSearchResultAdapter.notifyItemChanged(position)
                                   }
                                   updateSelectedCount()
                               }
                               findViewById<RecyclerView>(R.id.list_patient).setAdapter(patientSearchResultAdapter)
                           }else{
                               // Switching back redraws the full list so ticks made while
                               // searching are shown.
                               findViewById<RecyclerView>(R.id.list_patient).setAdapter(patientSelectorAdapter)
                               patientSelectorAdapter.notifyDataSetChanged()
                           }
                       }
                   })
               }

           }
        }
        groupManagerViewModel.observeUITask(this)
        // Only a successful result is handled; a result that is not a success gets no reaction
        // here.
        groupManagerViewModel.addPatientToGroupLiveData.observe(this, object : Observer<GroupManagerViewModel.UpdateGroupResult> {
            override fun onChanged(it: GroupManagerViewModel.UpdateGroupResult?) {
                if (it != null) {
                    if (it.success) {
                        showToast(it.message)
                        EventPoster.postCode(EventConstant.REFRESH_PATIENT)
                        sendSensorsData("groupAddPatient_HY_Doc",
                            "page_name", "添加患者",
                            "group_id", groupData?.groupId.toString(),
                            "group_name", groupData?.groupName.toString(),
                            "doctor_name", UserManager.getInstance().user.name,
                            "doctor_id", UserManager.getInstance().user.userId,
                            "add_number",selectedPatients.size,
                        )
                        showToast("添加成功")
                        finish()
                    }
                }
            }
        })
    }



    /**
     * Counts ticked patients that are not already group members and writes the count into the
     * label.
     */
    fun updateSelectedCount() {
        var simpleFormat = patientList.filter { patient ->
            patient.selector && groupPatients.none { it.patientId == patient.patientId }
        }.size
        // Example: 12 picked gives "已选：12人"; index 3 is just past "已选：" and length minus 1 drops
        // "人", so only "12" turns red.
        val spannableString = SpannableStringBuilder("已选：${simpleFormat}人")

        spannableString.setSpan(
            ForegroundColorSpan(0xFFFF0000.toInt()), // 设置颜色为红色
            3, // 选择开始位置
            spannableString.length - 1, // 选择结束位置
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE // 改变选定部分的文字颜色
        )

        findViewById<TextView>(R.id.tv_patient_count_selected).text=spannableString

        updateSelectAllState()
    }
    fun updateSelectAllState() {
        // Checks every row, members included, and all on an empty list is true, so an empty list
        // shows the selected icon.
        isAllSelected = patientList.all { it.selector }
        if (isAllSelected) {
            findViewById<ImageView>(R.id.ivCheckBtn).setImageResource(R.drawable.ic_patient_selected)
        } else {
            findViewById<ImageView>(R.id.ivCheckBtn).setImageResource(R.drawable.ic_patient_unselect)
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            com.torrenix.doctor.R.id.iv_back->{
                onBackPressed()
            }
            R.id.tv_btn_send->{
                // Rebuilt from patientList rather than searchResults, so ticks made in either view
                // are sent.
                selectedPatients = patientList.filter  { patient ->
                    patient.selector && groupPatients.none { it.patientId == patient.patientId }
                } .toMutableList()
                val filterBean = selectedPatients.map {
                    AddPatientToGroupBean(it.masterUserId,it.patientId)
                }
                // Stops here when nothing new is ticked, so the view model is never called with an
                // empty list.
                if (filterBean.isEmpty()){
                    showToast("请选择患者")
                    return
                }

                // The group id is passed as a string together with the list of id pairs.
                groupManagerViewModel.addDoctorGroupPatient(filterBean,(groupData?.groupId?:null).toString(),this)
            }
        }
    }
    /**
     * Back first clears a non-empty search, which sends the watcher back to the full list; only an
     * empty search box leaves the screen.
     */
    override fun onBackPressed() {
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.ed_search).text.toString())) {
            findViewById<EditText>(R.id.ed_search).setText("")
            // clearFocus is posted so it runs on a later pass of the main loop, after setText has
            // been handled.
            findViewById<EditText>(R.id.ed_search).post {
                findViewById<EditText>(R.id.ed_search).clearFocus()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onInitialization(bundle: Bundle) {
        // The cast requires the bundle to carry a GroupData under "groupData".
        groupData = bundle.getSerializable("groupData") as GroupData
    }

    /**
     * Sends the page-end event with the page name and the source taken from the "from" extra.
     */
    override fun trackEndPage() {
        AnalyticsTracker.trackEvent(this, this.mScreenViewEventName,
            "page_name", this.mPageName,
            "source", source
        )
    }


    /**
     * Created on first use; initView uses it both to observe results and to send the add request.
     */
    val groupManagerViewModel: GroupManagerViewModel by lazy {
        BizViewModel.of(this, GroupManagerViewModel::class.java)
    }

    /**
     * One entry of the add request, pairing a patient's masterUserId with its patientId.
     */
    data class AddPatientToGroupBean(
        val masterUserId: String,
        val patientId: String
    ) : Serializable

    companion object


}
