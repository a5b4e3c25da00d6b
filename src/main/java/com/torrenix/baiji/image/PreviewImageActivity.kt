/*
 * Shows the image at imageUrl under the "/preview/image" route, with a doctor-homepage title. It
 * reuses MineImageActivity's layout, so the same view ids apply. It differs only by a grey
 * background behind the ImageView.
 */
package com.torrenix.baiji.image

import android.os.Bundle
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.torrenix.basics.base.BaseActivity
import com.torrenix.doctor.R
import kotlinx.android.synthetic.main.activity_mine_image.*

@Route(path = "/preview/image")
class PreviewImageActivity : BaseActivity() {

    companion object

    // Filled by the generated injector from the "imageUrl" extra.
    @Autowired
    @JvmField
    var imageUrl: String? = ""

    override fun onInitialization(savedInstanceState: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_title.text = "医生主页"
        ll_back.setOnClickListener {
            finish()
        }
        // The grey background shows wherever the loaded image does not cover the view, and also
        // before the image arrives.
        ivMineImage.setBackgroundColor(ContextCompat.getColor(context, R.color.color_E5E5E5))
        Glide.with(context).load(imageUrl).into(ivMineImage)
    }

    // This shared layout is why the synthetic import names activity_mine_image.
    override fun getLayoutId() = R.layout.activity_mine_image

    override fun initData(savedInstanceState: Bundle?) {

    }
}
