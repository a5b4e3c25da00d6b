/*
 * Binds each row of the work patient list and wires two of its buttons to web pages. convert shows
 * the name, gender and age. The add-case button opens WebActivityV2 with a URL built from the
 * patient's WeChat id and patient id. The proposal button opens the same activity through an
 * explicit intent that also carries a PatientBean.DataBean copied from the row.
 */
package com.torrenix.doctor2.module.work.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.torrenix.doctor.R;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.module.web.WebActivityV2;
import com.torrenix.doctor2.module.work.bean.MyPatientBean;
import com.torrenix.doctor2.module.work.bean.PatientBean;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * Description:患者列表适配器
 */
public class PatientListAdapter extends BaseQuickAdapter<MyPatientBean.DataBean, BaseViewHolder> {

    public PatientListAdapter(@Nullable List<MyPatientBean.DataBean> data) {
        super(R.layout.item_work_patient, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MyPatientBean.DataBean patient) {
        holder.setText(R.id.tv_name, patient.getName());

        if (TextUtils.isEmpty(patient.getSex())) {
            holder.setText(R.id.tv_gender, "");
        } else {
            // Only "1" maps to 男 (male); any other non-empty value, such as "2" or "0", shows 女
            // (female).
            holder.setText(R.id.tv_gender, patient.getSex().equals("1") ? "男" : "女");
        }
        // Concatenating with an empty string turns the age value into text for setText.
        holder.setText(R.id.tv_age, patient.getAge() + "");

        LinearLayout addCaseView = (LinearLayout) holder.getView(R.id.layout_add_case);
        // A new listener is set on every bind and captures this row's patient, so a recycled view
        // always acts on the item it currently shows.
        addCaseView.setOnClickListener(v -> {
            Context context = addCaseView.getContext();
            // For example, a WeChat id of ab and a patient id of 7 give the path
            // /addPatientCase?unionId=ab&patientId=7, which getMAiCenterUrl then combines with its
            // host.
            String url = ApiHosts.getMAiCenterUrl("/addPatientCase?unionId=" + patient.getWechatId() + "&patientId=" + patient.getPatientsId());
            WebActivityV2.start(context, url, true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        LinearLayout proposalView = (LinearLayout) holder.getView(R.id.layout_add_proposal);
        proposalView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Context context = proposalView.getContext();
                Intent intent = new Intent(context, WebActivityV2.class);
                String url = ApiHosts.getMAiCenterUrl("/medicalSugApp?flag=5&unionId=" + patient.getWechatId() + "&patientId=" + patient.getPatientsId());
                Bundle bundle = new Bundle();

                PatientBean.DataBean dataBean = new PatientBean.DataBean();
                dataBean.setGroupId(patient.getGroupId());
                dataBean.setUserId(patient.getUserId());
                // userId and suffererId both take the patient's userId.
                dataBean.setSuffererId(patient.getUserId());
                dataBean.setPatientId(patient.getPatientsId());

                // The bean goes in under the "Patient" key, alongside the "url" and prescription
                // extras below, so the web activity gets the patient's group, user and patient ids
                // with the page.
                bundle.putSerializable("Patient", dataBean);
                intent.putExtras(bundle);
                intent.putExtra("url", url);
                intent.putExtra("key_public_send_prescription", true);
                // FLAG_ACTIVITY_NEW_TASK lets the activity start from any context the row's view
                // holds, not only from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
