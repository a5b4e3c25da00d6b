/*
 * Binds one Western-drug row: name, specification, total quantity and a usage line assembled from
 * usage, frequency and dosage. The drug-warning and sex-diagnosis warning rows are rebuilt from
 * the bean on every bind. The disablePreMedicine flag, changed through setPreMedicineDisable,
 * hides the edit and delete buttons on every row. The rebind it triggers makes convert apply the
 * new state.
 */
package com.torrenix.doctor.module.prescription.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenix.doctor.R;
import com.torrenix.doctor.module.chat.bean.PatentPrescriptionBean;
import com.torrenix.doctor.module.chat.bean.PrescriptionCheckResult;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.torrenix.library.utils.CollectionUtils;

/**
 * 西药开药适配器
 */
public class PrescriptionWestAdapter extends BaseQuickAdapter<PatentPrescriptionBean.PatentDrugListBean, BaseViewHolder> {
    // 是否隐藏编辑和删除按钮
    boolean disablePreMedicine = false;

    public PrescriptionWestAdapter() {
        super(R.layout.item_prescription_detail_list_view);
    }

    /**
     * notifyDataSetChanged rebinds the visible rows, which is how convert picks up the new flag.
     */
    public void setPreMedicineDisable(boolean set) {
        disablePreMedicine = set;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PatentPrescriptionBean.PatentDrugListBean bean) {
        TextView tvName = baseViewHolder.getView(R.id.tv_name);
        TextView spec = baseViewHolder.getView(R.id.tv_spec);
        TextView number = baseViewHolder.getView(R.id.tv_number);
        TextView tvUse = baseViewHolder.getView(R.id.tv_use);

        tvName.setText(bean.drugName);
        spec.setText(bean.specification);
        // An empty unit is dropped, so totalDosage 2 with unit "盒" reads "数量:2盒", and with no unit
        // it reads "数量:2".
        number.setText("数量:" + bean.totalDosage + (!TextUtils.isEmpty(bean.totalDosageUnit) ? bean.totalDosageUnit : ""));
        String dosageDeclare = bean.dosage;
        // Each present part is followed by a comma, so usage "口服" and frequency "每日三次" give
        // "用法说明:口服,每日三次,".
        if (TextUtils.isEmpty(dosageDeclare)) {
            tvUse.setText("用法说明:" + (!TextUtils.isEmpty(bean.usage) ? bean.usage + "," : "")
                    + (!TextUtils.isEmpty(bean.frequency) ? bean.frequency + "," : ""));
        } else {
            // "适量" is shown without dosageUnit, as "…1次适量". The literal 1 is appended as text
            // because the expression is already a String by then.
            if (TextUtils.equals("适量", dosageDeclare)) {
                tvUse.setText("用法说明:" + (!TextUtils.isEmpty(bean.usage) ? bean.usage + "," : "")
                        + (!TextUtils.isEmpty(bean.frequency) ? bean.frequency + "," : "") + 1 + "次" + dosageDeclare);
            } else {
                // Other dosages append dosageUnit, e.g. dosage "2" with unit "片" gives
                // "用法说明:口服,每日三次,1次2片".
                tvUse.setText("用法说明:" + (!TextUtils.isEmpty(bean.usage) ? bean.usage + "," : "")
                        + (!TextUtils.isEmpty(bean.frequency) ? bean.frequency + "," : "") + 1 + "次" + dosageDeclare + (!TextUtils
                        .isEmpty(bean.dosageUnit) ? bean.dosageUnit : ""));
            }
        }

        baseViewHolder.addOnClickListener(R.id.image_edit);
        baseViewHolder.addOnClickListener(R.id.iv_delete);
        baseViewHolder.addOnClickListener(R.id.vContent);

        LinearLayout llWarm = baseViewHolder.getView(R.id.ll_warm);
        if (llWarm != null) {
            // Cleared first, because a recycled view still holds warning rows from its previous
            // bean.
            llWarm.removeAllViews();
            if (!CollectionUtils.isEmpty(bean.drugWarns)) {
                llWarm.setVisibility(View.VISIBLE);
                for (PrescriptionCheckResult.PrescriptionWarnDetailBean.DrugWarnsBean item : bean.drugWarns) {
                    View aView = mLayoutInflater.inflate(R.layout.item_prescription_detaill_ll_warm, null);
                    TextView tv_warm_level = aView.findViewById(R.id.tv_warm_level);
                    TextView tv_warm_tip = aView.findViewById(R.id.tv_warm_tip);
                    tv_warm_level.setText(item.warnLevel + "级告警");
                    tv_warm_tip.setText(item.warnType);
                    llWarm.addView(aView);
                }
            } else {
                llWarm.setVisibility(View.GONE);
            }
        }
        // 性别诊断告警处理
        LinearLayout llSexWarm = baseViewHolder.getView(R.id.ll_sex_warm);
        if (llSexWarm != null) {
            llSexWarm.removeAllViews();
            // The rows are shown whenever sexWarnList is non-null, and patentDiagnoseList must
            // then be non-null for the loop.
            if (bean.sexWarnList != null) {
                llSexWarm.setVisibility(View.VISIBLE);
                for (PrescriptionCheckResult.PrescriptionSexWarnTipListBean.DecoctionSexPiecesListBean item
                        : bean.sexWarnList.patentDiagnoseList) {
                    View aView = mLayoutInflater.inflate(R.layout.item_prescription_sex_warn, null);
                    TextView tvWarnLevel = aView.findViewById(R.id.tvWarnLevel);
                    TextView tvWarnTitle = aView.findViewById(R.id.tvWarnTitle);
                    TextView tvWarnDetail = aView.findViewById(R.id.tvWarnDetail);
                    tvWarnLevel.setText(item.warnLevel + "级告警");
                    tvWarnTitle.setText(item.diagnoseTitle);
                    tvWarnDetail.setText(item.warnShortContent);
                    llSexWarm.addView(aView);
                }
            } else {
                llSexWarm.setVisibility(View.GONE);
            }
        }

        // 禁用时隐藏编辑和删除按钮
        if (disablePreMedicine) {
            // Both branches set visibility explicitly, so re-enabling restores the buttons on
            // recycled rows.
            baseViewHolder.getView(R.id.image_edit).setVisibility(View.GONE);
            baseViewHolder.getView(R.id.iv_delete).setVisibility(View.GONE);
        } else {
            baseViewHolder.getView(R.id.image_edit).setVisibility(View.VISIBLE);
            baseViewHolder.getView(R.id.iv_delete).setVisibility(View.VISIBLE);
        }
    }
}
