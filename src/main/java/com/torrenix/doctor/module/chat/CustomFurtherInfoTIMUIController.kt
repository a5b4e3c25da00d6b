/*
 * Draws prescription and guidance cards in chat and routes taps on them. onDraw inflates a
 * 248dp-wide card and fills in a title, the patient's name, sex and age, and a two-row diagnosis
 * and medication list whose labels switch when the card type marks a suggestion. Clicking anywhere
 * on the card goes to onClick. onClick opens suggestion cards in a web page built from the advice
 * id and the user's token. Other cards open the prescription-detail route, unless the card matches
 * the current inquiry record while its status is 5 or 10.
 */
package com.torrenix.doctor.module.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.common.ToastUtils
import app.display.DimensionUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.doctor.R
import com.torrenix.doctor.app.Router
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.module.chat.ui.V2ChatFragment
import com.torrenix.doctor2.module.web.WebActivityV2
import com.torrenix.doctor2.module.work.ui.conversation.model.IMPrescriptionCard
import com.torrenix.doctor2.module.work.ui.conversation.model.PatientInfo
import com.torrenix.doctor2.module.work.ui.conversation.model.QuestionOption
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageContentHolder
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageEmptyHolder

import java.io.PrintWriter
import java.io.StringWriter

object CustomFurtherInfoTIMUIController {

    /**
     * The first parameter is the clicked card view, from which the hosting fragment is found.
     */
    fun onClick(it: View, card: IMPrescriptionCard) {
        runCatching {
            // If the hosting fragment is not a V2ChatFragment, the tap does nothing.
            val v2ChatFragment = (it.findFragment<Fragment>()) as? V2ChatFragment ?: return@runCatching

            // This check needs an exact type match, while onDraw's labels use
            // contains("suggestCard"). A type that only contains that text gets suggestion labels
            // but opens the detail route.
            val isSuggest = (card.type == "prescriptions-suggest"
                    || card.type == "suggestCard")

            if (isSuggest) {
                // The positional placeholders take the advice id first and the token second; the
                // trailing true is passed through to WebActivityV2.
                WebActivityV2.start(
                    v2ChatFragment.requireActivity(),
                    String.format(
                        ApiHosts.getAiCenterUrl("prescription?medicationId=%1\$s&Authorization=%2\$s&accessSource=bd"),
                        card.adviceId.toString(),
                        UserManager.getInstance().user.token
                    ),
                    true
                )
            } else {
                // A null extra or null record id on the inquiry falls back to "". A card whose
                // recordId is "88" is gated only when the inquiry's recordId is also "88".
                if (card.recordId == (v2ChatFragment.inquiryRecord.extra?.recordId
                        ?: "")
                ) {
                    // Status 5 and status 10 show the same toast and skip opening the detail.
                    if (v2ChatFragment.inquiryRecord.status == 5) {
                        ToastUtils.showToast(v2ChatFragment.requireContext(), "处方单正在审核！")
                        return@runCatching
                    }

                    if (v2ChatFragment.inquiryRecord.status == 10
                    ) {
                        ToastUtils.showToast(v2ChatFragment.requireContext(), "处方单正在审核！")
                        return@runCatching
                    }
                }

                // The route carries the record id and prescription number, and the bundle sets a
                // native title of 处方详情 instead of the H5 one.
                Router.getInstance().openUrl(
                    String.format(
                        "/hospital-app/modules/hospital/prescription-detail/index?recordId=%1\$s&prescription=%2\$s",
                        card.recordId.toString(),
                        card.prescriptionNo.toString()
                    ),
                    bundleOf("useH5Title" to false, "title" to "处方详情")
                )
            }
        }.onFailure {
            // Any failure in the tap handling is only logged.
            it.printStackTrace()
        }
    }

    fun onDraw(parent: ICustomMessageViewGroup, card: IMPrescriptionCard?) {
        // A null card leaves the holder without a content view.
        card ?: return

        val isPrescriptionSuggest = card.type == "prescriptions-suggest"

        // The parent must be both a MessageEmptyHolder and a MessageContentHolder, because the
        // code casts it to each in turn.
        val contentView = LayoutInflater
            .from((parent as MessageEmptyHolder).itemView.context)
            .inflate(R.layout.item_employ_inquiry_info_view, null, false)

        val layoutParams =
            ViewGroup.MarginLayoutParams(
                DimensionUtils.dpToPixels(248),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        contentView.layoutParams = layoutParams
        //填充到消息容器
        parent.addMessageContentView(contentView)
        (parent as MessageContentHolder).msgContentFrame.background = null

        val viewHolder = BaseViewHolder(contentView)

        // A numeric gender such as "1" is formatted with PatientInfo.getFormatSex. A non-numeric
        // gender is shown as given, and a null one shows nothing.
        val sex = card.patientInfo?.gender?.toIntOrNull()
        viewHolder.setText(
            R.id.tv1,
            if (isPrescriptionSuggest || card.type?.contains("suggestCard") == true) {
                "院外康复指导"
            } else {
                "电子处方"
            }
        )
        // The detail link is always shown and the child-info row is always hidden on this card.
        viewHolder.setVisible(R.id.tvOpenDetail, true)
        viewHolder.setVisible(R.id.tv_patient_child_Info, false)
        viewHolder.setText(R.id.tvPatientName, "${card.patientInfo?.patientName ?: ""}")

        // An ageType of 1 means months, and any other value means years; for example age 8 with
        // ageType 1 shows "8月".
        val ageType = if (card.patientInfo?.ageType == 1) "月" else "岁"
        viewHolder.setText(
            R.id.tvPatientInfo,
            "${sex?.let { PatientInfo.getFormatSex(it) } ?: card.patientInfo?.gender ?: ""}" +
                    "  ${card.patientInfo?.age?.let { "$it$ageType" } ?: ""}"
        )


        // Clicks anywhere on the card go through onClick.
        viewHolder.itemView.setOnClickListener {
            onClick(it, card)
        }

        // The list always holds the same two rows built here. The first is the diagnosis and the
        // second is the medication, with labels chosen by the same suggestion test used for the
        // title.
        viewHolder.getView<RecyclerView>(R.id.recyclerView).also {
            it.isClickable = false
            it.layoutManager = LinearLayoutManager(contentView.context)
            it.adapter = object : BaseQuickAdapter<QuestionOption?, BaseViewHolder>(
                R.layout.item_employ_inquiry_question_view,
                arrayListOf<QuestionOption?>(
                    QuestionOption(
                        questionContent = if (isPrescriptionSuggest || card.type?.contains(
                                "suggestCard"
                            ) == true
                        ) {
                            "院内诊断"
                        } else {
                            "临床诊断"
                        },
                        optionContent = card.diagnosis
                    ),
                    QuestionOption(
                        questionContent = if (isPrescriptionSuggest || card.type?.contains(
                                "suggestCard"
                            ) == true
                        ) {
                            "药品"
                        } else {
                            "Rp:"
                        },
                        optionContent = card.medication
                    )
                )
            ) {
                // Null items or null fields bind as empty text.
                override fun convert(holder: BaseViewHolder, item: QuestionOption?) {
                    holder.setText(R.id.tvQuestionContent, item?.questionContent ?: "")
                    holder.setText(R.id.tvAnswerContent, item?.optionContent ?: "")
                }
            }
        }
    }

}
