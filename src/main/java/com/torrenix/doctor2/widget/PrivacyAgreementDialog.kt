/*
 * Shows a notice that the privacy terms were updated, with two tappable titles in its message. The
 * Builder stores the update text, and the dialog copies it before its own init block runs
 * initView. initView does the base setup only when that text is non-empty. setPolicyText builds
 * the message, marks the two bracketed titles with click and color spans, and each click opens a
 * web page at the matching PrivacyKeys URL.
 */
package com.torrenix.doctor2.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torrenix.doctor2.module.web.WebViewActivityNative
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import keys.PrivacyKeys

class PrivacyAgreementDialog(builder: Builder) : AgreementDialog(builder) {

    /**
     * Declared above the init block, so it is already set when initView runs from init.
     */
    private var updateText: String = builder.getUpdateText()

    init {
        initView()
    }

    override fun initView() {
        // Nothing to show until the update text is set
        if (updateText.isNullOrEmpty()) return
        super.initView()
    }

    override fun setPolicyText(tvContent: TextView?) {
        val string = StringBuilder().apply {
            append("尊敬的医生用户，我们根据最新的法律法规、监管政策要求，更新了")
            // Taken before the title is appended, so the link span starts at the opening bracket.
            val privacyStartIndex = length
            append("《隐私政策》及")
            val policyStartIndex = length
            append("《医生入驻协议》，")
            append("请您认真阅读。\n")
            append(updateText).append("\n")
            append("感谢您新人并使用康源健康！")
            val span = SpannableStringBuilder()
            // Copies the assembled text, so offsets taken from the StringBuilder's length match
            // positions in the span.
            span.append(this)
            val privacyConcern = object : ClickableSpan() {
                @SensorsDataInstrumented
                override fun onClick(widget: View) {
                    WebViewActivityNative.start(context, "隐私政策", PrivacyKeys.privacyPolicyUrl)
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Removes the default link underline; the blue comes from the color spans
                    // added below.
                    ds.isUnderlineText = false
                }
            }
            val policyConcern = object : ClickableSpan() {
                @SensorsDataInstrumented
                override fun onClick(widget: View) {
                    WebViewActivityNative.start(context, "医生入驻协议", PrivacyKeys.doctorAgreementUrl)
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }
            // 6 and 8 are the character counts of 《隐私政策》 and 《医生入驻协议》, brackets included, so the
            // following 及 and ， stay plain.
            span.setSpan(privacyConcern, privacyStartIndex, privacyStartIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(policyConcern, policyStartIndex, policyStartIndex + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvContent!!.text = span
            val privacyLinkColor = ForegroundColorSpan(Color.parseColor("#0E7EFF"))
            span.setSpan(privacyLinkColor, privacyStartIndex, privacyStartIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val policyLinkColor = ForegroundColorSpan(Color.parseColor("#0E7EFF"))
            span.setSpan(policyLinkColor, policyStartIndex, policyStartIndex + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Without LinkMovementMethod, the ClickableSpans would not receive taps.
            tvContent.movementMethod = LinkMovementMethod.getInstance()
            tvContent.text = span
        }

    }

    override fun showDialog() {
        // Full width and content height, set before show.
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
    }

    class Builder(context: Context) : AgreementDialog.Builder(context) {
        /**
         * Stays empty unless setUpdateText is called, and then initView skips the base setup.
         */
        private var updateText: String = ""
        fun getUpdateText(): String {
            return updateText
        }

        /**
         * Returns the base Builder type, so chained calls can go on to the base setters.
         */
        fun setUpdateText(updateText: String): AgreementDialog.Builder {
            this.updateText = updateText
            return this
        }

        override fun build(): PrivacyAgreementDialog {
            return PrivacyAgreementDialog(this)
        }
    }
}
