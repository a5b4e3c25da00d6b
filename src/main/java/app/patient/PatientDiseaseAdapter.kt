/*
 * Binds FormItem rows in one layout that acts as either a section header or a label/value row. A
 * non-empty title makes the item a header: the label and value views are hidden, and the visit
 * block shows the title with a rounded drawable in the FE6057 colour at its start. Otherwise the
 * label and value are shown. The value appears inline for type 1, and on its own line for any
 * other type, including null.
 */
package app.patient

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.doctor.R
import com.torrenix.doctor2.utils.ext.createRoundedDrawable
import com.torrenix.ludekang.patient.model.FormItem
import app.display.dpToPixels

internal class PatientDiseaseAdapter() :
    BaseQuickAdapter<FormItem, BaseViewHolder>(R.layout.ltk_item_patient_disease_info, null) {

    override fun convert(holder: BaseViewHolder, item: FormItem) {
        val isHeader = !item.title.isNullOrEmpty()
        holder.setGone(R.id.tvDiseaseLabel, isHeader)
        holder.setGone(R.id.tvDiseaseValue, isHeader)
        holder.setGone(R.id.llVisit, !isHeader)
        if (isHeader) {
            holder.getView<TextView>(R.id.tvVisitTitle)
                .apply {
                    text = item.title
                    var colorRoundedBg = ContextCompat.getColor(context, R.color.color_FE6057)
                    setCompoundDrawablesWithIntrinsicBounds(
                        createRoundedDrawable(
                            5.dpToPixels,
                            14.dpToPixels,
                            colorRoundedBg,
                            colorRoundedBg,
                            1.dpToPixels,
                            3.dpToPixels.toFloat()
                        ), null, null, null
                    )
                }
        } else {
            holder.setText(R.id.tvDiseaseLabel, item.label)
            holder.setText(R.id.tvDiseaseValue, item.value)
            // Both value views receive the text, so visibility alone decides which one appears.
            holder.setText(R.id.tvDiseaseValueNewline, item.value)
            // type 为 1 时值与标签同行显示，否则换行显示
            holder.setGone(R.id.tvDiseaseValueNewline, (item.type?.toInt() == 1))
            // setVisible hides with INVISIBLE rather than GONE, so tvDiseaseValue keeps its space
            // when type 2 moves the value to tvDiseaseValueNewline.
            holder.setVisible(R.id.tvDiseaseValue, (item.type?.toInt() == 1))
        }

    }
}
