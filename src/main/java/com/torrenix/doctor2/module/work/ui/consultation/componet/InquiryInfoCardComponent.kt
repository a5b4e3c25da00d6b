/*
 * Fills a card with an inquiry's flow tag, symptoms, complaint text and prescribed medicines.
 * render runs first and adds a rounded red bar to the left of the title. bindInquiryInfo then
 * stores the model, shows or hides each section from its data and feeds the medicine list into
 * MedicineAdapter, which formats one row per drug in either a herbal or a standard layout.
 */
package com.torrenix.doctor2.module.work.ui.consultation.componet

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.annotation.Component
import com.torrenix.component.base.BaseMVHComponent
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.work.ui.conversation.model.MedicineInfo
import com.torrenix.doctor2.module.work.ui.conversation.model.PrescriptionResponseModel
import com.torrenix.doctor2.utils.ext.createRoundedDrawable
import app.display.DimensionUtils
import app.model.clinic.InquiryEmployPrescriptionInfoModel
import layout.BoxStyle
import layout.ComponentNode
import tree.TreeNode

/**
 * 问诊信息卡片组件
 * 展示问诊单详细信息
 */
@Component(type = "inquiryInfo")
class InquiryInfoCardComponent(
    context: Context,
    componentInfo: ComponentNode,
    parentView: ViewGroup?
) : BaseMVHComponent<PrescriptionResponseModel, BoxStyle>(
    context,
    R.layout.component_inquiry_info_card,
    componentInfo,
    parentView
) {

    // 用药信息列表的适配器
    private val medicineAdapter = MedicineAdapter()
    
    // 当前绑定的数据
    var currentData: InquiryEmployPrescriptionInfoModel? = null
        /**
         * Readable from outside, set only by bindInquiryInfo.
         */
        private set

    init {
        setIsRecyclable(true)
    }

    override fun render(parent: TreeNode) {
        super.render(parent)
        val title = getView<TextView>(R.id.tv_card_title)
        val colorBar = ContextCompat.getColor(title.context, R.color.color_FE6057)
        // Bar is 5dp wide and 14dp tall with 3dp corners; fill and 1dp stroke share one colour, so
        // it reads as a solid block.
        val barDrawable = createRoundedDrawable(
            height = DimensionUtils.dpToPixels(14),
            width = DimensionUtils.dpToPixels(5),
            solidColor = colorBar,
            strokeColor = colorBar,
            strokeWidth = DimensionUtils.dpToPixels(1),  // 设置 1dp 宽度
            radius = DimensionUtils.dpToPixels(3).toFloat()
        )

        title.setCompoundDrawablesWithIntrinsicBounds(barDrawable, null, null, null)
    }

    /**
     * 绑定问诊信息数据
     */
    fun bindInquiryInfo(data: InquiryEmployPrescriptionInfoModel) {
        currentData = data
        view.visibility = View.VISIBLE

        // 设置流程标签
        val flowTag = data.flowTag
        // Each section is hidden when its source is null or empty, so a previous bind's text does
        // not stay visible on a recycled card.
        setGone(R.id.tvCardFlowTag, flowTag.isNullOrEmpty())
        setText(R.id.tvCardFlowTag, flowTag)

        //症状信息组合
        val symptoms = data.covidSymptomArr
        setGone(R.id.covidSymptomArr, symptoms.isNullOrEmpty())
        // Visibility follows covidSymptomArr while the text comes from joinSymptomNames.
        setText(R.id.covidSymptomArr, data.joinSymptomNames())

        // 设置病情描述
        val description = data.complaintDetail
        setGone(R.id.tv_inquiry_desc, description.isNullOrEmpty())
        setText(R.id.tv_inquiry_desc, description?:"")

        // 设置用药信息列表
        val drugRv = getView<RecyclerView>(R.id.rv_inquiry_detail)
        // An empty list shows the tvNoDrug placeholder instead of the list; the layout manager and
        // adapter are reassigned on each non-empty bind.
        if (data.medicineInfo.isNullOrEmpty()) {
            drugRv.visibility = View.GONE
            setVisible(R.id.tvNoDrug,true)
        } else {
            setVisible(R.id.tvNoDrug,false)
            drugRv.visibility = View.VISIBLE
            drugRv.layoutManager = LinearLayoutManager(drugRv.context)
            drugRv.adapter = medicineAdapter
            medicineAdapter.setList(data.medicineInfo)
        }
        // Total dose count appears only when the first medicine has drugType 1 and scene "single";
        // any other first medicine hides it, and the elvis branch hides it for a null or empty
        // list.
        data.medicineInfo?.takeIf { it.isNotEmpty() }?.firstOrNull()?.let { medicine ->
            when {
                medicine.drugType != null && medicine.drugType == 1 && medicine.scene == "single" -> {
                    setText(R.id.drug_num, "总剂数：" + (medicine.totalDosage ?: ""))
                    setVisible(R.id.drug_num, true)
                }

                else -> {
                    setGone(R.id.drug_num, true)
                }
            }
        } ?: setGone(R.id.drug_num, true)
    }


    //下面是用药组件适配器
    class MedicineAdapter : BaseQuickAdapter<MedicineInfo?, BaseViewHolder>(R.layout.item_quiry_info_prescirtion) {
        override fun convert(
            holder: BaseViewHolder,
            medicine: MedicineInfo?
        ) {
            // Rows are numbered from 1 by adapter position, so position 0 shows "1." before the
            // drug name.
            holder.setText(R.id.tv_medicine_name, "${holder.adapterPosition + 1}.${medicine?.drugName}")
            // drugType == 1是中草，scene 有值时 single total
            when {
                // Herbal rows need drugType 1 and a non-empty scene; scene "total" labels the
                // quantity as 总剂 and any other value as 单剂, e.g. quantity 7 with scene "single"
                // prints 7, the unit, then （单剂）.
                medicine != null && medicine.drugType != null && medicine.drugType == 1 && !medicine.scene.isNullOrEmpty() -> {
                    holder.setText(R.id.tv_medicine_use_info_ch, "${medicine.quantity}${medicine.totalDosageUnit}（${if (medicine.scene == "total") "总剂" else "单剂"}）")
                    holder.setGone(R.id.tv_medicine_use_info_ch, false)
                    holder.setGone(R.id.tv_medicine_use_info, true)
                    holder.setGone(R.id.tv_medicine_specification, true)
                    holder.setGone(R.id.tv_medicine_count, true)
                }

                else -> {
                    // Both branches set the visibility of all four detail views, since a recycled
                    // holder may still show the other layout's views.
                    holder.setGone(R.id.tv_medicine_use_info, false)
                    holder.setText(R.id.tv_medicine_specification, "• 规格：${medicine?.specification}")
                    holder.setText(R.id.tv_medicine_count, "• 数量：${medicine?.amount}${medicine?.totalDosageUnit}")
                    holder.setText(
                        R.id.tv_medicine_use_info,
                        "• 用法说明：${medicine?.usage},${medicine?.frequency},一次${medicine?.dosage}${medicine?.dosageUnit}"
                    )
                    holder.setGone(R.id.tv_medicine_specification, false)
                    holder.setGone(R.id.tv_medicine_count, false)
                    holder.setGone(R.id.tv_medicine_use_info_ch, true)
                }
            }
        }
    }
}
