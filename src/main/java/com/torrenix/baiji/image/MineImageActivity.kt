/*
 * Shows one image under the "/mine/image" route. ARouter injection supplies imageUrl, and Glide
 * loads that URL into the layout's ImageView. The screen has a fixed title and a back control that
 * closes it.
 */
package com.torrenix.baiji.image

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.torrenix.basics.base.BaseActivity
import com.torrenix.doctor.R
import kotlinx.android.synthetic.main.activity_mine_image.*

@Route(path = "/mine/image")
class MineImageActivity : BaseActivity() {

    companion object

    // Set by the generated injector from the "imageUrl" extra. @JvmField turns it into a plain
    // public field so the injector can assign it directly.
    @Autowired
    @JvmField
    var imageUrl: String? = ""

    override fun onInitialization(savedInstanceState: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_title.text = "个人形象"
        ll_back.setOnClickListener {
            finish()
        }
        // Glide ties the load to this context's lifecycle, so the request stops when the activity
        // is destroyed.
        Glide.with(context).load(imageUrl).into(ivMineImage)
    }

    // PreviewImageActivity uses this same layout.
    override fun getLayoutId() = R.layout.activity_mine_image

    override fun initData(savedInstanceState: Bundle?) {

    }
}
