/*
 * Shows the CA seal image received through routing, or an empty-state view when there is none, and
 * opens the CA login URL in a web page when the change button is tapped. The open method passes
 * the CaImageInfo under the key "caImageInfo", and the autowired field of that name receives it;
 * initView reads that field.
 */
package com.torrenix.dalsavex.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.torrenix.basics.base.BaseActivity
import com.torrenix.dalsavex.model.CaImageInfo
import com.torrenix.doctor.R
import com.torrenix.doctor.app.Router
import com.torrenix.doctor2.module.web.WebActivityV2
import kotlinx.android.synthetic.main.activity_new_ca_seal_info.*

// 管理CA印章信息
@Route(path = "/newca/seal")
class CASealActivity : BaseActivity() {
    companion object {
        fun open(context: Context, caImageInfo: CaImageInfo) {
            Router.getInstance().buildPostcard("/newca/seal")
                .withParcelable("caImageInfo", caImageInfo)
                .navigation(context)
        }
    }

    // ARouter uses the field name as the key by default, so it must stay "caImageInfo" to match
    // open. Being lateinit, reading it before injection throws.
    @Autowired
    lateinit var caImageInfo: CaImageInfo

    override fun getLayoutId(): Int {
        return R.layout.activity_new_ca_seal_info
    }

    override fun onInitialization(savedInstanceState: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_title.text = "CA印章信息"
        ll_back.setOnClickListener {
            finish()
        }
        ca_change_seal_info.setOnClickListener {
            WebActivityV2.start(this, caImageInfo.caLoginUrl, "")
        }

        // isNullOrEmpty treats both null and an empty string as "no seal". Either case shows the
        // empty view and loads no image.
        if (caImageInfo.signImage.isNullOrEmpty()) {
            ca_seal_empty.visibility = View.VISIBLE
        } else {
            ca_seal_empty.visibility = View.GONE
            Glide.with(this).load(caImageInfo.signImage).into(ca_seal_img)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }
}
