/*
 * Provides a multi-select patient picker whose result is posted on the EventBus for a group
 * message. Patient ids passed in the launching bundle are collected first. Each time the shared
 * patient LiveData emits, the list is copied and those ids are re-marked as selected. The adapter
 * is then rebuilt. Row taps and the select-all control both flip each patient's selector flag,
 * then recompute the select-all state and the highlighted count from the list. Send filters the
 * flagged patients and enforces between one and selectLimit of them before posting.
 */
package com.torrenix.doctor2.module.patient

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.torrenix.basics.base.BaseActivityKt
import com.torrenix.basics.base.PatientListViewModel
import com.torrenix.basics.roomDB.Patient
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.doctor.R
import com.torrenix.doctor.app.GlobalEnv
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor.module.app.bean.Event
import com.torrenix.doctor2.module.patient.adapter.PatientSelectorAdapter
import com.ruffian.library.widget.RTextView

import json.JsonUtils

import org.greenrobot.eventbus.EventBus

import analytics.AnalyticsTracker

@Route(path = "/doctor2/module/patient/SelectPatientActivity")
class SelectPatientActivity : BaseActivityKt(), View.OnClickListener{
    lateinit var patientList: MutableList<Patient>
    lateinit var patientSelectorAdapter: PatientSelectorAdapter
    private var allSelected = false
    /**
     * The cap is 50 in debug builds and 200 otherwise. It is computed once on first use in
     * onClick.
     */
    private val selectLimit by lazy {
        if (GlobalEnv.isDebug()) 50 else 200
    }
    /**
     * Holds the patients passed in through the bundle. Only patientId is used, to restore their
     * selection on each LiveData emission.
     */
    private val selectedPatients = mutableListOf<Patient>()

    override fun getLayoutId() = R.layout.activity_select_patient

    override fun initEventName() = "groupSent_HY_Doc"

    override fun initPageName() = "选择患者"

    override fun initData(bundle: Bundle) {}

    override fun initView(bundle: Bundle) {
        findViewById<RTextView>(R.id.tv_btn_send).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        PatientListViewModel.getPatientListViewModelInstance().patientLiveData.observe(this){
            // A null emission is skipped, so the previous list and adapter stay in place.
            if (it == null) return@observe
            // Copy each patient through JSON before marking selections
            patientList = it.map { item ->
                JsonUtils.fromJson(JsonUtils.toJsonString(item), Patient::class.java)
            }.toMutableList()

            // A preselected id with no match in the new list is ignored. If several patients share
            // an id, only the first one is marked.
            selectedPatients.forEach { e ->
                if (patientList.any { e.patientId == it.patientId })
                patientList.first { e.patientId == it.patientId }.selector = true
            }

            // The isNotEmpty check matters because all{} returns true on an empty list, which
            // would otherwise show the select-all icon as checked with zero patients.
            allSelected = patientList.isNotEmpty() && patientList.all { it.selector }
            updateSelectAllIcon()

            // A new adapter and click listener are created on every emission, so they always point
            // at the freshly copied patientList.
            patientSelectorAdapter = PatientSelectorAdapter(patientList)
            patientSelectorAdapter.setEmptyView(
                ListEmptyView(context, R.mipmap.icon_empty_patient, "暂无患者")
            )
            findViewById<RecyclerView>(R.id.list_patient).adapter = patientSelectorAdapter
            val count = patientList.count {it.selector}
            updateSelectedCount(count)
            patientSelectorAdapter.setOnItemClickListener { _, _, index ->
                patientList[index].selector = !patientList[index].selector
                val count = patientList.count {it.selector}
                // No emptiness guard is needed here because a row was just tapped, so the list has
                // at least one item.
                allSelected = patientList.all { it.selector }
                updateSelectAllIcon()
                updateSelectedCount(count)
                patientSelectorAdapter.notifyDataSetChanged()
            }
        }
        findViewById<LinearLayout>(R.id.cbSelectAllCover).setOnClickListener {
            // patientList is lateinit and only set once LiveData emits. This check keeps an early
            // tap from reading it uninitialized.
            if (this::patientList.isInitialized && patientList.isNotEmpty()) {
                allSelected = !allSelected
                patientList.forEach {
                    it.selector = allSelected
                }
                updateSelectAllIcon()
                // After select-all every patient is flagged, so the count is the list size; after
                // deselect-all it is 0.
                if (allSelected) updateSelectedCount(patientList.size)
                else updateSelectedCount(0)
                patientSelectorAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            com.torrenix.doctor.R.id.iv_back -> finish()
            R.id.tv_btn_send -> {
                // This local list shadows the selectedPatients field, which still holds only the
                // patients passed in at launch.
                val selectedPatients = patientList.filter {
                    it.selector
                }
                // The upper limit is checked before emptiness. In a release build, 201 flagged
                // patients show the limit toast and the screen stays open.
                if (selectedPatients.size > selectLimit) {
                    showToast("群发人数不能超过${selectLimit}人")
                    return
                }
                if (selectedPatients.isEmpty()) {
                    showToast("请选择患者")
                    return
                }
                // The selected patients travel to the receiver as the payload of an Event keyed by
                // SELECTED_PATIENT_TO_GROUP_MESSAGE. The screen closes only after a successful
                // post.
                EventBus.getDefault().post(Event<List<Patient>>(EventConstant.SELECTED_PATIENT_TO_GROUP_MESSAGE, selectedPatients))
                finish()
            }
        }
    }

    override fun onInitialization(bundle: Bundle) {
        // The serializable extra is cast to a patient list without a check. If the key is absent,
        // nothing is preselected.
        bundle.getSerializable("selectedPatients")?.let {
            selectedPatients.addAll(it as MutableList<Patient>)
        }
    }

    override fun trackEndPage() {
        AnalyticsTracker.trackEvent(this, mScreenViewEventName, "page_name", mPageName)
    }

    fun updateSelectAllIcon() {
        if (allSelected) {
            findViewById<ImageView>(R.id.ivCheckBtn).setImageResource(R.drawable.ic_patient_selected)
        } else {
            findViewById<ImageView>(R.id.ivCheckBtn).setImageResource(R.drawable.ic_patient_unselect)
        }
    }

    fun updateSelectedCount(count: Int) {
        val ss = SpannableStringBuilder("已选：${count}人")
        val fcsRed = ForegroundColorSpan(Color.RED)
        // The prefix before the number is three characters, so the digits start at index 3. For a
        // count of 12, the red span covers indices 3 to 5, exactly "12".
        ss.setSpan(fcsRed, 3, 3+count.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_patient_count_selected).setText(ss)
    }

    companion object
}
