/*
 * Screen for choosing refusal reasons and submitting them. initData loads a server dictionary into
 * refuceReasons, and the adapter shows one checkbox per entry. Each toggle updates the entry's
 * isCheck and calls scanData, which rebuilds selectReasons, shows the free-text panel when "其他" is
 * chosen, and restyles the confirm button. Confirm posts SAVE_AND_FINISH with the latest
 * InquiryChatActivity and the selections. A later SAVE_AND_FINISH_REASON event, carrying a record
 * id, sends the refusal form to the server, and a true result returns to MainActivityV2.
 */
package com.torrenix.doctor.module.main

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import com.alibaba.android.arouter.facade.annotation.Route
import com.torrenix.basics.base.BaseActivity
import com.torrenix.basics.http.callback.GCallback
import com.torrenix.basics.http.model.GResponse
import com.torrenix.doctor.R
import com.torrenix.doctor.app.BaseApp
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor.module.app.bean.Event
import com.torrenix.doctor.module.main.bean.RefuseReasonBean
import com.torrenix.doctor.module.main.bean.RefuseReasonSelectBean
import com.torrenix.doctor2.module.MainActivityV2
import com.torrenix.doctor2.module.work.bean.ReasonEvenBean
import com.torrenix.library.adapter.base.BaseQuickAdapter
import com.torrenix.library.adapter.base.BaseViewHolder
import com.torrenix.library.utils.CollectionUtils
import com.gyf.barlibrary.ImmersionBar
import http.HttpClient
import app.common.EventPoster
import app.view.ext.bindLinearAdapter
import json.JsonObjectBuilder
import json.JsonUtils
import kotlinx.android.synthetic.main.activity_refuse_reason.*

@Route(path = RefuseReasonActivity.TAG)
class RefuseReasonActivity : BaseActivity() {
    companion object {
        const val TAG = "/doctor/refuseReason"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_refuse_reason
    }

    override fun onInitialization(extras: Bundle) {

    }

    override fun initData(extras: Bundle) {
        getGetreaSons()
    }

    // Fetches the reason dictionary. A null or empty list, or a response that is not ok, shows the
    // server message instead of changing the list. hideLoading runs only when a response object
    // arrives.
    private fun getGetreaSons() {
        HttpClient.get("/his/api/dict/getDictionaryByType?type=29")
            .tag(this)
            .execute(object : GCallback<ArrayList<RefuseReasonBean>>(this@RefuseReasonActivity,true) {
                override fun onGSuccess(data:GResponse<ArrayList<RefuseReasonBean>>?) {
                    if(data != null){
                        hideLoading()
                        if (data.isOk()) {
                            data.data?.let { result ->
                                if (!CollectionUtils.isEmpty(result)) {
                                    // The list is refilled in place, not reassigned, because the
                                    // adapter was built on this same list object.
                                    refuceReasons.clear()
                                    refuceReasons.addAll(data.data!!)
                                    adapter.notifyDataSetChanged()
                                } else {
                                    showToast(data.msg)
                                }
                            } ?: showToast(data.msg)
                        } else {
                            showToast(data.msg)
                        }
                    }
                }

                override fun onGError(code: Int,data: String) {
                    super.onGError(code,data)
                }
            })
    }

    private fun getPostreaSons() {
        try {
            // last() throws NoSuchElementException when no InquiryChatActivity is open. The catch
            // below swallows it, so nothing is posted in that case.
            val activity =
                BaseApp.getInstance().activities.last { it.javaClass.name == InquiryChatActivity::class.java.name }
            // Event SAVE_AND_FINISH carries the target chat activity and the selected reasons.
            EventPoster.postCodeWithData(EventConstant.SAVE_AND_FINISH, ReasonEvenBean(activity, selectReasons))
        } catch (e: Exception) {

        }
    }

    lateinit var adapter: RefuseReasonAdapter

