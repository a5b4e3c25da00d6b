/*
 * Lists a patient's earlier prescriptions, one row each, showing date, disease names and drug
 * names taken as preformatted strings from the item.
 */
package com.torrenix.doctor.module.main.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torrenix.doctor.R;
import com.torrenix.doctor.module.main.bean.HistoryPrescriptionBean;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

/**
 * 历史处方
 */
public class PatientHistoryAdapter extends BaseQuickAdapter<HistoryPrescriptionBean.BodyBean, BaseViewHolder> {

    public PatientHistoryAdapter() {
        super(R.layout.item_patient_history);
    }


    /**
     * 创建药品条目视图
     */
    private View createItemView(String drugName) {
        // Inflated with no parent, so the layout's root parameters take effect only once the view
        // is added to a container.
        View view = View.inflate(mContext, R.layout.item_history_drug, null);
        ((TextView) view.findViewById(R.id.tv_drug_name)).setText(drugName);

        return view;
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryPrescriptionBean.BodyBean item) {
        // Each empty or null string falls back to the placeholder "无" instead of leaving the field
        // blank.
        if (item != null) {
            //开药时间
            helper.setText(R.id.tv_time, !TextUtils.isEmpty(item.date) ? item.date : "无");
            //疾病
            helper.setText(R.id.tv_specification, !TextUtils.isEmpty(item.diseaseNamesStr) ?
                    item.diseaseNamesStr : "无");
            //药品
            helper.setText(R.id.tv_drugs, !TextUtils.isEmpty(item.drugNamesStr) ? item.drugNamesStr : "无");
        }
    }

}
