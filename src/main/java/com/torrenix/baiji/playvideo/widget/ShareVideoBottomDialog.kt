/*
 * A bottom sheet with two share rows, a save-video row and a cancel button, each of which reports
 * its tap to one caller-supplied listener. The constructor inflates the layout and binds the
 * views. showShareOptions stores the listener, shows the sheet and relabels the reused rows, and
 * onClick forwards each tap to that listener. dismiss clears the listener, so every showing needs
 * its own call to showShareOptions.
 */
package com.torrenix.baiji.playvideo.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView

import androidx.core.view.get

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.torrenix.doctor.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import kotlin.jvm.JvmField

class ShareVideoBottomDialog(context: Context) : BottomSheetDialog(context, R.style.BottomSheetTransparent), View.OnClickListener {
    /**
     * Set only by showShareOptions and cleared by dismiss; taps made while it is null are still
     * tracked but reach no one.
     */
    private var clickListener: View.OnClickListener? = null
    @BindView(R.id.titleText)
    @JvmField
    var titleText: TextView? = null
    @BindView(R.id.tv_cancel)
    @JvmField
    var tv_cancel: TextView? = null
    @BindView(R.id.tb_info)
    @JvmField
    var tb_info: TableLayout? = null
    @BindView(R.id.layout_download)
    @JvmField
    var layout_download: LinearLayout? = null

    init {
        super.setCancelable(true)
        super.setContentView(R.layout.bottom_dialog_share)
        // Binding must come after setContentView, since it looks up the annotated views in the
        // inflated content.
        ButterKnife.bind(this)
        titleText!!.setText("分享与保存")
        // This replaces the click listener that bind attached to this row, so download taps call
        // onClick directly.
        layout_download!!.setOnClickListener(this)
    }

    override fun dismiss() {
        clickListener = null
        super.dismiss()
    }

    fun showShareOptions(listener: View.OnClickListener?) {
        clickListener = listener
        super.show()
        tb_info?.visibility = View.GONE
        titleText?.visibility = View.GONE

        // 兼容复用布局的初始化
        findViewById<LinearLayout>(R.id.layout_friend_circle)!![1].let {
            (it as TextView).text = "我的患者"
        }
        findViewById<LinearLayout>(R.id.layout_friend_circle)!![0].let {
            (it as ImageView).setImageResource(R.mipmap.ic_video_share_patient)
        }
        findViewById<LinearLayout>(R.id.layout_we_chat)!![1].let {
            (it as TextView).text = "个人主页"
        }
        findViewById<LinearLayout>(R.id.layout_we_chat)!![0].let {
            (it as ImageView).setImageResource(R.mipmap.ic_video_share_mine)
        }
        layout_download!![1].let {
            (it as TextView).text = "保存视频"
        }
        layout_download!![0].let {
            (it as ImageView).setImageResource(R.mipmap.ic_video_download)
        }

    }

    @OnClick(R.id.layout_friend_circle, R.id.tv_cancel, R.id.layout_we_chat, R.id.layout_download)
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        when (v.id) {
            R.id.layout_friend_circle -> {
                clickListener?.onClick(v)
            }
            R.id.tv_cancel -> {
                // The listener is called before dismiss because dismiss nulls it; only cancel
                // closes the sheet, and the other rows leave closing to the caller.
                clickListener?.onClick(v)
                dismiss()
            }
            R.id.layout_we_chat -> {
                clickListener?.onClick(v)
            }
            R.id.layout_download -> {
                clickListener?.onClick(v)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
