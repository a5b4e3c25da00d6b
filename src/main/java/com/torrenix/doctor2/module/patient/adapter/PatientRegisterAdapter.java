/*
 * Binds one row layout for two kinds of patient lists chosen by listType. Type 1 rows are
 * PatientUnRegisterBean items, with an avatar loaded from the WeChat image through GlideEngine.
 * Other rows are Patient items showing only the name and remark. In both cases the remark reads
 * "none, tap to add" or the remark text with ">", and it is registered as a clickable child view.
 */
package com.torrenix.doctor2.module.patient.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.torrenix.basics.roomDB.Patient;
import com.torrenix.doctor.R;
import com.torrenix.doctor2.module.patient.bean.PatientUnRegisterBean;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;

import java.util.List;

public class PatientRegisterAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    /**
     * convert casts every item without checking, so all items must be PatientUnRegisterBean when
     * this is 1 and Patient otherwise, or a ClassCastException follows.
     */
    public int listType;

    public PatientRegisterAdapter(@Nullable List<Object> datas, int type) {
        super(R.layout.item_patient_register, datas);
        this.listType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {

        if (1 == listType) {
            PatientUnRegisterBean patientUnRegisterBean = (PatientUnRegisterBean) item;
            helper.setText(R.id.tv_name, patientUnRegisterBean.getName());

            if (TextUtils.isEmpty(patientUnRegisterBean.getRemark())) {
                helper.setText(R.id.tv_remark, "备注：暂无，点击添加备注信息>");
            } else {
                helper.setText(R.id.tv_remark, "备注：" + patientUnRegisterBean.getRemark() + ">");
            }

            // The avatar is made visible and loaded only in the type 1 branch; the Patient branch
            // leaves it as the layout or a recycled row had it.
            helper.setVisible(R.id.iv_avatar, true);
            GlideEngine.loadImage((ImageView) helper.getView(R.id.iv_avatar), patientUnRegisterBean.getWechatImg());
        } else {
            Patient patientBean = (Patient) item;
            helper.setText(R.id.tv_name, patientBean.getName());

            if (TextUtils.isEmpty(patientBean.getRemark())) {
                helper.setText(R.id.tv_remark, "备注：暂无，点击添加备注信息>");
            } else {
                helper.setText(R.id.tv_remark, "备注：" + patientBean.getRemark() + ">");
            }
        }

        helper.addOnClickListener(R.id.tv_remark);

    }

}
