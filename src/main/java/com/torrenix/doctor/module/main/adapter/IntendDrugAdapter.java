/*
 * Shows each intended drug as a row of name, specification with amount, and manufacturer, removing
 * the manufacturer line when it is empty.
 */
package com.torrenix.doctor.module.main.adapter;

import android.text.TextUtils;

import com.torrenix.doctor.R;
import com.torrenix.doctor.module.main.bean.InquiryDrugBean;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

/**
 * 意向药品
 */
public class IntendDrugAdapter extends BaseQuickAdapter<InquiryDrugBean.DrugListUserBean, BaseViewHolder> {

    public IntendDrugAdapter() {
        super(R.layout.item_intend_drug);
    }

    @Override
    protected void convert(BaseViewHolder helper, InquiryDrugBean.DrugListUserBean item) {
        // An empty or null name, specification or manufacturer becomes blank text. The amount is
        // appended only when a specification exists, so "10mg" with amount 3 gives "10mgx3", and
        // no specification leaves the field blank.
        if (item != null) {
            //药名
            helper.setText(R.id.tv_drug_name, TextUtils.isEmpty(item.drugName) ? "" : item.drugName);
            //规格
            helper.setText(R.id.tv_specification, TextUtils.isEmpty(item.specification) ? "" : item.specification + "x" + item.amount);
            //产地
            helper.setText(R.id.tv_address, TextUtils.isEmpty(item.manufacturer) ? "" : item.manufacturer);
            // When empty, the manufacturer view is removed from layout, not just blanked.
            helper.setGone(R.id.tv_address, TextUtils.isEmpty(item.manufacturer));
        }
    }
}
