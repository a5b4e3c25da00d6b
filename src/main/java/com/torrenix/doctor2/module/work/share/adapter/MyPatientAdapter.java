/*
 * Shows Patient records as rows of the item_share_patient layout and lets callers find the first
 * row for an index letter or swap in a new list. updateData replaces the adapter's mData, which
 * convert draws and getPositionByLetter scans.
 */
package com.torrenix.doctor2.module.work.share.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.torrenix.basics.roomDB.Patient;
import com.torrenix.doctor.R;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 患者列表
 */
public class MyPatientAdapter extends BaseQuickAdapter<Patient, BaseViewHolder> {

    public MyPatientAdapter(@Nullable List<Patient> data) {
        super(R.layout.item_share_patient, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Patient item) {
        String sex = "1".equals(item.getSex()) ? " 男 " : " 女 ";
        helper.setText(R.id.tv_name, item.getName() + sex + item.getAge());
        helper.setVisible(R.id.iv_attention, "1".equals(item.isFocus()));

        helper.setText(R.id.tv_name, item.getName());
        // Unlike the check above, this one calls equals on the sex value, so it needs a non-null
        // sex; any value other than "1" shows as 女.
        helper.setText(R.id.tv_gender, item.getSex().equals("1") ? "男" : "女");
        helper.setText(R.id.tv_age, "" + item.getAge());

        if (!TextUtils.isEmpty(item.getDiagnoseLable())) {
            helper.setText(R.id.tv_historyDiagnosis, "" + item.getDiagnoseLable());
        } else {
            helper.setText(R.id.tv_historyDiagnosis, "暂无病症");
        }
        // Without a patient id, the last contact time is ignored and 无 is shown even if a time is
        // set.
        if (!TextUtils.isEmpty(item.getPatientId())) {
            helper.setText(R.id.tv_lastContactTime, "最近沟通：" + (!TextUtils.isEmpty(item.getLastContactTime()) ? item.getLastContactTime() : "无"));
        } else {
            helper.setText(R.id.tv_lastContactTime, "最近沟通：无");
        }

        helper.setText(R.id.tv_buyDrugCount, item.getBuyDrugCount() + "次购药");
        helper.setVisible(R.id.iv_attention, "1".equals(item.isFocus()));
    }


    /**
     * Returns the index of the first row whose letters, uppercased, start with the given character
     * code, or -1. For example, 66 ('B') matches letters "bob". Each row scanned needs non-empty
     * letters.
     */
    public int getPositionByLetter(int letter) {
        for (int i = 0; i < getItemCount(); i++) {
            if (mData.get(i).getLetters().toUpperCase().charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }

    public void updateData(List<Patient> com) {
        mData = com;
        notifyDataSetChanged();
    }


}
