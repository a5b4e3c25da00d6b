/*
 * Shows the QR code for one testing prescription and lets the doctor share that record with a
 * patient. initData attaches the qrCode observer first and then asks TestingViewModel to create
 * the code for the "prescriptionId" extra. The image URL that comes back is drawn into iv_code.
 * initView keeps the serialized RecordItemBean from the intent, and the share button later passes
 * it on unchanged.
 */
package com.torrenix.doctor2.module.testing

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.torrenix.basics.base.BaseActivity
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.testing.bean.RecordItemBean
import com.torrenix.doctor2.module.work.share.ShareToPatientActivity
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import kotlinx.android.synthetic.main.activity_get_testing_bill_qr_code.*

@Route(path = "/doctor2/module/testing/GetTestingBillQrCodeActivity")
class GetTestingBillQrCodeActivity : BaseActivity() {

    private val testingViewModel by lazy { TestingViewModel() }

    private var recordItemBean: RecordItemBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_get_testing_bill_qr_code
    }

    override fun initData(savedInstanceState: Bundle?) {
        testingViewModel.qrCode.observe(this, this::showQrCode)
        val prescriptionId = intent.getStringExtra("prescriptionId")
        // A missing "prescriptionId" extra is sent on as an empty string rather than skipping the
        // request.
        testingViewModel.createQrCode(prescriptionId ?: "")
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The cast is to a nullable type, so a missing extra leaves recordItemBean null, and
        // sharing then passes null.
        recordItemBean = intent.getSerializableExtra("recordItemBean") as RecordItemBean?
        tv_comit.setOnClickListener(this::onShareClick)
    }

    override fun onInitialization(savedInstanceState: Bundle?) {
        tv_title.text = "领取检测单"
        ll_back.setOnClickListener(this::onBackClick)
    }

    /**
     * 显示检测单二维码
     */
    private fun showQrCode(imgUrl: String?) {
        // A null URL is ignored, so iv_code keeps whatever it showed before.
        imgUrl?.let {
            GlideEngine.loadImage(iv_code, it)
        }
    }

    /**
     * 分享【检测单】
     */
    private fun onShareClick(v: View) {
        // The record read in initView is opened in the share screen with request code 1.
        ShareToPatientActivity.startActivityForResult(this, "sharedata", recordItemBean, 1)
    }

    /**
     * 返回
     */
    private fun onBackClick(v: View) {
        finish()
    }

    companion object
}
