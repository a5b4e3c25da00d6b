/*
 * Serves as one step of the sign chain: doSign hands straight to the base class's proceed, while
 * doCAAction asks viewModel for the user's seal image. When the result says to show the seal, the
 * image is loaded into a dialog and the chain moves on only after the user taps the sign button.
 * Cancelling, or a failed query, goes to the chain's callback through reportError.
 */
package com.torrenix.dalsavex.action

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.torrenix.doctor.R
import com.torrenix.doctor.net.api.exception.ApiException
import com.torrenix.doctor2.utils.ext.getActivity
import com.torrenix.doctor2.utils.ext.getContext
import com.torrenix.doctor2.widget.MessageDialog

/**
 * 保存相关数据
 *
 * @property userId String
 * @constructor
 */
class DiagnosisSaveAction(private val userId: String) : CABaseSignAction() {
    override var tag: String = "DiagnosisSaveAction"
    override fun doSign(chain: ActionInterceptor.InterceptorChain) {
        proceed(chain)
    }

    override fun doCAAction(chain: ActionInterceptor.InterceptorChain) {
        viewModel.queryDalsaVexImage(userId).observe(owner) {
            // Only a showSign of exactly 1 opens the dialog; 0 or any other value goes straight to
            // proceed.
            onSuccess {
                //判断是否展示免证书印章
                if (it.showSign == 1) {
                    //展示免证书印章弹窗
                    val signImage = View.inflate(
                        chain.owner.getContext(),
                        R.layout.dialog_diagnosis_ca_sign_img,
                        null
                    )
                    val imageView = signImage.findViewById<ImageView>(R.id.iv_sign_image)
                    //加载数据
                    Glide.with(chain.owner.getActivity()).load(it.dalsaVexImage).into(imageView)

                    // View.inflate with a null parent leaves the view without layout params, so
                    // they are set here to fill the dialog's width and wrap the image's height.
                    signImage.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    MessageDialog(chain.owner.getContext(), signImage).also { dialog ->
                        dialog.setTitle("请签名")
                        // Button ids 0 and 1 are the values the listener below receives as which.
                        dialog.addButton(0, "取消", 0xff000000.toInt())
                        dialog.addButton(
                            1,
                            "签名",
                            0xfffe6057.toInt()
                        )
                        // Only which == 0 counts as cancel; any other id takes the sign path.
                        dialog.setListener { dialog1, which ->
                            if (which == 0) {
                                //取消操作
                                chain.reportError(
                                    this@DiagnosisSaveAction,
                                    ApiException(-1, "取消操作")
                                )
                                // The error is reported before dismiss, so the callback's onError
                                // runs while the dialog is still open.
                                dialog1.dismiss()
                            } else {
                                //确定操作
                                proceed(chain)
                                dialog1.dismiss()
                            }
                        }
                        dialog.show()
                    }
                } else {
                    //不需要免电子章进行下一步
                    proceed(chain)
                }
            }
            onException {
                // The query's own ApiException is passed on unchanged, unlike the cancel path,
                // which builds code -1.
                chain.reportError(this@DiagnosisSaveAction, it)
            }
        }
    }
}
