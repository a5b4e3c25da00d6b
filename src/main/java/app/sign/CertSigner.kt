/*
 * Runs one BJCASDK sign call over a fixed list of data strings and reports the parsed JSON result
 * to an optional SignCallback. Each call of sign2 ends up in onSignResult. onSignResult first
 * posts a refresh event. It then chooses between success (status "0"), a certificate-update dialog
 * for three specific statuses, a re-sign when the message contains "重新", or failure. retryCount is
 * shared by every sign2 call made on the same instance. Every non-success result is also sent to
 * CrashReporter.
 */
package app.sign

import android.text.TextUtils
import app.bootstrap.CrashReporter
import app.common.EventPoster
import cn.org.bjca.sdk.core.bean.ResultBean
import cn.org.bjca.sdk.core.kit.BJCASDK
import com.torrenix.bjcasign.BJCAFragment
import config.AppConfig
import json.JsonUtils
import com.torrenix.doctor.constant.EventConstant

/**
 * 签名工具类
 *
 */
class CertSigner(
    fragment: BJCAFragment,
    unsign: List<String>
) {
    private val fragment: BJCAFragment
    private val signData: List<String>
    /**
     * Counts re-sign attempts and is only increased in the retry branch. With maxRetries 3, counts
     * 0, 1 and 2 each start a new sign, and the fourth "重新" reply gets FAILED.
     */
    private var retryCount = 0
    private val maxRetries = 3

    /**
     * The fragment must be attached here, because requireActivity throws otherwise. The result
     * arrives through the lambda and goes to onSignResult.
     */
    fun sign2(callback: SignCallback?) {
        BJCASDK.getInstance().sign(
            fragment.requireActivity(), AppConfig.signAppId, signData
        ) { s ->
            onSignResult(callback, s)
        }
    }

    /**
     * 签名结果回调
     *
     */
    private fun onSignResult(callback: SignCallback?, s: String) {
        // When bean is null, the FAILED branch below passes the raw string s as the message.
        val bean =
            JsonUtils.fromJson(s, ResultBean::class.java)
        // This event is posted before any branch, so it fires on success and failure alike.
        EventPoster.postCodeWithData(EventConstant.REFRESH_SIGNATURE, 53)
        if (bean != null
            && TextUtils.equals(bean.status, "0")
        ) {
            if (callback != null) {
                callback.success(SignCodes.SUCCESS, "签名成功", null)
            }
        } else {
            when {
                bean == null -> {
                    if (callback != null) {
                        callback.success(SignCodes.FAILED, s, null)
                    }
                }
                // These statuses go to the fragment's certificate dialog, and this branch never
                // invokes the callback itself.
                TextUtils.equals("002x039", bean.status) ||
                        TextUtils.equals("004x007", bean.status) ||
                        TextUtils.equals("004x030", bean.status) -> {
                    // 用户证书存在异常，弹出更新证书的对话框
                    fragment.showCertDownloadDialog(
                        fragment.requireActivity(),
                        signData,
                        callback,
                        "用户证书存在异常，请更新证书"
                    )
                }
                else -> {
                    // 检查是否提示重新签名并且可以重试
                    if (retryCount < maxRetries && bean.message?.contains("重新") == true) {
                        // RETRY is reported before the new attempt starts, so a caller can see
                        // several RETRY calls before the final SUCCESS or FAILED.
                        if (callback != null) {
                            callback.success(SignCodes.RETRY, bean.message, null)
                        }
                        // 增加重试计数
                        retryCount++
                        // 重新签名
                        sign2(callback)
                    } else {
                        // 已达到最大重试次数或无需重试
                        if (callback != null) {

                            // FAILED whenever no re-sign is started.
                            callback.success(SignCodes.FAILED,
                                bean.message,
                                null)
                        }
                    }
                }
            }


            //上报错误的信息
            CrashReporter.reportErrorWithCause("医信网签名", s + "")
        }
    }


    /**
     * The fields are declared without initializers, so this block must assign both during
     * construction.
     */
    init {
        this.fragment = fragment
        signData = unsign
    }
}
