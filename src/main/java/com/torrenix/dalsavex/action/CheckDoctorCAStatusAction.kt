/*
 * Checks the doctor's CA status and then either lets the action chain continue or walks the user
 * through non-cancelable dialogs. doSign always continues. bypassSign reads the DoctorCAStatus
 * parcelable stored under "doctorCAStatus" in chain.extras and branches on type, caIsInvalid and
 * needSetSignImage. Pressing cancel in any confirm dialog reports a "cancel" error. A confirm
 * button runs its callback, which may open a web or local settings screen and then report an
 * empty-message error so the current action goes no further. In one branch the result goes
 * straight to chain.callback instead of proceed.
 */
package com.torrenix.dalsavex.action

import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import com.torrenix.dalsavex.model.DoctorCAStatus
import com.torrenix.dalsavex.ui.CALocalActivity
import com.torrenix.doctor.net.api.exception.ApiException
import com.torrenix.doctor2.module.web.WebActivityV2
import com.torrenix.doctor2.utils.ext.getContext
import com.torrenix.doctor2.widget.MessageDialog

/**
 *  检查医生CA状态
 */
class CheckDoctorCAStatusAction : CABaseSignAction() {

    override var tag = "CheckDoctorCAStatusAction"

    override fun doSign(chain: ActionInterceptor.InterceptorChain) {
        proceed(chain)
    }

    override fun bypassSign(chain: ActionInterceptor.InterceptorChain) {
        val doctorCAStatus =
           chain.extras?.getParcelable<DoctorCAStatus>("doctorCAStatus")

        // With no extras, or no status under the key, the chain gets an error and nothing else
        // runs in this action.
        if (doctorCAStatus == null) {
            chain.reportError(this, ApiException(-1, "没有医生CA状态信息"))
            return
        }

        // Type 1 is checked against caIsInvalid; any other type only needs the signature-image
        // check. For example, type 2 with needSetSignImage false proceeds at once.
        when (doctorCAStatus.type) {
            1 -> {
                // Only an exact true takes the seal-setup path; false or null falls through to the
                // expiry dialogs.
                if (doctorCAStatus.caIsInvalid == true) {
                    // A strict false check, so a null needSetSignImage is treated as needing
                    // setup.
                    if (doctorCAStatus.needSetSignImage == false) {
                        proceed(chain)
                    } else {
                        showConfirmDialog(
                            chain,
                            "CA印章设置",
                            "是否去设置CA印章"
                        ) {
                            // 去CA设置界面
                            WebActivityV2.start(chain.owner.getContext(), doctorCAStatus.caLoginUrl, "")
                            // 中断当前Action
                            chain.reportError(this, ApiException(-1, ""))
                        }.show()
                    }
                } else {
                    // Three nested dialogs: the expiry notice, then an offer of local signing,
                    // then, if needed, a prompt to set the local signature.
                    showInfoDialog(chain, "CA证书失效提示", "CA证书已过期，请联系管理员") {
                        showConfirmDialog(
                            chain,
                            "使用本地签名",
                            "是否使用本地签名"
                        ) {
                            if (doctorCAStatus.needSetSignImage == false) {
                                // 不需要设置本地签名图片，直接回调结果
                                chain.callback?.onResult(chain.extras)
                            } else {
                                // 提示本地签名设置
                                showConfirmDialog(
                                    chain,
                                    "本地签名设置",
                                    "本地签名未设置，是否去设置"
                                ) {
                                    CALocalActivity.start(chain.owner)
                                    chain.reportError(
                                        this@CheckDoctorCAStatusAction,
                                        ApiException(-1, "")
                                    )
                                }.show()
                            }
                        }.show()
                    }.show()
                }
            }
            else -> {
                if (doctorCAStatus.needSetSignImage == false) {
                    proceed(chain)
                } else {
                    // 提示本地签名设置
                    showConfirmDialog(
                        chain,
                        "本地签名设置",
                        "本地签名未设置，是否去设置"
                    ) {
                        CALocalActivity.start(chain.owner)
                        // 中断
                        chain.reportError(this@CheckDoctorCAStatusAction, ApiException(-1, ""))
                    }.show()
                }
            }
        }
    }

    /**
     * Builds the dialog but does not show it; callers call show().
     */
    fun showConfirmDialog(
        chain: ActionInterceptor.InterceptorChain,
        title: String,
        message: String,
        onConfirmCallback: (dialog: Dialog) -> Unit
    ): Dialog {
        return MessageDialog(chain.owner.getContext()).apply {
            setTitle(title)
            // Back presses and outside taps cannot close it, so the user has to pick a button and
            // the chain gets either an error or the callback.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setMessageText(Gravity.CENTER, message)
            setWidthRatio(0.8f)
            addButton(0, "取消", Color.BLACK)
            addButton(1, "确定", 0xFFFE6057.toInt())
            setListener { dialog, which ->
                when (which) {
                    0 -> {
                        // Inside apply, plain this would be the MessageDialog, so the qualified
                        // label is needed to report as the action.
                        chain.reportError(this@CheckDoctorCAStatusAction, ApiException(-1, "取消操作"))
                        dialog.dismiss()
                    }
                    else -> {
                        // 点击确定后的回调
                        onConfirmCallback(dialog)
                        dialog.dismiss()
                    }
                }
            }
        }
    }

    /**
     * 显示自定义的信息
     *
     * @param chain 执行的连接
     * @param title 消息的标题
     * @param message 消息的内容
     * @param onConfirmCallback 点击按钮后的回调
     * @return 显示的对话(内置了一个[MessageDialog])
     */
    fun showInfoDialog(
        chain: ActionInterceptor.InterceptorChain,
        title: String,
        message: String,
        onConfirmCallback: (dialog: Dialog) -> Unit
    ): Dialog {
        return MessageDialog(chain.owner.getContext()).apply {
            setTitle(title)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setMessageText(Gravity.CENTER, message)
            setWidthRatio(0.8f)
            // Single button, so any press runs the callback and then dismisses the dialog.
            addButton(0, "知道了", 0xFFFE6057.toInt())
            setListener { dialog, which ->
                when (which) {
                    else -> {
                        // 点击确定后的回调
                        onConfirmCallback(dialog)
                        dialog.dismiss()
                    }
                }
            }
        }
    }
}
