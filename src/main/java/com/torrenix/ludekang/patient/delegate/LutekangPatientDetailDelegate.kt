/*
 * Fills the patient details screen for a ludekang patient and refreshes it after the user edits
 * records in a web form. initView hides the sections this screen does not use and fills the
 * basic-info rows. It then wires the disease and follow-up lists, starts both loads and observes
 * their results. The observers store the record ids and form keys as tags on diseaseInfoRequest,
 * and the click handlers read those tags to build form URLs, so edit and add clicks only open a
 * page after data has arrived. The two pending flags link the click handlers to onResume, which
 * reloads only the list whose form was opened.
 */
package com.torrenix.ludekang.patient.delegate

import app.patient.PatientDiseaseAdapter
import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.torrenix.doctor.R
import com.torrenix.doctor.module.app.bean.Event
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.module.patient.PatientDetailsActivity
import com.torrenix.doctor2.module.web.WebActivityV2
import com.torrenix.doctor2.module.work.ui.conversation.model.PatientInfo as ConversationPatientInfo
import com.torrenix.doctor2.utils.setDebounceClick
import com.torrenix.doctor2.utils.setDebounceItemClick
import com.torrenix.employ.helper.delegate.base.BasePatientDetailDelegate
import com.torrenix.ludekang.patient.model.FormItem
import com.torrenix.ludekang.patient.vm.LtkPatientViewModel
import com.ruffian.library.widget.RLinearLayout
import app.common.ToastUtils

/**
 * 患者详情
 */
