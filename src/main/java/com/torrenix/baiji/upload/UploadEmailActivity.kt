/*
 * Lets the user view and save the email address used for script upload. initData takes the project
 * id from the agreement view model obtained through vita and loads the current doctor's user
 * detail for that project, filling the email field from it. initData also watches the upload
 * result and closes this flow on success. initView enables saving only while the text is a valid
 * email. Saving sends the edited address with the id of the user detail held in
 * userDetailActuator, so it depends on that earlier load. If the load has not finished, the id is
 * empty.
 */
package com.torrenix.baiji.upload

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.RegexUtils
import com.torrenix.baiji.agreement.vm.BaijiAgreementViewModel
import com.torrenix.baiji.upload.vm.UploadViewModel
import com.torrenix.basics.base.BaseActivity
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.utils.ext.launchUI
import com.torrenix.doctor2.utils.ext.viewModels
import com.torrenix.doctor2.utils.setDebounceClick
import com.ruffian.library.widget.RTextView
import kotlinx.coroutines.delay
import com.lanvonex.vita.vita
import com.lanvonex.vita.VitaOwner
import com.torrenix.doctor.app.BaseApp

/**
 * 百纪项目-邮箱上传页
 *
 * 用户输入邮箱地址后保存
 */
@Route(path = "/upload/email")
class UploadEmailActivity : BaseActivity() {

    private val uploadViewModel by viewModels<UploadViewModel>()

    /**
     * Built lazily on first use in initData. The provider method is chosen by the kind of owner
     * the vita builder reports, and the view model is fetched by class from that provider.
     */
    private val agreementViewModel: BaijiAgreementViewModel by lazy {
        // 按持有者类型从共享提供者中取出 ViewModel
        val builder = vita.with(VitaOwner.Multiple(this))
        when (val owner = builder.owner) {
            is VitaOwner.Single -> owner.vita.createSingleProvider(owner.owner, null).get(BaijiAgreementViewModel::class.java)
            is VitaOwner.Multiple -> owner.vita.createMultipleProvider(BaijiAgreementViewModel::class.java, owner.owner, null)
                .get(BaijiAgreementViewModel::class.java)
            is VitaOwner.Global -> owner.vita.createGlobalProvider(null).get(BaijiAgreementViewModel::class.java)
        }
    }


    override fun initData(savedInstanceState: Bundle?) {
        val caseBean = agreementViewModel.criteriaActuator.value
        // With no selected case, the project id falls back to -1 and is sent as the string "-1".
        val projectId = caseBean?.projectId ?: -1
        uploadViewModel.getUserDetail("${UserManager.getInstance().doctorInfo.doctorId}", "$projectId")
            .observe(this) {
                onSuccess { returnBean ->
                    findViewById<AppCompatEditText>(com.torrenix.doctor.R.id.etEmailContent).setText(returnBean.email ?: "")
                }
                onException {
                    showToast(it.message)
                }
            }

        //上传脚本
        uploadViewModel.materialActuator.observe(this) {
            // On upload success, every open SelectUploadScriptActivity is finished first, found by
            // exact class among BaseApp's tracked activities. This screen finishes 100 ms later.
            onSuccess {
                showToast("上传成功！")
                lifecycleScope.launchUI {
                    val activities = BaseApp.getInstance().activities
                    activities.forEach { activity ->
                        if (activity.javaClass == SelectUploadScriptActivity::class.java) {
                            activity.finish()
                        }
                    }
                    delay(100)
                    finish()
                }
            }
            onException {
                showToast(it.message)
            }
        }
    }

    override fun getLayoutId(): Int {
        return com.torrenix.doctor.R.layout.activity_upload_email
    }

    override fun initView(savedInstanceState: Bundle?) {

        // 设置标题
        findViewById<TextView>(com.torrenix.doctor.R.id.tv_title).text = "上传脚本"

        // 返回按钮
        findViewById<LinearLayout>(com.torrenix.doctor.R.id.ll_back).setOnClickListener {
            finish()
        }


        findViewById<AppCompatEditText>(com.torrenix.doctor.R.id.etEmailContent).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Re-checked after every edit, so clearing or mistyping the address disables save
                // again. This uses the RegexUtils email pattern.
                findViewById<RTextView>(com.torrenix.doctor.R.id.tvSave).isEnabled = RegexUtils.isEmail(s.toString())
            }
        })

        // Clicks are debounced with a 500 ms window.
        findViewById<RTextView>(com.torrenix.doctor.R.id.tvSave).setDebounceClick(500) {
            val userDetail = uploadViewModel.userDetailActuator.value
            // The id is read from the detail cached by getUserDetail, not reloaded. If the detail
            // has not loaded yet, an empty id is sent.
            val userDetailId = userDetail?.id ?:""
            // The address is sent exactly as typed, with no trimming. On success this screen
            // closes, and the chooser screen is left open.
            uploadViewModel.updateUserDetail(userDetailId, findViewById<AppCompatEditText>(com.torrenix.doctor.R.id.etEmailContent).text.toString()).observeSingle(this) {
                onSuccess {
                    showToast("更新邮箱成功！")
                    finish()
                }
                onException {
                    showToast(it.message)
                }
            }
        }
    }

    override fun onInitialization(savedInstanceState: Bundle?) {

    }

    companion object
}
