/*
 * Shows a dialog for entering a whole-number price for a service duration, sized to 85% of the
 * screen width. A caller should call setDurationAndPriceRange before the user confirms. The bounds
 * start at 0, so until then only 0 passes the range check. Confirm compares the entered number
 * times 100 against the inclusive bounds. When the number is in range, the dialog passes on the
 * raw text, hides the keyboard and closes itself. show and dismiss print any exception they catch
 * and continue.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import app.common.PriceFormatter
import app.common.ToastUtils
import com.torrenix.doctor.R
import com.noober.background.view.BLEditText
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class PriceInputDialog(context: Context) : Dialog(context, R.style.Sweet_Alert_Dialog) {
    /**
     * The bounds use units 100 times the typed number and are inclusive on both ends.
     */
    private var maxPrice = 0
    private var minPrice = 0
    private val displayMetrics: DisplayMetrics? = context.resources.displayMetrics
    init {
        setContentView(R.layout.pic_word_set_input_dialog)
        setWindowWidth(0.85f)

        findViewById<TextView>(R.id.tvCancel)?.setOnClickListener {
            onCancelClick(it)
        }

        // After every change to the text, the watcher moves the cursor to the end of the field; it
        // does this for typed input and for setInputText alike.
        findViewById<BLEditText>(R.id.edInput).addTextChangedListener(
            object: TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    try {
                        findViewById<EditText>(R.id.edInput).apply {
                            // Example: if the text becomes "12", the cursor moves to position 2.
                            // Any exception here is caught and ignored.
                            setSelection(s!!.length)
                        }
                    } catch (e: Exception) {
                    }

                }

            }
        )
    }

    @SensorsDataInstrumented
    private fun onCancelClick(view: View) {
        // The keyboard is hidden explicitly because this class's dismiss does not hide it.
        hideKeyboard()
        dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun hideKeyboard() {
        with(currentFocus) {
            if (this != null && this.windowToken != null) {
                val inputMethodManager =
                    this@PriceInputDialog.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(
                    this.windowToken,
                    0
                ) // 隐藏键盘
            }
        }
    }


    fun setInputText(string: String?){
        // A null argument leaves the current text unchanged.
        string?.let {
            findViewById<BLEditText>(R.id.edInput).apply {
                setText(string)
                setSelection(string.length)
            }
        }
    }

    private fun setWindowWidth(widthPercent: Float) {
        window?.let {
            val width = displayMetrics?.widthPixels
            it.setLayout((width!! * widthPercent).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    fun setOnConfirmListener(onConfirm: (String) -> Unit) {
        // Setting the listener replaces any earlier confirm listener.
        findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener {
            val edInput = findViewById<BLEditText>(R.id.edInput)
            // Empty input or input made only of whitespace shows the prompt and keeps the dialog
            // open.
            if (edInput?.text.isNullOrBlank()) {
                ToastUtils.showToast(context, "请输入价格")
            } else {
                // Example: typing "50" gives 5000, which is accepted when minPrice ≤ 5000 ≤
                // maxPrice.
                if (edInput?.text.toString().toInt() * 100 <= maxPrice && edInput?.text.toString().toInt() * 100 >= minPrice) {
                    // The callback gets the text as typed, not trimmed. Closing happens only on
                    // this successful path.
                    onConfirm(edInput?.text.toString())
                    hideKeyboard()
                    dismiss()
                } else {
                    // The message shows both bounds as formatted by PriceFormatter, and the dialog
                    // stays open.
                    ToastUtils.showToast(
                        context,
                        "定价范围${PriceFormatter.formatPrice(minPrice)}-${PriceFormatter.formatPrice(maxPrice)}元"
                    )
                }

            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun show() {
        try {
            // If showing fails, the error is printed and the dialog simply does not appear.
            super.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    fun setDurationAndPriceRange(duration: Int?, minPrice: Int?, maxPrice: Int?) {
        // A null bound becomes 0. The tip text below reads these fields after they are assigned,
        // so it shows the values after the 0 defaults are applied.
        this.maxPrice = maxPrice ?: 0
        this.minPrice = minPrice ?: 0
        findViewById<TextView>(R.id.tv_service_duration).apply {
            text = duration.toString() + "分钟"
        }
        findViewById<TextView>(R.id.tvTips).apply {
            text =
                "时长${duration.toString()}分钟，可设${PriceFormatter.formatPrice(this@PriceInputDialog.minPrice)}-${
                PriceFormatter.formatPrice(
                    this@PriceInputDialog.maxPrice
                )
            }元"
        }

    }

    override fun dismiss() {
        try {
            // Errors while closing are printed instead of being passed on to the caller.
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
