/*
 * Builds a one-button modal with a title, hint and confirm label taken from the constructor, set
 * to 85% of the screen width. The confirm listener runs the caller's block, dismisses, then sends
 * the click to the Sensors analytics helper. Failures in show or dismiss are printed rather than
 * thrown.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.widget.TextView
import com.torrenix.doctor.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ConfirmDialog(title: String, hintContent: String, confirmStr: String, context: Context): Dialog(context,
    R.style.Sweet_Alert_Dialog
) {
    private var displayMetrics: DisplayMetrics? = null

    init {
        // Captured here because setDialogWidth dereferences it with !!, so it must be assigned
        // first.
        displayMetrics = context.resources.displayMetrics
        setContentView(R.layout.notice_confirm_dialog)
        findViewById<TextView>(R.id.tvConfirm).text = confirmStr
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tvHint).text = hintContent
        setDialogWidth(0.85F)
    }

    private fun setDialogWidth(ratio:Float){ //ratio比重，即在屏幕的占比
        // For example, a 720 px screen gives (720 × 0.85).toInt() = 612 px wide, with the height
        // wrapping the content.
        window?.setLayout((displayMetrics!!.widthPixels*ratio).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    fun setConfirmClickListener(block:()->Unit){
        findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener {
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

    override fun show() {
        try {
            super.show()
        }catch (e:Exception){
            e.printStackTrace()
        }

    }
}
