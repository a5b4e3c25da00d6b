/*
 * Lists prescription records and labels each row with the record's displayName followed by its
 * 1-based position, so position 0 shows the name plus 1.
 */
package com.torrenix.doctor.module.prescription.adapter;

import com.torrenix.doctor.R;
import com.torrenix.doctor.module.prescription.bean.PrescriptionRecordBean;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

public class InquiryPrescriptionOrderAdapter extends BaseQuickAdapter<PrescriptionRecordBean, BaseViewHolder> {

    public InquiryPrescriptionOrderAdapter() {
        super(R.layout.item_inquiry_prescription_order_list_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, PrescriptionRecordBean item) {
        // The position is read at bind time, so after an insert or removal, rows show their new
        // numbers only once they are rebound.
        helper.setText(R.id.tv_name, item.displayName + (helper.getAdapterPosition() + 1));
    }
}
