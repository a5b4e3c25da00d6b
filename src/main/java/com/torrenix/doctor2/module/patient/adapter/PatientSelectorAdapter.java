/*
 * Renders patient rows with a selection checkbox in the item_patient_selector layout. It shows the
 * name, sex and age, the diagnosis label or a "no label yet" text, and the attention icon when
 * isFocus is "1". The checkbox follows item.getSelector().
 */
package com.torrenix.doctor2.module.patient.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.torrenix.basics.roomDB.Patient;
import com.torrenix.doctor.R;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PatientSelectorAdapter extends BaseQuickAdapter<Patient, BaseViewHolder> {

    public PatientSelectorAdapter(@Nullable List<Patient> datas) {
        super(R.layout.item_patient_selector, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, Patient item) {
        helper.setText(R.id.tv_name, item.getName() + ("1".equals(item.getSex()) ? " 男 " : " 女 ") + item.getAge());
        if (!TextUtils.isEmpty(item.getDiagnoseLable())) {
            helper.setText(R.id.tv_tag, item.getDiagnoseLable());
        } else {
            helper.setText(R.id.tv_tag, "暂未添加标签");
        }
        helper.setVisible(R.id.iv_attention, item.isFocus().equals("1"));
        helper.setChecked(R.id.cbCheckBtn, item.getSelector());
        // The divider is hidden only on the last row; with 5 items, position 4 hides it and
        // positions 0 to 3 show it.
        helper.setVisible(R.id.line1, helper.getLayoutPosition() != mData.size() - 1);
    }
}
