/*
 * Shows the doctor's patient groups and lets the user create a new one. initView sizes the top
 * bar, wires the back and add buttons, and observes the shared patient-list LiveData; each
 * emission refills `groups` and refreshes the list. The add button opens a name dialog, rejects
 * names already in `groups`, and otherwise asks the view model to create the group. The view
 * model's result shows a toast, and on success also posts a refresh code.
 */
package com.torrenix.doctor2.module.patient

import analytics.AnalyticsTracker
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.dialog.GroupNameDialog
import app.common.EventPoster
import com.alibaba.android.arouter.facade.annotation.Route
import com.torrenix.basics.base.BaseActivityKt
import com.torrenix.basics.base.BizViewModel
import com.torrenix.basics.base.PatientListViewModel
import com.torrenix.basics.roomDB.GroupData
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.doctor.R
import com.torrenix.doctor.R.id as IdRes
import com.torrenix.doctor.app.Router
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor.module.app.bean.Event
import com.torrenix.doctor2.module.patient.adapter.SimpleGroupAdapter
import com.torrenix.doctor2.module.patient.vm.GroupManagerViewModel
import com.luck.picture.lib.tools.ScreenUtils
import kotlinx.android.synthetic.main.activity_manage_group.*

/**
 * 类描述 用来新建分组和分组管理的界面
 **/
@Route(path = "/doctor2/module/patient/manageGroupActivity")
class ManageGroupActivity :BaseActivityKt(),View.OnClickListener{

    private var dialog: GroupNameDialog? = null
    // Holds the groupData of the latest list emission. It is used only for the duplicate-name
    // check, so it stays empty until the first emission arrives.
    val groups: MutableList<GroupData> = mutableListOf()

    // Taken from the "from" extra, or empty when that extra is absent; trackEndPage reports it as
    // "source".
    private var fromSource : String = ""

    val viewModel: GroupManagerViewModel by lazy {
        BizViewModel.of(this, GroupManagerViewModel::class.java)
    }

    override fun onInitialization(bundle: Bundle) {
    }

    override fun regEvent(): Boolean {
        return true
    }

    override fun onEventBus(event: Event<*>?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_manage_group
    }

    override fun initView(bundle: Bundle) {
        fromSource = intent.getStringExtra("from") ?:""
        val layoutParams: ConstraintLayout.LayoutParams = bar_view.layoutParams as ConstraintLayout.LayoutParams
        // With COMPLEX_UNIT_PX, applyDimension returns its input unchanged, so a status-bar height
        // of 72 gives px = 72.
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getStatusBarHeight(this)
                    .toFloat(), resources.displayMetrics).toInt()
        layoutParams.height = px
        bar_view.layoutParams = layoutParams

        tv_btn_add.setOnClickListener(this)
        iv_back.setOnClickListener(this)

        PatientListViewModel.getPatientListViewModelInstance().allGroupPatientLiveData.observe(this){
            it?.let { list ->
                groups.clear()
                groups.addAll(list.map { it.groupData })
                val lp = rv_group_patient.adapter
                // The adapter and its click listener are built only on the first emission, using
                // that emission's list; later emissions only call notifyDataSetChanged.
                if(lp == null){
                    val adapter = SimpleGroupAdapter(list)
                    adapter.setEmptyView(ListEmptyView(context, R.mipmap.icon_empty_patient,"暂无分组"))
                    rv_group_patient.adapter = adapter

                    // Opens the group-patient screen with the tapped item's groupData and a fixed
                    // source label. It then sends an analytics event with that group's id and
                    // name.
                    adapter.setOnItemClickListener { _, _, i ->
                        Router.getInstance().buildPostcard("/doctor2/module/patient/ManageGroupPatientActivity")
                            .withSerializable("groupData",list[i].groupData)
                            .withString("from","分组管理页")
                            .navigation(this)
                        sendSensorsData("groupManageClickGroup_HY_Doc",
                            "page_name", mPageName,
                            "group_id", list[i].groupData.groupId,
                            "group_name",list[i].groupData.groupName)
                    }
                }else
                    lp.notifyDataSetChanged()
            }
        }

        viewModel.observeUITask(this)

        viewModel.addNewGroupLiveData.observe(this){
            it?.let {
                // On success, code REFRESH_PATIENT is posted through EventPoster; on failure, only the
                // returned message is shown.
                if(it.success){
                    showToast("新建成功")
                    EventPoster.postCode(EventConstant.REFRESH_PATIENT)
                }else{
                    showToast(it.message)
                }
            }
        }
    }

    override fun trackEndPage() {
        AnalyticsTracker.track(this, mScreenViewEventName,"page_name",mPageName,
            "source",fromSource)
    }

    override fun initData(bundle: Bundle) {
    }

    override fun onClick(view: View?) {
        when(view?.id){
            // IdRes is an import alias of R.id, so both branches match ids from the same resource
            // class.
            IdRes.iv_back -> onBackPressed()
            R.id.tv_btn_add -> {
                dialog = GroupNameDialog(this).apply {
                    setOnConfirmListener {
                        // A name is rejected when it equals any known group name. In that case the
                        // dialog stays open so the user can edit it.
                        if(groups.any{group ->
                            group.groupName == it}) {
                            showToast("分组名称已存在")
                        }else {
                            viewModel.addDoctorGroup(it.toString(), this@ManageGroupActivity)
                            // The dialog is dismissed only after a request was issued; the outcome
                            // arrives later through addNewGroupLiveData.
                            this.dismiss()
                        }
                    }
                    show()
                }
            }
        }
    }

    override fun initEventName(): String {
        return "groupManage_HY_Doc"
    }

    override fun initPageName(): String {
        return "分组管理"
    }

    companion object
}
