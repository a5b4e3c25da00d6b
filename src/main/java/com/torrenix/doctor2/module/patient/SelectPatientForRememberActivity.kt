/*
 * Lets the user pick patients from the remind patient list and pass the selection on. When
 * remindActuator reports success, the list is rebuilt, the patients from onInitialization are
 * marked by patientId, and the adapter is attached. Each Patient's selector flag holds the
 * selection and is shared by item taps, select-all and send. Sending checks the count, then either
 * opens the group message page or posts the selection back as an event.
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

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.torrenix.basics.base.BaseActivityKt
import com.torrenix.basics.roomDB.Patient
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.doctor.R
import com.torrenix.doctor.app.GlobalEnv
import com.torrenix.doctor.app.Router
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor.module.app.bean.Event
import com.torrenix.doctor2.module.mine.bean.Task
import com.torrenix.doctor2.module.patient.adapter.SharePatientSelectorAdapter
import com.torrenix.doctor2.module.patient.vm.SendGroupMessageViewModel
import com.torrenix.doctor2.utils.ext.viewModels
import com.torrenix.library.adapter.base.BaseQuickAdapter
import com.ruffian.library.widget.RTextView

import json.JsonUtils

import org.greenrobot.eventbus.EventBus

import analytics.AnalyticsTracker

/**
 * 选择患者界面
 *
 */
@Route(path = "/doctor2/module/patient/SelectPatientForRemeberActivity")
class SelectPatientForRememberActivity : BaseActivityKt(), View.OnClickListener {

    /**
     * Read from the "taskInfo" intent extra by the injector below. When it is null, send posts the
     * selection by event instead of navigating.
     */
    @JvmField
    @Autowired
    var taskInfo: Task? = null


    //数据
    lateinit var patientList: MutableList<Patient>
    //列表适配器
    lateinit var patientSelectorAdapter: SharePatientSelectorAdapter
    /**
     * Set from the list after loading and after each item tap, and flipped by select-all. It
     * drives the select-all icon and the select-all toggle.
     */
    private var allSelected = false// 全选状态


    override fun getLayoutId(): Int {
        return R.layout.activity_select_patient
    }

    override fun initPageName(): String {
        return "选择患者"
    }

    override fun initData(bundle: Bundle) {

    }

    override fun initEventName(): String {
        return "groupSent_HY_Doc"
    }

    override fun initView(bundle: Bundle) {

        //点击事件
        findViewById<RTextView>(R.id.tv_btn_send).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)