    // Backs the adapter; each bean's isCheck holds the checkbox state.
    private var refuceReasons = arrayListOf<RefuseReasonBean>()
    // Always derived by scanData from refuceReasons, then sent both in the event and in the
    // request body.
    private var selectReasons = arrayListOf<RefuseReasonSelectBean>()
    override fun initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.keyboardEnable(true)
        mImmersionBar.statusBarDarkFont(true, 0.5f).init()
    }

    override fun initView(savedInstanceState: Bundle) {
        tv_title.text = "拒方原因"
        adapter = RefuseReasonAdapter(refuceReasons)
        recyclerView.bindLinearAdapter(adapter)

        ll_back.setOnClickListener {
            finish()
        }
        tv_cancel.setOnClickListener {
            finish()
        }

        // Does nothing when no reason is selected. When "其他" is selected, the typed text is
        // required and replaces that entry's name before posting. For example, typing "药量过大" sends
        // that text in place of "其他".
        tv_confirm.setOnClickListener {
            if (!CollectionUtils.isEmpty(selectReasons)) {
                if (ifOther) {
                    if (TextUtils.isEmpty(edReason.text.toString())) {
                        showToast("请输入拒方原因")
                    } else {
                        selectReasons.forEach { bean ->
                            if ("其他" == bean.name) {
                                bean.name = edReason.text.toString()
                            }
                        }
                        getPostreaSons()
                    }
                } else {
                    getPostreaSons()
                }
            }
        }

        edReason.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s != null){
                    // Shows the typed length against 100; for example, 12 characters display
                    // "12/100".
                    tv_num.text = "${s?.length}/100"
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

    }

    // Opting in lets onEventBus receive SAVE_AND_FINISH_REASON.
    override fun regEvent(): Boolean {
        return true
    }


    override fun onEventBus(msg: Event<*>) {
        super.onEventBus(msg)
        // Event SAVE_AND_FINISH_REASON must carry a numeric record id. A non-numeric value makes toLong throw
        // NumberFormatException.
        if (msg.code == EventConstant.SAVE_AND_FINISH_REASON) {
            // Builds the body {recordId, inquiryRefuseList}; for example, event data "123" gives
            // recordId 123 alongside the serialized selectReasons.
            JsonObjectBuilder().apply {
                addNumber("recordId", msg.data.toString().toLong())
                addArray(
                    "inquiryRefuseList",
                    JsonUtils.toJsonArray(selectReasons)
                )
            }.run {
                HttpClient.post("/his/api/InquiryRefuseInfo/addDoctorRefusalForm")
                    .tag(this@RefuseReasonActivity)
                    .upJson(toString())
                    .execute(object : GCallback<Boolean>(this@RefuseReasonActivity,true) {
                        override fun onGError(code: Int,data: String) {
                            super.onGError(code,data)
                        }

                        override fun onGSuccess(data:GResponse<Boolean>?) {
                            if(data != null){
                                hideLoading()
                                if (data.isOk()) {
                                    data.data?.let { result ->
                                        if (result) {
                                            // Only a true result navigates. A false result does
                                            // nothing, while null data or a response that is not
                                            // ok shows the message.
                                            gBackToActivity(MainActivityV2::class.java, null)
                                        }
                                    } ?: showToast(data.msg)
                                } else {
                                    showToast(data.msg)
                                }
                            }
                        }
                    })
            }
        }
    }

    // Set by scanData and read by the confirm handler to decide whether free text is required.
    private var ifOther = false
    // Rebuilds selectReasons from scratch on every checkbox change, copying cnName and enValue of
    // each checked entry. This also discards any earlier overwrite of the "其他" name. The confirm
    // button gets a solid blue fill with white text when at least one reason is chosen, and pale
    // blue colors otherwise.
    fun scanData() {
        selectReasons.clear()
        ifOther = false
        refuceReasons.forEach { bean ->
            if (bean.isCheck) {
                selectReasons.add(RefuseReasonSelectBean(bean.cnName, bean.enValue))
            }
        }

        selectReasons.forEach { bean ->
            if ("其他" == bean.name) {
                ifOther = true
            }
        }

        if (ifOther) {
            ll_reason.visibility = View.VISIBLE
        } else {
            ll_reason.visibility = View.GONE
        }

        if (!CollectionUtils.isEmpty(selectReasons)) {
            tv_confirm.helper.setBackgroundColorNormal(0xFF449EFE.toInt())
            tv_confirm.helper.setTextColorNormal(0xFFFFFFFF.toInt())
        } else {
            tv_confirm.helper.setBackgroundColorNormal(0xFFE2F0FF.toInt())
            tv_confirm.helper.setTextColorNormal(0xFFB5D9FF.toInt())
        }
    }

    // Declared inner so the checkbox listener can call the activity's scanData.
    inner class RefuseReasonAdapter(data: List<RefuseReasonBean>?) :
        BaseQuickAdapter<RefuseReasonBean, BaseViewHolder>(R.layout.item_refuse_reason, data) {
        override fun convert(helper: BaseViewHolder?, bean: RefuseReasonBean?) {
            bean?.let {
                helper?.setText(R.id.tv_name, bean.cnName)
                // The old listener is removed before setChecked. Otherwise binding a recycled row
                // would fire the previous row's listener and flip that row's bean.
                helper?.setOnCheckedChangeListener(R.id.cbCheck, null)
                helper?.setChecked(R.id.cbCheck, bean.isCheck)
                helper?.setOnCheckedChangeListener(R.id.cbCheck) { button: CompoundButton, isChecked: Boolean ->
                    bean.isCheck = button.isChecked
                    scanData()
                }
            }
        }
    }


}
