/*
 * Shows a CA certificate's number, expiry value and image from a CertInfo reached through the
 * "/newca/certInfo" route, and lets the user copy the number. Launcher.start packs the CertInfo
 * under the key "certInfo", the same name as the @Autowired field. initView reads that field to
 * fill every view, so the field has to be set before initView runs. Tapping the number opens a
 * MessageDialog whose one button, index 0, copies the number to the clipboard.
 */
package com.torrenix.dalsavex.ui

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.torrenix.basics.base.BaseActivity
import com.torrenix.dalsavex.model.CertInfo
import com.torrenix.doctor.R
import com.torrenix.doctor.app.Router
import com.torrenix.doctor2.utils.setDebounceClick
import com.torrenix.doctor2.widget.MessageDialog

@Route(path = "/newca/certInfo")
class CACertInfoActivity : BaseActivity() {

    /**
     * The property name matches the "certInfo" extra written by Launcher.start, and because it is
     * lateinit, any read before it is assigned throws.
     */
    @Autowired
    lateinit var certInfo: CertInfo

    override fun onInitialization(savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_ca_cert_info
    }

    override fun initView(savedInstanceState: Bundle?) {
        val titleName: TextView = findViewById(R.id.tv_title)
        titleName.text = "CA证书信息"

        val back: LinearLayout = findViewById(R.id.ll_back)
        // The function reference works as the click listener because onBackClicked takes the
        // clicked View, even though it ignores it.
        back.setOnClickListener(::onBackClicked)

        val caCertId:TextView = findViewById(R.id.ca_cert_id)
        caCertId.text = certInfo.caCertNo

        val caCertLife:TextView = findViewById(R.id.ca_cert_useful_life)
        caCertLife.text = certInfo.caCertEndTime

        val caCertImg:ImageView = findViewById(R.id.ca_cert_img)
        // Glide fetches the image from caCertUrl off the main thread and binds the request to this
        // activity's lifecycle.
        Glide.with(this).load(certInfo.caCertUrl).into(caCertImg)

        caCertId.setDebounceClick(400) {
            onClick()
        }
    }

    private fun onClick() {
        val messageDialog = MessageDialog(this)
        messageDialog.setTitle("证书ID")
        messageDialog.setMessageText(Gravity.CENTER,certInfo.caCertNo)
        messageDialog.addButton(0, "复制", -0x19FA9)
        // which is the index passed to addButton, so only 0, the copy button, acts; any other
        // index leaves the dialog open.
        messageDialog.setListener { dialog: Dialog?, which: Int ->
            when (which) {
                0 -> {
                    val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    clipboardManager.setPrimaryClip(
                        ClipData.newPlainText("证书ID", certInfo.caCertNo)
                    )
                    showToast("复制成功")
                    messageDialog.dismiss()
                }
                else -> {
                }
            }
        }
        messageDialog.show()
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    private fun onBackClicked(view: View) {
        finish()
    }

    companion object Launcher {
        fun start(context: Context, certInfo: CertInfo) {
            Router.getInstance().buildPostcard("/newca/certInfo")
                    .withParcelable("certInfo", certInfo)
                    .navigation(context)
        }
    }
}
