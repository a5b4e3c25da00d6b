/*
 * Binds each herbal decoction piece of a prescription into one row of the shared prescription-drug
 * layout, filling in name, quantity and a usage line, and hiding the divider under the final row.
 */
package com.torrenix.doctor.module.main.adapter;

import android.view.View;

import com.torrenix.doctor.R;
import com.torrenix.doctor.module.chat.bean.ChinesePrescriptionBean;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

public class ChineseDrugsAdapter  extends BaseQuickAdapter<ChinesePrescriptionBean.DecoctionPiecesListBean, BaseViewHolder> {


    /**
     * The caller sets these two texts before binding. They are joined with a comma into the usage
     * column of every row whose value is nonzero.
     */
    public String usage,requirement;


    public ChineseDrugsAdapter() {
        super(R.layout.item_prescription_drug);
    }


    @Override
    protected void convert(BaseViewHolder helper, ChinesePrescriptionBean.DecoctionPiecesListBean item) {



        helper.setText(R.id.tv_drug_name,item.drugName);

        helper.setText(R.id.tv_title, "备注：");

        // A zero value shows quantity 1 of the unit and a dash for usage. For example, value 0
        // with unit "g" shows "1g" and "--".
        if (item.value == 0){
            helper.setText(R.id.tv_number,1+item.unit);
            helper.setText(R.id.tv_usage,"--");
        }else {
            helper.setText(R.id.tv_number,item.value+item.unit);
            helper.setText(R.id.tv_usage,usage+","+requirement);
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
