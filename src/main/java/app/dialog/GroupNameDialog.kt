/*
 * Shows a dialog that asks for a group name and is sized to 85% of the screen width. The
 * constructor builds the layout and the cancel action. A caller must call setOnConfirmListener to
 * make the confirm button do anything. Confirm checks the trimmed text and passes it to the
 * callback, but it never closes the dialog, so the callback decides whether to dismiss. Each
 * show() replaces the input's filters and requests the soft keyboard after a short delay.
 * dismiss() hides the keyboard before closing.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.text.InputFilter
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import app.common.ToastUtils
import com.torrenix.doctor.R
import com.torrenix.doctor.module.prescription.EmojiExcludeFilter
import com.torrenix.doctor.module.prescription.MyLengthFilter
import com.noober.background.view.BLEditText
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 输入分组名称
 */
class GroupNameDialog(context: Context) : Dialog(context, R.style.Sweet_Alert_Dialog) {

    /**
     * Read once at construction; setWindowWidth scales its pixel width.
     */
    private val displayMetrics: DisplayMetrics? = context.resources.displayMetrics

    init {
        setContentView(R.layout.new_group_dialog)
        // Example: a 1080-pixel-wide screen gives a window 918 pixels wide, with the height
        // wrapping the content.
        setWindowWidth(0.85f)
        findViewById<TextView>(R.id.tvCancel)?.setOnClickListener {
            onCancelClick(it)
        }
    }

    @SensorsDataInstrumented
    private fun onCancelClick(view: View) {
        // This goes through the dismiss override below, so the keyboard is hidden before the
        // dialog closes; the click is then reported to the tracking helper.
        dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun setWindowWidth(widthPercent: Float) {
        window?.let {
            val width = displayMetrics?.widthPixels
            // toInt truncates, so a width such as 917.6 pixels becomes 917.
            it.setLayout((width!! * widthPercent).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    fun setOnConfirmListener(onConfirm: (String) -> Unit) {
        // Setting the listener replaces any earlier one, so only the last callback is kept.
        findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener {
            val edInput = findViewById<BLEditText>(R.id.edInput)
            // The text is trimmed, so input made only of spaces counts as empty and shows the
            // prompt toast.
            if (TextUtils.isEmpty(edInput?.text.toString().trim())) {
                ToastUtils.showToast(context, "请输入分组名称")
            } else {
                // The reserved name is compared after trimming, so it is still rejected when
                // surrounded by spaces.
                if (edInput?.text.toString().trim() == "未分组") {
                    ToastUtils.showToast(context, "分组名称不可为未分组，请修改~")
                } else {
                    // The callback receives the trimmed name; the dialog stays open.
                    onConfirm(edInput?.text.toString().trim())
                }
            }
            // The click is tracked after every confirm tap, whether the input was accepted or
            // rejected.
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun show() {
        super.show()
        if (findViewById<BLEditText>(R.id.edInput) != null) {
            with(findViewById<BLEditText>(R.id.edInput)) {
                // The array assignment replaces the existing filters, so calling show() again does
                // not stack them. The second filter is built with 15 and the dialog's context.
                filters = arrayOf<InputFilter>(
                    EmojiExcludeFilter(), MyLengthFilter(
                        15, this@GroupNameDialog.context
                    )
                )
                setSingleLine()
                // Posting to the input's queue with a 50 ms delay lets the request run after the
                // window shown above has been laid out.
                postDelayed({
                    showKeyboard()
                }, 50)
            }
        }

    }

    private fun showKeyboard() {
        findViewById<BLEditText>(R.id.edInput).let { edit ->
            edit.isFocusable = true
            edit.isFocusableInTouchMode = true
            // The field is made focusable and focused first, because showSoftInput acts on the
            // view that should receive the text.
            edit.requestFocus()
            val inputMethodManager =
                edit.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(edit, 0)
        }
    }

    /**
     * 隐藏虚拟键盘
     */
    override fun dismiss() {
        // When nothing has focus, or the focused view has no window token, the keyboard step is
        // skipped but the dialog still closes.
        val view: View? = currentFocus
        if (view != null && view.windowToken != null) {
            val manager: InputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(view.windowToken, 0)
        }
        super.dismiss()
    }

}
