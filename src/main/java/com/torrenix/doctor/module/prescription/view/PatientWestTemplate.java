/*
 * Shows one western-medicine prescription template as a compound view made of a patient case
 * section, a template name, a risk-warning row and a drug list with an add or save button. Callers
 * pass a PatentPrescriptionBean to setData or setDataShown. That stores the bean in
 * mPrescriptionBean, sends the diagnosis and disease info to the nested PatientCaseTemplate and
 * gives the bean's drug list to PrescriptionWestAdapter. Tapping a drug row either goes to the
 * OnItemEditClick callback or opens a confirm dialog that removes the drug from mDrugList and
 * redraws the list. refreshDrugList, updateTempName and the delete flow depend on setData having
 * stored the bean and list first.
 */
package com.torrenix.doctor.module.prescription.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrenix.basics.base.BaseActivity;
import com.torrenix.basics.view.ListShortNewEmptyView;
import com.torrenix.basics.view.widget.NoScrollLineRecyclerView;
import com.torrenix.basics.view.widget.SweetAlertDialog;
import com.torrenix.doctor.R;
import com.torrenix.doctor.module.chat.bean.PatentPrescriptionBean;
import com.torrenix.doctor.module.prescription.adapter.PrescriptionWestAdapter;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.utils.CollectionUtils;

import java.util.List;

public class PatientWestTemplate extends FrameLayout {


    @BindView(R.id.tv_delete)
    public TextView tvDelete;
    @BindView(R.id.tv_add_drug)
    public TextView tvAddDrug;
    /**
     * Bound as optional, so it stays null when the inflated layout has no view with this id; the
     * warning-text updates check for that before setting text.
     */
    @Nullable
    @BindView(R.id.ll_warm_tip)
    public TextView tvWarmTip;
    @BindView(R.id.view_patient_template)
    PatientCaseTemplate viewPatientTemplate;
    @BindView(R.id.view_prescription)
    PrescriptionTemplate viewPrescription;
    @BindView(R.id.rv_drug_list)
    NoScrollLineRecyclerView rvDrugList;

    @BindView(R.id.ll_add_drug)
    public LinearLayout llAddDrug;
    @BindView(R.id.tvChannelName)
    public TextView tvChannelName;
    /**
     * When true, the button that saves a non-empty drug list as a common template is hidden;
     * resetView reads it on each call, so set it before setData.
     */
    public boolean isDiagnosisOffer = false;
    @BindView(R.id.tv_temp_name)
    TextView tvTempName;

    @BindView(R.id.ll_warm)
    LinearLayout llWarm;
    private PrescriptionWestAdapter westAdapter;
    /**
     * This is the same list object the adapter shows: the delete dialog removes entries from it in
     * place and then hands it back to the adapter.
     */
    private List<PatentPrescriptionBean.PatentDrugListBean> mDrugList;
    private BaseActivity activity;
    @BindView(R.id.star_history)
    public TextView tvStarHistory;
    @BindView(R.id.star_allergy)
    public TextView tvStarAllergy;

    /**
     * Receives taps on a row's edit icon or on its body; while this is null, those taps do
     * nothing.
     */
    private OnItemEditClick onItemEditClick;

    public PatientCaseTemplate getViewPatientTemplate() {
        return viewPatientTemplate;
    }

    public interface OnItemEditClick {
        void item(PatentPrescriptionBean.PatentDrugListBean entity);
    }

    public PatientWestTemplate(@NonNull Context context) {
        super(context);
        initView();
    }

