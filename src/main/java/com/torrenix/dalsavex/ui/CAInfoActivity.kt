/*
 * Shows whether a CA account is valid, along with its user code, from an AccountInfo reached
 * through the "/newca/info" route. Launcher.start sends the AccountInfo under the key
 * "accountInfo". onInitialization reads that key into the lateinit field, and initView then reads
 * the field to fill both text views.
 */
package com.torrenix.dalsavex.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.torrenix.basics.base.BaseActivity
import com.torrenix.dalsavex.model.AccountInfo
import com.torrenix.doctor.R
import com.torrenix.doctor.app.Router

@Route(path = "/newca/info")
class CAInfoActivity : BaseActivity() {

    lateinit var accountInfo:AccountInfo

    override fun onInitialization(savedInstanceState: Bundle?) {
        accountInfo = savedInstanceState?.get("accountInfo") as AccountInfo
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_ca_info
    }

    override fun initView(savedInstanceState: Bundle?) {
        val titleName:TextView = findViewById(R.id.tv_title)
        titleName.text = "CA账号信息"

        val back: LinearLayout = findViewById(R.id.ll_back)
        back.setOnClickListener(::onBackClicked)

        val caAccountStatus:TextView = findViewById(R.id.ca_account_status)
        // Only a caStatus of exactly 1 shows the valid label; 0, negative or any other value shows
        // the invalid label.
        caAccountStatus.text = if (accountInfo.caStatus==1) "有效" else "失效"

        val caAccountInfo:TextView = findViewById(R.id.ca_account_info)
        caAccountInfo.text = accountInfo.caUserCode
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    private fun onBackClicked(view: View) {
        finish()
    }

    companion object Launcher {
        /**
         * The Parcelable goes into the navigation extras under "accountInfo", the same key that
         * onInitialization looks up.
         */
        fun start(context: Context, accountInfo: AccountInfo) {
            Router.getInstance().buildPostcard("/newca/info")
                    .withParcelable("accountInfo", accountInfo)
                    .navigation(context)
        }
    }

}
