/*
 * Shows a screen where the quick follow-up consultation feature can be switched on or off, and
 * where the rehabilitation guidance templates it depends on are listed, edited and deleted. On
 * creation it observes several PicWordViewModel LiveData streams and then asks for the maximum
 * template count. Each onResume reloads the template list and the service status for category "3",
 * so edits made in the web pages show up on return. Tapping the cover view only sends a status
 * request, "1" or "2", to the view model; the switch itself is set later by the observers that
 * handle the replies.
 */
package com.torrenix.doctor2.module.work.ui

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.R
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor.module.app.bean.Event
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.core.MultiActivity
import com.torrenix.doctor2.module.web.WebActivityV2
import com.torrenix.doctor2.module.work.bean.ConsultationServiceData
import com.torrenix.doctor2.module.work.bean.QuickPrescriptionOriginalStatusBean
import com.torrenix.doctor2.module.work.bean.RPModelList
import com.torrenix.doctor2.module.work.model.PicWordViewModel
import com.torrenix.library.views.SwitchButton
import com.ruffian.library.widget.RTextView

import app.dialog.NoTitleDialog
import app.view.ext.gone
import app.view.ext.visible
import doctor.adapter.ModelAdapter
import routing.AppCoreInit
import org.greenrobot.eventbus.EventBus

import kotlin.jvm.JvmStatic

/**
 * 快捷复诊设置页面
 */
@Route(path = "/work/quickConsultationSet")
class QuickConsultationSetActivity : MultiActivity(), View.OnClickListener {

    private var requestCode = 1

    var picWordViewModel: PicWordViewModel? = null
        private set
    /**
     * Set to true when the user leaves from the prompt dialog to set up templates. The next
     * template list to arrive reads it and then resets it to false, whether or not that list is
     * empty.
     */
    var templateSetPending = false

