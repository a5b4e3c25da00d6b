/*
 * Lets a doctor edit the remark on a patient and save it to the server. The type extra picks the
 * flow: 0 means a PatientUnRegisterBean read from the "patient" extra and saved by WeChat id, and
 * any other value means a Patient saved by patient id. Both submit paths trim the edit text into
 * remarkText, post it as JSON and pass the server's Boolean to handleSaveResult. On success that
 * method records an analytics event, broadcasts a refresh event and closes the screen; otherwise
 * it shows a failure toast and the screen stays open.
 */
package com.torrenix.doctor2.module.patient

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import analytics.AnalyticsTracker
import com.torrenix.basics.base.BaseActivity
import com.torrenix.basics.http.callback.GCallback
import com.torrenix.basics.http.model.GResponse
import com.torrenix.basics.roomDB.Patient
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.core.http.BizContainer
import com.torrenix.doctor2.module.patient.bean.PatientUnRegisterBean
import app.common.EventPoster
import java.util.Date
import json.JsonObjectBuilder
import http.HttpClient

/**
 * 编辑备注
 */
class EditRemarkActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_patient_remark
    }

    /**
     * 0 selects the unregistered-patient flow and any other value the registered one; type also
     * indexes sources, so it must stay within 0..3.
     */
    private var type = 0
    private var from: String? = null
    private var unRegisteredPatient: PatientUnRegisterBean? = null
    private var patient: Patient? = null
    /**
     * Holds the trimmed text from the last submit; handleSaveResult reuses it for analytics and
     * for the bean update, so it must be set before the request goes out.
     */
    private var remarkText: String? =null
    /**
     * Indexed by type when reporting the save event: type 0 reports the first entry and type 1 the
     * second.
     */
    private val sources = listOf("扫码患者-未注册患者","扫码患者-已注册患者","网上患者","患者详情")

    override fun trackEndPage() {
        // Reports the page end with the from extra as its source.
        AnalyticsTracker.track(this, mScreenViewEventName, "page_name", mPageName, "source", from)
    }

    override fun initData(bundle: Bundle?){
    }

    override fun initEventName(): String {
        return "patientDetail_HY_Doc"
    }
    override fun initPageName(): String{
        return "编辑备注页"
    }

    /**
     * Both branches read the same "patient" extra and cast it to the class that type implies, so
     * type must already hold the extra's value when this runs. The watcher is attached before
     * setText so the counter also shows the length of the prefilled remark.
     */
    override fun initView(bundle: Bundle?) {
        findViewById<AppCompatEditText>(R.id.et_remark_content).addTextChangedListener(remarkWatcher)
        if(type == 0) {
           unRegisteredPatient = bundle?.getSerializable("patient") as PatientUnRegisterBean
            findViewById<AppCompatEditText>(R.id.et_remark_content).setText(unRegisteredPatient?.remark)
        }else{
            patient = bundle?.getSerializable("patient") as Patient
            findViewById<AppCompatEditText>(R.id.et_remark_content).setText(patient?.remark)
        }
    }

    private val remarkWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        // Shows the current length against 200, e.g. 12 characters gives "12/200"; it only
        // displays the count and does not cut the text.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val tv_note = findViewById<AppCompatTextView>(R.id.tv_count_down)
            tv_note.setText(s.toString().length.toString() + "/200")
        }

        override fun afterTextChanged(p0: Editable?) {
        }

    }

    override fun onInitialization(bundle: Bundle?) {
        from = bundle?.getString("from")
       type = bundle?.getInt("type")!!

        findViewById<TextView>(R.id.tv_title).setText("编辑备注")
        findViewById<TextView>(R.id.tv_right).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_right).setTextColor(Color.parseColor("#FE6057"))
        findViewById<TextView>(R.id.tv_right).setText("保存")
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }

        // The save button routes by type to the endpoint that matches the patient kind.
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            if (type == 0){
                submitUnRegisteredRemark()
            }else {
                submitPatientRemark()
            }
        }

    }


    /**
     * Both doctorOperatorId and userId carry the signed-in user's id.
     */
    private fun submitPatientRemark() {
        val build: JsonObjectBuilder = JsonObjectBuilder()
        remarkText = findViewById<AppCompatEditText>(R.id.et_remark_content).text.toString().trim()
        build.addString("doctorOperatorId", UserManager.getInstance().user.userId);
        build.addString("patientId", patient?.patientId)
        build.addString("userId", UserManager.getInstance().user.userId)
        build.addString("remark", remarkText)

        HttpClient.post(ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/aicenter/patientNewsService/modifyPatientInfo"))
                .upJson(build.toString())
                .tag(this)
                .execute(object : GCallback<BizContainer<Boolean>>(null, true) {
                    override fun onGError(code: Int, msg: String) {
                        super.onGError(code, msg)
                    }

                    // Nothing happens when the response is null or not ok; only an ok response
                    // reaches handleSaveResult, which receives the inner Boolean.
                    override fun onGSuccess(result: GResponse<BizContainer<Boolean>>?) {
                        if (result != null && result.isOk){
                            handleSaveResult(result.data.data)
                        }

                    }

                })
    }

    /**
     * Unregistered patients are keyed by wechatId, sent as suffererUnionId, rather than by a
     * patient id.
     */
    private fun submitUnRegisteredRemark() {

        val build: JsonObjectBuilder = JsonObjectBuilder()
        remarkText = findViewById<AppCompatEditText>(R.id.et_remark_content).text.toString().trim()
        build.addString("doctorOperatorId", UserManager.getInstance().user.userId);
        build.addString("suffererUnionId", unRegisteredPatient?.wechatId)
        build.addString("remark", remarkText)

        HttpClient.post(ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/info/doctorSuffererRelInfo/addDoctorSuffererRemarkUserRelInfo"))
            .upJson(build.toString())
            .tag(this)
            .execute(object : GCallback<BizContainer<Boolean>>(null, true) {
                override fun onGError(code: Int, msg: String) {
                    super.onGError(code, msg)
                }

                override fun onGSuccess(result: GResponse<BizContainer<Boolean>>?) {
                    if (result != null && result.isOk){
                        handleSaveResult(result.data.data)
                    }
                }

            })

    }

    /**
     * A true result reports the save, posts a refresh event and closes the screen. A false result
     * only shows the failure toast, so the edited text stays in place and the user can retry.
     */
    fun handleSaveResult(result: Boolean) {
        if (result){
            if (type == 0) {
                unRegisteredPatient?.let {

                    sendSensorsData("AddNote_HY_Doc",
                        "page_name","添加备注",
                        "master_user_id",it.wechatId,
                        "source",sources[type],
                        "user_nickname",it.name,
                        "user_note",remarkText,
                        "sent_time",Date())

                    // Updates the bean in place so the object sent with event REFRESH_UNREGISTER_PATIENT carries the new
                    // remark.
                    unRegisteredPatient?.remark = remarkText.toString()
                    // notify other screens that the remark changed
                    EventPoster.postCodeWithData(EventConstant.REFRESH_UNREGISTER_PATIENT, unRegisteredPatient)
                }

            } else {
                patient?.let {
                    // Only "1" maps to male; any other value, null included, is reported as
                    // female.
                    val sex = if (it.sex == "1")  "男" else "女"

                    sendSensorsData("AddNote_HY_Doc",
                        "page_name","添加备注",
                        "master_user_id",it.masterUserId,
                        "source",sources[type],
                        "patient_id",it.patientId,
                        "patient_name",it.name,
                        "patient_gender",sex,
                        "patient_age",it.age,
                        "user_note",remarkText,
                        "sent_time",Date())

                    // Unlike REFRESH_UNREGISTER_PATIENT, this event carries no data. Listeners must reload the patient
                    // to see the remark.
                    EventPoster.postCode(EventConstant.REFRESH_PATIENT)
                }

            }

            showToast("保存成功")
            finish()

        }else{
            showToast("保存失败")
        }
    }

}
