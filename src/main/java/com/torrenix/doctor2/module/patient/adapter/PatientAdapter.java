/*
 * Binds Patient rows into the item_patient layout. The name line shows the name, the sex as 男 or
 * 女, and the age. mode picks the tag text: the diagnosis label, or a clickable remark. showRecords
 * adds the pharmacist follow-up count and a nested list of medicines with the days of supply left.
 * findLetterPosition gives the first row for an index letter.
 */
package com.torrenix.doctor2.module.patient.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torrenix.basics.roomDB.Patient;
import com.torrenix.doctor.R;
import com.torrenix.doctor2.module.patient.bean.UseDrugInfoBean;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PatientAdapter extends BaseQuickAdapter<Patient, BaseViewHolder> {
    // 0 显示诊断标签，其他显示备注
    private int mode = 0;
    // 是否展示药师随访次数及用药记录
    private boolean showRecords = false;
    /**
     * Replaced each time convert binds a row that has medicine records, so it only refers to the
     * most recently bound nested adapter.
     */
    private BaseQuickAdapter drugAdapter;

    public PatientAdapter(@Nullable List<Patient> datas) {
        super(R.layout.item_patient, datas);
    }

    /**
     * The boolean turns on the follow-up and medicine sections; mode stays 0, so tags show
     * diagnosis labels.
     */
    public PatientAdapter(@Nullable List<Patient> datas, boolean isShowChoose) {
        super(R.layout.item_patient, datas);
        this.showRecords = isShowChoose;
    }

    /**
     * Any mode other than 0 shows remarks; showRecords stays false in this constructor.
     */
    public PatientAdapter(@Nullable List<Patient> datas, int mode) {
        super(R.layout.item_patient, datas);
        this.mode = mode;
    }


    @Override
    protected void convert(BaseViewHolder helper, Patient item) {
        // Only sex "1" gives 男; any other value, null included, gives 女.
        String sex = "1".equals(item.getSex()) ? " 男 " : " 女 ";
        helper.setText(R.id.tv_name, item.getName() + sex + item.getAge());
        if (mode == 0) {
            if (!TextUtils.isEmpty(item.getDiagnoseLable())) {
                helper.setText(R.id.tv_tag, item.getDiagnoseLable());
            } else {
                helper.setText(R.id.tv_tag, "暂未添加标签");
            }
        } else {
            if (TextUtils.isEmpty(item.getRemark())) {
                helper.setText(R.id.tv_tag, "备注：暂无，点击添加备注信息>");
            } else {
                helper.setText(R.id.tv_tag, "备注：" + item.getRemark() + ">");
            }
            // Only remark mode registers the tag as a clickable child view, so item-child click
            // handling receives taps on the remark.
            helper.addOnClickListener(R.id.tv_tag);
        }
        helper.setVisible(R.id.iv_attention, item.isFocus().equals("1"));

        if (showRecords) {
            // The follow-up text shows only when finishCount is non-zero and dtpPatientId is
            // positive; for example, count 3 with id 0 stays hidden.
            if (item.getFinishCount() == 0) {
                helper.setVisible(R.id.tv_doctor_record, false);
            } else {
                if (0 < item.getDtpPatientId()) {
                    helper.setVisible(R.id.tv_doctor_record, true);
                    // Html.fromHtml renders the count and "次" in red (#FE6057) after the plain
                    // prefix.
                    helper.setText(R.id.tv_doctor_record, Html.fromHtml("药师已随访 <font color=\"#FE6057\">" + item.getFinishCount() + "次</font>"));
                } else {
                    helper.setVisible(R.id.tv_doctor_record, false);
                }
            }
            List<UseDrugInfoBean> dtpUserMedicineRecordList = item.getDtpUserMedicineRecordList();
            if (null != dtpUserMedicineRecordList && !dtpUserMedicineRecordList.isEmpty()) {
                helper.setVisible(R.id.rlRecy, true);
                // A new nested adapter is built for every bound row with records, inside the outer
                // convert.
                drugAdapter = new BaseQuickAdapter<UseDrugInfoBean, BaseViewHolder>(R.layout.item_medicine_residualday) {
                    @Override
                    protected void convert(BaseViewHolder helper, UseDrugInfoBean medicineRecord) {
                        helper.setText(R.id.medicineCommonName, medicineRecord.getMedicineCommonName());
                        if (!TextUtils.isEmpty(medicineRecord.getResidualDay())) {
                            // residualDay must be an integer string or parseInt throws. Over 1
                            // shows "N days left" in red, exactly 1 shows "used up today" with an
                            // icon, 0 to -2 shows "out of medicine, follow-up advised" in grey,
                            // and below -2 takes the last branch. For example, "3" gives 剩余药量3天.
                            int residualDay = Integer.parseInt(medicineRecord.getResidualDay());
                            if (residualDay > 1) {
                                helper.setGone(R.id.residualDay, true);

                                helper.setText(R.id.residualDay, "剩余药量" + residualDay + "天");
                                helper.setTextColor(R.id.residualDay, Color.parseColor("#FFFE7D76"));
                            } else if (residualDay > 0 && residualDay <= 1) {
                                helper.setGone(R.id.residualDay, true);
                                helper.setText(R.id.residualDay, "今日用完");
                                helper.setTextColor(R.id.residualDay, Color.parseColor("#FFFE7D76"));
                                TextView tv = helper.getView(R.id.residualDay);
                                Drawable drawable = mContext.getDrawable(R.mipmap.icon_today_useless);
                                // The drawable goes at the start edge of the text; only this
                                // branch sets a compound drawable.
                                tv.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                            } else if (residualDay <= 0 && residualDay >= -2) {
                                helper.setGone(R.id.residualDay, true);
                                helper.setText(R.id.residualDay, "已断药，建议随访");
                                helper.setTextColor(R.id.residualDay, Color.parseColor("#ff999999"));
                            } else {
                                helper.setGone(R.id.residualDay, false);
                            }
                        }
                    }
                };
                // The nested RecyclerView receives the fresh adapter first, then that patient's
                // medicine records as its data.
                RecyclerView recyclerView = helper.getView(R.id.drugRecy);
                recyclerView.setAdapter(drugAdapter);
                drugAdapter.setNewData(dtpUserMedicineRecordList);
            } else {
                helper.setVisible(R.id.rlRecy, false);
            }
        }


    }

    /**
     * Returns the first row whose letters string, upper-cased, starts with the given character
     * code, or -1 if none does. For example, 'B' (66) matches a row whose letters are "b". An
     * empty letters string would make charAt(0) throw.
     */
    public int findLetterPosition(int letter) {
        for (int i = 0; i < getItemCount(); i++) {
            String l = mData.get(i).getLetters();
            char firstChar = l.toUpperCase().charAt(0);
            if (firstChar == letter) {
                return i;
            }
        }

        return -1;
    }

}
