/*
 * Runs the patient detail screen for a PatientDetailsActivity: it reads the launch extras, fills
 * the header from patient detail data, lists inquiry, medication and follow-up records, and routes
 * the screen's buttons to editors, web pages and chat. initView must run first, because it fills
 * patientId, from and patient, which every later step reads. Detail data arrives through the
 * activity-scoped PatientViewModel LiveData and is cached in patientDetail by bindPatientDetail,
 * and most buttons do nothing until that cache is set. The three record lists are loaded once by
 * direct HTTP posts that append to their adapters, and the drug and visit lists load only when a
 * serialized Patient extra was passed. A focus toggle posts REFRESH_PATIENT, and onEvent answers
 * it by querying the detail again, which flows back through the same observer.
 */
package com.torrenix.employ.helper.delegate.base

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView

import analytics.AnalyticsTracker

import app.common.EventPoster

import com.torrenix.basics.http.callback.GCallback
import com.torrenix.basics.http.model.GResponse
import com.torrenix.basics.roomDB.Patient
import com.torrenix.doctor.R
import com.torrenix.doctor.app.Router
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor.module.app.bean.Event
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.core.http.BizContainer
import com.torrenix.doctor2.module.comm.vm.UserViewModel
import com.torrenix.doctor2.module.patient.EditPatientTagActivity
import com.torrenix.doctor2.module.patient.EditRemarkActivity
import com.torrenix.doctor2.module.patient.PatientDetailsActivity
import com.torrenix.doctor2.module.patient.bean.DragListBean
import com.torrenix.doctor2.module.patient.bean.PatientDetailBean
import com.torrenix.doctor2.module.patient.bean.PatientDetailExtendBean
import com.torrenix.doctor2.module.patient.bean.PatientInquiryInfoBean
import com.torrenix.doctor2.module.patient.bean.PatientVisistInfoBean
import com.torrenix.doctor2.module.patient.bean.PatientVisistOutBean
import com.torrenix.doctor2.module.patient.bean.UseDrugInfoBean
import com.torrenix.doctor2.module.patient.vm.PatientViewModel
import com.torrenix.doctor2.module.testing.bean.RecordItemBean
import com.torrenix.doctor2.module.web.WebActivityV2
import com.torrenix.doctor2.module.work.bean.PatientBean
import com.torrenix.library.adapter.base.BaseQuickAdapter
import com.torrenix.library.adapter.base.BaseViewHolder
import com.torrenix.doctor.R as UniR
import com.ruffian.library.widget.RTextView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import config.AppConfig

import com.torrenix.employ.helper.delegate.impl.ActivityDelegate
import com.torrenix.employ.helper.delegate.impl.PageDelegate
import analytics.AnalyticsTracker as TrackHelper

import http.HttpClient

import java.io.Serializable

import json.JsonObjectBuilder
import json.JsonUtils

/**
 * Screen logic for one PatientDetailsActivity, passed in at construction and registered as its
 * page info in initView; activity and trackEvent are open so subclasses can replace the host
 * reference or reroute analytics.
 */
