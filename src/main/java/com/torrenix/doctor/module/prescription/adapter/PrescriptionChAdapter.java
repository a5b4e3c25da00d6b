/*
 * Binds one Chinese-herb row, choosing between two sub-layouts of the same item view. A non-empty
 * scene shows an editable medication card; otherwise a read-only summary with edit, delete and row
 * taps is shown. In the card, each bind attaches a new TextWatcher to the quantity field and
 * removes the previous one. That watcher writes positive parsed values back into bean.quantity,
 * but only for the "single" orScene. Both layouts rebuild their drug-warning and sex-diagnosis
 * warning rows from the bean every time, and child taps are reported through the base adapter's
 * registered click ids.
 */
package com.torrenix.doctor.module.prescription.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenix.doctor.R;
import com.torrenix.doctor.module.chat.bean.ChinesePrescriptionBean;
import com.torrenix.doctor.module.chat.bean.PrescriptionCheckResult;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.torrenix.library.utils.CollectionUtils;

/**
 * 中药开药适配器
 */
public class PrescriptionChAdapter extends BaseQuickAdapter<ChinesePrescriptionBean.DecoctionPiecesListBean, BaseViewHolder> {

    /**
     * Every row inflates item_prescription_drug_ch_edit_view, which holds both the card and the
     * summary layout.
     */
    public PrescriptionChAdapter() {
        super(R.layout.item_prescription_drug_ch_edit_view);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ChinesePrescriptionBean.DecoctionPiecesListBean bean) {
        RelativeLayout contentLayout = baseViewHolder.getView(R.id.vContent);
        LinearLayout chLayout = baseViewHolder.getView(R.id.medication_card);
        // A null or empty scene falls through to the summary branch; any other value selects the
        // card.
        if (bean.scene !=null && bean.scene.length() > 0){
            if (contentLayout!=null){
                contentLayout.setVisibility(View.GONE);
            }
            if (chLayout!=null) {
                chLayout.setVisibility(View.VISIBLE);
            }
            TextView tvName = baseViewHolder.getView(R.id.tv_medication_name);
            EditText tvFrequency = baseViewHolder.getView(R.id.tv_quantity);
            TextView tvUser = baseViewHolder.getView(R.id.tv_usage);
            TextView tvSequence = baseViewHolder.getView(R.id.tv_sequence);
            TextView tvUint = baseViewHolder.getView(R.id.tv_unit);
            TextView tvSceneDose = baseViewHolder.getView(R.id.tv_sence_dose);
            ImageView ivUnint = baseViewHolder.getView(R.id.tv_unit_img);

            tvName.setText(bean.drugName);
            tvUint.setText(bean.unit);
            // bean.unit must be non-null here, because equals is called on it; "克" or "g" is shown
            // dark grey and any other unit red.
            if (bean.unit.equals("克") || bean.unit.equals("g")) {
                tvUint.setTextColor(0xFF333333);
            } else {
                tvUint.setTextColor(0xFFFE6057);
            }
            // The watcher from the previous bind is stored as a tag keyed by tv_quantity. Removing
            // it stops a recycled view from writing edits into the bean it showed before.
            Object oldWatcher = tvFrequency.getTag(R.id.tv_quantity);
            if (oldWatcher instanceof TextWatcher) {
                tvFrequency.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            TextWatcher quantityWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String value = s.toString().trim();
                    if (value!=null && value.length()>0 && !value.equals("null")) {
                        double mD;
                        try {
                            // Unparseable text such as "." or "abc" throws here and returns,
                            // leaving the bean untouched.
                            mD = Double.parseDouble(s.toString().trim());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // Zero and negative values are ignored. Double.toString stores "5" as
                        // "5.0".
                        if (mD > 0) {
                            // Only rows whose orScene is "single" take typed values; for every
                            // other row, typing changes only the screen.
                            if (bean.orScene != null && bean.orScene.equals("single")) {
                                bean.quantity = Double.toString(mD);
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            // The watcher is attached before the setText calls below. Those calls fire it too, so
            // for a "single" row with singalQuantity "3", bean.quantity becomes "3.0" during the
            // bind.
            tvFrequency.addTextChangedListener(quantityWatcher);
            tvFrequency.setTag(R.id.tv_quantity, quantityWatcher);
            tvUser.setText(!TextUtils.isEmpty(bean.boilingMethod) ? bean.boilingMethod : "");
            // The shown sequence is 1-based, taken from the holder's layout position.
            tvSequence.setText(baseViewHolder.getLayoutPosition() + 1 + "");
            // Only scene "total" shows 总剂; every other scene, including "single2", shows 单剂.
            if (bean.scene!=null && "total".equals(bean.scene)){
                tvSceneDose.setText("总剂");
            }else{
                tvSceneDose.setText("单剂");
            }
            // With a non-empty orScene the quantity is read-only and the unit selector is hidden.
            // singalQuantity, when present, overrides the text and sets value; Float.valueOf
            // throws on non-numeric text.
            if (bean.orScene!=null && bean.orScene.length()>0){
                ivUnint.setVisibility(View.GONE);
                tvFrequency.setText(bean.quantity+"");
                tvFrequency.setEnabled(false);
                if (bean.singalQuantity != null && !bean.singalQuantity.isEmpty()){
                    bean.value = Float.valueOf(bean.singalQuantity);
                    tvFrequency.setText(bean.singalQuantity);
                }
                // A positive remainder paints the quantity red.
                if (bean.remainder>0){
                    tvFrequency.setTextColor(0xFFFE6057);
                }else{
                    tvFrequency.setTextColor(0xFF333333);
                }
            }else{
                // Rows without orScene are editable, start from quantity (or blank when null), and
                // register the unit-selector tap.
                tvFrequency.setText(bean.quantity != null ? bean.quantity : "");
                tvFrequency.setTextColor(0xFF333333);
                ivUnint.setVisibility(View.VISIBLE);
                baseViewHolder.addOnClickListener(R.id.ll_unit_selector);
                tvFrequency.setEnabled(true);
            }
            // "single2" re-enables editing even after the read-only branch. It copies value into
            // quantity, e.g. 2.5f gives "2.5", without changing the field's text.
            if (bean.scene!=null && bean.scene.equals("single2")){
                bean.quantity = Float.toString(bean.value);
                ivUnint.setVisibility(View.VISIBLE);
                baseViewHolder.addOnClickListener(R.id.ll_unit_selector);
                tvFrequency.setEnabled(true);
            }
            // Delete and usage-selector taps are registered for every card row.
            baseViewHolder.addOnClickListener(R.id.iv_delete1);
            baseViewHolder.addOnClickListener(R.id.ll_usage_selector);
            LinearLayout llWarm = baseViewHolder.getView(R.id.ll_warm1);
            if (llWarm != null) {
                // Cleared first, because a recycled view still holds the warning rows of its
                // previous bean.
                llWarm.removeAllViews();
                if (!CollectionUtils.isEmpty(bean.drugWarns)) {
                    llWarm.setVisibility(View.VISIBLE);
                    for (PrescriptionCheckResult.PrescriptionWarnDetailBean.DrugWarnsBean item : bean.drugWarns) {
                        View aView = mLayoutInflater.inflate(R.layout.item_prescription_detaill_ll_warm, null);
                        TextView tv_warm_level = aView.findViewById(R.id.tv_warm_level);
                        TextView tv_warm_tip = aView.findViewById(R.id.tv_warm_tip);
                        // The level is shown with the suffix "级告警", so warnLevel 2 reads "2级告警".
                        tv_warm_level.setText(item.warnLevel + "级告警");
                        tv_warm_tip.setText(item.warnType);
                        llWarm.addView(aView);
                    }
                } else {
                    llWarm.setVisibility(View.GONE);
                }
            }
            // 性别诊断告警处理
            LinearLayout llSexWarm = baseViewHolder.getView(R.id.ll_sex_warm1);
            if (llSexWarm != null) {
                llSexWarm.removeAllViews();
                // Visibility depends only on sexWarnList being non-null, not on its inner list.
                // patentDiagnoseList must be non-null for the loop.
                if (bean.sexWarnList!=null) {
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
        }else{
            // The summary branch dereferences both layouts without null checks, so the item layout
            // must contain them.
            chLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            TextView tvName = baseViewHolder.getView(R.id.tv_name);
            TextView spec = baseViewHolder.getView(R.id.tv_spec);
            TextView number = baseViewHolder.getView(R.id.tv_number);
            TextView tvUse = baseViewHolder.getView(R.id.tv_use);

            tvName.setText(bean.drugName);
            spec.setText(bean.specification);
            // The quantity comes from the float value plus an optional unit, e.g. value 10 and
            // unit "g" give "数量:10.0g".
            number.setText("数量:" + bean.value + (!TextUtils.isEmpty(bean.unit) ? bean.unit : ""));
            tvUse.setText("备注:" + (!TextUtils.isEmpty(bean.comment) ? bean.comment : ""));

            baseViewHolder.addOnClickListener(R.id.image_edit);
            baseViewHolder.addOnClickListener(R.id.iv_delete);
            baseViewHolder.addOnClickListener(R.id.vContent);
            // The summary uses ll_warm and ll_sex_warm, which are separate containers from the
            // card's ll_warm1 and ll_sex_warm1.
            LinearLayout llWarm = baseViewHolder.getView(R.id.ll_warm);
            if (llWarm != null) {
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
        }
    }
}
