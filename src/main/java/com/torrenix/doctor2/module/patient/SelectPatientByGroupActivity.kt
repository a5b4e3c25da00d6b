/*
 * Lets the user pick patients, group by group, for a bulk send and hands the choice back over
 * EventBus. Patients chosen earlier arrive in the launch bundle as selectedPatients. Each emission
 * of the shared group LiveData rebuilds groupPatients, re-marks those patients, works out the
 * group and overall check states and recreates the adapter. Selection state lives in the selector
 * flags on the group and patient objects: the adapter, the select-all click and selectionListener
 * change or read them, and selectionListener turns them into selectedPatientMap, the count label
 * and the select-all icon. The send button checks the map against selectLimit and posts it.
 */
package com.torrenix.doctor2.module.patient

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.lifecycle.Observer

import analytics.AnalyticsTracker

import com.alibaba.android.arouter.facade.annotation.Route
import com.torrenix.basics.base.BaseActivityKt
import com.torrenix.basics.base.PatientListViewModel
import com.torrenix.basics.roomDB.GroupWithPatient
import com.torrenix.basics.roomDB.Patient
import com.torrenix.doctor.R
import com.torrenix.doctor.app.GlobalEnv
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor.module.app.bean.Event
import com.torrenix.doctor2.module.patient.adapter.PatientGroupSelectorAdapter

import json.fromJsonArray
import json.toJsonArray

import kotlinx.android.synthetic.main.activity_select_patient_by_group.*

import listener.OnSelectChangeListener

import org.greenrobot.eventbus.EventBus

@Route(path = "/doctor2/module/patient/selectPatientByGroupActivity")
class SelectPatientByGroupActivity : BaseActivityKt(), View.OnClickListener {
    //分组已选的患者
    val selectedPatients: MutableList<Patient> = arrayListOf<Patient>()

    //分组患者列表，给定UI的
    var groupPatients: MutableList<GroupWithPatient> = arrayListOf()

    /**
     * Created only inside the LiveData observer, so it stays uninitialized until the first
     * emission arrives.
     */
    lateinit var patientSelectorAdapter: PatientGroupSelectorAdapter

    //被选中的患者
    val selectedPatientMap = mutableMapOf<String?, Patient>()

    /**
     * Follows whether every group's selector flag is set, and the select-all click sets every flag
     * to the opposite of this value.
     */
    var allSelected = false

    override fun initEventName(): String = "groupSent_HY_Doc"

    override fun initPageName(): String = "选择患者"

    override fun initData(bundle: Bundle) {}

    /**
     * Maximum number of distinct patients one send may include: 50 when GlobalEnv.isDebug() is
     * true, otherwise 200.
     */
    private val selectLimit: Int by lazy {
        if (GlobalEnv.isDebug()) 50 else 200
    }

    override fun onInitialization(bundle: Bundle) {
        //已选择的就绪
        val serializable = bundle.getSerializable("selectedPatients")
        // Without the key nothing is added, and the observer then starts with no patient
        // pre-marked. The observer reads this list, so it has to be filled before the first
        // emission.
        serializable?.let {
            selectedPatients.addAll(it as MutableList<Patient>)
        }
    }