    public PatientWestTemplate(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PatientWestTemplate(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout is inflated into this FrameLayout before binding, because ButterKnife looks the
     * views up among this view's children; the prescription section starts hidden.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.item_patient_west_template, this);
        ButterKnife.bind(this);
        ListShortNewEmptyView mShortNewEmptyView2 = new ListShortNewEmptyView(getContext());
        mShortNewEmptyView2.setImage(R.drawable.ic_prescription_list_empty);
        mShortNewEmptyView2.setText("还没有添加任何药品\n快去添加吧");
        viewPrescription.setVisibility(GONE);

        westAdapter = new PrescriptionWestAdapter();
        rvDrugList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDrugList.setAdapter(westAdapter);
        westAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                PatentPrescriptionBean.PatentDrugListBean patentDrugListBean = (PatentPrescriptionBean.PatentDrugListBean) adapter.getItem(position);
                if (view.getId() == R.id.image_edit) {
                    if (onItemEditClick != null) {
                        onItemEditClick.item(patentDrugListBean);
                    }
                } else if (view.getId() == R.id.iv_delete) {
                    //点击删除药品图标，删除该项药品
                    new SweetAlertDialog.Builder(getContext())
                            .setTitle("温馨提示")
                            .setMessage("确定删除该药品?")
                            .setPositiveButton("确定", new SweetAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(Dialog dialog, int index, String type) {
                                    // The position is captured when the icon is tapped, so this
                                    // bounds check covers a list that shrank before the user
                                    // confirmed; the adapter and button are refreshed either way.
                                    if (mDrugList.size() > 0 && mDrugList.size() > position)
                                        mDrugList.remove(position);
                                    adapter.setNewData(mDrugList);
                                    resetView(mDrugList);
                                }
                            }).setNegativeButton("取消", new SweetAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int index, String type) {
                        }
                    }).show();
                } else if (view.getId() == R.id.vContent) {
                    //点击其他地方 修改处方药品
                    if (onItemEditClick != null) {
                        onItemEditClick.item(patentDrugListBean);
                    }
                }
            }
        });
    }

    /**
     * Switches the bottom button on the list's content. A null or empty list shows it as '＋添加' so
     * the first drug can be added. A list with entries relabels it '存为常用' to save it as a common
     * template, hides it when isDiagnosisOffer is set, and makes the add row visible.
     */
    private void resetView(List<PatentPrescriptionBean.PatentDrugListBean> drugList) {
        if (CollectionUtils.isEmpty(drugList)) {
            tvAddDrug.setVisibility(View.VISIBLE);
            tvAddDrug.setText("＋添加");
        } else {
            tvAddDrug.setVisibility(isDiagnosisOffer ? View.GONE : View.VISIBLE);
            tvAddDrug.setText("存为常用");
            llAddDrug.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Both paths give the result of the patient case check: the early false happens only when that
     * check fails and the prescription section is not visible, and otherwise the same check is
     * returned.
     */
    public boolean checkForm() {
        if (!viewPatientTemplate.checkForm() &&
                viewPrescription.getVisibility() != View.VISIBLE)
            return false;

        return viewPatientTemplate.checkForm();
    }

    public PatentPrescriptionBean mPrescriptionBean;

    /**
     * Reloads the list straight from the stored bean's patentDrugList, for when a caller has
     * changed that bean after setData.
     */
    public void refreshDrugList() {
        mDrugList = mPrescriptionBean.patentDrugList;
        westAdapter.setNewData(mDrugList);
        resetView(mDrugList);
    }

    /**
     * Stores the bean and fills the view; the remark is reconciled first because diseaseInfo is
     * handed to the patient case view right after.
     */
    public void setData(BaseActivity activity, PatentPrescriptionBean entityShow) {
        this.activity = activity;
        mPrescriptionBean = entityShow;
        if (!TextUtils.isEmpty(entityShow.remark)) {
            // With a positive checkLevel the disease remark takes priority: an empty disease
            // remark clears the prescription remark. Otherwise the prescription remark and its
            // default flag are copied into diseaseInfo.
            if (entityShow.checkLevel > 0) {
                if (entityShow.diseaseInfo.remark.length() == 0) {
                    entityShow.remark = "";
                }
            } else {
                entityShow.diseaseInfo.remark = entityShow.remark;
                entityShow.diseaseInfo.showDefaultRemark = entityShow.showDefaultRemark;
            }
        }

        viewPatientTemplate.setData(entityShow.getDiagnosisList(), entityShow.getDiseaseInfo(), 0);
        mDrugList = entityShow.getPatentDrugList();
        tvTempName.setText(entityShow.tempName);
        // Only check levels 1, 2, 3 and 7 show the warning row; level 4, for example, hides both
        // the row and its text.
        if (entityShow.checkLevel == 1
                || entityShow.checkLevel == 2
                || entityShow.checkLevel == 3
                || entityShow.checkLevel == 7) {
            llWarm.setVisibility(VISIBLE);
            tvWarmTip.setVisibility(VISIBLE);
        } else {
            llWarm.setVisibility(GONE);
            tvWarmTip.setVisibility(GONE);
        }
        // The warning text comes from the last drug only. With warnNum 2 and allWarns 'A、B、', the
        // trailing separator is cut and the text reads '有2个风险告警：A、B'. A string that does not end
        // in '、' leaves the text unchanged, and warnNum 0 hides it.
        if (entityShow.patentDrugList.size() > 0) {
            int i = entityShow.getPatentDrugList().size();
            PatentPrescriptionBean.PatentDrugListBean patentDrugListBean = (PatentPrescriptionBean.PatentDrugListBean) entityShow.getPatentDrugList().get(i - 1);
            if (patentDrugListBean.warnNum > 0) {
                if (patentDrugListBean.allWarns.endsWith("、")) {
                    String substring = patentDrugListBean.allWarns.substring(0, patentDrugListBean.allWarns.length() - 1);
                    if (tvWarmTip != null)
                        tvWarmTip.setText("有" + patentDrugListBean.warnNum + "个风险告警：" + substring);
                }
            } else {
                if (tvWarmTip != null)
                    tvWarmTip.setVisibility(GONE);
            }
        }


        resetView(mDrugList);
        westAdapter.setNewData(mDrugList);
    }

    /**
     * Fills the view as setData does, then refills the patient case view through setDataAndShow.
     * With isDelete true the list becomes read-only: the row tap listener is removed, the adapter
     * is told to disable its items, and the add row and delete label are hidden.
     */
    public void setDataShown(BaseActivity activity, PatentPrescriptionBean entityShow, boolean isDelete) {
        setData(activity, entityShow);

        viewPatientTemplate.setDataAndShow(entityShow.getDiagnosisList(), entityShow.getDiseaseInfo(), 0, isDelete);

        if (isDelete) {
            westAdapter.setOnItemChildClickListener(null);
            westAdapter.setPreMedicineDisable(true);
            llAddDrug.setVisibility(GONE);
            tvDelete.setVisibility(View.GONE);
        }
        // Repeats the last-drug warning text from setData, using the same rules.
        if (entityShow.getPatentDrugList().size() > 0) {
            int i = entityShow.getPatentDrugList().size();
            PatentPrescriptionBean.PatentDrugListBean patentDrugListBean = (PatentPrescriptionBean.PatentDrugListBean) entityShow.getPatentDrugList().get(i - 1);
            if (patentDrugListBean.warnNum > 0) {
                if (patentDrugListBean.allWarns.endsWith("、")) {
                    String substring = patentDrugListBean.allWarns.substring(0, patentDrugListBean.allWarns.length() - 1);
                    if (tvWarmTip != null)
                        tvWarmTip.setText("有" + patentDrugListBean.warnNum + "个风险告警：" + substring);
                }
            } else {
                if (tvWarmTip != null)
                    tvWarmTip.setVisibility(GONE);
            }
        }

    }


    public void setOnItemEditClick(OnItemEditClick onItemEditClick) {
        this.onItemEditClick = onItemEditClick;
    }

    @Override
    public void setTag(int key, Object tag) {
        super.setTag(key, tag);
        if (key == R.id.patient_case_template_tag) {
            viewPatientTemplate.setTag(R.id.patient_case_template_tag, tag);
        }
    }

    /**
     * Keeps the stored bean and the label in step; mPrescriptionBean is only set by setData, so
     * that must run first.
     */
    public void updateTempName(String tempName) {
        mPrescriptionBean.tempName=tempName;
        tvTempName.setText(tempName);
    }
}
