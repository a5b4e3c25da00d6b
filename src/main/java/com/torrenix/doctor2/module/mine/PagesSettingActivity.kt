/*
 * Screen with four switches that show or hide four page sections, each stored as a boolean in
 * KvStore. On setup, each flag is read with a default of true, and its image and label are set
 * from it. Each image click flips a local var captured by its listener, writes the new value under
 * the same key, and then refreshes that image and label. While the screen is open, those local
 * vars are the only in-memory copy of the flags.
 */
package com.torrenix.doctor2.module.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torrenix.doctor.R
import com.torrenix.doctor2.core.MultiActivity
import com.torrenix.library.utils.KvStore

class PagesSettingActivity : MultiActivity() {

    override fun IntialComponent(savedInstanceState: Bundle) {
        super.IntialComponent(savedInstanceState)
        setContentView(R.layout.activity_pages_setting)
        // Missing keys default to true, so on first use every section appears as shown ("已展示").
        var shouru = KvStore.obtain(this).getBooleanWithDefault("PAGES_SHOURU",true)
        var yonyao = KvStore.obtain(this).getBooleanWithDefault("PAGES_YONYAO",true)
        var kaidan = KvStore.obtain(this).getBooleanWithDefault("PAGES_KANDAN",true)
        var card = KvStore.obtain(this).getBooleanWithDefault("PAGES_CARD",true)
        // Each label and image pair is always derived from the same flag: true gives "已展示" with
        // the open image, and false gives "已隐藏" with the close image.
        findViewById<TextView>(R.id.shouru_t).text = if(shouru) "已展示" else "已隐藏"
        findViewById<TextView>(R.id.yonyao_t).text =if(yonyao) "已展示" else "已隐藏"
        findViewById<TextView>(R.id.kaidan_t).text =if(kaidan) "已展示" else "已隐藏"
        findViewById<TextView>(R.id.card_t).text =if(card) "已展示" else "已隐藏"
        findViewById<ImageView>(R.id.shouru_img).setImageResource(if (shouru) R.drawable.v2_pages_setting_open else R.drawable.v2_pages_setting_close)
        findViewById<ImageView>(R.id.yonyao_img).setImageResource(if (yonyao) R.drawable.v2_pages_setting_open else R.drawable.v2_pages_setting_close)
        findViewById<ImageView>(R.id.kaidan_img).setImageResource(if (kaidan) R.drawable.v2_pages_setting_open else R.drawable.v2_pages_setting_close)
        findViewById<ImageView>(R.id.card_img).setImageResource(if (card) R.drawable.v2_pages_setting_open else R.drawable.v2_pages_setting_close)

        // The listener closes over the local var instead of re-reading KvStore. For example,
        // starting from true, the first tap stores false and shows the close image with "已隐藏", and
        // a second tap stores true again. The write happens before the view refresh.
        findViewById<ImageView>(R.id.shouru_img).setOnClickListener {
            shouru = !(shouru)
            KvStore.obtain(this@PagesSettingActivity).putBoolean("PAGES_SHOURU",shouru)
            findViewById<ImageView>(R.id.shouru_img).setImageResource(if (shouru) R.drawable.v2_pages_setting_open else R.drawable.v2_pages_setting_close)
            findViewById<TextView>(R.id.shouru_t).text = if(shouru) "已展示" else "已隐藏"
        }
        findViewById<ImageView>(R.id.yonyao_img).setOnClickListener {
            yonyao= !(yonyao)
            KvStore.obtain(this@PagesSettingActivity).putBoolean("PAGES_YONYAO",yonyao)
            findViewById<ImageView>(R.id.yonyao_img).setImageResource(if (yonyao) R.drawable.v2_pages_setting_open else R.drawable.v2_pages_setting_close)
            findViewById<TextView>(R.id.yonyao_t).text =if(yonyao) "已展示" else "已隐藏"
        }
        findViewById<ImageView>(R.id.kaidan_img).setOnClickListener {
            kaidan= !(kaidan)
            KvStore.obtain(this@PagesSettingActivity).putBoolean("PAGES_KANDAN",kaidan)
            findViewById<ImageView>(R.id.kaidan_img).setImageResource(if (kaidan) R.drawable.v2_pages_setting_open else R.drawable.v2_pages_setting_close)
            findViewById<TextView>(R.id.kaidan_t).text =if(kaidan) "已展示" else "已隐藏"
        }
        findViewById<ImageView>(R.id.card_img).setOnClickListener {
            card= !(card)
            KvStore.obtain(this@PagesSettingActivity).putBoolean("PAGES_CARD",card)
            findViewById<ImageView>(R.id.card_img).setImageResource(if (card) R.drawable.v2_pages_setting_open else R.drawable.v2_pages_setting_close)
            findViewById<TextView>(R.id.card_t).text =if(card) "已展示" else "已隐藏"
        }
        // Leaving needs no save step, because every toggle has already been written.
        findViewById<LinearLayout>(R.id.ll_back)!!.setOnClickListener {
            finish()
        }

    }

    companion object
}
