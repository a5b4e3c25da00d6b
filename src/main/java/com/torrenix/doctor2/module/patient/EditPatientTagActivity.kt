/*
 * Lets the user edit a patient's tag list and save it to the server. Tags arrive as a
 * "|"-separated intent extra and are shown as removable chips in a TagFlowLayout. Typing in the
 * search box queries a disease dictionary, and tapping a result's add icon puts that disease name
 * at the front of the list. Every add or remove changes the shared `tags` list and then calls
 * notifyDataChanged on the flow layout's adapter to redraw the chips. Saving posts the list with
 * the patient and user ids, and a true result broadcasts a refresh event and closes the screen.
 */
package com.torrenix.doctor2.module.patient

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsTracker
import com.torrenix.basics.base.BaseActivity
import com.torrenix.basics.http.callback.GCallback
import com.torrenix.basics.http.model.GResponse
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.core.http.BizContainer
import com.torrenix.doctor2.module.patient.bean.PatientTagBean
import com.torrenix.doctor2.module.patient.bean.PatientTagChirdBean
import com.torrenix.library.adapter.base.BaseQuickAdapter
import com.torrenix.library.adapter.base.BaseViewHolder
import com.torrenix.library.views.ClearEditText
import com.google.gson.JsonArray
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import app.common.EventPoster
import json.JsonObjectBuilder
import json.JsonUtils
import http.HttpClient

