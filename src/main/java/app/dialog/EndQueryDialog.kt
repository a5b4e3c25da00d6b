/*
 * Shows a modal whose cancel button is wired in init to only dismiss and report the click. The
 * confirm action and the title and hint texts are supplied later by the caller through
 * setConfirmClickListener and setTitleAndInfo. Width is 85% of the screen, and errors from show or
 * dismiss are printed instead of thrown.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.widget.TextView
import com.torrenix.doctor.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class EndQueryDialog(context: Context): Dialog(context,
    R.style.Sweet_Alert_Dialog
) {
    private var displayMetrics: DisplayMetrics? = null

    init {
        displayMetrics = context.resources.displayMetrics
        setContentView(R.layout.end_query_dialog)
        //width 比例
        setDialogWidth(0.85F)
        // Cancel runs no caller code, so the only effect is closing the dialog plus the analytics
        // call.
        findViewById<TextView>(R.id.tvCancel)?.setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
    private fun setDialogWidth(ratio:Float){ //ratio比重，即在屏幕的占比
        // At 1080 px wide with ratio 0.85, the window is 918 px wide.
        window?.setLayout((displayMetrics!!.widthPixels*ratio).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    override fun dismiss() {
        try {
            super.dismiss()
        }catch (e:Exception){
            e.printStackTrace()
        }

    }
    /**
     * The block runs before dismiss, and calling this again replaces the previous listener.
     */
    fun setConfirmClickListener(block:()->Unit){
        findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener {
            block()
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
    /**
     * Works any time after construction, since the layout was inflated in init. Calling it after
     * show updates the visible texts.
     */
    fun setTitleAndInfo(tittle:String, info:String){
        findViewById<TextView>(R.id.tvTitle).setText(tittle)
        findViewById<TextView>(R.id.tvHint).setText(info)
    }

    override fun show() {
        try {
            super.show()
        }catch (e:Exception){
            e.printStackTrace()
        }

    }
}
