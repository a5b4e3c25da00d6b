/*
 * Shows and manages a doctor's local signature image. It displays the image from the CA info
 * passed in by routing, lets the doctor toggle whether the signature is shown, pulls a fresh image
 * from the server, and opens a web page for signature setup. Each action sends its request through
 * one of three lifecycle-scoped request holders, and initObserver routes each reply back to the
 * views. showSign keeps the last confirmed switch value so a failed toggle can be undone, and
 * needRefresh makes onResume reload the CA info after the web page closes.
 */
package com.torrenix.dalsavex.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import dalsavex.helper.DalsaVexHelper
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.torrenix.basics.base.BaseActivity
import com.torrenix.dalsavex.api.CAApi
import com.torrenix.dalsavex.model.DoctorCAInfo
import com.torrenix.dalsavex.model.LocalSettingModel
import com.torrenix.dalsavex.model.LocalSyncSignImageInfo
import com.torrenix.doctor.R
import com.torrenix.doctor.app.Router
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.module.web.WebActivityV2
import com.torrenix.doctor2.utils.ext.getContext
import com.torrenix.doctor2.utils.ext.scopeRequest
import com.torrenix.doctor2.utils.ext.toRequestBody
import com.torrenix.library.views.SwitchButton
import com.google.gson.JsonObject
import com.ruffian.library.widget.RTextView

@Route(path = "/newca/local")
class CALocalActivity : BaseActivity() {

    /**
     * Its name matches the extra key that start puts on the postcard; being lateinit, it must be
     * filled before initView reads it.
     */
    @Autowired
    lateinit var doctorCAInfo: DoctorCAInfo

    /**
     * Holds the last switch value the server accepted, and the switch listener compares against it
     * to decide whether to send a request.
     */
    private var showSign = false

    // Set when the signature web page was opened, so the CA info is reloaded on return
    private var needRefresh = false

    private val caApi by RetrofitApi(CAApi::class.java)
    private val syncSignActuator by lifecycleScope.scopeRequest<LocalSyncSignImageInfo>()
    private val settingActuator by lifecycleScope.scopeRequest<LocalSettingModel>()
    private val showSignActuator by lifecycleScope.scopeRequest<Boolean>()

    override fun getLayoutId(): Int = R.layout.activity_new_ca_local_seal

    override fun initView(mSavedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = "本地签名设置"
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }

        Glide.with(this).load(doctorCAInfo.localImageInfo?.signImage)
            .into(findViewById<ImageView>(R.id.ca_local_seal_img))

        findViewById<SwitchButton>(R.id.ca_local_show_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            if (showSign != isChecked) {
                showSignActuator.requestExt {
                    caApi.sign(
                        JsonObject().apply {
                            addProperty("userId", UserManager.getInstance().user.userId)
                            addProperty("type", 2)
                            // The boolean switch state is sent as 1 or 0.
                            addProperty("showSign", if (isChecked) 1 else 0)
                        }.toString().toRequestBody()
                    )
                }
            }
        }
        showSign = doctorCAInfo.localImageInfo?.showSign == 1
        findViewById<SwitchButton>(R.id.ca_local_show_switch).isChecked = showSign

        findViewById<RTextView>(R.id.ca_local_sync).setOnClickListener {
            syncSignActuator.request {
                caApi.caDownload(
                    JsonObject().apply {
                        addProperty("userId", UserManager.getInstance().user.userId)
                    }.toString().toRequestBody()
                )
            }
        }

        findViewById<RTextView>(R.id.ca_local_setting).setOnClickListener {
            settingActuator.requestExt {
                caApi.qrCodeTiming()
            }
        }

        initObserver()
    }

    override fun onInitialization(mSavedInstanceState: Bundle?) {
    }

    override fun initData(mSavedInstanceState: Bundle?) {
    }

    private fun initObserver() {
        syncSignActuator.observe(this) {
            onSuccessNull {
                // A null reply and a blank image path are both treated as a failed sync, so only a
                // non-blank path replaces the shown image.
                if (it?.localSignImage.isNullOrBlank()) {
                    showToast("同步失败")
                    hideLoading()
                } else {
                    Glide.with(this@CALocalActivity).load(it?.localSignImage)
                        .into(findViewById<ImageView>(R.id.ca_local_seal_img))
                    showToast("同步成功")
                }
            }
            onException { showToast(it.message) }
        }

        settingActuator.observe(this) {
            onSuccessNull {
                // A null setting model means there is nothing to build the page address from, so
                // the page is not opened.
                if (it != null) {
                    // Set before the page opens so that onResume, which runs when the user comes
                    // back from the web page, reloads the CA info and image.
                    needRefresh = true

                    WebActivityV2.start(this@CALocalActivity,
                        ApiHosts.getMobileUrl() + "/hospital-app/modules/hospital/signature/index?" +
                                "name=${it.name}&" +
                                "roles=HLWYYYS&" +
                                "uniquelyIdentifies=${it.uniquelyIdentifies}&" +
                                "userName=${it.userName}&" +
                                "source=doctor&" +
                                "userId=${it.userId}",
                        "签名设置")
                } else {
                    showToast("获取数据失败")
                }
            }
            onException { showToast(it.message) }
        }

        showSignActuator.observe(this) {
            onSuccessNull {
                // Only an explicit true counts as success; false or null falls through to the
                // revert branch.
                if (it == true) {
                    // On success the switch's current state becomes the confirmed value, so
                    // toggling it back later still differs from showSign and sends a new request.
                    showSign = findViewById<SwitchButton>(R.id.ca_local_show_switch).isChecked
                } else {
                    findViewById<SwitchButton>(R.id.ca_local_show_switch).isChecked = showSign
                    showToast("设置失败")
                }
            }
            // A failed call reverts the switch the same way as a rejected one.
            onException {
                findViewById<SwitchButton>(R.id.ca_local_show_switch).isChecked = showSign
                showToast("设置失败")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (needRefresh) {
            // The callback replaces doctorCAInfo with the new info and reloads the image from it.
            DalsaVexHelper.queryCaInfo(this, 5) {
                doctorCAInfo = it
                Glide.with(this).load(doctorCAInfo.localImageInfo?.signImage)
                    .into(findViewById<ImageView>(R.id.ca_local_seal_img))
            }
            // Cleared right after the query starts rather than in its callback, so a failed query
            // is not retried on the next resume.
            needRefresh = false
        }
    }

    companion object {
        /**
         * Queries the CA info first and navigates only from the callback, so the activity is
         * opened with the info already attached.
         */
        fun start(owner: LifecycleOwner) {
            DalsaVexHelper.queryCaInfo(owner, 5) { info ->
                Router.getInstance().buildPostcard("/newca/local")
                    .withParcelable("doctorCAInfo", info)
                    .navigation(owner.getContext())
            }
        }
    }
}
