/*
 * Lets the user choose which groups one patient belongs to, create new groups, and save that
 * choice. initView wires the click handlers. It then reads the patient's existing group links once
 * on the main thread and observes the shared group list. Each emission of that list copies the
 * groups, sets their selector flags and rebuilds the list adapter. Those flags in groupList are
 * the only selection state: taps flip them and saving reads them. After the view model reports a
 * successful save, local relations to unselected groups are deleted, a refresh event is posted and
 * the screen closes.
 */
package com.torrenix.doctor2.module.patient

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsTracker
import app.common.EventPoster
import app.dialog.GroupNameDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.torrenix.basics.base.BaseActivityKt
import com.torrenix.basics.base.BizViewModel
import com.torrenix.basics.base.PatientListViewModel
import com.torrenix.basics.roomDB.GroupData
import com.torrenix.basics.roomDB.PatientWithGroup
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.doctor.R
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor.module.app.bean.Event
import com.torrenix.doctor2.module.patient.adapter.AddGroupToPatientAdapter
import com.torrenix.doctor2.module.patient.vm.GroupManagerViewModel
import com.luck.picture.lib.tools.ScreenUtils
import com.ruffian.library.widget.RTextView
import json.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.io.Serializable

@Route(path = "/doctor2/module/patient/managePatientGroupActivity")
class ManagePatientGroupActivity : BaseActivityKt(), View.OnClickListener {
    /**
     * Name of the calling page from the "from" extra, sent as "source" in trackEndPage. It is
     * empty when the extra is absent.
     */
    private var fromPage: String = ""

    val viewModel by lazy {
        BizViewModel.of(this, GroupManagerViewModel::class.java)
    }

    /**
     * 患者ID
     */
    var patientId: String = ""
        private set

    /**
     * Result of the one-time lookup. Only element 0 is read, both for pre-selecting groups and for
     * the patient and master user ids sent on save.
     */
    var patientWithGroups: List<PatientWithGroup>? = null

    /**
     * Working copy of the groups shown in the list. Each item's selector flag marks whether the
     * patient is to be in that group.
     */
    var groupList: List<GroupData>? = null //组织列表

    var groupAdapter: AddGroupToPatientAdapter? = null
    private var groupNameDialog: GroupNameDialog? = null

    override fun initView(bundle: Bundle) {
        fromPage = intent.getStringExtra("from") ?: ""
        val barView: View = findViewById(com.torrenix.doctor.R.id.bar_view)
        (barView.layoutParams as ConstraintLayout.LayoutParams).run {
            // With COMPLEX_UNIT_PX the status bar height passes through unchanged in pixels, so
            // the spacer view is exactly as tall as the status bar.
            height = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                ScreenUtils.getStatusBarHeight(this@ManagePatientGroupActivity).toFloat(),
                resources.displayMetrics
            ).toInt()
            barView.layoutParams = this
        }
        findViewById<RTextView>(com.torrenix.doctor.R.id.tv_btn_add).setOnClickListener(this)
        findViewById<ImageView>(com.torrenix.doctor.R.id.iv_back).setOnClickListener(this)
        findViewById<AppCompatTextView>(com.torrenix.doctor.R.id.tv_save_group).setOnClickListener(
            this
        )
        viewModel.observeUITask(this)
        /**
         * 查询一次数据库已有分组关联数据
         * 主线程注册分组数据监听
         */

