/*
 * Binds each patent-drug entry of a prescription into a row of name, total quantity with unit, and
 * a comma-joined usage line, hiding the divider under the last row.
 */
package com.torrenix.doctor.module.main.adapter;

import android.text.TextUtils;
import android.view.View;

import com.torrenix.doctor.R;
import com.torrenix.doctor.module.chat.bean.PatentPrescriptionBean;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

public class PrescriptionDrugsAdapter extends BaseQuickAdapter<PatentPrescriptionBean.PatentDrugListBean, BaseViewHolder> {

    public PrescriptionDrugsAdapter() {
        super(R.layout.item_prescription_drug);
    }



    @Override
    protected void convert(BaseViewHolder helper, PatentPrescriptionBean.PatentDrugListBean item) {

        helper.setText(R.id.tv_drug_name, item.drugName);

        // A missing total unit becomes an empty suffix, so only the number shows.
        String totalUnit = "";
        if (!TextUtils.isEmpty(item.totalDosageUnit))
            totalUnit = item.totalDosageUnit;

        helper.setText(R.id.tv_number, item.totalDosage + totalUnit );

        String dosage = item.dosage;
        // With usage "U", frequency "F", dosage "2" and unit "粒", this gives "U,F,1次2粒". The
        // dosage "适量" skips the unit, giving "U,F,1次适量", and an empty dosage gives just "U,F".
        if (!TextUtils.isEmpty(dosage)){
            String msg = "";
            if (TextUtils.equals("适量", dosage)) {
                msg = "1次" + dosage;
                helper.setText(R.id.tv_usage,item.usage + "," + item.frequency + ","+msg);
            }else {
                msg = item.dosage + item.dosageUnit;
                helper.setText(R.id.tv_usage,item.usage + "," + item.frequency + ","+"1次"+msg);
            }
        }else {
            helper.setText(R.id.tv_usage,item.usage + "," + item.frequency);
        }



        //分割线
        View line = helper.getView(R.id.line);
        //如果是最后一个
        if (helper.getAdapterPosition() == getData().size()-1){
            line.setVisibility(View.GONE);
        }else {
            line.setVisibility(View.VISIBLE);
        }
    }


}
