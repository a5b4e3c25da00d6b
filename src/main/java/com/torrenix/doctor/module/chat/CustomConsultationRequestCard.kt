/*
 * Builds the chat view for a consultation request card: it inflates a 248dp-wide layout, fills in
 * the greeting with the current doctor's name, a fixed remark and the paid amount, and adds the
 * view to the message holder. Tapping the detail link is debounced to 500 ms. It asks the
 * enclosing V2ChatFragment to send a PRESCRIPTION_VISIT_SERVER_CARD_EVENT carrying the card's
 * order and inquiry ids. If that lookup or send throws, the user sees a toast instead of a crash.
 */
package com.torrenix.doctor.module.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.findFragment

import app.common.ToastUtils
import app.display.DimensionUtils

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.module.chat.ui.V2ChatFragment
import com.torrenix.doctor2.module.work.ui.conversation.model.ConsultApplyCard
import com.torrenix.doctor2.module.work.ui.conversation.model.IMCardType
import com.torrenix.doctor2.utils.setDebounceClick
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder

import java.io.PrintWriter
import java.io.StringWriter

object CustomConsultationRequestCard {

    fun onDraw(parent: ICustomMessageViewGroup, card: ConsultApplyCard?) {
        // A null card draws nothing, so the holder keeps no content view.
        card ?: return

        // The parent must be a MessageCustomHolder; the cast supplies the item view's context for
        // inflation.
        val contentView = LayoutInflater
            .from((parent as MessageCustomHolder).itemView.context)
            .inflate(R.layout.im_card_consulation_rquest, null)

        val layoutParams =
            ViewGroup.MarginLayoutParams(
                DimensionUtils.dpToPixels(248),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        contentView.layoutParams = layoutParams

        val viewHolder = BaseViewHolder(contentView)

        viewHolder.setText(
            R.id.tvHelloCall,
            "${UserManager.getInstance().doctorInfo.name}老师你好，我有问题向您咨询"
        )

        viewHolder.setText(R.id.tvRemarks, "备注:如您拒绝，本次咨询患者将无法向您发送消息。")

        // The price string is divided by 100 for display; for example "1250" shows 已支付：12.5元. A
        // null or non-numeric price becomes 0, which hides the line.
        val payFee = card.price?.toIntOrNull() ?: 0
        viewHolder.setGone(R.id.tvPayPrice, payFee <= 0)
        viewHolder.setText(R.id.tvPayPrice, "已支付：${(payFee / 100.0f)}元")

        viewHolder.getView<View>(R.id.tvOpenDetail)
            .setDebounceClick(500L) { view ->
                runCatching {
                    (view.findFragment<V2ChatFragment>())
                        .sendCardMessage(
                            IMCardType.PRESCRIPTION_VISIT_SERVER_CARD_EVENT,
                            Bundle().apply {
                                // Missing ids are sent as empty strings rather than left out of
                                // the bundle.
                                putString("medicalOrderId", card.medicalOrderId ?: "")
                                putString("inquiryId", card.inquiryId ?: "")
                            })
                }
                    .onFailure {
                        it.printStackTrace(PrintWriter(StringWriter()))
                        // findFragment throws when the view is not inside a fragment, and the cast
                        // throws when that fragment is not a V2ChatFragment; both cases end here.
                        ToastUtils.showToast(view.context, "读取数据失败！")
                    }

            }

        // 填充到消息容器
        parent.addMessageContentView(contentView)
    }


}