    override fun IntialComponent(savedInstanceState: Bundle?) {
        super.IntialComponent(savedInstanceState)
        setContentView(R.layout.quick_consulation_set_layout)
        setStatusBarColor(R.color.white)
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(::onBackClick)
        findViewById<RTextView>(R.id.tvSetModel).setOnClickListener(this)
        picWordViewModel = BizViewModel.of(this, PicWordViewModel::class.java)
        picWordViewModel?.observeUITask(this)
        picWordViewModel?.quickPrescriptionOriginalStatusBeanLiveData
            ?.observe(this, this::onOriginalStatusChanged)
        // Shared by the list observer and the deletion observer. It stays null until the first
        // list arrives, so a deletion result that comes earlier is ignored.
        var adapter: ModelAdapter? = null
        picWordViewModel?.rPModelListLiveData?.observe(this, object : Observer<RPModelList> {
            override fun onChanged(list: RPModelList?) {
                if (list?.listData?.isNotEmpty() == true) {
                    // A non-empty list while a template setup is pending means a template now
                    // exists, so the feature is switched on with status "1".
                    if (templateSetPending) {
                        picWordViewModel?.changeQuickPrescriptionStatus("1", this@QuickConsultationSetActivity, true)
                    }
                    // A fresh adapter is built on each emission from a copy of the list. Clearing
                    // or removing items therefore has to go through the LiveData list, not the
                    // adapter.
                    adapter = ModelAdapter(list?.listData?.toMutableList())
                    findViewById<RecyclerView>(R.id.modelList).adapter = adapter
                    adapter?.addChildClickViewIds(R.id.ivDelete, R.id.ivEdit)
                    adapter?.setOnItemChildClickListener { _, view, position ->
                        when(view.id) {
                            R.id.ivEdit -> {
                                WebActivityV2.start(
                                    this@QuickConsultationSetActivity,
                                    "${ApiHosts.getMAiCenterUrl("/editTemplateApp")}?compile=0&templatePageFlag=1&templateId=${list?.listData?.get(position)?.id}",
                                    true
                                )
                            }

                            R.id.ivDelete -> {
                                // The server call reports back through deleteResultLivedata with
                                // the same position.
                                picWordViewModel?.removePrescriptionTempInfo(position, list?.listData?.get(position)?.id, this@QuickConsultationSetActivity)
                            }
                        }
                    }
                } else {
                    // An empty but non-null list still replaces the adapter, so deleting the last
                    // template clears the view. A null list keeps the old adapter.
                    if (list?.listData != null) {
                        adapter = ModelAdapter(list.listData?.toMutableList())
                        findViewById<RecyclerView>(R.id.modelList).adapter = adapter
                    }
                }
                templateSetPending = false
            }
        })
        picWordViewModel?.deleteResultLivedata?.observe(this, object : Observer<Int> {
            override fun onChanged(position: Int?) {
                val size = adapter?.data?.size ?: return
                // Positions outside the current adapter are dropped. For example, with 3 items a
                // result of 3 does nothing.
                if (position!! < size) {
                    picWordViewModel?.rPModelListLiveData?.value?.listData?.removeAt(position)
                    // Assigning the same object again triggers the list observer, which rebuilds
                    // the adapter without the removed item and clears templateSetPending.
                    picWordViewModel?.rPModelListLiveData?.value = picWordViewModel?.rPModelListLiveData?.value
                    // When the last template has been deleted while the switch is on, the service
                    // status is queried again so the switch follows the server's state.
                    if (picWordViewModel?.rPModelListLiveData?.value?.listData.isNullOrEmpty()
                        && findViewById<SwitchButton>(R.id.quickConsultationSwitch).isChecked) {
                        picWordViewModel?.queryDoctorConsultationServiceStatus(this@QuickConsultationSetActivity, "3")
                    }
                }
            }
        })
        picWordViewModel?.serviceStatusLiveData?.observe(this, object : Observer<ConsultationServiceData> {
            override fun onChanged(data: ConsultationServiceData?) {
                // Only the first consultation entry is looked at, and only when its category is
                // "3". Its inquiryStatus of "1" means on.
                if (data?.doctorConsultations?.getOrNull(0)?.skuCategory == "3") {
                    findViewById<SwitchButton>(R.id.quickConsultationSwitch).isChecked = data?.doctorConsultations?.getOrNull(0)?.inquiryStatus == "1"
                    if (findViewById<SwitchButton>(R.id.quickConsultationSwitch).isChecked) {
                        sendSensorsData("SetTemplateOpen_HY_Doc")
                    }
                }
            }
        })
        findViewById<View>(R.id.coverSwitch).setOnClickListener {
            // The value reported is the state the user is asking for, which is the opposite of the
            // current switch state.
            sendSensorsData("SetupConvenientFollowClick_HY_Doc", "icon_name",  !findViewById<SwitchButton>(R.id.quickConsultationSwitch).isChecked)
            if (!findViewById<SwitchButton>(R.id.quickConsultationSwitch).isChecked) {
                // If the switch is off, the request is "1" (turn on); if it is on, the request is
                // "2" (turn off).
                picWordViewModel?.changeQuickPrescriptionStatus("1", this@QuickConsultationSetActivity, true)
            } else {
                picWordViewModel?.changeQuickPrescriptionStatus("2", this@QuickConsultationSetActivity, true)
            }
        }

        // Every change of the switch, from the server or from the view model, posts event REFRESH_SERVICE_SETTING and
        // toggles the notice shown while it is off.
        findViewById<SwitchButton>(R.id.quickConsultationSwitch)
            .setOnCheckedChangeListener { button, isChecked ->
                EventBus.getDefault().post(Event(EventConstant.REFRESH_SERVICE_SETTING, null))
                if (isChecked) {
                    findViewById<TextView>(R.id.tvSwitchNotice).gone()
                } else {
                    findViewById<TextView>(R.id.tvSwitchNotice).visible()

                }
            }

        picWordViewModel?.maxModelCountLiveData?.observe(this, object : Observer<String> {
            override fun onChanged(count: String?) {
                findViewById<TextView>(R.id.tvModelCountNotice).visible()
                // The count is wrapped in a colored font span. A null count is shown as the text
                // "null".
                findViewById<TextView>(R.id.tvModelCountNotice).text = Html.fromHtml(String.format("康复指导模板（最多<font color='#FE6057'>%s</font>个）", count.toString()))
            }
        })
        picWordViewModel?.queryMaxModelCount()
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    /**
     * The tracking event is sent after the default back handling has run.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        sendSensorsData("ReturnClick_HY_Doc", "icon_name", "返回")
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.tvSetModel) {
            WebActivityV2.start(this, ApiHosts.getMAiCenterUrl("/convenient"), true)
            sendSensorsData("SetTemplateClick_HY_Doc", "icon_name", "设置模板")
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the template web page opened by the
        // dialog or the set-template button.
        picWordViewModel?.getPrescriptionTempInfoList(this)
        picWordViewModel?.queryDoctorConsultationServiceStatus(this@QuickConsultationSetActivity, "3")
    }

    private fun onOriginalStatusChanged(bean: QuickPrescriptionOriginalStatusBean?) {
        if (bean == null) return
        // If the original status is "1" but the inquiry status is not yet "1", the user is
        // prompted to set templates. The feature cannot stay on without them.
        if (bean.originalStatus == "1") {
            if (bean.quickPrescriptionStatusBean?.inquiryStatus != "1") {
                NoTitleDialog("您已成功开启便捷复诊建议，请您设置复诊康复指导模板；若未设置，则不能开启该功能", "取消", "去设置模板",this).apply {
                    setConfirmClickListener {
                        WebActivityV2.start(this@QuickConsultationSetActivity, ApiHosts.getMAiCenterUrl("/convenient"), true)
                        // The flag makes the next non-empty template list request status "1" on
                        // return.
                        templateSetPending = true
                        sendSensorsData("ToSetButton_HY_Doc", "icon_name", "去设置模板")
                    }
                    setCancelClickListener {
                        sendSensorsData("CancelButton_HY_Doc", "icon_name", "取消")
                    }
                    show()
                }
            }
        }

        findViewById<SwitchButton>(R.id.quickConsultationSwitch)
            .run {
                // The switch is set from the inquiry status after any prompt, in every case. This
                // fires the change listener, which posts the refresh event.
                isChecked = bean.quickPrescriptionStatusBean?.inquiryStatus == "1"
            }
        if (findViewById<SwitchButton>(R.id.quickConsultationSwitch).isChecked) {
            sendSensorsData("SetTemplateOpen_HY_Doc")

        }
    }

    companion object {
        /**
         * 跳转快捷复诊设置页面
         */
        @JvmStatic
        fun startActivity(bundle: Bundle) {
            // Navigates through the router using the same path as this class's @Route, passing the
            // given bundle along.
            AppCoreInit.getInstance()
                .build("/work/quickConsultationSet")
                .with(bundle).navigation()
        }
    }

}
