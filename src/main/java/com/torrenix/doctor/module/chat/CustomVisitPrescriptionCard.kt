/*
 * Draws the follow-up prescription renewal card in a chat message and turns a tap on it into a
 * card event for the enclosing chat fragment. The card reuses the inquiry info layout at 248dp
 * wide. It shows the title, patient name, sex, age and the detail prompt, and hides the guardian
 * line. A tap sends the model's service id to the fragment, and any failure on that path ends in a
 * toast.
 */
package com.torrenix.doctor.module.chat

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.findFragment
import app.chat.push.ImPushManager
import app.common.ToastUtils
import app.display.DimensionUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.chat.ui.V2ChatFragment
import com.torrenix.doctor2.module.work.ui.conversation.model.ComplaintModel
import com.torrenix.doctor2.module.work.ui.conversation.model.IMCardType
import com.torrenix.doctor2.module.work.ui.conversation.model.PatientInfo
import com.torrenix.doctor2.utils.setDebounceClick
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageContentHolder
import java.io.PrintWriter
import java.io.StringWriter

/**
 *
 * 复诊续方
 */
object CustomVisitPrescriptionCard {

    /**
     * 自定义消息View
     */
    @SuppressLint("SetTextI18n")
    fun onDraw(parent: ICustomMessageViewGroup, model: ComplaintModel?) {
        val layoutInflater = LayoutInflater.from(ImPushManager.getApplication())
        val contentView = layoutInflater.inflate(R.layout.item_employ_inquiry_info_view, null, false)
        val layoutParams = ViewGroup.MarginLayoutParams(DimensionUtils.dpToPixels(248), ViewGroup.LayoutParams.WRAP_CONTENT)
        contentView.layoutParams = layoutParams
        parent.addMessageContentView(contentView);
        (parent as MessageContentHolder).msgContentFrame.background = null
        val viewHolder = BaseViewHolder(contentView).apply {
            // A missing title falls back to the default renewal heading.
            setText(R.id.tv1, model?.title ?: "复诊续方")
            setText(R.id.tvPatientName, model?.patientName ?: "")
            // A null age leaves only the year unit after the sex text.
            setText(R.id.tvPatientInfo, PatientInfo.getFormatSex(model?.sex?:-1) +"  "+ (model?.age ?: "") +"岁")
            setVisible(R.id.tvOpenDetail, true)
            setVisible(R.id.tv_patient_child_Info, false)
            setText(R.id.tvOpenDetail, "点击去续方 >")
        }
        // The tap handler is registered through setDebounceClick with a 400 ms interval.
        contentView.setDebounceClick(400L) {
            // findFragment throws when the view is not inside a fragment, and runCatching turns
            // that, or any failure in sendCardMessage, into the toast below.
            runCatching {
                contentView.findFragment<V2ChatFragment>().sendCardMessage(IMCardType.PRESCRIPTION_VISIT_CARD_EVENT, Bundle().apply {
                    // A missing service id is sent as an empty string.
                    putString("serviceId", model?.serviceId?:"")
                })
            }.getOrElse {
                val writer = StringWriter()
                it.printStackTrace(PrintWriter(writer))
                ToastUtils.showToast(contentView.context, "读取数据失败！")
            }
        }
    }
}