class EditPatientTagActivity : BaseActivity() {
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: BaseQuickAdapter<PatientTagChirdBean, BaseViewHolder>? = null
    /**
     * Holds the current tag strings in display order. It is changed in place by the add and remove
     * handlers, and saveTags sends it.
     */
    private var tags: MutableList<String>? = null
    private var tag: String? = null
    private var from: String? = null
    /**
     * Set while a dictionary search is in flight and cleared in onGFinish. Keystrokes that arrive
     * during that time start no new request.
     */
    var loading = false

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_patient_tag
    }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun initEventName(): String {
        return "patientDetail_HY_Doc"
    }

    override fun initPageName(): String {
        return "编辑标签页"
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The split is done once, here. With an extra of "a|b" the list starts as [a, b]. If the
        // extra is absent, the list starts empty.
        tag = intent.getStringExtra("tag")
        tags = ArrayList()
        tag?.let {
            tags = it.split("|").toMutableList()
        }

        layoutManager = LinearLayoutManager(context)
        layoutManager!!.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(layoutManager)
        adapter = object :
            BaseQuickAdapter<PatientTagChirdBean, BaseViewHolder>(R.layout.item_tag_add) {
            override fun convert(helper: BaseViewHolder, item: PatientTagChirdBean?) {
                helper.setText(R.id.tv_name, item?.diseasesName)
                helper.addOnClickListener(R.id.iv_add)
            }
        }
        // Fires only for the child registered in convert, the add icon. A blank disease name is
        // ignored. A name that exactly equals an existing tag triggers a toast and is not added.
        // Otherwise the name is inserted at index 0, so the newest tag shows first.
        adapter!!.setOnItemChildClickListener { _, _, position ->
            if (!TextUtils.isEmpty(adapter!!.data[position]?.diseasesName)) {
                for (s in tags!!) {
                    if (adapter!!.data[position]?.diseasesName.equals(s)) {
                        showToast("该标签已添加")
                        return@setOnItemChildClickListener
                    }
                }
                tags!!.add(0, adapter!!.data[position]?.diseasesName!!)
                findViewById<TagFlowLayout>(R.id.tagRecy).adapter.notifyDataChanged()
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
        adapter?.setEmptyView(
            ListEmptyView(
                context,
                com.torrenix.doctor.R.mipmap.icon_empty_search,
                "暂无搜索结果哦"
            )
        )
        findViewById<ClearEditText>(R.id.ed_search).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Text is trimmed before the check, so whitespace-only input counts as empty and
                // clears the results instead of searching.
                if (s?.toString()?.trim()?.length!! > 0) {
                    searchDiseases(s.toString().trim())
                } else {
                    adapter?.setNewData(ArrayList())
                }
            }
        })

        // The chip adapter is built from `tags`. Each chip's close icon removes the entry at the
        // position passed to getView, then asks the layout to refresh.
        findViewById<TagFlowLayout>(R.id.tagRecy).setAdapter(object :
            TagAdapter<String?>(tags) {
            override fun getView(
                parent: FlowLayout,
                position: Int,
                t: String?
            ): View {
                var tagView =
                    LayoutInflater.from(context).inflate(R.layout.tagflow_close, parent, false)
                var textView = tagView.findViewById<TextView>(R.id.tv_name)
                var view = tagView.findViewById<ImageView>(R.id.iv_close)
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        tags!!.removeAt(position)
                        findViewById<TagFlowLayout>(R.id.tagRecy).adapter.notifyDataChanged()
                    }

                })
                textView.text = t
                return tagView
            }
        })


    }


    override fun onInitialization(savedInstanceState: Bundle?) {
        // Reads `from` from the saved-state Bundle, not the intent. On a fresh launch that Bundle
        // is null, so `from` stays null.
        from = savedInstanceState?.getString("from")
        findViewById<TextView>(R.id.tv_title).text = "编辑标签"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).setTextColor(Color.parseColor("#FE6057"))
        findViewById<TextView>(R.id.tv_right).setText("保存")
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            saveTags()
        }
    }

    /**
     * Reports the screen event with the page name, plus `from` as the source value.
     */
    override fun trackEndPage() {
        AnalyticsTracker.trackEvent(
            this,
            mScreenViewEventName,
            "page_name",
            mPageName,
            "source",
            from
        )
    }

    /**
     * Requests the first page of at most 100 dictionary entries whose name matches `key`, with the
     * library field fixed at 0. The guard at the top drops calls made while a request is still
     * running.
     */
    fun searchDiseases(key: String) {
        if (loading) return
        loading = true
        val obj = JsonObjectBuilder()
        obj.addString("diseasesName", key)
        obj.addNumber("diseasesLibrary", 0)
        obj.addNumber("pageNumber", 1)
        obj.addNumber("pageSize", 100)
        HttpClient.post(
            ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/aicenter/disease/dictionary/getByName")
        )
            .upJson(obj.toString())
            .tag(this)
            .execute(object : GCallback<BizContainer<PatientTagBean>>(null, true) {
                // Clearing the flag here, not in the success branch, means a failed request also
                // unblocks later searches.
                override fun onGFinish() {
                    super.onGFinish()
                    loading = false
                }

                override fun onGError(code: Int, errorMessage: String) {
                    super.onGError(code, errorMessage)
                }

                override fun onGSuccess(response: GResponse<BizContainer<PatientTagBean>>?) {
                    if (response?.isOk==true) {
                        val bean = response.data.data
                        // A null or empty list clears the results, so the adapter's empty view
                        // appears.
                        if (bean?.list.isNullOrEmpty()) {
                            adapter?.setNewData(null)
                        } else if (findViewById<ClearEditText>(R.id.ed_search).text.toString()
                                .trim()
                                .isNotEmpty()
                        ) {
                            // Non-empty results are shown only if the search box still has text.
                            // This stops a late response from filling the list after the user has
                            // cleared the box.
                            adapter?.setNewData(bean?.list)
                        }
                    }
                }
            })
    }

    /**
     * Sends the current user's id as both the operator id and the user id.
     */
    private fun saveTags() {
        val tagArr = JsonObjectBuilder()
        tagArr.addString("doctorOperatorId", UserManager.getInstance()
            .getUser().getUserId())
        tagArr.addString("patientId", intent.getStringExtra("patientId"))
        tagArr.addString("userId", UserManager.getInstance()
            .getUser().getUserId())
        // A null or empty tag list is sent as an empty JSON array, so the saved labels are cleared
        // rather than left out.
        if (tags.isNullOrEmpty()) {
            tagArr.addArray("diagnoseLables", JsonArray())
        } else {
            tagArr.addArray(
                "diagnoseLables",
                JsonUtils.toJsonArray(tags)
            )
        }
        HttpClient.post(ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/aicenter/patientNewsService/modifyPatientInfo"))
            .upJson(tagArr.toString())
            .tag(this)
            .execute(object : GCallback<BizContainer<Boolean>>(null, true) {
                override fun onGError(code: Int, errorMessage: String) {
                    super.onGError(code, errorMessage)
                }

                override fun onGSuccess(response: GResponse<BizContainer<Boolean>>?) {
                    if (response?.isOk==true) {
                        // Only an explicit true counts as success. A null or false result shows
                        // the failure toast and keeps the screen open. A response that is not ok
                        // gets no handling beyond the base callback.
                        if (response.data.data != null && response.data.data == true) {
                            showToast("保存成功")
                            // Posts the refresh event before finishing, so other listeners can
                            // reload the patient data.
                            EventPoster.postCode(EventConstant.REFRESH_PATIENT)
                            finish()
                        } else {
                            showToast("保存失败")
                        }
                    }
                }
            })
    }
}
