/*
 * Builds a two-button modal whose title, hint, cancel and confirm texts come from the constructor
 * and whose width is set to 85% of the screen. Each button listener runs the caller's block, then
 * closes the dialog, then reports the click to the Sensors analytics helper. The show and dismiss
 * overrides print exceptions instead of throwing them.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.widget.TextView
import com.torrenix.doctor.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class CancelConfirmDialog(title: String, hintContent: String, cancelStr: String, confirmStr: String, context: Context): Dialog(context,
    R.style.Sweet_Alert_Dialog
) {
    /**
     * Set once in init before setDialogWidth runs, which relies on it being non-null through the
     * !! there.
     */
    private var displayMetrics: DisplayMetrics? = null

    init {
        displayMetrics = context.resources.displayMetrics
        // The layout must be inflated first, because the findViewById calls below look up views
        // inside it.
        setContentView(R.layout.notice_dialog)
        findViewById<TextView>(R.id.tvCancel).text = cancelStr
        findViewById<TextView>(R.id.tvConfirm).text = confirmStr
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tvHint).text = hintContent
        //width 比例
        setDialogWidth(0.85F)
    }
    private fun setDialogWidth(ratio:Float){ //ratio比重，即在屏幕的占比
        // The width is the screen width times ratio, truncated: 1080 px × 0.85 gives 918 px. The
        // height follows the content. If the window is null, the size is left unchanged.
        window?.setLayout((displayMetrics!!.widthPixels*ratio).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * A later call replaces the earlier listener. The block runs before dismiss, so the dialog is
     * still showing while it executes.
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
