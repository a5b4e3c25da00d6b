/*
 * Settings screen that shows the size of the internal GJDoctor directory, clears caches after a
 * confirmation dialog, and opens the page-visibility settings. IntialComponent resolves the
 * directory path once into cachePath. The initial size display and the background clearing in
 * showClearCache both reuse that path. After clearing, the size is recomputed and shown on the UI
 * thread.
 */
package com.torrenix.doctor2.module.mine

import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UniSdkHelper
import com.torrenix.doctor.module.chat.bean.InquiryFormManager
import com.torrenix.doctor2.core.MultiActivity
import com.torrenix.doctor2.widget.MessageDialog
import com.torrenix.library.utils.FilePathUtils
import datastore.DataManager
import cache.CacheUtils

/**
 * description :系统设置界面
 */
class GeneralActivity : MultiActivity() {

    /**
     * Set in IntialComponent before any listener can fire; the clearing thread reads it later.
     */
    private var cachePath : String? = null

    override fun IntialComponent(savedInstanceState: Bundle) {
        super.IntialComponent(savedInstanceState)
        setContentView(R.layout.v2_activity_general)
        cachePath = FilePathUtils.getInternalFileDir(this, "GJDoctor")!!.path
        // If measuring the directory throws, the label shows "0M" and screen setup carries on.
        try {
            val size = CacheUtils.getCacheSize(cachePath)
            findViewById<TextView>(R.id.settings_cache_size)!!.text = size.toString() + ""
        } catch (e: Exception) {
            val size = "0M"
            findViewById<TextView>(R.id.settings_cache_size)!!.text = size
        }

        findViewById<LinearLayout>(R.id.settings_cache)!!.setOnClickListener {
            showClearCache()
        }
        findViewById<TextView>(R.id.settings_topages)!!.setOnClickListener {
            gStartActivity(PagesSettingActivity::class.java)
        }
        findViewById<LinearLayout>(R.id.ll_back)!!.setOnClickListener {
            finish()
        }
    }

    /**
     * Either button dismisses the dialog, but clearing starts only for button id 2.
     */
    private fun showClearCache() {
        val messageDialog = MessageDialog(this)
        messageDialog.setMessageText(Gravity.CENTER, "\n是否清除缓存？\n")
        messageDialog.addButton(1,"取消", -0xcccccd)
        messageDialog.addButton(2,"确定", -0x19fa8)
        messageDialog.setListener(MessageDialog.OnDialogEventListener { dialog, i ->
            dialog.dismiss()
            // button 2 confirms clearing
            if (i == 2) {
                // Runs on a worker thread because Glide's clearDiskCache must not run on the main
                // thread; the steps run in order, so a throw from any one skips the rest.
                val r = Runnable {
                    // Does nothing if the activity is already finishing when the thread starts.
                    if (isFinishing) return@Runnable
                    InquiryFormManager.getInstance().clear()
                    CacheUtils.clearCache(cachePath)
                    UniSdkHelper.clearUniCache(this@GeneralActivity)
                    Glide.get(this@GeneralActivity).clearDiskCache()
                    DataManager.getInstance().clear()
                    // Views may only be touched on the UI thread, so the new size is measured and
                    // shown there.
                    runOnUiThread {
                        try {
                            val size =  CacheUtils.getCacheSize(cachePath)
                            findViewById<TextView>(R.id.settings_cache_size)!!.text = size.toString() + ""
                        } catch (e: Exception) {
                            e.printStackTrace()
                            val size = "0M"
                            findViewById<TextView>(R.id.settings_cache_size)!!.text = size
                        }
                    }
                }
                Thread(r).start()
            }
        })
        messageDialog.show()
    }

}
