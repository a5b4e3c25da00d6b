/*
 * Shows the patients of one group and lets the user search them by name, open a patient's detail
 * page, or remove a patient from the group after a confirmation dialog. The group comes from the
 * launch bundle, then a shared all-groups LiveData feeds the list: the first emission builds the
 * group adapter, and later emissions refill the same list and refresh whichever adapter is
 * showing. Typing swaps the RecyclerView between the group adapter and a search adapter that is
 * rebuilt on each change. Removals go through GroupManagerViewModel, and its result LiveData posts
 * a REFRESH_PATIENT event on success.
 */
package com.torrenix.doctor2.module.patient

import analytics.AnalyticsTracker
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.KeyboardUtils
import com.torrenix.basics.base.BaseActivityKt
import com.torrenix.basics.base.BizViewModel
import com.torrenix.basics.base.PatientListViewModel
import com.torrenix.basics.roomDB.GroupData
import com.torrenix.basics.roomDB.GroupWithPatient
import com.torrenix.basics.roomDB.Patient
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.doctor.R
import com.torrenix.doctor.app.Router
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor.module.app.bean.Event
import com.torrenix.doctor2.module.patient.adapter.GroupPatientAdapter
import com.torrenix.doctor2.module.patient.vm.GroupManagerViewModel
import com.torrenix.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.tools.ScreenUtils
import app.dialog.NoTitleDialog
import app.common.EventPoster
import app.view.ext.gone
import kotlinx.android.synthetic.main.activity_manage_group_patient.*

@Route(path = "/doctor2/module/patient/ManageGroupPatientActivity")
class ManageGroupPatientActivity : BaseActivityKt(), View.OnClickListener {
    // Read from the bundle in onInitialization; several later calls use groupId with !!, so they
    // throw if this is still null.
    var groupData: GroupData? = null
    private var fromPage = ""
    val groupManagerViewModel by lazy {
        BizViewModel.of(this, GroupManagerViewModel::class.java)
    }
    private var patientList: MutableList<Patient> = ArrayList()
    // Stays null until the first matching emission; after that the same list object is cleared and
    // refilled in place rather than replaced, so the object handed to groupPatientAdapter stays
    // current.
    var groupPatients: MutableList<Patient>? = null
    var groupPatientAdapter: GroupPatientAdapter? = null

