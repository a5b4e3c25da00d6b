/*
 * Each LTKPatientModel is drawn into an item_patient row by convert, and the click listener set in
 * init hands the model at the tapped position to PatientDetailsActivity.start.
 */
package adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.patient.PatientDetailsActivity
import com.torrenix.doctor2.module.work.ui.conversation.model.PatientInfo
import com.torrenix.ludekang.patient.model.LTKPatientModel

/** The nurse (Lutekang) patient list: name, sex, age and tag; a tap opens the patient's details. */
class PatientAdapter : BaseQuickAdapter<LTKPatientModel, BaseViewHolder>(R.layout.item_patient), LoadMoreModule {

    init {
        setOnItemClickListener { _, view, position -> PatientDetailsActivity.start(view.context, getItem(position)) }
    }

    override fun convert(holder: BaseViewHolder, item: LTKPatientModel) {
        val info = item.patientInfo
        // Missing values fall back to an empty name, gender -1 (formatted by
        // PatientInfo.getFormatSex) and age 0, joined by single spaces.
        holder.setText(R.id.tv_name, "${item.targetName ?: ""} ${PatientInfo.getFormatSex(info?.gender ?: -1)} ${info?.age ?: 0}")
        holder.setText(R.id.tv_tag, info?.patientRealTag)
        // The attention icon and doctor-record label are hidden on every row.
        holder.setGone(R.id.iv_attention, true)
        holder.setGone(R.id.tv_doctor_record, true)
    }
}
