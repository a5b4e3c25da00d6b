package com.torrenix.doctor2.permission

import android.os.Bundle

import com.torrenix.basics.http.callback.GCallback
import com.torrenix.basics.http.model.GResponse
import com.torrenix.doctor.R
import com.torrenix.doctor2.core.MultiActivity
import com.torrenix.library.views.SwitchButton
import com.google.gson.JsonObject
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import http.HttpClient

import kotlinx.android.synthetic.main.activity_personal_recommend.*

class PersonalRecommendActivity : MultiActivity() {

    // The state the server last confirmed. The switch can differ from it while a request is
    // pending.
    private var isPushEnabled = false

    override fun IntialComponent(savedInstanceState: Bundle?) {
        super.IntialComponent(savedInstanceState)
        setContentView(R.layout.activity_personal_recommend)
        setStatusBarColor(R.color.white)
        ll_back.setOnClickListener { onBackClick() }
        // The listener is attached before the switch is set. isPushEnabled must be assigned first
        // so the early return skips that initial change.
        personalPush.setOnCheckedChangeListener { button, isChecked -> updatePushStatus(button, isChecked) }
        // A missing or non-numeric extra counts as 0 (off). Only 1 means on.
        val openStatus = intent.getStringExtra("openStatus")?.toIntOrNull() ?: 0
        isPushEnabled = openStatus == 1
        personalPush.isChecked = openStatus == 1
    }

    @SensorsDataInstrumented
    private fun onBackClick() {
        finish()
    }

    private fun updatePushStatus(button: SwitchButton?, isChecked: Boolean) {
        // This also absorbs the programmatic reset in onGError, so restoring the switch sends no
        // request.
        if (isPushEnabled == isChecked) {
            return
        }
        showLoading("加载中...")
        HttpClient.createRequest<Any>("/mm-saxagliptin-api/api/individuation/change")
            .upJson(JsonObject().apply {
                addProperty("itemCode", "app_goods_recommendation")
                addProperty("openStatus", if (isChecked) 1 else 0)
            }.toString())
            .execute(object : GCallback<Any>() {
                override fun onGSuccess(resp: GResponse<Any>?) {
                    // Flipping matches the value sent only while one request is in flight at a
                    // time.
                    isPushEnabled = !isPushEnabled
                    hideLoading()
                }

                override fun onGError(code: Int, msg: String?) {
                    super.onGError(code, msg)
                    // Restore the switch to the last confirmed state
                    personalPush.isChecked = isPushEnabled
                    showToast(msg)
                    hideLoading()
                }
            })
    }
}
