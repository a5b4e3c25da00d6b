/*
 * Lists plain strings, writing each one into the tvUtils text view of its row, with the given list
 * as the adapter's data.
 */
package app.util.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.doctor.R

class DoctorUtilAdapter(private val datas: MutableList<String>): BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_doctor_util_layout, datas) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<TextView>(R.id.tvUtils).text = item
    }
}
