/*
 * Opens a CA information hub. start hands a callback to DalsaVexHelper.queryCaInfo, and that
 * callback routes here with the received DoctorCAInfo under the key "doctorCAInfo", which the
 * autowired field of the same name receives. initView wires four entries. Account, certificate and
 * seal each open their own screen with the matching sub-object, and the last opens the CA login
 * URL in a web page.
 */
package com.torrenix.dalsavex.ui

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import dalsavex.helper.DalsaVexHelper
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.torrenix.basics.base.BaseActivity
import com.torrenix.dalsavex.model.DoctorCAInfo
import com.torrenix.doctor.R
import com.torrenix.doctor.app.Router
import com.torrenix.doctor2.module.web.WebActivityV2
import com.torrenix.doctor2.utils.ext.getContext
import kotlinx.android.synthetic.main.activity_new_ca_setting.*

// 管理CA信息
@Route(path = "/newca/setting")
class CASettingActivity : BaseActivity() {
    companion object {
        fun start(owner: LifecycleOwner) {
            // Navigation happens only inside the callback, so this screen opens only if
            // queryCaInfo invokes it. owner.getContext() supplies the Context that navigation
            // needs.
            DalsaVexHelper.queryCaInfo(owner) {
                Router.getInstance().buildPostcard("/newca/setting")
                    .withParcelable("doctorCAInfo", it)
                    .navigation(owner.getContext())
            }
        }
    }

    @Autowired
    lateinit var doctorCAInfo: DoctorCAInfo

    override fun getLayoutId(): Int {
        return R.layout.activity_new_ca_setting
    }

    override fun onInitialization(savedInstanceState: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_title.text = "CA信息管理"
        ll_back.setOnClickListener {
            finish()
        }

        // The account, certificate and seal sub-objects are nullable. Tapping an entry whose data
        // is null does nothing, and the null check above each !! keeps it from throwing.
        ca_account_info.setOnClickListener {
            if (doctorCAInfo.accountInfo == null) {
                return@setOnClickListener
            }
            CAInfoActivity.start(this, doctorCAInfo.accountInfo!!)
        }
        ca_certificate_info.setOnClickListener {
            if (doctorCAInfo.certInfo == null) {
                return@setOnClickListener
            }
            CACertInfoActivity.start(
                this,
                doctorCAInfo.certInfo!!
            )
        }
        ca_seal_info.setOnClickListener {
            if (doctorCAInfo.caImageInfo == null) {
                return@setOnClickListener
            }
            CASealActivity.open(this, doctorCAInfo.caImageInfo!!)
        }

        ca_e_info.setOnClickListener {
            WebActivityV2.start(this, doctorCAInfo.caLoginUrl, "")
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

    }
}
