/*
 * Binds prescription-template list rows. Each row shows the template name and a type badge, whose
 * text and background drawable both follow tempType.
 */
package com.torrenix.doctor.module.prescription.adapter;

import android.widget.TextView;

import com.torrenix.doctor.R;
import com.torrenix.doctor.module.prescription.bean.CommonPrescriptionBean;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

public class PrescriptionMainAdapter extends BaseQuickAdapter<CommonPrescriptionBean.BodyBean.TemplatesBean, BaseViewHolder> {

    public PrescriptionMainAdapter() {
        super(R.layout.item_prescription_list_view);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CommonPrescriptionBean.BodyBean.TemplatesBean bean) {
        TextView tvName = baseViewHolder.getView(R.id.tv_name);
        TextView tvType = baseViewHolder.getView(R.id.tv_type);
        tvName.setText(bean.tempName);
        // tempType 1 为中药模板,其余为西药模板
        if (bean.tempType == 1) {
            tvType.setText("中药");
            // The text and the background are set in both branches, so a recycled row never keeps
            // the other type's badge.
            tvType.setBackground(mContext.getDrawable(R.drawable.shape_prescription_yellow));
        } else {
            tvType.setText("西药");
            tvType.setBackground(mContext.getDrawable(R.drawable.shape_prescription_blue));
        }
    }
}
