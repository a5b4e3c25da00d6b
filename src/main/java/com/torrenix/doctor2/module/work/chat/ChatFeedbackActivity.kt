/*
 * Collects complaint or suggestion text and, when the launching intent carries a non-empty
 * groupId, posts it as a COMPLAINT work order of type DOCTOR to the AI center endpoint. Without a
 * groupId it shows a success toast and closes without sending any request. initView wires the back
 * and commit buttons, and the commit handler checks the text and picks the branch. submitFeedback
 * builds the JSON body and closes the screen only when the response code is 200.
 */
package com.torrenix.doctor2.module.work.chat

import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import json.JsonObjectBuilder

import com.alibaba.android.arouter.facade.annotation.Route
import com.torrenix.basics.base.BaseActivity
import com.torrenix.basics.http.callback.GCallback
import com.torrenix.basics.http.model.GResponse
import com.torrenix.basics.http.model.SimpleResponseBean
import com.torrenix.doctor.R
import com.torrenix.doctor2.core.ApiHosts

import http.HttpClient

@Route(path = "/work/feedback")
class ChatFeedbackActivity : BaseActivity() {
    override fun onInitialization(bundle: Bundle) {
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        setStatusBarColor(R.color.white)
    }

    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun initData(bundle: Bundle) {
    }

    override fun initView(bundle: Bundle) {
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvCommit).setOnClickListener {
            val str = findViewById<AppCompatEditText>(R.id.etFeedback).text.toString()
            // Text made only of whitespace counts as empty, so "   " shows the prompt toast; the
            // text sent later is the untrimmed original, not the trimmed copy.
            if (str.trim().isEmpty()) {
                showToast("请输入投诉原因或建议内容")
            } else {
                // No group: close without sending a request
                if (TextUtils.isEmpty(intent.getStringExtra("groupId"))) {
                    showLoading("")
                    showToast("提交成功")
                    finish()
                } else {
                    submitFeedback()
                }
            }
        }
    }

    /**
     * Reached only when groupId is non-empty, so the toString on the extra never turns a null into
     * the text null here; the feedback text is read again from the field at send time rather than
     * passed in.
     */
    private fun submitFeedback() {

        val builder = JsonObjectBuilder()
        builder.addString("workOrderType", "COMPLAINT")
        builder.addString("complaintType", "DOCTOR")
        builder.addString(
            "complaintContent",
            findViewById<AppCompatEditText>(R.id.etFeedback).text.toString()
        )
        builder.addString("groupId", intent.getStringExtra("groupId").toString())
        HttpClient.post(ApiHosts.getMAiCenterUrl("/api/noauth/aiadmin/aicenter/complaintsuggest/addComplaintSuggest"))
            .upJson(builder.toString())
            .tag(this@ChatFeedbackActivity).execute(object : GCallback<SimpleResponseBean>(
                this@ChatFeedbackActivity,
                true
            ) {
                override fun onGSuccess(response: GResponse<SimpleResponseBean>?) {
                    // A null response is ignored, which leaves the screen open with the typed text
                    // still in place.
                    if (response != null) {
                        // The server message is shown whenever the body carries one, but the screen
                        // closes only on code 200, so other codes keep the text for another try.
                        response.data?.message?.let { showToast(it.toString()) }
                        if (response.code == 200) {
                            finish()
                        }
                    }
                }

                // Adds nothing beyond the base callback, so error handling here is exactly what
                // GCallback does.
                override fun onGError(code: Int, message: String) {
                    super.onGError(code, message)
                }
            })
    }

    companion object
}