        //请求数据
        viewModel.loadRemindPatientInfoList()
        // Starts empty so that tapping send before data arrives shows the select-patient toast
        // instead of touching an uninitialized list.
        patientList = mutableListOf();
        // Each success replaces patientList and the adapter, so earlier taps are lost and only
        // selectedPatients is applied again.
        viewModel.remindActuator.observe(this) {
            onSuccess {
                patientList = mutableListOf();
                it.forEach {
                    val patient =
                        JsonUtils.getEntity(JsonUtils.toJsonString(it), Patient::class.java);
                    patientList.add(patient)
                }

                // Marks pre-selected patients by patientId. Ids missing from the loaded list are
                // skipped, and with duplicate ids only the first match is marked.
                selectedPatients.forEach {
                    if (patientList.any { patient -> patient.patientId == it.patientId }) {
                        patientList.first { patient -> patient.patientId == it.patientId }.selector =
                            true
                    }
                }


                // all() is true on an empty list, so the isNotEmpty check keeps the icon
                // unselected when there are no patients.
                allSelected = patientList.all { it.selector } && patientList.isNotEmpty()
                updateCheckBoxState() //初始化全选按钮状态

                // Item tap positions are used as indexes into patientList, which this adapter is
                // built from.
                patientSelectorAdapter = SharePatientSelectorAdapter(patientList)
                val emptyView = ListEmptyView(
                    context,
                    R.mipmap.icon_empty_patient,
                    "暂无患者"
                )
                patientSelectorAdapter.setEmptyView(emptyView)
                findViewById<RecyclerView>(R.id.list_patient).adapter =
                    patientSelectorAdapter
                updateSelectedCount(patientList.count { it.selector })
                patientSelectorAdapter.setOnItemClickListener { adapter, view, position ->
                    onPatientItemClick(adapter, view, position)
                }
            }
        }
        findViewById<LinearLayout>(R.id.cbSelectAllCover).setOnClickListener {
            onSelectAllClick(
                it
            )
        }
    }

    //点击事件
    override fun onClick(v: View?) {
        when (v?.id) {
            //退出
            com.torrenix.doctor.R.id.iv_back -> {
                finish()
            }
            //发送
            R.id.tv_btn_send -> {
                val filter = patientList.filter { it.selector };

                // The limit is checked before emptiness. With the release limit of 200, selecting
                // 201 patients shows the limit toast.
                if (filter.size > selectLimit) {
                    showToast("群发人数不能超过${selectLimit}人");
                    return;
                }

                if (filter.isEmpty()) {
                    showToast("请选择患者");
                    return;
                }
                // Task 10001 moves on to the group-message page with the selection. Any other
                // task, or a null taskInfo, returns the selection as event SELECTED_PATIENT_TO_GROUP_MESSAGE and closes this
                // page.
                if (taskInfo?.taskId == 10001) {
                    // Passes taskInfo and only the selected patients to the group message page,
                    // and this page stays open.
                    Router.getInstance().navigate(
                        "/doctor2/module/patient/SendGroupMessageActivity", bundleOf(
                            "taskInfo" to taskInfo,
                            "patientList" to filter,
                        )
                    )
                } else {
                    // 将选中的数据传递给上一个界面
                    EventBus.getDefault().post(
                        Event(
                            EventConstant.SELECTED_PATIENT_TO_GROUP_MESSAGE, filter
                        )
                    );
                    finish();
                }
            }
        }
    }

    /**
     * Colours only the number red. The prefix 已选： is three characters, so the span runs from 3 to
     * 3 plus the digit count; for 12 that is 3 to 5, which covers "12".
     */
    fun updateSelectedCount(selectedCount: Int) {
        // 创建一个SpannableStringBuilder，它允许我们改变文本的某部分样式
        val spannableStringBuilder = SpannableStringBuilder("已选：${selectedCount}人")

        // 设置“已选：”后面的数字为红色
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(Color.RED),
            3, // 开始位置
            3 + selectedCount.toString().length, // 结束位置
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        findViewById<TextView>(R.id.tv_patient_count_selected).text =
            spannableStringBuilder // 将SpannableStringBuilder设置为TextView的文本
    }


    fun updateCheckBoxState() {
        if (allSelected) {
            findViewById<ImageView>(R.id.ivCheckBtn).setImageResource(R.drawable.ic_patient_selected)
        } else {
            findViewById<ImageView>(R.id.ivCheckBtn).setImageResource(R.drawable.ic_patient_unselect)
        }
    }


    //-----------------------------------------------------------------------------------
    private val viewModel: SendGroupMessageViewModel by viewModels()

    //路由参数
    private val selectedPatients: MutableList<Patient> = mutableListOf();
    /**
     * Copies any patients passed under "selectedPatients". Without that key the list stays empty,
     * so nothing is pre-selected when the data loads.
     */
    override fun onInitialization(bundle: Bundle) {
        val requestExtra = bundle.getSerializable("selectedPatients");
        if (requestExtra != null) {
            selectedPatients.addAll(requestExtra as List<Patient>)
        }
    }
    //----------------------------------------------------------------------------------------------
    private val selectLimit: Int by lazy {
        // Evaluated once, on first use when sending: 50 in debug builds, 200 otherwise.
        if (GlobalEnv.isDebug()) {
            50;
        } else {
            200;
        }
    }


    override fun trackEndPage() {
        // 追踪页面结束
        AnalyticsTracker.trackEvent(
            this,
            mScreenViewEventName,
            "page_name",
            mPageName
        )
    }


    /**
     * position indexes patientList directly. Unlike select-all, a tap selects a patient whatever
     * its remindStatus or validStatus.
     */
    private fun onPatientItemClick(adapter: BaseQuickAdapter<*, *>, v: View, position: Int) {

        val patient: Patient = patientList[position];
        patient.selector = !patient.selector;
        updateSelectedCount(patientList.count { it.selector })
        allSelected = patientList.all { it.selector }// 更新全选框状态

        updateCheckBoxState()

        patientSelectorAdapter.notifyDataSetChanged();
    }

    private fun onSelectAllClick(view: View) {
        // Ignores taps before any list exists or while it is empty, so allSelected never flips
        // with nothing to select.
        if (!this::patientList.isInitialized || patientList.isEmpty()) {
            return
        }
        allSelected = !allSelected
        // Turning on selects only patients with remindStatus "0" and validStatus "1" and clears
        // all others, including earlier taps. Turning off clears everyone, so the icon can show
        // all selected while some rows stay unselected.
        patientList.forEach { it.selector = allSelected && it.remindStatus == "0" && it.validStatus == "1" }
        updateCheckBoxState()
        // The count is recomputed because select-all skips ineligible patients: 10 patients with 7
        // eligible show 7.
        if (allSelected)
            updateSelectedCount(
                patientList.filter { it.selector }.toList().size
            )//动态计算的结果 而非固定值
        else
            updateSelectedCount(
                0
            )
        patientSelectorAdapter.notifyDataSetChanged()

    }

    companion object


}