class LutekangPatientDetailDelegate(val patientDetailsActivity: PatientDetailsActivity) :
    BasePatientDetailDelegate(patientDetailsActivity) {

    companion object {}

    // 病情信息adapter
    private val diseaseAdapter by lazy { PatientDiseaseAdapter() }

    // 随访信息adapter
    private val visitAdapter by lazy { PatientDiseaseAdapter() }

    // vm
    private val viewModel by patientDetailsActivity.viewModels<LtkPatientViewModel>()

    /**
     * Set when the disease edit page is opened; onResume reloads the disease info once and clears
     * it.
     */
    private var diseaseRefreshPending = false
    /**
     * Set by the add or edit follow-up clicks; onResume uses it to reload the visit list once.
     */
    private var visitRefreshPending = false

    // 没有一个view处于可见状态时返回true
    private fun noneVisible(vararg views: View): Boolean {
        // Only VISIBLE counts, so INVISIBLE and GONE views are both treated as hidden; with no
        // views passed the result is true.
        for (view in views) {
            if (view.visibility == View.VISIBLE) {
                return false
            }
        }
        return true
    }

    /**
     * GONE rather than INVISIBLE, so the hidden views also give up their layout space.
     */
    private fun hideViews(vararg views: View) {
        for (view in views) {
            view.visibility = View.GONE
        }
    }

    /**
     * Lint is silenced because the age/sex, height and weight texts are built by string
     * concatenation rather than from resources.
     */
    @SuppressLint("SetTextI18n")
    override fun initView() {
        val activity = patientDetailsActivity
        // Without a patient model nothing is set up: no views are filled, no loads start and no
        // observers are registered.
        val patientModel = activity.ltkPatientModel ?: return
        activity.findViewById<RLinearLayout>(R.id.visitInfo).isVisible = true
        activity.findViewById<RLinearLayout>(R.id.diseaseInfo).isVisible = true

        // 监听页面生命周期
        activity.lifecycle.addObserver(this)

        // 隐藏不需要的view
        hideViews(
            activity.findViewById<TextView>(R.id.tv_focus),
            activity.findViewById<TextView>(R.id.tv_group),
            activity.findViewById<View>(R.id.line1),
            activity.findViewById<TextView>(R.id.tv_tag),
            activity.findViewById<View>(R.id.line2),
            activity.findViewById<TextView>(R.id.tv_remark),
            activity.findViewById<RLinearLayout>(R.id.diagnosisRecord),
            activity.findViewById<RLinearLayout>(R.id.medicationRecord),
            activity.findViewById<RLinearLayout>(R.id.visitRecord),
            activity.findViewById<LinearLayout>(R.id.ll_bottom)
        )

        patientModel.let { model ->
            activity.findViewById<TextView>(R.id.tv_name).text = model.targetName
            // Missing age shows as 0 and missing gender passes -1 to getFormatSex; the two parts
            // are joined by two spaces, e.g. "35  " followed by the formatted sex.
            activity.findViewById<TextView>(R.id.tv_sex_age).text =
                "${patientModel.patientInfo?.age ?: 0}  ${ConversationPatientInfo.getFormatSex(model.patientInfo?.gender ?: -1)}"

            // 隐藏空数据的view
            activity.findViewById<RelativeLayout>(R.id.rl_weight).isVisible =
                !activity.ltkPatientModel?.patientInfo?.weight.isNullOrEmpty()
            // Each info row is shown only when its field is non-null and non-empty.
            activity.findViewById<RelativeLayout>(R.id.rl_height).isVisible =
                !activity.ltkPatientModel?.patientInfo?.height.isNullOrEmpty()
            activity.findViewById<RelativeLayout>(R.id.rl_guomin_history).isVisible =
                !activity.ltkPatientModel?.patientInfo?.allergicHistoryDetail.isNullOrEmpty()
            activity.findViewById<RelativeLayout>(R.id.rl_diseases_history).isVisible =
                !activity.ltkPatientModel?.patientInfo?.diseaseHistoryDetail.isNullOrEmpty()
            // Must run after the four isVisible assignments above, because it reads their
            // visibility; the placeholder appears only when all four rows are hidden.
            activity.findViewById<TextView>(R.id.tvNoPatientInfo).isVisible = noneVisible(
                activity.findViewById<RelativeLayout>(R.id.rl_weight),
                activity.findViewById<RelativeLayout>(R.id.rl_height),
                activity.findViewById<RelativeLayout>(R.id.rl_guomin_history),
                activity.findViewById<RelativeLayout>(R.id.rl_diseases_history)
            )

            // The text is set even when the row is hidden; a null height would render as "nullcm"
            // inside the hidden row.
            activity.findViewById<TextView>(R.id.tv_height).text =
                "${activity.ltkPatientModel?.patientInfo?.height}cm"
            activity.findViewById<TextView>(R.id.tv_weight).text =
                "${activity.ltkPatientModel?.patientInfo?.weight}kg"
            activity.findViewById<TextView>(R.id.tv_guomin_history).text =
                activity.ltkPatientModel?.patientInfo?.allergicHistoryDetail
            activity.findViewById<TextView>(R.id.tv_diseases_history).text =
                activity.ltkPatientModel?.patientInfo?.diseaseHistoryDetail

            // 病情信息列表
            activity.findViewById<RecyclerView>(R.id.diseaseList).adapter = diseaseAdapter
            // 点击编辑: 打开webview
            activity.findViewById<TextView>(R.id.diseaseEdit).setOnClickListener {
                // Raised before the page opens, so returning to this screen triggers a reload in
                // onResume.
                diseaseRefreshPending = true
                // The form key is written by the disease observer below; before that result
                // arrives, the key is an empty string.
                val formKey: String =
                    viewModel.diseaseInfoRequest.getTag("formKey") as? String ?: ""
                // The record id comes from diseaseInfoRequest.tag, which the disease observer sets
                // to the loaded info id.
                WebActivityV2.start(
                    patientDetailsActivity,
                    ApiHosts.getTyformUrl(
                        "view-update-form?" +
                                "key=$formKey" +
                                "&id=${viewModel.diseaseInfoRequest.tag}" +
                                "&mode=edit" +
                                "&source=android"
                    ),
                    "病情信息"
                )
            }

            // 随访信息列表
            activity.findViewById<RecyclerView>(R.id.visitList).adapter = visitAdapter
            // 新增随访信息
            patientDetailsActivity.findViewById<TextView>(R.id.visitInfoAdd).setDebounceClick(400) {
                // The flag is raised before the tag check, so onResume reloads the list even when
                // the early return below skips opening the page.
                visitRefreshPending = true
                // Tag "0" holds [id, formKey] of the first loaded visit, and its formKey (args[1])
                // is reused to create a new record; with no visits loaded the click does nothing.
                val args: Array<String> =
                    viewModel.diseaseInfoRequest.getTag("0") as? Array<String>
                        ?: return@setDebounceClick
                WebActivityV2.start(patientDetailsActivity, ApiHosts.getTyformUrl(
                    "view-update-form?" +
                            "key=${args[1]}" +
                            "&patientId=${activity.ltkPatientModel?.patientInfo?.id ?: ""}" +
                            "&gjUserId=${activity.ltkPatientModel?.userId ?: ""}" +
                            "&mode=create" +
                            "&source=android"
                ),
                    "新增随访"
                )
            }

            // Only rows with a non-empty title open a page; the title rows built by the visit
            // observer carry their visit's list index.
            visitAdapter.setDebounceItemClick(
                intervalMillis = 400,
                onItemClickListener = { adapter, view, position ->
                    visitRefreshPending = true
                    val item = visitAdapter.getItem(position)
                    val titleState: String? = item.title
                    titleState?.let {
                        if (it.isNotEmpty()) {
                            // The index selects the visit's tag, e.g. a title row with index 2
                            // reads tag "2" and opens that visit's record id with its form key.
                            val args = viewModel.diseaseInfoRequest.getTag(
                                item.index.toString()
                            ) as? Array<String> ?: return@setDebounceItemClick
                            val visitId = args[0]
                            val key = args[1]
                            WebActivityV2.start(patientDetailsActivity, ApiHosts.getTyformUrl(
                                "view-update-form?" +
                                        "key=$key" +
                                        "&id=$visitId" +
                                        "&mode=edit" +
                                        "&source=android"
                            ),
                                item.title ?: ""
                            )
                        }
                    }
                })

        }

        // 查询病情信息
        viewModel.loadPatientDiseaseInfo(
            patientId = patientModel.patientInfo?.id ?: return,
            patientUserId = patientModel.userId ?: return
        )
        // 查询随访信息
        viewModel.loadPatientVisitList(
            patientId = patientModel.patientInfo?.id ?: return,
            patientUserId = patientModel.userId ?: return
        )

        // Reached only when both the patient id and userId are non-null, because the elvis returns
        // in the load calls above leave initView early.
        viewModel.diseaseInfoRequest.observe(patientDetailsActivity) {
            onSuccessNull { info ->
                val shownItems = info?.formItem?.filter {
                    it != null && it.show == true && !it.value.isNullOrEmpty()
                }
                // A null result, a null item list, or one with every item filtered out all show
                // the empty placeholder.
                if (shownItems.isNullOrEmpty()) {
                    patientDetailsActivity.findViewById<RecyclerView>(R.id.diseaseList).isVisible = false
                    patientDetailsActivity.findViewById<TextView>(R.id.tvNoDiseaseInfo).visibility =
                        View.VISIBLE
                } else {
                    patientDetailsActivity.findViewById<TextView>(R.id.tvNoDiseaseInfo).visibility =
                        View.GONE
                    patientDetailsActivity.findViewById<RecyclerView>(R.id.diseaseList).isVisible = true
                    diseaseAdapter.setNewInstance(shownItems as MutableList<FormItem>)
                }
                // The id and form key are stored even when nothing is shown, so the edit click can
                // still open the form.
                viewModel.diseaseInfoRequest.tag = info?.id
                viewModel.diseaseInfoRequest.setTag("formKey", info?.formKey)
            }
            onException {
                ToastUtils.showToast(patientDetailsActivity, it.message)
            }
        }

        viewModel.visitListRequest.observe(patientDetailsActivity) {
            // A null list returns early and leaves the previous list and placeholder state
            // unchanged.
            onSuccessNull { list ->
                list ?: return@onSuccessNull
                val items = mutableListOf<FormItem>()
                // Each visit is flattened into a title row, added only if the title is non-empty,
                // followed by its own form items. Example: visit A titled "T1" with two items and
                // untitled visit B with one item give four rows: T1, A's two items, B's item.
                list.forEachIndexed { index, item ->
                    if (!item.title.isNullOrEmpty()) items.add(
                        FormItem(
                            title = item.title,
                            index = index
                        )
                    )
                    // Written for every index, titled or not, and stored on diseaseInfoRequest,
                    // where the add and item-click handlers look them up.
                    viewModel.diseaseInfoRequest.setTag(
                        index.toString(),
                        arrayOf(item.id.toString(), item.formKey.toString())
                    )
                    items.addAll(item.formItem ?: mutableListOf())
                }
                // An empty list, or visits with neither titles nor form items, show the empty
                // placeholder.
                if (items.isEmpty()) {
                    patientDetailsActivity.findViewById<RecyclerView>(R.id.visitList).isVisible = false
                    patientDetailsActivity.findViewById<TextView>(R.id.tvNoVisitInfo).visibility =
                        View.VISIBLE
                } else {
                    patientDetailsActivity.findViewById<TextView>(R.id.tvNoVisitInfo).visibility =
                        View.GONE
                    patientDetailsActivity.findViewById<RecyclerView>(R.id.visitList).isVisible = true
                    visitAdapter.setNewInstance(items.toMutableList())
                }
            }
            onException {
                ToastUtils.showToast(patientDetailsActivity, it.message)
            }
        }
    }


    /**
     * Events are ignored by this delegate.
     */
    override fun onEvent(event: Event<Any>) {}

    /**
     * 从编辑页面返回时刷新对应的信息
     */
    override fun onResume() {
        super.onResume()
        // The flag is cleared before reloading, so each return from a form triggers at most one
        // reload.
        if (diseaseRefreshPending) {
            diseaseRefreshPending = false
            // The elvis returns exit onResume entirely, so with a missing id the visit refresh
            // check below is skipped as well.
            viewModel.loadPatientDiseaseInfo(
                patientId = patientDetailsActivity.ltkPatientModel?.patientInfo?.id ?: return,
                patientUserId = patientDetailsActivity.ltkPatientModel?.userId ?: return
            )
        }
        if (visitRefreshPending) {
            visitRefreshPending = false
            viewModel.loadPatientVisitList(
                patientId = patientDetailsActivity.ltkPatientModel?.patientInfo?.id ?: return,
                patientUserId = patientDetailsActivity.ltkPatientModel?.userId ?: return
            )
        }
    }

}
