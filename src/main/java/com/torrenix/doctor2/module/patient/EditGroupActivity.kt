/*
 * Lets the user rename or delete one patient group. The group comes in as a serialized bundle
 * extra in onInitialization, and initView uses it to prefill the name field. The save and delete
 * buttons call the view model, whose two LiveData results come back through handleSaveResult and
 * handleDeleteResult. On success the screen closes and posts EventBus events so other screens can
 * refresh. The "from" intent extra is kept only to tag the analytics event sent when the page
 * ends.
 */
package com.torrenix.doctor2.module.patient

import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View

import app.dialog.CancelConfirmDialog

import com.alibaba.android.arouter.facade.annotation.Route
import com.torrenix.basics.base.BaseActivityKt
import com.torrenix.basics.base.BizViewModel
import com.torrenix.basics.roomDB.GroupData
import com.torrenix.doctor.R
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor.module.app.bean.Event
import com.torrenix.doctor.module.prescription.EmojiExcludeFilter
import com.torrenix.doctor.module.prescription.MyLengthFilter
import com.torrenix.doctor2.module.patient.vm.GroupManagerViewModel
import com.torrenix.doctor2.module.patient.vm.GroupManagerViewModel.UpdateGroupResult
import com.torrenix.doctor.R.id as IdRes

import org.greenrobot.eventbus.EventBus
import analytics.AnalyticsTracker
import kotlinx.android.synthetic.main.activity_edit_group.*

@Route(path = "/doctor2/module/patient/EditGroupActivity")
class EditGroupActivity : BaseActivityKt(), View.OnClickListener {
    // Created on first use, then reused for both requests and both LiveData observers.
    private val viewModelLazy by lazy { BizViewModel.of(this, GroupManagerViewModel::class.java) }
    fun getGroupManagerViewModel() = viewModelLazy
    var groupData: GroupData? = null
        private set
    // Stays empty when the intent carries no "from" extra; trackEndPage sends it as the "source"
    // property.
    private var fromSource =""
    companion object {
    }

    // Reads groupData, which onInitialization sets from the bundle.
    override fun initView(bundle: Bundle) {
        fromSource = intent.getStringExtra("from") ?: ""
        tv_btn_save.setOnClickListener(this)
        tv_delete_group.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        et_group_name.setText(groupData?.groupName)
        // Rejects emoji and passes the 15 limit, plus this activity, to MyLengthFilter.
        et_group_name.filters= arrayOf<InputFilter>(EmojiExcludeFilter(),
            MyLengthFilter(15, this))
        et_group_name.setSingleLine()
        // Puts the cursor after the prefilled name; for example, a 4-character name puts it at
        // index 4.
        if (groupData != null && groupData!!.groupName != null) {
            try {
                et_group_name.setSelection(groupData!!.groupName!!.length)
            } catch (e: Exception) {
            }
        }
        getGroupManagerViewModel().observeUITask(this)
        getGroupManagerViewModel().saveGroupNameLiveData.observe(this) { result ->
            handleSaveResult(result)
        }

        getGroupManagerViewModel().deleteGroupLiveData.observe(this) { result ->
            handleDeleteResult(result)
        }
    }

    // A result counts as success only when success is true; otherwise the view model's message is
    // shown.
    private fun handleSaveResult(result: UpdateGroupResult?) {
        if (result?.success!!) {
            showToast("保存成功")
            finish()
            // Both events carry the saved name as typed. REFRESH_PATIENT is also posted after a
            // delete, so its listeners fire after either action.
            EventBus.getDefault().post(Event(EventConstant.REFRESH_PATIENT, et_group_name.text.toString()))
            EventBus.getDefault().post(Event(EventConstant.ON_SAVE_GROUP_NAME_SUCCESS, et_group_name.text.toString()))
        } else {
            showToast(result!!.message)
        }
    }

    private fun handleDeleteResult(result: UpdateGroupResult?) {
        if (result?.success!!) {
            showToast("删除成功")
            finish()
            // Delete events carry an empty payload because there is no name to report.
            EventBus.getDefault().post(Event(EventConstant.ON_DELETE_GROUP_SUCCESS, ""))
            EventBus.getDefault().post(Event(EventConstant.REFRESH_PATIENT, ""))
        } else {
            showToast(result!!.message)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_group
    }

    // Only the back, delete and save views are handled; any other id does nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            IdRes.iv_back -> onBackPressed()
            R.id.tv_delete_group -> {
                val cancelDialog =
                    CancelConfirmDialog("确定删除该分组？", "删除后组内的患者会从组中移除",
                        "取消", "删除",
                        this)
                // The delete request goes out only after the dialog is confirmed. It sends both
                // groupId and id as strings.
                cancelDialog.setConfirmClickListener {
                    getGroupManagerViewModel().deleteDoctorGroup(groupData?.groupId.toString(), groupData?.id.toString(), this)
                }
                cancelDialog.setCancelClickListener {
                }
                cancelDialog.show()
            }
            // The name is trimmed before every check and before it is sent, so "  A  " is saved as
            // "A". A blank name and the reserved "ungrouped" name are both refused before any
            // request is made.
            R.id.tv_btn_save ->               if (TextUtils.isEmpty(
                    et_group_name.text.toString().trim()
                )
            ) {
                showToast("请输入分组名称")
            } else
                if (et_group_name.text.toString().trim() == "未分组") {
                    showToast("分组名称不可为未分组，请修改~")
                } else {
                    // The update sends the trimmed name together with the group's id.
                    getGroupManagerViewModel().updateDoctorGroup(
                        et_group_name.text.toString().trim(),
                        groupData?.id.toString(), this
                    )
                }
        }
    }

    override fun initData(savedInstanceState: Bundle) {
    }

    override fun initEventName(): String {
        return "groupManage_HY_Doc"
    }

    override fun initPageName(): String {
        return "编辑分组"
    }

    override fun onInitialization(bundle: Bundle) {
        // Stores the group this screen edits; the prefill and both requests depend on it.
        groupData = bundle.getSerializable("groupData") as GroupData
    }

    override fun trackEndPage() {
        // Sends the screen-view event with the page name and the source taken from the "from"
        // extra.
        AnalyticsTracker.track(
            this,mScreenViewEventName,
            "page_name", mPageName,
            "source",fromSource
        )
    }

}