    /**
     * The prefix 已选： is three characters long, so the red span starts at index 3 and covers as
     * many characters as the count has digits: for 12 it spans indices 3 to 5.
     */
    fun updateSelectedCount(count: Int) {
        //已选人数标红显示
        var stringBuilder = SpannableStringBuilder("已选：$count" + "人")
        val redSpan = ForegroundColorSpan(Color.RED)
        val callsSize = count.toString().length
        stringBuilder.setSpan(redSpan, 3, 3 + callsSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_patient_count_selected.text = stringBuilder
    }

    override fun initView(bundle: Bundle) {
        tv_btn_send.setOnClickListener(this)
        iv_back.setOnClickListener(this)

        PatientListViewModel.patientListViewModelInstance
            .allGroupPatientLiveData
            .observe(this, object : Observer<List<GroupWithPatient>> {
                override fun onChanged(t: List<GroupWithPatient>?) {
                    // Only groups with at least one patient are kept, so each group's check state
                    // can be taken from all of its patients.
                    groupPatients = arrayListOf()
                    groupPatients.addAll(
                        fromJsonArray(
                            toJsonArray(t?.filter
                            { it.orderPatientList.isNotEmpty() }), GroupWithPatient::class.java
                        )
                    )

                    // A patient is only ever set to selected here, never cleared. A patient that
                    // appears in several groups is marked in every group whose entry matches a
                    // previously chosen patientId.
                    groupPatients.forEach { group ->
                        group.orderPatientList.forEach { orderPatient ->
                            selectedPatients.forEach { selectedPatient ->
                                if (orderPatient.patientId == selectedPatient.patientId) {
                                    orderPatient.selector = true
                                }
                            }
                        }
                    }

                    //组患者状态
                    groupPatients.forEach { group ->
                        group.groupData.selector = group.orderPatientList.all { it.selector }
                    }

                    // The overall check is on only when every non-empty group is checked. With no
                    // groups, the icon shows as unselected.
                    allSelected = groupPatients.isNotEmpty() &&
                        groupPatients.filter { it.orderPatientList.isNotEmpty() }
                            .all { orderPatient ->
                                orderPatient.groupData.selector
                            }

                    if (allSelected) {
                        ivCheckBtn.setImageResource(R.drawable.ic_patient_selected)
                    } else {
                        ivCheckBtn.setImageResource(R.drawable.ic_patient_unselect)
                    }

                    // The count is taken from the patients marked as selected in the groups, once
                    // per patientId.
                    updateSelectedCount(
                        groupPatients.flatMap { it.orderPatientList }
                            .filter { it.selector }
                            .distinctBy { it.patientId }
                            .size
                    )

                    // The adapter is rebuilt on each emission. The select-all click refreshes it
                    // only once it has been created by a first emission.
                    patientSelectorAdapter =
                        PatientGroupSelectorAdapter(
                            true,
                            selectionListener,
                            rv_group_patient,
                            groupPatients
                        )
                    rv_group_patient.adapter = patientSelectorAdapter
                }
            })

        // Sets every group and patient to the opposite of the current overall state. When all are
        // checked this clears everything; otherwise it checks everything, including groups that
        // were only partly checked.
        cbSelectAllCover.setOnClickListener {
            groupPatients.forEach {
                it.groupData.selector = !allSelected
                it.orderPatientList.forEach { orderPatient ->
                    orderPatient.selector = it.groupData.selector
                }
            }
            // Recomputes the map, count and icon from the flags just set, before the list redraws.
            selectionListener.onSelectChanged()
            if (::patientSelectorAdapter.isInitialized) patientSelectorAdapter.notifyDataSetChanged()
        }
    }


    /**
     * Rebuilds the whole selection from the flags on every call rather than tracking single
     * changes, so it gives the same result whichever flags changed.
     */
    val selectionListener = object : OnSelectChangeListener {
        override fun onSelectChanged() {
            selectedPatientMap.clear()
            groupPatients.forEach {
                it.orderPatientList.forEach { orderPatient ->
                    if (orderPatient.selector) {
                        // Keyed by patientId, so a patient checked in two groups counts once, and
                        // the entry from the later group replaces the earlier one.
                        selectedPatientMap[orderPatient.patientId] = orderPatient
                    }
                }
            }

            val selectedPatientCount = selectedPatientMap.size

            updateSelectedCount(selectedPatientCount)
            // Recomputed here because group flags may have changed since the observer last set it.
            allSelected = groupPatients.isNotEmpty() && groupPatients.filter { it.orderPatientList.isNotEmpty() }
                .all { orderPatient ->
                    orderPatient.groupData.selector
                }

            if (allSelected) {
                ivCheckBtn.setImageResource(R.drawable.ic_patient_selected)
            } else {
                ivCheckBtn.setImageResource(R.drawable.ic_patient_unselect)
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            com.torrenix.doctor.R.id.iv_back -> {
                finish()
            }
            // The selection is read again from the flags at send time. The limit is checked before
            // emptiness, so with the release limit 201 patients show the limit toast and an empty
            // selection shows the select-patients toast. In both cases the screen stays open.
            R.id.tv_btn_send -> {
                for (patientData in groupPatients) {
                    selectedPatientMap.clear()
                    groupPatients.forEach {
                        it.orderPatientList.forEach { orderPatient ->
                            if (orderPatient.selector) {
                                selectedPatientMap[orderPatient.patientId] = orderPatient
                            }
                        }
                    }
                }

                if (selectedPatientMap.size > selectLimit) {
                    showToast("群发人数不能超过" + selectLimit + "人")
                    return
                }
                if (selectedPatientMap.isEmpty()) {
                    showToast("请选择患者")
                    return
                }

                // The map itself is posted as the event payload, and the screen closes right
                // after.
                EventBus.getDefault().post(Event(EventConstant.SELECTED_PATIENT_TO_GROUP_MESSAGE, selectedPatientMap))
                finish()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_select_patient_by_group

    override fun trackEndPage() {
        // Reports the page's screen-view event with mPageName under the page_name key.
        AnalyticsTracker.trackEvent(this@SelectPatientByGroupActivity, mScreenViewEventName, "page_name", mPageName)
    }

    companion object

}
