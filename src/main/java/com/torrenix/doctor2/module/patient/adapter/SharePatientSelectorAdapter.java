/*
 * Binds patients into a selector row with name, sex, age, diagnosis label and attention icon, and
 * a checkbox only for patients that can be picked.
 */
package com.torrenix.doctor2.module.patient.adapter;

import android.text.TextUtils;
import android.widget.CheckBox;

import androidx.annotation.Nullable;

import com.torrenix.basics.roomDB.Patient;
import com.torrenix.doctor.R;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SharePatientSelectorAdapter extends BaseQuickAdapter<Patient, BaseViewHolder> {
    public SharePatientSelectorAdapter(@Nullable List<Patient> data) {
        super(R.layout.item_patient_selector, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Patient item) {
        String sex = "1".equals(item.getSex()) ? " 男 " : " 女 ";
        helper.setText(R.id.tv_name, item.getName() + sex + item.getAge());
        if (!TextUtils.isEmpty(item.getDiagnoseLable())) {
            helper.setText(R.id.tv_label, item.getDiagnoseLable());
        } else {
            helper.setText(R.id.tv_label, "暂未添加标签");
        }
        helper.setVisible(R.id.iv_attention, "1".equals(item.isFocus()) ? true : false);
        // Hides the divider on the last row only.
        helper.setVisible(R.id.line1, helper.getLayoutPosition() != (mData.size()-1));
        CheckBox cbCheckBtn = (CheckBox) helper.getView(R.id.cbCheckBtn);
        // A patient is selectable only when remindStatus is "0" and validStatus is "1"; otherwise
        // binding clears its selector flag, so an ineligible patient never keeps a selection.
        if ("0".equals(item.getRemindStatus()) && "1".equals(item.getValidStatus())) {
            helper.setVisible(R.id.cbCheckBtn, true);
            helper.setChecked(R.id.cbCheckBtn, item.getSelector());
        }else {
            item.setSelector(false);
            helper.setVisible(R.id.cbCheckBtn,false);
        }
    }
}