    // Rebuilt on every filter pass; positions reported by searchPatientAdapter index into this
    // list, not into groupPatients.
    var searchPatients: MutableList<Patient>? = null
    private var searchPatientAdapter: GroupPatientAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_manage_group_patient
    }

    override fun initData(bundle: Bundle) {

    }

    override fun initView(bundle: Bundle) {
        // Stored only to be sent as the "source" value when the page-end event is tracked.
        fromPage = intent.getStringExtra("from") ?: ""
        // COMPLEX_UNIT_PX makes applyDimension return its input unchanged, so a 72 px status bar
        // gives bar_view a height of 72.
        bar_view.layoutParams = (bar_view.layoutParams as ConstraintLayout.LayoutParams).apply {
            height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                ScreenUtils.getStatusBarHeight(this@ManageGroupPatientActivity).toFloat(),
                    resources.displayMetrics)
                    .toInt()
        }
        // The first title shows the name alone; the patient count is added only by later emissions
        // or a rename event. A null groupData shows the text "null".
        tv_title.text = groupData?.groupName.toString()
        // For group id "0" the edit button and bottom spacer are hidden, and both adapters are
        // built with their flag set to false.
        if (groupData?.groupId == "0") {
            tv_edit_group.gone()
            blank_bottom.gone()
        }
        tv_btn_add.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        tv_edit_group.setOnClickListener(this)

        queryData()

        ed_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // A non-blank trimmed query rebuilds the search results on every edit; a blank one
            // puts the existing group adapter back without rebuilding it.
            override fun afterTextChanged(p0: Editable?) {
                if (ed_search.text.toString().trim().isNotEmpty()) {
                    filterSearchWord()
                } else {
                    list_patient.adapter = groupPatientAdapter
                    groupPatientAdapter?.notifyDataSetChanged()
                }
            }
        })

        groupManagerViewModel.deletePatientFromGroupLiveData.observe(this){ result ->
            onUpdateGroupResult(result)
        }
    }

    override fun initEventName(): String {
        return "groupManage_HY_Doc"
    }

    override fun regEvent(): Boolean {
        return true
    }

    override fun initPageName(): String {
        return "组内患者列表页"
    }

    override fun onInitialization(bundle: Bundle) {
        // Casting to the non-null GroupData type throws if the bundle has no "groupData" entry.
        groupData = bundle.getSerializable("groupData") as GroupData
    }

    private fun queryData() {
        // The ViewModel is a shared instance, and the observer is tied to this activity's
        // lifecycle, so emissions stop once it is destroyed.
        PatientListViewModel.getPatientListViewModelInstance().run {
            allGroupPatientLiveData.observe(this@ManageGroupPatientActivity) { groupPatientList ->
                updateGroupPatients(this@ManageGroupPatientActivity, groupPatientList)
            }
        }
    }

    private fun updateGroupPatients(activity: ManageGroupPatientActivity, groupPatientList: List<GroupWithPatient>?) {
        if (groupPatientList == null) return
        // If no group matches the id, groupPatients stays null and the next emission takes this
        // branch again.
        if (activity.groupPatients == null) {
            activity.groupPatients =
                groupPatientList.find { it.groupData.groupId == activity.groupData?.groupId!! }?.orderPatientList as MutableList<Patient>?
            activity.groupPatientAdapter =
                GroupPatientAdapter(activity.groupPatients, activity.groupData?.groupId != "0")
            activity.groupPatientAdapter?.setEmptyView(
                ListEmptyView(activity.context, R.mipmap.icon_empty_patient, "暂无患者")
            )
            activity.list_patient.adapter = activity.groupPatientAdapter
            activity.groupPatientAdapter?.run {
                setOnItemChildClickListener { adapter, view, position ->
                    activity.showRemoveGroupPatientDialog(adapter, view, position)
                }
                setOnItemClickListener { adapter, view, position ->
                    activity.openGroupPatientDetails(adapter, view, position)
                }
            }
        } else {
            // Later emissions refill the list the adapter already holds; if the group is no longer
            // present, the list is left empty.
            activity.groupPatients?.clear()
            groupPatientList.find {
                it.groupData.groupId == activity.groupData?.groupId!!
            }?.run {
                activity.groupPatients?.addAll(this.orderPatientList)
            }
            // The count uses full-width brackets, e.g. a group named A with 3 patients shows
            // "A（3）".
            activity.tv_title.text = "${activity.groupData?.groupName}（${activity.groupPatients?.size}）"
            activity.refreshPatientList()
        }
    }

    override fun onClick(v: View?) {
        when {
            v?.id == com.torrenix.doctor.R.id.iv_back -> onBackPressed()
            v?.id == R.id.tv_edit_group -> Router.getInstance()
                    .buildPostcard("/doctor2/module/patient/EditGroupActivity")
                    .withSerializable("groupData", groupData)
                    .withString("from", mPageName)
                    .navigation(this)
            v?.id == R.id.tv_btn_add -> Router.getInstance()
                .buildPostcard("/doctor2/module/patient/SelectPatientToGroupActivity")
                .withSerializable("groupData", groupData)
                .withString("from", "组内患者管理页")
                .navigation(this)
        }
    }

    override fun onBackPressed() {
        // The first back press with a non-blank query clears it, which brings back the group list
        // through the text watcher; only a back press on an empty query closes the page.
        if (ed_search.text.toString().trim().isNotEmpty()) {
            ed_search.setText("")
            KeyboardUtils.hideSoftInput(this)
        } else {
            finish()
        }
    }

    override fun onEventBus(event: Event<*>?) {
        when {
            // The data for code ON_SAVE_GROUP_NAME_SUCCESS must be a String, the new group name.
            event?.code == EventConstant.ON_SAVE_GROUP_NAME_SUCCESS -> {
                // Updates the name on the groupData object held here, and the title keeps the
                // current count.
                groupData?.groupName = event.data as String
                tv_title.text = "${groupData?.groupName}（${groupPatients?.size}）"
            }
            event?.code == EventConstant.ON_DELETE_GROUP_SUCCESS -> finish()
        }
    }

    override fun trackEndPage() =
        AnalyticsTracker.trackEvent(this, mScreenViewEventName, "page_name", mPageName, "source", fromPage)

    fun filterSearchWord() {
        // A case-sensitive substring match against the trimmed query, so " An " matches "Ann" but
        // not "ann". A null groupPatients gives a null searchPatients.
        searchPatients =
            groupPatients?.filter { it.name.contains(ed_search.text.toString().trim()) }?.toMutableList()
        // A new adapter with fresh listeners is built on every call, so its empty view and click
        // handlers always refer to the latest searchPatients.
        searchPatientAdapter =
            GroupPatientAdapter(searchPatients, groupData?.groupId != "0")
        searchPatientAdapter?.setEmptyView(
            ListEmptyView(context,
                    R.mipmap.icon_empty_search, "暂无搜索结果哦")
        )
        list_patient.adapter = searchPatientAdapter
        searchPatientAdapter?.run {
            setOnItemChildClickListener { adapter, view, position ->
                showRemoveSearchPatientDialog(adapter, view, position)
            }
            setOnItemClickListener { adapter, view, position ->
                openSearchPatientDetails(adapter, view, position)
            }
        }
    }

    private fun showRemoveGroupPatientDialog(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        NoTitleDialog("确定将该患者从本组移除？",
                "取消", "确定", this).run {
            setConfirmClickListener {
                // The outcome comes back through deletePatientFromGroupLiveData into
                // onUpdateGroupResult, not from this call.
                groupManagerViewModel.deletePatient(groupPatients!![position].patientId,
                    groupData?.groupId!!, this@ManageGroupPatientActivity)
            }
            setCancelClickListener {}
            show()
        }
    }

    private fun openGroupPatientDetails(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val bundle = Bundle()
        // The detail page receives both the id and the whole serialized patient, along with this
        // page's name as its source.
        bundle.putString("patientId", groupPatients!![position].patientId)
        bundle.putSerializable("patient", groupPatients!![position])
        bundle.putString("from", mPageName)
        val intent = Intent(this, PatientDetailsActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun showRemoveSearchPatientDialog(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        NoTitleDialog("确定将该患者从本组删除？",
                "取消", "确定", this).run {
            setConfirmClickListener {
                // Uses searchPatients because search positions differ from group positions, e.g.
                // the second hit may be the fifth group member.
                groupManagerViewModel.deletePatient(searchPatients!![position].patientId,
                    groupData?.groupId!!, this@ManageGroupPatientActivity)
            }
            setCancelClickListener {}
            show()
        }
    }

    private fun openSearchPatientDetails(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val bundle = Bundle()
        bundle.putString("patientId", searchPatients!![position].patientId)
        bundle.putSerializable("patient", searchPatients!![position])
        bundle.putString("from", mPageName)
        val intent = Intent(this, PatientDetailsActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    // 当前显示分组列表时直接刷新，否则重新执行搜索过滤
    private fun refreshPatientList() {
        // The shown list is chosen by comparing adapter objects; any other adapter means search is
        // active, so the filter is run again on the refreshed groupPatients.
        if (list_patient.adapter == groupPatientAdapter) {
            list_patient.adapter?.notifyDataSetChanged()
        } else {
            filterSearchWord()
        }
    }

    private fun onUpdateGroupResult(result: GroupManagerViewModel.UpdateGroupResult?) {
        // Code REFRESH_PATIENT is posted only on success, and a null result throws.
        if (result?.success!!) {
            EventPoster.postCode(EventConstant.REFRESH_PATIENT)
        }
    }

    companion object
}