open class BasePatientDetailDelegate(
    patientDetailsActivity: PatientDetailsActivity
) : ActivityDelegate, PageDelegate {
    /**
     * The view models below are obtained through this activity with viewModels, so they are scoped
     * to the host and shared with anything else in it that asks for the same types.
     */
    open val activity: PatientDetailsActivity = patientDetailsActivity
    private val userViewModel by activity.viewModels<UserViewModel>()
    private val patientViewModel by activity.viewModels<PatientViewModel>()
    /**
     * Last non-null detail bound from the LiveData; it stays null until the first emission. The
     * focus, call, prescription and testing actions check it, and updateFocus changes its isFocus
     * value in place after a successful request.
     */
    private var patientDetail: PatientDetailBean? = null

    /**
     * Taken from the "patientId" extra, or empty when the extra is absent; while it is empty the
     * group, tag and remark rows get no click listeners.
     */
    private var patientId: String = ""
    /**
     * Source label from the "from" extra; it picks which click event bindPatientDetail sends and
     * is reported as "source" by trackPageView.
     */
    private var from: String = ""
    /**
     * Optional serialized patient from the launch intent; when it is null no detail query is made,
     * the drug and visit lists are not loaded and their "more" links get no listeners.
     */
    private var patient: Patient? = null
    /**
     * Makes the source-specific click event fire only for the first detail bound, although the
     * LiveData can emit again, for example after a REFRESH_PATIENT query.
     */
    private var hasTrackedPage = false
    private var inquiryAdapter: BaseQuickAdapter<PatientInquiryInfoBean, BaseViewHolder>? = null
    private var drugAdapter: BaseQuickAdapter<UseDrugInfoBean, BaseViewHolder>? = null
    private var visitAdapter: BaseQuickAdapter<PatientVisistInfoBean, BaseViewHolder>? = null
    /**
     * Page number sent with the inquiry request; it starts at 1 and sits beside a fixed page size
     * of 5.
     */
    private var pageNo = 1

    /**
     * A null emission is ignored and the previous view state is kept; a non-null one rebinds every
     * header field, so calling this again after a refresh is harmless apart from the one-time
     * tracking at the end.
     */
    private fun bindPatientDetail(data: PatientDetailBean?) {
        data?.let {
            patientDetail = it
            activity.findViewById<TextView>(R.id.tv_name).text = it.patientName
            activity.findViewById<TextView>(R.id.tv_sex_age).text =
                (if ("1" == it.patientSex) " 男 " else " 女 ") + it.patientAge
            // The filled icon shows only when isFocus is exactly "1"; any other value, null
            // included, shows the empty one.
            if ("1" == it.isFocus) {
                activity.findViewById<TextView>(R.id.tv_focus).setCompoundDrawablesRelativeWithIntrinsicBounds(
                    activity.getDrawable(R.mipmap.icon_xinxin),
                    null,
                    null,
                    null
                )
            } else {
                activity.findViewById<TextView>(R.id.tv_focus).setCompoundDrawablesRelativeWithIntrinsicBounds(
                    activity.getDrawable(R.mipmap.icon_xinxin_empty),
                    null,
                    null,
                    null
                )
            }
            // Group, tag and remark each show a prompt after their label when the value is null or
            // empty, and the value otherwise; the text goes through Html.fromHtml, so markup
            // characters in a value are read as HTML.
            if (TextUtils.isEmpty(it.groupingName)) {
                activity.findViewById<TextView>(R.id.tv_group).text =
                    Html.fromHtml("分组:<font color='#333333'</font>暂无，请点击设置分组")
            } else {
                activity.findViewById<TextView>(R.id.tv_group).text =
                    Html.fromHtml("分组:<font color='#333333'</font>" + it.groupingName)
            }
            if (TextUtils.isEmpty(it.tagName)) {
                activity.findViewById<TextView>(R.id.tv_tag).text =
                    Html.fromHtml("标签:<font color='#333333'</font>暂无，请点击编辑标签")
            } else {
                activity.findViewById<TextView>(R.id.tv_tag).text =
                    Html.fromHtml("标签:<font color='#333333'</font>" + it.tagName)
            }
            if (TextUtils.isEmpty(it.remark)) {
                activity.findViewById<TextView>(R.id.tv_remark).text =
                    Html.fromHtml("备注:<font color='#333333'</font>暂无，请点击编辑备注信息")
            } else {
                activity.findViewById<TextView>(R.id.tv_remark).text =
                    Html.fromHtml("备注:<font color='#333333'</font>" + it.remark)
            }
            // extend holds a JSON string; the body-info rows are touched only when it parses as
            // JSON, otherwise they keep whatever the layout or an earlier bind left.
            if (JsonUtils.isJson(it.extend)) {
                val entity =
                    JsonUtils.fromJson2(it.extend, PatientDetailExtendBean::class.java)
                entity?.let {
                    // Each of the four rows is hidden when its field is null or empty and shown
                    // with a unit otherwise, for example a height of "170" shows as "170cm" and a
                    // weight of "60" as "60kg".
                    if (entity.height.isNullOrEmpty()){
                        activity.findViewById<RelativeLayout>(R.id.rl_height).visibility = View.GONE
                    }else{
                        activity.findViewById<RelativeLayout>(R.id.rl_height).visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.tv_height).text = entity.height + "cm"
                    }
                    if (entity.weight.isNullOrEmpty()){
                        activity.findViewById<RelativeLayout>(R.id.rl_weight).visibility = View.GONE
                    }else{
                        activity.findViewById<RelativeLayout>(R.id.rl_weight).visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.tv_weight).text = entity.weight + "kg"
                    }
                    if (entity.allergicHistoryDetail.isNullOrEmpty()){
                        activity.findViewById<RelativeLayout>(R.id.rl_guomin_history).visibility = View.GONE
                    } else{
                        activity.findViewById<RelativeLayout>(R.id.rl_guomin_history).visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.tv_guomin_history).text = entity.allergicHistoryDetail
                    }
                   if (entity.diseaseHistoryDetail.isNullOrEmpty()){
                        activity.findViewById<RelativeLayout>(R.id.rl_diseases_history).visibility = View.GONE
                    }else{
                        activity.findViewById<RelativeLayout>(R.id.rl_diseases_history).visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.tv_diseases_history).text = entity.diseaseHistoryDetail
                    }
                    // When all four fields are empty the height row is made visible again and
                    // tv_base_info gets the no-information text instead.
                    if (entity.diseaseHistoryDetail.isNullOrEmpty()&&entity.allergicHistoryDetail.isNullOrEmpty() &&entity.weight.isNullOrEmpty() &&entity.height.isNullOrEmpty()){
                        activity.findViewById<RelativeLayout>(R.id.rl_height).visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.tv_base_info).text = "暂无信息"
                    }

                }?:run {
                    // Runs only when fromJson2 returns null for a string that isJson accepted; the
                    // let block above ends in an if statement, so it yields Unit and never falls
                    // through to here.
                    activity.findViewById<RelativeLayout>(R.id.rl_height).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tv_base_info).text = "暂无信息"
                }
            }
            // The when matches three literal source labels and sends nothing for any other value.
            // Parameters go as alternating key and value, and the third event has no patient_label
            // pair.
            if (!hasTrackedPage) {
                hasTrackedPage = true
                val sexText = if ("1" == data.patientSex) "男" else "女"
                when (from) {
                    "组内患者列表页" -> trackEvent(
                        "groupManagClickPatient_HY_Doc",
                        "page_name", "患者管理",
                        "master_user_id", data.userId,
                        "group_id", data.groupingId.toString(),
                        "group_name", data.groupingName.toString(),
                        "patient_id", patientId,
                        "patient_name", data.patientName,
                        "patient_gender", sexText,
                        "patient_age", data.patientAge,
                        "patient_label", data.remark
                    )

                    "患者管理页" -> trackEvent(
                        "patientManageClickPatient_HY_Doc",
                        "page_name", "患者管理",
                        "master_user_id", data.userId,
                        "group_id", data.groupingId.toString(),
                        "group_name", data.groupingName.toString(),
                        "patient_id", patientId,
                        "patient_name", data.patientName,
                        "patient_gender", sexText,
                        "patient_age", data.patientAge,
                        "patient_label", data.remark
                    )

                    "网上患者页" -> trackEvent(
                        "onlinePatientClick_HY_Doc",
                        "page_name", "网上患者",
                        "master_user_id", data.userId,
                        "group_id", data.groupingId.toString(),
                        "group_name", data.groupingName.toString(),
                        "patient_id", patientId,
                        "patient_name", data.patientName,
                        "patient_gender", sexText,
                        "patient_age", data.patientAge
                    )

                }
            }
        }
    }

    /**
     * Calls AnalyticsTracker.track directly rather than going through trackEvent, so a subclass
     * override of trackEvent does not affect page views.
     */
    override fun trackPageView() {
        AnalyticsTracker.track(
            activity,
            getTrackId(),
            "page_name",
            getPageName(),
            "source",
            from
        )
    }

    /**
     * The same name is passed as the "from" extra when the group manager is opened.
     */
    override fun getPageName(): String {
        return "患者详情页"
    }

    /**
     * Track id reported with every page view that trackPageView sends.
     */
    override fun getTrackId(): String {
        return "patientDetail_HY_Doc"
    }

    /**
     * The order is needed: the extras are read before the adapters, the listeners and the loading
     * step, all of which read patientId, from and patient.
     */
    override fun initView() {
        activity.setPageInfo(this)
        patientId = activity.intent.getStringExtra("patientId") ?: ""
        from = activity.intent.getStringExtra("from") ?: ""
        // A missing extra yields null; any other Serializable type would make this cast throw.
        patient = activity.intent.getSerializableExtra("patient") as Patient?
        inquiryAdapter = object : BaseQuickAdapter<PatientInquiryInfoBean,
                BaseViewHolder>(R.layout.item_diagnose_record) {
            // item_diagnose_record is shared with visitAdapter, which shows the title and guide
            // button, so this binding hides both on every call; recycled holders keep whatever the
            // last binding set.
            override fun convert(helper: BaseViewHolder, item: PatientInquiryInfoBean?) {
                helper?.setText(R.id.tv_time, item?.createdAt)
                helper?.setVisible(UniR.id.tv_title, false)
                helper?.setVisible(R.id.btn_zhdao, false)
                helper?.setText(R.id.tv_diagnose, "诊断：" + item?.diagnosis)

                // The connector line above a row is hidden only for layout position 0, so the list
                // starts without a line above it; nothing here runs when item is null.
                item?.run {
                    if (helper != null) {
                        if (helper.layoutPosition == 0) {
                            helper.setVisible(R.id.tvTopLine, false)
                        } else {
                            helper.setVisible(R.id.tvTopLine, true)
                        }
                    }
                }
                // useMedicine is a JSON list of DragListBean; every drug adds name*amount and all
                // but the last end in a newline, so drugs A with amount 2 and B with amount 1 give
                // the prefix followed by "A*2\nB*1".
                if (JsonUtils.isJson(item?.useMedicine)) {
                    helper?.setVisible(R.id.tv_drugs, true)
                    val dragList = JsonUtils.fromJsonList(
                        item?.useMedicine,
                        DragListBean::class.java
                    )
                    if (!dragList.isNullOrEmpty()) {
                        var medicines = "用药："
                        dragList.forEachIndexed { index, dragListBean ->
                            medicines = if (index < dragList.size - 1) {
                                medicines +
                                        dragListBean.drugName + "*" +
                                        dragListBean.prescriptionsAmount + "\n"
                            } else {
                                medicines +
                                        dragListBean.drugName + "*" +
                                        dragListBean.prescriptionsAmount
                            }
                        }
                        helper?.setText(R.id.tv_drugs, medicines)
                    }


                } else {
                    helper?.setVisible(R.id.tv_drugs, false)
                }
            }


        }
        //用药
        drugAdapter = object : BaseQuickAdapter<UseDrugInfoBean,
                BaseViewHolder>(R.layout.item_use_drug) {
            // Medication row: the common name, then three lines for the last purchase time, the
            // start time and the purchase count with its unit.
            override fun convert(helper: BaseViewHolder, item: UseDrugInfoBean?) {
                helper?.setText(R.id.medicineCommonName, item?.medicineCommonName)
                helper?.setText(
                    R.id.tv_content, "最近购药时间：" + item?.lasttBuyTime + "\n" +
                            "开始用药时间：" + item?.medicineStartTime + "\n" +
                            "购药次数：" + item?.buyMedicineCount + "次"
                )
                // setGone with false hides the view, so only the row at the last index of mData
                // loses its divider line.
                item?.run {
                    if (helper != null) {
                        if (helper.layoutPosition == mData.size - 1) {

                            helper.setGone(R.id.line, false)
                        } else {

                            helper.setGone(R.id.line, true)
                        }
                    }
                }
                // residualDay is a day count held as a string; null or empty hides the badge, and
                // any other value is parsed to Int and grouped by the when below.
                val residualDay = item?.residualDay?.takeIf { it.isNotEmpty() }
                if (residualDay == null) {
                    helper?.setGone(R.id.residualDay, false)
                } else {
                    val day = item?.residualDay?.toInt()
                    if (day != null) {
                        // The when takes the first matching range, so 2 and above show the
                        // remaining-days text in red, for example "3" shows 3 days. The 1..MAX
                        // range then only ever sees 1, which shows the used-up-today text with an
                        // icon. Values from -2 to 0 show the grey stopped-medication text, and
                        // anything below -2 hides the badge.
                        when (day) {
                            in 2..Int.MAX_VALUE -> {
                                helper?.setGone(R.id.residualDay, true)
                                helper?.setText(R.id.residualDay, "剩余药量$day" + "天")
                                helper?.setTextColor(
                                    R.id.residualDay,
                                    Color.parseColor("#FFFE7D76")
                                )
                            }

                            in 1..Int.MAX_VALUE -> {
                                if (day == 1) {
                                    helper?.setGone(R.id.residualDay, true)
                                    helper?.setText(R.id.residualDay, "今日用完")
                                    helper?.setTextColor(
                                        R.id.residualDay,
                                        Color.parseColor("#FFFE7D76")
                                    )

                                    (helper?.getView(R.id.residualDay) as TextView)
                                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                            activity.getDrawable(R.mipmap.icon_today_useless),
                                            null,
                                            null,
                                            null
                                        )
                                }
                            }

                            in -2..0 -> {
                                helper?.setGone(R.id.residualDay, true)
                                helper?.setText(R.id.residualDay, "已断药，建议随访")
                                helper?.setTextColor(
                                    R.id.residualDay,
                                    Color.parseColor("#ff999999")
                                )
                            }

                            else -> {
                                helper?.setGone(R.id.residualDay, false)
                            }
                        }
                    }
                }
            }
        }

        // Uses the same layout as inquiryAdapter but hides the drugs view and shows the title; the
        // guide button ends up visible only when followBriefSummaryStatus is 2, since the second
        // setVisible overrides the first.
        visitAdapter = object : BaseQuickAdapter<PatientVisistInfoBean,
                BaseViewHolder>(R.layout.item_diagnose_record) {
            override fun convert(helper: BaseViewHolder, item: PatientVisistInfoBean?) {

                helper?.setText(R.id.tv_time, item?.estimatedCompletionTime)
                helper?.setGone(R.id.tv_drugs, false)
                helper?.setVisible(UniR.id.tv_title, true)
                helper?.setVisible(R.id.btn_zhdao, true)
                helper?.setVisible(
                    R.id.btn_zhdao,
                    item?.followBriefSummaryStatus == 2
                )
                helper?.setText(
                    UniR.id.tv_title,
                    "随访主题：" + item?.subject + ""
                )
                item?.run {
                    if (helper != null) {
                        if (helper.layoutPosition == 0) {

                            helper.setVisible(R.id.tvTopLine, false)
                        } else {

                            helper.setVisible(R.id.tvTopLine, true)
                        }
                    }
                }
                // The body lists store, province and pharmacist on three lines.
                helper?.setText(
                    R.id.tv_diagnose, "随访药店：${item?.storeName}\n" +
                            "所属省份：${item?.province}\n" +
                            "随访药师：" + (item?.followName ?: null)
                )
                // Registering the button as a child click is what routes its taps to
                // onItemChildClickListener below.
                helper?.addOnClickListener(R.id.btn_zhdao)
            }
        }

        // Only taps on btn_zhdao are handled; the item at the tapped position supplies the
        // followUpId query value of the guidance web page opened through WebActivityV2.start.
        visitAdapter?.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.btn_zhdao) {
                    val item =
                        (visitAdapter as BaseQuickAdapter<PatientVisistInfoBean?, BaseViewHolder>).getItem(position)
                    WebActivityV2.start(
                        activity,
                        ApiHosts.getMAiCenterUrl(
                            "followUpGuidance?followUpId=" + item?.id
                        ),true
                    )
                }

            }
        // Adapters are attached before any request starts, so the network callbacks can append
        // with addData straight away.
        activity.findViewById<RecyclerView>(R.id.recyclerView).adapter = inquiryAdapter
        activity.findViewById<RecyclerView>(R.id.recyclerDrug).adapter = drugAdapter
        activity.findViewById<RecyclerView>(R.id.recyclerVisit).adapter = visitAdapter
        // Listeners are bound before loading begins; handlers that need patientDetail check it
        // when tapped instead.
        bindClickListeners()
        loadPatientData()
    }

    /**
     * No reload on resume; after a focus change the detail is refreshed only through the
     * REFRESH_PATIENT event.
     */
    override fun onResume() {

    }

    /**
     * Left empty; showing the page starts no work of its own.
     */
    override fun onShow() {

    }

    /**
     * The observer is registered whether or not a query was started, with the activity as
     * lifecycle owner, so a detail already held by the shared PatientViewModel is still delivered.
     * Inquiry records load on every call, drug and visit records only with a patient, and initView
     * calls this once.
     */
    private fun loadPatientData() {
        activity.run {
            if (patient != null) {
                patientViewModel.queryPatientInfo(patient!!.patientId, patient!!.masterUserId)
            }
            patientViewModel.getPatientDetail().observe(activity) {
                bindPatientDetail(it)
            }
            loadInquiryRecords()
            patient?.let {
                loadDrugRecords()
                loadVisitRecords()
            }

        }
    }
    //用药数据展示
    private fun loadDrugRecords() {
        // Posts dtpPatientId, patientId and the logged-in doctor's userId; tag(this) ties the
        // request to this delegate. A response that is not ok changes nothing, and errors go to
        // GCallback's default handling.
        HttpClient.post(
            ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/info/doctorPatientRelInfo/queryMedicineRecord")
        )
            .upJson(JsonObjectBuilder().apply {
                addNumber("dtpPatientId", patient?.dtpPatientId)
                addString("patientId", patient?.patientId)
                addString("doctorOperatorId", UserManager.getInstance().user.userId)
            }.toString()).tag(this).execute(object :
                GCallback<BizContainer<ArrayList<UseDrugInfoBean>>>(null, true) {
                override fun onGError(code: Int, message: String) {
                    super.onGError(code, message)
                }

                override fun onGSuccess(response: GResponse<BizContainer<ArrayList<UseDrugInfoBean>>>?) {
                    response?.run {
                        if (isOk()) {
                            if (!data.data.isNullOrEmpty()) {
                                activity.findViewById<TextView>(R.id.tv_no_drug).visibility =
                                    View.GONE
                                // At most five records are appended, so eight returned records
                                // show the first five, and the more link appears whenever any
                                // record exists.
                                if (data.data!!.size <= 5) {
                                    drugAdapter?.addData(data.data!!)
                                } else {
                                    drugAdapter?.addData(data.data!!.subList(0, 5))
                                }
                                activity.findViewById<TextView>(R.id.tv_more_drug).visibility =
                                    View.VISIBLE
                            } else {
                                activity.findViewById<TextView>(R.id.tv_no_drug).visibility =
                                    View.VISIBLE

                                activity.findViewById<TextView>(R.id.tv_more_drug).visibility =
                                    View.GONE
                            }
                        }
                    }
                }
            })
    }
    //问诊数据展示
    private fun loadInquiryRecords() {
        // Requests page pageNo with a page size of 5 for the logged-in user as operator; a
        // non-empty result is appended and the treatment-record more link shown, an empty one
        // shows the no-data text.
        HttpClient.post(
            ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/aicenter/medicationSuggestService/queryPatientInquiryInfoList")
        )
            .upJson(JsonObjectBuilder().apply {
                addString("operatorId", UserManager.getInstance().user.getUserId())
                addString("patientId", patientId)
                addNumber("pageNo", pageNo)
                addNumber("pageSize", 5)
            }.toString()).tag(this).execute(object :
                GCallback<BizContainer<ArrayList<PatientInquiryInfoBean>>>(null, true) {
                override fun onGError(code: Int, message: String) {
                    super.onGError(code, message)
                }

                override fun onGSuccess(response: GResponse<BizContainer<ArrayList<PatientInquiryInfoBean>>>?) {
                    response?.run {
                        activity.apply {
                            if (isOk()) {
                                if (!data.data.isNullOrEmpty()) {
                                    activity.findViewById<TextView>(R.id.tv_no_data).visibility =
                                        View.GONE
                                    inquiryAdapter?.addData(data.data!!)
                                    activity.findViewById<TextView>(R.id.tv_more_zhenliao).visibility =
                                        View.VISIBLE
                                } else {
                                    activity.findViewById<TextView>(R.id.tv_no_data).visibility =
                                        View.VISIBLE

                                   activity.findViewById<TextView>(R.id.tv_more_zhenliao).visibility =
                                        View.GONE
                                }
                            }

                        }
                    }
                }
            })
    }
   //随访数据展示
    private fun loadVisitRecords() {
        // The "patient" key carries dtpPatientId beside patientId, and the request always asks for
        // page 1 with five items; the records come back in listData rather than under data.data.
        HttpClient.post(
            ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/info/doctorPatientRelInfo/queryPatientFollowRecord")
        )
            .upJson(JsonObjectBuilder().apply {
                addNumber("patient", patient?.dtpPatientId)
                addString("patientId", patient?.patientId)
                addNumber("pageNum", 1)
                addNumber("pageSize", 5)
            }.toString()).tag(this).execute(object :
                GCallback<PatientVisistOutBean>(null, true) {
                override fun onGError(code: Int, message: String) {
                    super.onGError(code, message)
                }

                override fun onGSuccess(response: GResponse<PatientVisistOutBean>?) {
                    response?.run {
                        activity.apply {
                            if (isOk()) {
                                if (!data.listData.isNullOrEmpty()) {
                                    activity.findViewById<TextView>(R.id.tv_no_vist).visibility =
                                        View.GONE
                                    visitAdapter?.addData(data.listData!!)
                                    activity.findViewById<TextView>(R.id.tv_more_vist).visibility =
                                        View.VISIBLE
                                } else {
                                    activity.findViewById<TextView>(R.id.tv_no_vist).visibility =
                                        View.VISIBLE

                                    activity.findViewById<TextView>(R.id.tv_more_vist).visibility =
                                        View.GONE
                                }
                            }

                        }
                    }
                }
            })


    }

    /**
     * Inside apply, this is the host activity, which every handler gets as its first argument.
     * Group, tag and remark need a non-empty patientId, the drug and visit more links need a
     * patient, and the rest are bound every time.
     */
    private fun bindClickListeners() {

        activity.apply {
            if (!TextUtils.isEmpty(patientId)) {
                findViewById<TextView>(R.id.tv_group).setOnClickListener {
                    openManageGroup(this, it)
                }
                findViewById<TextView>(R.id.tv_tag).setOnClickListener {
                    openEditTag(this, it)
                }
                findViewById<TextView>(R.id.tv_remark).setOnClickListener {
                    openEditRemark(this, it)
                }
            }
            findViewById<TextView>(R.id.tv_focus).setOnClickListener {
                onFocusClick(this, it)
            }
            findViewById<RTextView>(R.id.tv_call_patient).setOnClickListener {
                onCallPatient(this, it)
            }
            // The fast-prescription button goes to openChatRecord, which opens the prescription
            // web page, and the testing button goes to openPrescriptionWeb, which opens the
            // testing page.
            findViewById<RTextView>(R.id.tv_fast_prescription).setOnClickListener {
                openChatRecord(this,it)
            }
            findViewById<RTextView>(R.id.tv_open_testing).setOnClickListener {
                openPrescriptionWeb(this,it)
            }
            findViewById<TextView>(R.id.tv_more_zhenliao).setOnClickListener {
                openTreatmentRecord(this,it)
            }
            if (patient != null) {
                findViewById<TextView>(R.id.tv_more_drug).setOnClickListener {
                    openMedicationRecord(this,it)
                }
                findViewById<TextView>(R.id.tv_more_vist).setOnClickListener {
                   openFollowRecord(this,it)
                }
            }
        }


    }
   //开检测
    private fun openPrescriptionWeb(activity: PatientDetailsActivity, it: View) {
        if (patientDetail != null) {
            val intent = Intent(activity.context, WebActivityV2::class.java)
            val url = AppConfig.testingPageUrl + "JCD" + "&patientId=" + patientDetail?.patientId
            val extras = Bundle()
            intent.putExtras(extras)
            intent.putExtra("url", url)
            intent.putExtra("source", "2")
            intent.putExtra("name", patientDetail!!.patientName)
            intent.putExtra("gender", patientDetail!!.patientSex)
            intent.putExtra("age", patientDetail!!.patientAge)
            intent.putExtra("key_public_send_prescription", true)
            // FLAG_ACTIVITY_NEW_TASK is set because the launch goes through activity.context.
            intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.context.startActivity(intent)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    //诊疗记录
    private fun openTreatmentRecord(activity: PatientDetailsActivity, it: View) {
        WebActivityV2.start(
            activity,
            ApiHosts.getMAiCenterUrl("/treatmentRecord?patientId=$patientId&operatorId=${UserManager.getInstance().user.userId}"),
            "诊疗记录"
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    //指导记录
    private fun openMedicationRecord(activity: PatientDetailsActivity, it: View) {
        WebActivityV2.start(
            activity,
            ApiHosts.getMAiCenterUrl("/medicationRecord?dtpPatientId=${patient?.dtpPatientId}&patientId=${patient?.patientId}&doctorOperatorId=${UserManager.getInstance().user.userId}"),
            "指导记录"
        )
        
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
   //随访记录
    private fun openFollowRecord(activity: PatientDetailsActivity, it: View) {
        WebActivityV2.start(
            activity,
            ApiHosts.getMAiCenterUrl("/followRecord?patient=${patient?.dtpPatientId}&patientId=${patient?.patientId}"),
            "随访记录"
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    //打开管理分组
    private fun openManageGroup(activity: PatientDetailsActivity, it: View) {
        Router.getInstance()
            .buildPostcard("/doctor2/module/patient/managePatientGroupActivity")
            .withString("patientId", patientId)
            .withString("from", getPageName())
            .navigation(activity)
        trackEvent(
            "patientDetailIconClick_HY_Doc",
            "page_name", "患者详情",
            "icon_name", "分组",
            "icon_id", 2,
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(it)

    }

    //打开编辑标签页
    private fun openEditTag(activity: PatientDetailsActivity, it: View) {
        val bundle = Bundle()
        bundle.putString("patientId", patientId)
        bundle.putString("from", "患者详情页")
        if (!patientDetail?.tagName.isNullOrBlank()) {
            bundle.putString("tag", patientDetail?.tagName)
        }
        activity.gStartActivity(EditPatientTagActivity::class.java, bundle)
        trackEvent(
            "patientDetailIconClick_HY_Doc",
            "page_name", "患者详情",
            "icon_name", "标签",
            "icon_id", 3,
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }


    //打开编辑备注页
    private fun openEditRemark(activity: PatientDetailsActivity, it: View) {
        val bundle = Bundle()
        patient?.let {
            if (patientDetail != null) {
                it.remark = patientDetail!!.remark
            }
            bundle.putInt("type", 3)
            bundle.putString("patientId", patientId)
            bundle.putString("from", "患者详情页")
            bundle.putSerializable("patient", patient as Serializable)
        }
        activity.gStartActivity(EditRemarkActivity::class.java, bundle)
        trackEvent(
            "patientDetailIconClick_HY_Doc",
            "page_name", "患者详情",
            "icon_name", "备注",
            "icon_id", 4,
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    /**
     * @param isFocus 1 关注  ，非1非关注
     */
    private fun updateFocus(isFocus: String) {
        HttpClient.post(
            ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/aicenter/patientNewsService/modifyPatientInfo")
        )
            .upJson(JsonObjectBuilder().apply {
                addString("doctorOperatorId", UserManager.getInstance().user.getUserId())
                addString("patientId", patientId)
                addString("userId", UserManager.getInstance().user.getUserId())
                addString("isFocus", isFocus)

            }.toString()).tag(this).execute(object :
                GCallback<BizContainer<Boolean>>(null, true) {
                override fun onGError(code: Int, message: String) {
                    super.onGError(code, message)
                }

                override fun onGSuccess(response: GResponse<BizContainer<Boolean>>?) {
                    response?.run {
                        if (isOk()) {
                            activity.apply {
                                //data.data==true 接口调取成功
                                if (data.data == true && !TextUtils.isEmpty(isFocus)) {
                                    // Any value other than "1" is treated as removing the focus
                                    // and stores "0" in the cached detail.
                                    if ("1" == isFocus) {
                                        patientDetail?.let { it.isFocus = "1" }
                                        showToast("已添加重点关注")

                                        findViewById<TextView>(R.id.tv_focus).setCompoundDrawablesRelativeWithIntrinsicBounds(
                                            activity.getDrawable(R.mipmap.icon_xinxin),
                                            null,
                                            null,
                                            null
                                        )

                                    } else {
                                        patientDetail?.let { it.isFocus = "0" }
                                        showToast("已取消重点关注")
                                        findViewById<TextView>(R.id.tv_focus).setCompoundDrawablesRelativeWithIntrinsicBounds(
                                            activity.getDrawable(R.mipmap.icon_xinxin_empty),
                                            null,
                                            null,
                                            null
                                        )
                                    }
                                    EventPoster.postCode(EventConstant.REFRESH_PATIENT)
                                }
                            }

                        }
                    }
                }
            })

    }

    //重点关注
    private fun onFocusClick(activity: PatientDetailsActivity, it: View) {
        if (patientDetail != null) {
            trackEvent(
                "patientDetailIconClick_HY_Doc",
                "page_name", "患者详情",
                "icon_name", "重点关注",
                "icon_id", 1
            )
            if ("1" == patientDetail?.isFocus) {
                updateFocus("0")
            } else {
                updateFocus("1")
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    //联系患者
    private fun onCallPatient(activity: PatientDetailsActivity, it: View) {
        trackEvent(
            "patientDetailIconClick_HY_Doc",
            "page_name", "患者详情",
            "icon_name", "联系患者",
            "icon_id", 5
        )
        userViewModel.observeUITask(activity)
        userViewModel.loadDoctorInfo(false)
        if (userViewModel.checkDoctorStatus()) {
            patientDetail?.let { activity.openChat(it, null) }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    //快速开方
    private fun openChatRecord(activity: PatientDetailsActivity, it: View) {
        trackEvent(
            "patientDetailIconClick_HY_Doc",
            "page_name", "患者详情",
            "icon_name", "快速开方",
            "icon_id", 6
        )
        if (patientDetail != null) {
            userViewModel.observeUITask(activity)
            if (userViewModel.checkDoctorStatus()) {
                val intent = Intent(activity.context, WebActivityV2::class.java)
                val url = ApiHosts.getMAiCenterUrl("/medicalSugApp?flag=5&patientId=${patientDetail?.patientId}")
                val extras = Bundle()
                val patient = PatientBean.DataBean().apply {
                    userId = patientDetail?.userId
                    suffererId = patientDetail?.userId
                    groupId = patientDetail?.groupId
                    patientId = patientDetail?.patientId
                }
                extras.putSerializable("Patient", patient)
                intent.putExtras(extras)
                intent.putExtra("url", url)
                intent.putExtra("key_public_send_prescription", true)
                intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.context.startActivity(intent)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it)

    }

    /**
     * Parameters are alternating key and value pairs, and this delegate goes to TrackHelper as the
     * page context.
     */
    open fun trackEvent(trackId: String?, vararg params: Any?) {
        TrackHelper.trackEvent(this, trackId, *params)
    }

    /**
     * Returns false, so no view click is handled here.
     */
    override fun onViewClick(view: View): Boolean {
        return false
    }

    /**
     * REFRESH_PATIENT is the code posted by updateFocus. It re-queries only when a patient extra exists. For
     * ON_SEND_TESTING_IM, data must be a RecordItemBean or the cast throws, and the event is ignored until the
     * detail has loaded.
     */
    override fun onEvent(event: Event<Any>) {
        super.onEvent(event)
        when (event.code) {
            EventConstant.REFRESH_PATIENT -> {
                patient?.let {
                    patientViewModel.queryPatientInfo(it.patientId, it.masterUserId)
                }
            }
            EventConstant.ON_SEND_TESTING_IM -> {
                // Events that carry no data are dropped before the cast.
                event.data?.let {
                    patientDetail?.let { patientDetail ->
                        activity.openChat(patientDetail, it as RecordItemBean)
                    }
                }
            }
        }
    }
}
