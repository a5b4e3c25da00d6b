/*
 * Fills a patient header card. setData writes name, gender and age from a DoctorInquiryModel, and
 * setSymptomData writes diagnosis, allergy history and doctor's advice from either prescription
 * bean type. init inflates the layout, binds the views and builds the three section titles once,
 * so both setters only touch the value fields. A field that a call has no data for keeps whatever
 * text it already had.
 */
package com.torrenix.doctor.module.main.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrenix.doctor.R;
import com.torrenix.doctor.module.chat.bean.ChinesePrescriptionBean;
import com.torrenix.doctor.module.chat.bean.DiagnosisBean;
import com.torrenix.doctor.module.chat.bean.DiseaseInfoBean;
import com.torrenix.doctor.module.chat.bean.DoctorInquiryModel;
import com.torrenix.doctor.module.chat.bean.PatentPrescriptionBean;
import com.torrenix.library.utils.CollectionUtils;

import java.util.List;

import app.common.TextJustifier;

public class PatientInfoView extends FrameLayout {

    @BindView(R.id.tv_patient_name)
    TextView tvPatientName;
    @BindView(R.id.tv_patient_gender)
    TextView tvPatientGender;
    @BindView(R.id.tv_patient_age)
    TextView tvPatientAge;
    @BindView(R.id.tv_gms_title)
    TextView tvGmsTitle;
    @BindView(R.id.tv_gms)
    TextView tvGms;

    @BindView(R.id.tv_zd_title)
    TextView tvZdTitle;
    @BindView(R.id.tv_zd)
    TextView tvZd;
    @BindView(R.id.tv_yz_title)
    TextView tvYzTitle;
    @BindView(R.id.tv_yz)
    TextView tvYz;


    public PatientInfoView(@NonNull Context context) {
        super(context);
        init();
    }

    public PatientInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PatientInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_patient_info, this);
        ButterKnife.bind(this);

        // Each title goes through TextJustifier.justifyText with the same width 4 and then gets a
        // full-width colon appended, so the three titles are built alike.
        SpannableStringBuilder builder1 = TextJustifier.justifyText("过敏史", 4);
        builder1.append("：");
        tvGmsTitle.setText(builder1);
        SpannableStringBuilder builder2 = TextJustifier.justifyText("诊断", 4);
        builder2.append("：");
        tvZdTitle.setText(builder2);
        SpannableStringBuilder builder3 = TextJustifier.justifyText("医嘱", 4);
        builder3.append("：");
        tvYzTitle.setText(builder3);
    }


    /**
     * Appends each diseaseName followed by the separator, then cuts off the last character to drop
     * the trailing separator. For example, names A and B with ',' give "A,B," and then "A,B". The
     * list must hold at least one entry, and both callers check this first. A null diseaseName is
     * written as "null" by StringBuilder.
     */
    public String listToString(List<DiagnosisBean> list, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i).diseaseName).append(separator);
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }


    /**
     * Gender 1 shows 男 and any other value shows 女. Age is shown in months only when month is
     * positive and age is 0. For example, month 5 with age 0 gives "5月", while age 2 with month 5
     * gives "2岁".
     */
    public void setData(DoctorInquiryModel doctorInquiryModel) {
        tvPatientName.setText(doctorInquiryModel.patientName);
        tvPatientGender.setText(doctorInquiryModel.gender == 1 ? "男" : "女");
        if (doctorInquiryModel.month > 0 && doctorInquiryModel.age == 0) {
            tvPatientAge.setText(doctorInquiryModel.month + "月");
        } else {
            tvPatientAge.setText(doctorInquiryModel.age + "岁");
        }
    }


    /**
     * Takes an Object and handles only PatentPrescriptionBean and ChinesePrescriptionBean, reading
     * both the same way. Any other type, null included, changes nothing. An empty diagnosis list
     * or a null diseaseInfo leaves the matching text views as they were.
     */
    public void setSymptomData(Object symptomBean) {
        if (symptomBean instanceof PatentPrescriptionBean) {
            PatentPrescriptionBean bean = (PatentPrescriptionBean) symptomBean;
            DiseaseInfoBean diseaseInfo = bean.diseaseInfo;
            //诊断
            List<DiagnosisBean> diagnosis = bean.diagnosis;
            if (!CollectionUtils.isEmpty(diagnosis)) {
                tvZd.setText(listToString(diagnosis, ','));
            }
            if (diseaseInfo != null) {
                //过敏史
                tvGms.setText(diseaseInfo.allergyHistory);
                //医嘱
                tvYz.setText(diseaseInfo.doctorAdvice);
            }
        } else if (symptomBean instanceof ChinesePrescriptionBean) {
            ChinesePrescriptionBean bean = (ChinesePrescriptionBean) symptomBean;
            DiseaseInfoBean diseaseInfo = bean.diseaseInfo;
            //诊断
            List<DiagnosisBean> diagnosis = bean.diagnosis;
            if (!CollectionUtils.isEmpty(diagnosis)) {
                tvZd.setText(listToString(diagnosis, ','));
            }
            if (diseaseInfo != null) {
                //过敏史
                tvGms.setText(diseaseInfo.allergyHistory);
                //医嘱
                tvYz.setText(diseaseInfo.doctorAdvice);
            }
        }
    }
}