        GlobalScope.launch(Dispatchers.Main) {
            //查询已经分组的分组关联
            patientWithGroups = PatientListViewModel.getPatientListViewModelInstance().queryGroupByPatientId(
                patientId
            )
            // Fires on every change to the shared group list, including after a new group is
            // added, so the block below must keep the user's current picks.
            PatientListViewModel.getPatientListViewModelInstance().groupPatientListLiveData.observe(
                this@ManagePatientGroupActivity
            ) {
                // Groups are copied so that flipping selector here never changes the objects held
                // by the shared LiveData.
                val tempGroupList = ArrayList<GroupData>()
                it?.let { groupWithPatient ->
                    // 经 JSON 复制出独立的分组对象
                    tempGroupList.addAll(groupWithPatient.map { data ->
                        JsonUtils.fromJson(JsonUtils.toJson(data.groupData), GroupData::class.java) as GroupData
                    })
                }
                //首次加载时回显患者已有分组
                val patientList = patientWithGroups
                // groupAdapter is null only on the first emission, so database pre-selection runs
                // once. For example, if the patient is in A and C and the list is A, B, C, the
                // selectors become true, false, true.
                if (!patientList.isNullOrEmpty() && groupAdapter == null) {
                    tempGroupList.forEach { groupData ->
                        groupData.selector = patientList[0].groupList.firstOrNull { data ->
                            groupData.groupId == data.groupId
                        } != null
                    }
                }
                groupList = tempGroupList.toMutableList()

                //更新组织适配器Adapter
                //首先更新本地组织数据里的选中值
                val oldAdapter = groupAdapter
                // On later emissions, selections are carried over by groupId from the previous
                // adapter's items. A newly created group has no match, so it starts unselected.
                oldAdapter?.data?.let { adapterData ->
                    groupList?.forEach { dest ->
                        dest.selector = adapterData.find { data ->
                            data?.groupId == dest.groupId && data.selector
                        } != null
                    }
                }
                // A new adapter is built on every emission and replaces the old one on the
                // RecyclerView.
                groupAdapter = AddGroupToPatientAdapter(groupList)
                groupAdapter?.setEmptyView(ListEmptyView(context, R.mipmap.icon_empty_patient, "暂无分组"))
                findViewById<RecyclerView>(com.torrenix.doctor.R.id.list_group).adapter =
                    groupAdapter
                // The position indexes groupList, which is the list handed to the adapter. The
                // flag flips in place and only that row is redrawn.
                groupAdapter?.setOnItemClickListener { _, _, position ->
                    groupList?.get(position)?.let { data ->
                        data.selector = !data.selector
                    }
                    groupAdapter?.notifyItemChanged(position)
                }
            }
        }
        // A null result is ignored. On success the refresh code is posted so other screens reload
        // patient data.
        viewModel.addNewGroupLiveData.observe(this) {
            when {
                it == null -> {}
                it.success -> {
                    showToast("新建成功")
                    EventPoster.postCode(EventConstant.REFRESH_PATIENT)
                }
                else -> showToast(it.message)
            }
        }
        viewModel.addGroupToPatientLiveData.observe(this) {
            when {
                it == null -> {}
                it.success -> {
                    // Runs after the save succeeds. Stored relations that point at unselected
                    // groups are deleted. For example, with relations to A, B and C and only A
                    // selected, the B and C relations are removed.
                    MainScope().launch {
                        groupList?.let { listGroup ->
                            val toDeleteGroupList =
                                listGroup.filter { data -> !data.selector }
                            val relations =
                                PatientListViewModel.getPatientListViewModelInstance().getRelationByPatient(patientId)
                            PatientListViewModel.getPatientListViewModelInstance().deletePatientGroupRelations(
                                relations.filter { relation ->
                                    toDeleteGroupList.find { data -> relation.groupId == data.groupId } != null
                                }.toMutableList()
                            )
                        }
                        EventPoster.postCode(EventConstant.REFRESH_PATIENT)
                        showToast("保存成功")
                        finish()
                    }
                }
                else -> showToast(it.message)
            }
        }

    }

    override fun onInitialization(bundle: Bundle) {
        // The bundle value is cast straight to String and then used as the key for the group
        // lookup in initView.
        patientId = bundle.get("patientId") as String
    }

    override fun initData(bundle: Bundle) {
    }

    override fun onEventBus(event: Event<*>?) {
        event?.code
    }

    override fun regEvent(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_group_to_patient
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            com.torrenix.doctor.R.id.iv_back -> onBackPressed()
            // Builds one GroupIdItem for each selected group, in list order. The patient and
            // master user ids come from the first lookup entry.
            R.id.tv_save_group -> {


                //选中的分组id集合
                val listGroupId: List<GroupIdItem>? =
                    groupList?.filter { it.selector }?.map { GroupIdItem(it.groupId) }

                //更新数据库患者分组信息
                viewModel.setPatientGroup(
                    listGroupId!!,
                    patientWithGroups?.get(0)?.patient?.patientId!!,
                    patientWithGroups?.get(0)?.patient?.masterUserId!!,
                    this@ManagePatientGroupActivity
                )

            }
            R.id.tv_btn_add -> {
                // The dialog is created anew on each tap of the add button.
                groupNameDialog = GroupNameDialog(this).apply {
                    setOnConfirmListener { content ->
                        if (groupList.isNullOrEmpty()) {
                            viewModel.addDoctorGroup(content.toString(), this@ManagePatientGroupActivity)
                            dismiss()
                        } else {
                            // Names are compared for exact equality. On a duplicate name the
                            // dialog stays open and shows a toast.
                            val groupNameExist = groupList?.firstOrNull { it.groupName == content }
                            if (groupNameExist == null) {
                                viewModel.addDoctorGroup(content.toString(), this@ManagePatientGroupActivity)
                                dismiss()
                            } else {
                                showToast("分组名称已存在")
                            }
                        }
                    }
                }.apply {
                    show()
                }
            }
        }
    }

    /**
     * Logs the screen event with the page name and the calling page captured in initView.
     */
    override fun trackEndPage() {
        AnalyticsTracker.trackEvent(
            this@ManagePatientGroupActivity, mScreenViewEventName,
            "page_name", mPageName,
            "source", fromPage
        )
    }

    override fun initPageName(): String {
        return "设置分组页"
    }

    override fun initEventName(): String {
        return "patientDetail_HY_Doc"
    }

    companion object

    /**
     * Wraps a single group id. A list of these is what setPatientGroup receives on save.
     */
    data class GroupIdItem(val groupId: String) : Serializable
}
