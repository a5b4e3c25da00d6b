/*
 * Shows a chooser screen for how to upload a script. initView sets the title, lets the back
 * control close the screen, and sends the two options to the image and the email upload routes.
 * The data and initialization hooks are empty, so all behavior lives in view setup.
 */
package com.torrenix.baiji.upload

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.torrenix.basics.base.BaseActivity
import com.torrenix.doctor.R
import com.torrenix.doctor.app.Router

/**
 * 百纪项目-上传脚本类型选择页
 *
 * 用户选择通过哪种方式上传脚本（图片/邮箱）
 */
@Route(path = "/upload/select")
class SelectUploadScriptActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_select_upload_script
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // 设置标题
        findViewById<TextView>(R.id.tv_title).text = "上传脚本"

        // 返回按钮
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }

        // 图片上传点击
        findViewById<LinearLayout>(R.id.uploadType1).setOnClickListener {
            // Navigating does not finish this screen. UploadEmailActivity later finishes it by
            // class once an upload succeeds.
            Router.getInstance().navigate("/upload/image")
        }

        // 邮箱上传点击
        findViewById<LinearLayout>(R.id.uploadType2).setOnClickListener {
            Router.getInstance().navigate("/upload/email")
        }
    }

    override fun onInitialization(savedInstanceState: Bundle?) {

    }

    companion object
}
