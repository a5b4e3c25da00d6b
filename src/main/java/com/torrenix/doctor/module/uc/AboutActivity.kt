/*
 * Shows an about screen with the app's version name and a fixed title, and closes when the back
 * icon is tapped. Views are bound by annotation against the layout from getLayoutId. initView
 * fills in the version and initData sets the title. The activity is registered for routing under
 * TAG.
 */
package com.torrenix.doctor.module.uc

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.alibaba.android.arouter.facade.annotation.Route
import com.torrenix.basics.base.BaseActivityKt
import com.torrenix.doctor.R
import com.torrenix.library.utils.DeviceUtils

@Route(path = AboutActivity.TAG)
class AboutActivity : BaseActivityKt() {
    @BindView(R.id.image_logo)
    lateinit var imageLogo: ImageView
    @BindView(R.id.tv_version)
    lateinit var tvVersion: TextView
    @BindView(com.torrenix.doctor.R.id.tv_title)
    lateinit var tvTitle: TextView


    override fun onInitialization(bundle: Bundle) {}
    override fun initView(bundle: Bundle) {
        val version: String = DeviceUtils.getVersionName(this)
        tvVersion.text = version
        imageLogo.setOnLongClickListener {
            // Returning false leaves the long press unconsumed, so the view's default long-press
            // handling still runs.
            false
        }
    }

    override fun initData(bundle: Bundle) {
        tvTitle.text = "关于"
    }

    @OnClick(R.id.iv_back)
    fun onClick(view: View) {
        when (view.id) {
            // This is the only view bound to the click handler, so this is the only branch.
            R.id.iv_back -> finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    companion object {
        const val TAG = "/about/index"
    }
}
