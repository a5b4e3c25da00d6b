/*
 * Builds a two-button modal with no title view: only the hint, cancel and confirm texts from the
 * constructor are shown. It is sized to 85% of the screen width. Both button listeners call the
 * caller's block, dismiss, then report the click to the Sensors analytics helper. Show and dismiss
 * print exceptions instead of throwing them.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.widget.TextView
import com.torrenix.doctor.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class NoTitleDialog(hintContent: String, cancelStr: String, confirmStr: String, context: Context): Dialog(context,
    R.style.Sweet_Alert_Dialog
) {
    private var displayMetrics: DisplayMetrics? = null

    init {
        displayMetrics = context.resources.displayMetrics
        // Must come before the lookups below, which need the inflated views.
        setContentView(R.layout.notice_no_title_dialog)
        findViewById<TextView>(R.id.tvCancel).text = cancelStr
        findViewById<TextView>(R.id.tvConfirm).text = confirmStr
        findViewById<TextView>(R.id.tvHint).text = hintContent
        //width 比例
        setDialogWidth(0.85F)
    }
    private fun setDialogWidth(ratio:Float){ //ratio比重，即在屏幕的占比
        // For example, 1440 px × 0.85 = 1224 px wide. If window is null, nothing is resized.
        window?.setLayout((displayMetrics!!.widthPixels*ratio).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * The block runs while the dialog is still showing, and the dismiss follows it.
     */
    fun setCancelClickListener(block:()->Unit){
        findViewById<TextView>(R.id.tvCancel)?.setOnClickListener {
            block()
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
    override fun dismiss() {
        try {
            super.dismiss()
        }catch (e:Exception){
            e.printStackTrace()
        }

    }
    fun setConfirmClickListener(block:()->Unit){
        findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener {
            block()
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun show() {
        try {
            super.show()
        }catch (e:Exception){
            e.printStackTrace()
        }

    }
}
