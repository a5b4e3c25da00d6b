/*
 * Shows a dialog by passing the data model's texts and the style's flags into a SweetAlertDialog
 * builder that wraps this component's view. applyStyle copies the character limit and the
 * content-hide flag into fields and shows or hides the input frame. applyData reads those fields,
 * so the counter and content flag match the style only if the style is applied first. Each
 * applyData call swaps in a fresh counter watcher on the input and shows the dialog.
 */
package com.torrenix.component.commonComponent.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.torrenix.annotation.Component
import com.torrenix.basics.view.widget.SweetAlertDialog
import com.torrenix.component.base.BaseMVHComponent
import com.torrenix.component.commonComponent.dialog.data.DialogDataModel
import com.torrenix.component.commonComponent.dialog.style.DialogCustomStyle
import com.torrenix.doctor.R
import layout.ComponentNode

@Component(type = "dialog")
class DialogComponent(
    override val context: Context,
    componentInfo: ComponentNode,
) : BaseMVHComponent<DialogDataModel, DialogCustomStyle>(
    context, R.layout.component_dialog_layout, componentInfo, null
) {
    private val builder = SweetAlertDialog.Builder(context)

    /**
     * Starts at 20 until applyStyle copies style.limit into it; both the initial label and
     * TextLimitWatcher read it.
     */
    private var textLimit = 20

    /**
     * Used only when contentText is present, because empty content always forces the message area
     * hidden.
     */
    private var hideContent = false

    private var textWatcher: TextLimitWatcher? = null

    override fun applyData(data: DialogDataModel) {
        super.applyData(data)
        val rootView = view
        val limitText = getView<TextView>(R.id.limitText)
        val etInput = getView<EditText>(R.id.et_input)
        etInput.hint = data.hideText
        limitText.text = "0/$textLimit"
        // Removing the old watcher keeps a single listener on the input when applyData runs more
        // than once.
        textWatcher?.let { etInput.removeTextChangedListener(it) }
        textWatcher = TextLimitWatcher(limitText,this).also { etInput.addTextChangedListener(it) }
        builder.setTitle(data.titleText)
            .setMessage(data.contentText)
            .setPositiveButton(data.rightText)
            .setNegativeButton(data.leftText)
            .setCancelable(true)
            .setConfirmEnable(true)
            .setRootView(rootView)
        // For example, contentText "" hides the message even when the style's isHideContent is
        // false.
        if (data.contentText.isNullOrEmpty()) {
            builder.setContentHide(true)
        } else {
            builder.setContentHide(hideContent)
        }
        // The dialog is shown again on every data apply.
        builder.show()
    }

    override fun applyStyle(style: DialogCustomStyle) {
        super.applyStyle(style)
        builder.setTitleHide(style.isHideTitle)
            .setInputHide(style.isHideInput)
            .setContentHide(style.isHideContent)
            .setTextLimit(style.limit)
        textLimit = style.limit
        hideContent = style.isHideContent
        val frameLayout = getView<FrameLayout>(R.id.fl_input)
        // The default style hides the input, so the frame stays GONE unless isHideInput is false.
        frameLayout.visibility = if (!style.isHideInput) View.VISIBLE else View.GONE
    }

    class TextLimitWatcher(
        private val textView: TextView,
        private val component: DialogComponent
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(editable: Editable?) {
            // Reads textLimit on each edit, so typing "hello" with limit 20 shows "5/20".
            textView.text = "${editable.toString().length}/${component.textLimit}"
        }
    }
}
