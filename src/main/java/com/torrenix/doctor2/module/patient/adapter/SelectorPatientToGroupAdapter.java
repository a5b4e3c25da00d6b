/*
 * Renders patient rows for choosing members to add to a group. Binding matches the patient
 * selector adapter: name, sex and age, diagnosis label, attention icon, checked state from
 * getSelector(), and a divider hidden on the last row. getChangeable() also picks the checkbox's
 * drawable, so rows that cannot change get a distinct look.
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

public class SelectorPatientToGroupAdapter extends BaseQuickAdapter<Patient, BaseViewHolder> {

    public SelectorPatientToGroupAdapter(@Nullable List<Patient> datas) {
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
        // For a list of 3 items, the row at position 2 hides the divider.
        helper.setVisible(R.id.line1, helper.getLayoutPosition() != mData.size() - 1);

        // Only the drawable changes here; the checked state set above and any click handling are
        // not affected by getChangeable().
        if (item.getChangeable()) {
            helper.<CheckBox>getView(R.id.cbCheckBtn).setButtonDrawable(R.drawable.checkbox_patient_selector);
        } else {
            helper.<CheckBox>getView(R.id.cbCheckBtn).setButtonDrawable(R.drawable.ic_un_change_able_checkbox);
        }
    }
}
