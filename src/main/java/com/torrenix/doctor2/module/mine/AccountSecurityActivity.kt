/*
 * Account security screen: it loads the layout, gets an AuthViewModel2 wired to a progress
 * observer and UI tasks, then asks whether the current user's phone has a password set and shows
 * the answer on the password row. Clicks on four views go through onClick. Opening password
 * verification sets verifying, which blocks every click until the VerifyCodeFragment callback
 * clears it. The view model must exist before checkPasswordSet runs; if BizViewModel.of returns
 * null, the check is skipped.
 */
package com.torrenix.doctor2.module.mine

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import callback.ResultCallback2
import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.module.uc.bean.UserBean
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.core.MultiActivity
import com.torrenix.doctor2.core.UiHelper
import com.torrenix.doctor2.module.auth.VerifyCodeFragment
import com.torrenix.doctor2.module.auth.bean.LoginAuth
import com.torrenix.doctor2.module.auth.vm.AuthViewModel2
import com.torrenix.doctor2.module.web.WebActivityV2
import debug.DebugUtils

class AccountSecurityActivity : MultiActivity() {
    private var viewModel: AuthViewModel2? = null
    private var userBean: UserBean? = null
    /**
     * Click guard: while true, onClick ignores every tap, including back.
     */
    private var verifying = false
    /**
     * Passed to observeProgress so request progress from the view model shows on this screen.
     */
    private var progressObserver = UiHelper(this@AccountSecurityActivity)

    override fun IntialComponent(bundle: Bundle?) {
        super.IntialComponent(bundle)
        super.setContentView(R.layout.activity_account_security)

        viewModel = BizViewModel.of(this, AuthViewModel2::class.java)?.also {
            it.observeProgress(this, progressObserver)
            it.observeUITask(this)
        }
        userBean = UserManager.getInstance().user

        // In debug mode the label is blanked at once and stays blank when the result arrives.
        if (DebugUtils.isDebugMode()) findViewById<TextView>(R.id.settings_pwd).text = ""
        viewModel?.checkPasswordSet(userBean?.phone, object : ResultCallback2<LoginAuth.CheckPwd?> {
            override fun onResult(
                success: Boolean, message: String?, pwd: LoginAuth.CheckPwd?
            ) {
                // isSetPwd of 1 shows 已设置, any other value shows 未设置, and a null result shows an
                // empty label; success and message are not used.
                findViewById<TextView>(R.id.settings_pwd).text = if (DebugUtils.isDebugMode()) ""
                else pwd?.let {
                    if (it.isSetPwd == 1) "已设置" else "未设置"
                } ?: ""
            }
        })

        findViewById<TextView>(R.id.settings_pwd).setOnClickListener(this::onClick)
        findViewById<TextView>(R.id.settings_change_mobile_no).setOnClickListener(this::onClick)
        findViewById<TextView>(R.id.settings_account_cancel).setOnClickListener(this::onClick)
        findViewById<LinearLayout>(R.id.ll_account_back).setOnClickListener(this::onClick)
    }

    fun onClick(v: View?) {
        if (verifying) return
        when (v?.id) {
            R.id.settings_pwd -> {
                // Sends an analytics event as alternating key and value strings; this row uses
                // icon_id "10".
                sendSensorsData(
                    "doctorSetPageButtonClick_HY_Doc",
                    "page_name",
                    "APP设置页",
                    "icon_name",
                    "登录密码",
                    "icon_id",
                    "10"
                )
                // The fragment's callback clears verifying, which re-enables the buttons.
                startNewFragment(
                    VerifyCodeFragment {
                        verifying = false
                    }, null, false, true
                )
                // Set after the fragment starts, so taps that come before the callback runs are
                // dropped.
                verifying = true
            }
            R.id.settings_change_mobile_no -> {
                sendSensorsData(
                    "doctorSetPageButtonClick_HY_Doc",
                    "page_name",
                    "APP设置页",
                    "icon_name",
                    "更换手机号",
                    "icon_id",
                    "70"
                )
                gStartActivity(ChangeMobileNoActivity::class.java)
            }
            R.id.settings_account_cancel -> {
                // Opens the account-cancellation web page with the given title; this branch sends
                // no analytics event.
                WebActivityV2.start(
                    this@AccountSecurityActivity,
                    ApiHosts.getMAiCenterUrl("/explain?isHiddenNav=true"),
                    "账号注销"
                )
            }
            R.id.ll_account_back -> {
                finish()
            }
        }
    }
}
