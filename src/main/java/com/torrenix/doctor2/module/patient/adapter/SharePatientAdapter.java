/*
 * Binds each Patient into a list row: a checkbox mirroring the patient's selector flag, a name
 * line of name, sex and age, a label line, and an attention icon. When built with showDrugInfo,
 * the row also shows a pharmacist follow-up count and a nested list of medicines, each with a
 * remaining-days badge. getPositionForLetter lets an index bar jump to the first patient whose
 * letters start with a given character.
 */
package com.torrenix.doctor2.module.patient.adapter;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torrenix.basics.roomDB.Patient;
import com.torrenix.doctor.R;
import com.torrenix.doctor2.module.patient.bean.UseDrugInfoBean;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SharePatientAdapter extends BaseQuickAdapter<Patient, BaseViewHolder> {
    private boolean showDrugInfo;
    /**
     * Replaced on every bind that has medicine records, so it holds only the inner adapter of the
     * row bound most recently.
     */
    private BaseQuickAdapter drugAdapter;
    /**
     * Chooses the label line: 0 shows the diagnosis label, any other value shows the remark and
     * makes the label tappable.
     */
    private int listMode;

    public SharePatientAdapter(@Nullable List<Patient> data, boolean showDrugInfo) {
        super(R.layout.item_patient, data);
        this.showDrugInfo = showDrugInfo;
    }

    @Override
    protected void convert(BaseViewHolder helper, Patient item) {
        String sex;
        // Sex code "1" maps to the first label; every other value, null included, maps to the
        // second.
        sex = "1".equals(item.getSex()) ? " 男 " : " 女 ";

        helper.setVisible(R.id.itemSelect, true);
        ((CheckBox) helper.getView(R.id.itemSelect)).setChecked(item.getSelector());
        helper.setText(R.id.tv_name, item.getName() + sex + item.getAge());
        if (listMode == 0) {
            if (!TextUtils.isEmpty(item.getDiagnoseLable())) {
                helper.setText(R.id.tv_label, item.getDiagnoseLable());
            } else {
                helper.setText(R.id.tv_label, "暂未添加标签");
            }
        } else {
            if (TextUtils.isEmpty(item.getRemark())) {
                helper.setText(R.id.tv_label, "备注：暂无，点击添加备注信息>");
            } else {
                helper.setText(R.id.tv_label, "备注：" + item.getRemark() + ">");
            }
            // Registers the label as a child-click target so the host adapter's child-click
            // listener hears taps on the remark.
            helper.addOnClickListener(R.id.tv_label);
        }
        helper.setVisible(R.id.iv_attention, item.isFocus().equals("1") ? true : false);
        // Without showDrugInfo the row stops here, leaving the follow-up line and medicine list
        // untouched.
        if (!showDrugInfo) return;

        // The follow-up line shows only when finishCount is non-zero and dtpPatientId is positive;
        // e.g. count 3 with id 12 shows 3 in red, count 3 with id 0 hides it.
        if (0 == item.getFinishCount()) {
            helper.setVisible(R.id.tv_doctor_record, false);
        } else if (0 < item.getDtpPatientId()) {
            helper.setVisible(R.id.tv_doctor_record, true);
            helper.setText(R.id.tv_doctor_record, Html.fromHtml("药师已随访 <font color=\"#FE6057\">" + item.getFinishCount() + "次</font>"));
        } else {
            helper.setVisible(R.id.tv_doctor_record, false);
        }

        List<UseDrugInfoBean> dtpUserMedicineRecordList = item.getDtpUserMedicineRecordList();
        if (dtpUserMedicineRecordList != null && !dtpUserMedicineRecordList.isEmpty()) {
            helper.setVisible(R.id.rlRecy, true);
            RecyclerView drugRecy = helper.getView(R.id.drugRecy);
            drugAdapter = new BaseQuickAdapter<UseDrugInfoBean, BaseViewHolder>(R.layout.item_medicine_residualday) {
                @Override
                protected void convert(BaseViewHolder helper, UseDrugInfoBean drugInfoBean) {
                    helper.setText(R.id.medicineCommonName, drugInfoBean.getMedicineCommonName());
                    if (!TextUtils.isEmpty(drugInfoBean.getResidualDay())) {
                        // residualDay is parsed as whole days into four bands, where setGone with
                        // true keeps the badge shown: above 1 shows the count in red, exactly 1
                        // shows the used-up-today text with an icon, -2 to 0 shows a grey
                        // follow-up hint, below -2 hides it; e.g. "3" gives a three-day count,
                        // "-3" hides the badge.
                        int day = Integer.parseInt(drugInfoBean.getResidualDay());
                        if (day > 1) {
                            helper.setGone(R.id.residualDay, true);
                            helper.setText(R.id.residualDay, "剩余药量" + day + "天");
                            helper.setTextColor(R.id.residualDay, Color.parseColor("#FFFE7D76"));
                        } else if (day > 0 && day <= 1) {
                            helper.setGone(R.id.residualDay, true);
                            helper.setText(R.id.residualDay, "今日用完");
                            helper.setTextColor(R.id.residualDay, Color.parseColor("#FFFE7D76"));
                            TextView residualDay = (TextView) helper.getView(R.id.residualDay);
                            residualDay.setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getDrawable(R.mipmap.icon_today_useless), null, null, null);
                        } else if (day >= -2 && day <= 0) {
                            helper.setGone(R.id.residualDay, true);
                            helper.setText(R.id.residualDay, "已断药，建议随访");
                            helper.setTextColor(R.id.residualDay, Color.parseColor("#ff999999"));
                        } else {
                            helper.setGone(R.id.residualDay, false);
                        }
                    }
                }

            };
            drugRecy.setAdapter(drugAdapter);
            drugAdapter.setNewData(dtpUserMedicineRecordList);
        } else {
            helper.setVisible(R.id.rlRecy, false);
        }
    }

    public int getPositionForLetter(int letter) {
        // Scans in list order and returns the index of the first patient whose letters,
        // upper-cased, begin with the given character code, or -1 when none does.
        for (int i = 0; i < getItemCount(); i++) {
            Patient mContact = mData.get(i);
            String l = mContact.getLetters();
            char firstChar = l.toUpperCase().charAt(0);
            if (firstChar == letter) {
                return i;
            }
        }
        return -1;
    }
}
