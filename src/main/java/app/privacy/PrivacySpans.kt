/*
 * Builds styled Chinese consent texts for a bank card request and for a camera or album permission
 * request, each with a clickable privacy policy link. Both methods fill a SpannableStringBuilder
 * piece by piece and attach a ClickableSpan that opens AppConfig.privacy_new in a web activity
 * using the passed context. Each returns an immutable SpannedString copy of the result.
 */
package app.privacy

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import config.AppConfig
import com.torrenix.doctor2.module.web.WebActivityV2
import com.torrenix.doctor2.module.web.WebViewActivityNative
import kotlin.jvm.JvmStatic

object PrivacySpans {
    @JvmStatic
    fun createPrivacyText(context: Context): SpannedString {
        val ss = SpannableStringBuilder().apply {
            append("为能")
            // The flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE, and only this phrase is drawn red.
            append("提现阳光收入", ForegroundColorSpan(Color.RED), 17)
            append("，请您提供您的银行卡号，这些信息属于敏感个人信息，我们将严格遵守")
            append("《隐私政策》", object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebActivityV2.start(context, AppConfig.privacy_new, "隐私政策")
                }

                // super applies the link color, and then the underline is switched off so the link
                // stands out by color alone.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }, 17)
            append("，保护您的个人信息，如不绑定银行卡则无法正常结算收入。")
        }
        return SpannedString(ss)
    }

    @JvmStatic
    fun createCameraPermissionText(context: Context, isCamera: Boolean = false): SpannedString {
        val ss = SpannableStringBuilder().apply {
            append("根据国家卫健委要求，医生提供线上问诊服务应当实名认证。请同意开启")
            append(if (isCamera) "【相机】" else "【相册】")
            append(
                "权限用于上传您的头像、身份证、医生资格证、医生执业证、医生职称证，我们将严格遵守"
            )
            append("《隐私政策》", object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Unlike the bank card text, this opens WebViewActivityNative, which takes the
                    // title before the URL.
                    WebViewActivityNative.start(context, "隐私政策", AppConfig.privacy_new)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }

            }, 17)
            append("，保护您的个人信息。")
        }
        return SpannedString(ss)
    }
}
