/*
 * Builds the outpatient check-in card for a chat message. It inflates a fixed-width card and
 * attaches it to the message holder. It then fills the patient header from the data's patient info
 * and lists the question-and-answer pairs in a nested RecyclerView. Every field is read through
 * safe calls, so null data still yields a card with an empty list.
 */
package com.torrenix.doctor.module.chat

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.push.ImPushManager
import app.display.DimensionUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.work.ui.conversation.model.NewInquiryFurtherInfo
import com.torrenix.doctor2.module.work.ui.conversation.model.PatientInfo
import com.torrenix.doctor2.module.work.ui.conversation.model.QuestionAnswerBean
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageContentHolder

/**
 * 门诊报到检查卡片
 *
 */
object CustomOutpatientsInfoTIMUIController {
    /**
     * 自定义消息View
     */
    @SuppressLint("SetTextI18n")
    fun onDraw(parent: ICustomMessageViewGroup, data: NewInquiryFurtherInfo?) {
        val layoutInflater = LayoutInflater.from(ImPushManager.getApplication())
        val contentView = layoutInflater.inflate(R.layout.item_employ_inquiry_info_view, null, false)
        val layoutParams = ViewGroup.MarginLayoutParams(DimensionUtils.dpToPixels(248), ViewGroup.LayoutParams.WRAP_CONTENT)
        contentView.layoutParams = layoutParams
        parent.addMessageContentView(contentView)
        (parent as MessageContentHolder).msgContentFrame.background = null
        val viewHolder = BaseViewHolder(contentView)
        viewHolder.setVisible(R.id.complianceTipsLine, true)
        viewHolder.setVisible(R.id.complianceTips, true)
        viewHolder.setText(R.id.tv1, "就诊信息")

        //儿童时显示监护人
        val contactName = data?.patientInfo?.contactName
        // The guardian line is shown only when a contact name is present; an empty or null name
        // hides it.
        if (!contactName.isNullOrEmpty()) {
            viewHolder.setVisible(R.id.tv_patient_child_Info, true)
            viewHolder.setText(R.id.tv_patient_child_Info, "监护人:$contactName")
        } else {
            viewHolder.setVisible(R.id.tv_patient_child_Info, false)
        }

        // An ageType of 1 selects the month unit, and anything else, including null, selects the
        // year unit; for example, age 6 with ageType 1 is shown with the month unit.
        val format = if (data?.patientInfo?.ageType ?:0 ==1) "月" else "岁"
        // Weight gets a kg suffix only when it is non-empty, so "20" becomes "20kg" and an empty
        // weight adds nothing.
        val weight = if (data?.patientInfo?.weight.isNullOrEmpty()) "" else data?.patientInfo?.weight+"kg"

        viewHolder.setText(R.id.tvPatientName, if(data?.patientInfo?.patientName== null) "" else data?.patientInfo?.patientName  )
        viewHolder.setText(R.id.tvPatientInfo, PatientInfo.getFormatSex(data?.patientInfo?.gender?:-1)+"  " +
                data?.patientInfo?.age +format+ weight)


        val recyclerView = viewHolder.getView<RecyclerView>(R.id.reycyle)
        val context = contentView.context
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter needs a mutable list, so the answers are copied, or an empty list is used
        // when data or its list is null.
        val bodyTextList: MutableList<QuestionAnswerBean?> = data?.questionAnswer?.toMutableList() ?: mutableListOf()
        recyclerView.adapter = object : BaseQuickAdapter<QuestionAnswerBean?, BaseViewHolder>(R.layout.item_employ_inquiry_question_view, bodyTextList) {
            override fun convert(holder: BaseViewHolder, item: QuestionAnswerBean?) {
                // A question's short wording is used when it is non-empty; otherwise the full
                // question text is shown.
                val questionContent = if (item?.shortContent.isNullOrEmpty()) (item?.questionContent ?: "") else (item?.shortContent ?: "")
                holder.setText(R.id.tvQuestionContent, questionContent)
                if (item?.answerList.isNullOrEmpty()) return
                // Only the first answer of each question is displayed.
                val answer = item?.answerList?.get(0)
                val score = answer?.score ?: 0
                // A positive score colors the answer with color_FE6057, while a zero, negative or
                // missing score uses color_333333.
                if (score > 0) holder.setTextColor(R.id.tvAnswerContent, ContextCompat.getColor(this.context, R.color.color_FE6057))
                else holder.setTextColor(R.id.tvAnswerContent, ContextCompat.getColor(this.context, R.color.color_333333))
                holder.setText(R.id.tvAnswerContent, answer?.answerContent ?: "")
            }
        }
    }
}
