/*
 * Activity shown as a sized dialog that asks whether to join a meeting. onInitialization reads the
 * meeting id from the intent. initView shrinks the window. initData wires the two buttons. Confirm
 * builds a watch URL from the meeting id and the current doctor id, opens it in WebActivityV2 and
 * closes the dialog. Cancel only closes it.
 */
package com.torrenix.doctor

import android.os.Bundle
import android.util.DisplayMetrics
import android.widget.TextView
import butterknife.BindView
import com.torrenix.basics.base.BaseActivity
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.module.web.WebActivityV2

class DialogToVhallActivity : BaseActivity() {

    private var meetingId = 0

    @BindView(R.id.vhall_dialog_right_txt)
    lateinit var vhallDialogConfirm : TextView
    @BindView(R.id.vhall_dialog_left_txt)
    lateinit var vhallDialogCancel : TextView

    override fun getLayoutId(): Int {
        return R.layout.activity_dialog_to_vhall
    }

    override fun onInitialization(savedInstanceState: Bundle?) {
        // Falls back to 0 when the launching intent carries no meeting id extra.
        meetingId = intent.getIntExtra("TO_DIALOG_MEETING_ID", 0)
    }

    override fun initView(savedInstanceState: Bundle?) {
        adjustWindowSize()
    }

    /**
     * 精准调整 dialog 宽高
     */
    fun adjustWindowSize() {
        val dm = DisplayMetrics()
        window.windowManager.defaultDisplay.getMetrics(dm)
        val attributes = window.attributes
        // Example: on a 1080 by 2340 screen the window becomes 972 wide and 1872 high.
        attributes.height = (dm.heightPixels * 0.8).toInt()
        attributes.width = (dm.widthPixels * 0.9).toInt()
        window.attributes = attributes
    }

    override fun initData(savedInstanceState: Bundle?) {

        // The URL is built at click time, so it uses the meeting id read during initialization and
        // the doctor id of whoever is logged in then.
        vhallDialogConfirm?.setOnClickListener { clickedView ->
            val vhallListUrl = "https://live.vhall.com/v3/lives/embedclientfull/watch/$meetingId?third_user_id=${UserManager.getInstance().userInfo.doctorId}"
            WebActivityV2.start(context,vhallListUrl, false)
            // The dialog finishes right after starting the web page, so back navigation returns to
            // the screen underneath.
            finish()
        }
        vhallDialogCancel?.setOnClickListener { clickedView ->
            finish()
        }

    }

    companion object

}
