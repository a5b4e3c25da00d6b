/*
 * A card view for one Chinese-herbal prescription. setData takes a ChinesePrescriptionBean, fills
 * the nested patient-case and prescription sub-views, and lists the decoction pieces in a
 * RecyclerView. It also toggles the warning and add-drug areas. The bean and mDrugList are shared
 * by every handler: piece deletion, usage or unit picks fetched from a dictionary request, and the
 * per-dose recalculation triggered from the prescription sub-view. Each handler changes pieces in
 * place and then pushes the list back into the adapter. setData must run before refreshDrugList,
 * updateTempName or any of these handlers, since they read the bean or list that it installs.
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
import androidx.recyclerview.widget.RecyclerView;

import json.JsonObjectBuilder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrenix.basics.base.BaseActivity;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.view.widget.SweetAlertDialog;
import com.torrenix.doctor.R;
import com.torrenix.doctor.module.chat.bean.ChinesePrescriptionBean;
import com.torrenix.doctor.module.prescription.adapter.PrescriptionChAdapter;
import com.torrenix.doctor.module.prescription.bean.DictionaryBean;
import com.torrenix.doctor.module.prescription.utils.ActionSheetUtils;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.http.request.PostRequest;
import com.torrenix.library.utils.CollectionUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import http.HttpClient;

import app.common.ToastUtils;

public class PatientChTemplate extends FrameLayout {

    public static final String TAG = PatientChTemplate.class.getSimpleName();

    @BindView(R.id.tv_delete)
    public TextView tvDelete;//删除
    @BindView(R.id.view_patient_template)
    PatientCaseTemplate viewPatientTemplate;
    @BindView(R.id.rv_drug_list)
    RecyclerView rvDrugList;//药品列表
    @BindView(R.id.tv_add_drug)
    public TextView tvAddDrug;//保存模板
    @BindView(R.id.ll_add_drug)
    public LinearLayout llAddDrug;//保存模板父容器
    @BindView(R.id.tvChannelName)
    public TextView tvChannelName;//标签
    @BindView(R.id.view_prescription)
    PrescriptionTemplate viewPrescription;//处方信息
    @BindView(R.id.tv_temp_name)
    TextView tvTempName;//模板名称
    @BindView(R.id.ll_warm)
    LinearLayout llWarm;//警告容器
    @BindView(R.id.star_history)
    public TextView tvStarHistory;//病史*
    @BindView(R.id.star_allergy)
    public TextView tvStarAllergy;//过敏史*
    @BindView(R.id.ll_warm_tip)
    @Nullable
    public TextView tvWarmTip;//警告提示x条

    /**
     * Set by setData. Its piece list and diseaseInfo are changed in place below, so anyone holding
     * the same bean sees the edits.
     */
    public ChinesePrescriptionBean mChinesePrescriptionBean;//原始数据
    /**
     * The list the adapter shows. It is re-read from
     * mChinesePrescriptionBean.getDecoctionPiecesList() in setData, refreshDrugList and the dose
     * callback, and deletion removes from it directly.
     */
    private List<ChinesePrescriptionBean.DecoctionPiecesListBean> mDrugList;//真实数据
    private PrescriptionChAdapter chAdapter;
    private BaseActivity activity;

    public PatientChTemplate(@NonNull Context context) {
        super(context);
        initView();
    }

    public PatientChTemplate(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PatientChTemplate(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Shared by all three constructors. It inflates the layout into this frame, binds the fields,
     * then wires the adapter and both callbacks; the binding must come first because every view
     * field is null until ButterKnife.bind returns.
     */
    private void initView() {
        inflate(getContext(), R.layout.item_patient_ch_template, this);
        ButterKnife.bind(this);
        viewPrescription.setVisibility(View.VISIBLE);
        viewPrescription.mPrescriptionBean = mChinesePrescriptionBean;

        chAdapter = new PrescriptionChAdapter();
        rvDrugList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDrugList.setAdapter(chAdapter);
        // Child clicks carry an adapter position. The delete path uses that same position later,
        // after a dialog, to index mDrugList; the dictionary path takes the piece at click time.
        chAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The piece is read at click time and handed unchanged to the edit listener for
                // both the edit icon and the content area.
                ChinesePrescriptionBean.DecoctionPiecesListBean bean = (ChinesePrescriptionBean.DecoctionPiecesListBean) adapter.getItem(position);
                if (view.getId() == R.id.image_edit) {
                    if (onItemEditClick != null)
                        onItemEditClick.item(bean);
                } else if (view.getId() == R.id.iv_delete || view.getId() == R.id.iv_delete1) {

                    // Deletion waits for confirmation, and the negative button does nothing, so
                    // cancelling leaves the list and adapter untouched.
                    new SweetAlertDialog.Builder(getContext())
                            .setTitle("温馨提示")
                            .setMessage("确定删除该药品?")
                            .setPositiveButton("确定", new SweetAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(Dialog dialog, int which, String text) {
                                    // Removes the row at the captured position, re-feeds the
                                    // adapter, and recomputes the add-drug controls, which hide
                                    // once the list becomes empty.
                                    mDrugList.remove(position);
                                    adapter.setNewData(mDrugList);
                                    resetView(mDrugList);
                                }
                            })
                            .setNegativeButton("取消", new SweetAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(Dialog dialog, int which, String text) {

                                }
                            })
                            .show();
                } else if (view.getId() == R.id.vContent) {
                    if (onItemEditClick != null)
                        onItemEditClick.item(bean);
                } else if (view.getId() == R.id.ll_usage_selector) {
                    // Type codes 9 and 12 select which dictionary is fetched and which piece field
                    // the chosen entry overwrites; see searchDictionary.
                    searchDictionary(9, position);//用法
                } else if (view.getId() == R.id.ll_unit_selector) {
                    searchDictionary(12, position);//单位
                }
            }
        });

        // Receives number text from the prescription sub-view and uses it as the divisor for each
        // piece's single dose. Empty text or 0 returns before any piece is touched, which also
        // keeps the division below from using zero.
        viewPrescription.setOnItemEditClick(new PrescriptionTemplate.OnItemEditClick() {
            @Override
            public void item(String str) {
                if (str == null || str.length() <= 0) {//str 计算格式输入内容
                    return;
                }
                int _str = Integer.parseInt(str);
                if (_str == 0) {
                    return;
                }
                // The list is refetched from the bean here, so the recalculation covers the bean's
                // current pieces and also sets mDrugList.
                mDrugList = mChinesePrescriptionBean.getDecoctionPiecesList();
                //更新每剂量
                for (ChinesePrescriptionBean.DecoctionPiecesListBean bean : mDrugList) {
                    // A piece is recalculated only when it has a quantity and an orScene and the
                    // prescription's tcmRxDosage exists with originalScene "total". Every other
                    // piece keeps its values.
                    if (bean.quantity != null && bean.orScene != null && mChinesePrescriptionBean.diseaseInfo.tcmRxDosage != null) {
                        if (mChinesePrescriptionBean.diseaseInfo.tcmRxDosage.originalScene != null && mChinesePrescriptionBean.diseaseInfo.tcmRxDosage.originalScene.equals("total")) {
                            // scene becomes "single" before any parsing, so it stays changed even
                            // if the parsing below throws.
                            bean.scene = "single";//一次
                            double doubleValue = 0;
                            try {
                            // Pieces whose own originalScene is "total" divide their
                            // totalQuantity; all others divide their quantity.
                            if (bean.originalScene != null && bean.originalScene.equals("total")) {//除不尽计算总量需要用总量除
                                doubleValue = Double.parseDouble(bean.totalQuantity);
                            } else {
                                doubleValue = Double.parseDouble(bean.quantity);
                            }
                                BigDecimal b1 = new BigDecimal(doubleValue);
                                BigDecimal b2 = new BigDecimal(_str);
                                // Example: quantity "10" with str "3" gives res1 = 3.33, stored as
                                // singalQuantity. res2 = 3.3333333333 and res3 = 3.33, so res4 =
                                // 0.0033333333, which is not zero, and remainder becomes 1. With
                                // "9" and "3", res2 = 3.0000000000 equals res3, so remainder is 0.
                                BigDecimal res1 = b1.divide(b2, 2, RoundingMode.HALF_UP);
                                BigDecimal res2 = b1.divide(b2, 10, RoundingMode.HALF_UP);

                                //保留两位小数
                                BigDecimal res3 = res2.setScale(2, RoundingMode.HALF_UP);
                                BigDecimal res4 = res2.subtract(res3);
                                bean.singalQuantity = res1.toString();

                                // remainder records whether the two-decimal singalQuantity is
                                // exact to ten places (0) or was rounded (1).
                                if (res4.compareTo(BigDecimal.ZERO) == 0) {//能否除尽的标志
                                    bean.remainder = 0;
                                } else {
                                    bean.remainder = 1;
                                }

                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (ArithmeticException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
                // Only the adapter is refreshed here; resetView is not rerun, so the add-drug
                // controls keep their current state.
                chAdapter.setNewData(mDrugList);
            }
        });
    }

    /**
     * 字典查询
     *
     * @param type     9:用法 12:单位
     * @param position
     */
    private void searchDictionary(int type, int position) {
        // The piece is captured before the request, so the later selection writes to that same
        // object even if the list changes while the request or sheet is open.
        final ChinesePrescriptionBean.DecoctionPiecesListBean pieceBean = mDrugList.get(position);
        JsonObjectBuilder jsonBuilder = new JsonObjectBuilder();
        // The request body is a JSON object carrying only the type number.
        jsonBuilder.addNumber("type", type);
        PostRequest<DictionaryBean> doctorRequest = HttpClient.post("/his/api/dict/searchDictionary");
        doctorRequest.upJson(jsonBuilder.toString());
        doctorRequest.mock(false).tag(TAG)
                .execute(new GCallback<DictionaryBean>(null, true) {
                    @Override
                    public void onGSuccess(GResponse<DictionaryBean> response) {
                        // The toast with response.msg appears only when the response is not ok or
                        // has no data. An ok response with data returns silently, even when
                        // dictList is empty or the type is neither 9 nor 12.
                        if (response.isOk()) {
                            if (response.data != null) {
                                DictionaryBean.BodyBean bodyBean = response.data.body;
                                if (!CollectionUtils.isEmpty(bodyBean.dictList)) {
                                    List<DictionaryBean.BodyBean.DictListBean> dictList = bodyBean.dictList;
                                    switch (type) {
                                        case 9://用法
                                            ActionSheetUtils.getInstance().showSingleActionSheet(getContext(), "选择备注", dictList, new ActionSheetUtils.CallBack<DictionaryBean.BodyBean.DictListBean>() {
                                                @Override
                                                public void onCallBack(int index, DictionaryBean.BodyBean.DictListBean bean) {
                                                    if (bean != null) {
                                                        if (bean.cnName != null) {
                                                            ChinesePrescriptionBean.DecoctionPiecesListBean bodyBean = pieceBean;
                                                            // A usage choice is written to both comment and
                                                            // boilingMethod, and then the whole list is re-fed
                                                            // so the row redraws.
                                                            bodyBean.comment = bean.cnName;
                                                            bodyBean.boilingMethod = bean.cnName;
                                                            chAdapter.setNewData(mDrugList);
                                                        }
                                                    }
                                                }
                                            });
                                            break;
                                        case 12://单位
                                            ActionSheetUtils.getInstance().showSingleActionSheet(getContext(), "选择单位", dictList, new ActionSheetUtils.CallBack<DictionaryBean.BodyBean.DictListBean>() {
                                                @Override
                                                public void onCallBack(int index, DictionaryBean.BodyBean.DictListBean bean) {
                                                    if (bean != null) {
                                                        if (bean.cnName != null) {
                                                            ChinesePrescriptionBean.DecoctionPiecesListBean bodyBean = pieceBean;
                                                            // A unit choice replaces only the piece's unit.
                                                            bodyBean.unit = bean.cnName;
                                                            chAdapter.setNewData(mDrugList);
                                                        }
                                                    }
                                                }
                                            });
                                            break;
                                    }
                                }
                                return;
                            }
                        }
                        ToastUtils.showToast(getContext(), response.msg);
                    }
                });

    }

    /**
     * 校验表单
     */
    public boolean checkForm() {
        // Returns true if the patient-case template's check returns true. Otherwise the
        // prescription sub-view's check decides, but only while that view is visible; a hidden
        // prescription view yields false.
        if (viewPatientTemplate.checkForm()) {
            return true;
        } else if (viewPrescription.getVisibility() == View.VISIBLE) {
            if (viewPrescription.checkForm()) {
                return true;
            }
        }
        return false;
    }

    public PatientCaseTemplate getViewPatientTemplate() {
        return viewPatientTemplate;
    }

    /**
     * Lets callers that changed the bean's pieces from outside re-read the list, re-feed the
     * adapter and recompute the add-drug controls. setData must have set the bean first.
     */
    public void refreshDrugList() {
        mDrugList = mChinesePrescriptionBean.getDecoctionPiecesList();
        chAdapter.setNewData(mDrugList);
        resetView(mDrugList);
    }

    /**
     * When the list is reported empty, the text becomes "＋添加" and the container is hidden, while
     * tvAddDrug's own visibility is left as it was. Otherwise the first piece alone decides: a
     * non-empty scene other than "single2" hides both container and button, and a null, empty or
     * "single2" scene shows both.
     */
    public void resetView(List<ChinesePrescriptionBean.DecoctionPiecesListBean> mPackageList) {
        if (CollectionUtils.isEmpty(mPackageList)) {
            tvAddDrug.setText("＋添加");
            llAddDrug.setVisibility(View.GONE);
        } else {
            tvAddDrug.setText("存为常用");
            ChinesePrescriptionBean.DecoctionPiecesListBean bean = mPackageList.get(0);
            String scene = bean.scene;
            if (scene != null && scene.length() > 0 && !bean.scene.equals("single2")) {
                llAddDrug.setVisibility(View.GONE);//常用组方添加
                tvAddDrug.setVisibility(View.GONE);
            } else {
                llAddDrug.setVisibility(View.VISIBLE);//常用组方添加
                tvAddDrug.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setData(BaseActivity activity, ChinesePrescriptionBean chinesePrescriptionBean) {
        this.activity = activity;
        this.mChinesePrescriptionBean = chinesePrescriptionBean;

        // This single-argument setTag stores the prescription number in the view's plain tag and
        // does not pass through the keyed setTag override below.
        setTag(chinesePrescriptionBean.prescriptionNo);
        List<ChinesePrescriptionBean.DecoctionPiecesListBean> decoctionPiecesList = chinesePrescriptionBean.decoctionPiecesList;
        if (decoctionPiecesList != null) {
            // Seeds orScene from scene where orScene is null or empty. The dose callback requires
            // a non-null orScene, so this lets it process pieces that arrived with a scene.
            for (ChinesePrescriptionBean.DecoctionPiecesListBean bean : decoctionPiecesList) {
                if (bean.scene != null) {
                    if (bean.orScene == null || bean.orScene.length() == 0) {
                        bean.orScene = bean.scene;
                    }
                }
            }
        }

        // The remark sync runs only when the bean has a remark. With checkLevel above 0, the
        // bean's remark is cleared if diseaseInfo's remark is empty. Otherwise the bean's remark
        // and showDefaultRemark are copied into diseaseInfo before the patient-case view reads it.
        if (!TextUtils.isEmpty(chinesePrescriptionBean.remark)) {
            if (chinesePrescriptionBean.checkLevel > 0) {
                if (chinesePrescriptionBean.diseaseInfo.remark.length() == 0) {//置空
                    chinesePrescriptionBean.remark = "";
                }
            } else {
                //修改备注
                chinesePrescriptionBean.diseaseInfo.remark = chinesePrescriptionBean.remark;
                chinesePrescriptionBean.diseaseInfo.showDefaultRemark = chinesePrescriptionBean.showDefaultRemark;
            }
        }

        //主要诊断
        viewPatientTemplate.setData(chinesePrescriptionBean.getDiagnosisList(), chinesePrescriptionBean.getDiseaseInfo(), 1);
        //处方信息
        viewPrescription.setData(chinesePrescriptionBean);

        mDrugList = chinesePrescriptionBean.getDecoctionPiecesList();
        tvTempName.setText(chinesePrescriptionBean.tempName);

        // Check levels 1, 2, 3 and 7 show the warning area; any other level hides it.
        if (chinesePrescriptionBean.checkLevel == 1 || chinesePrescriptionBean.checkLevel == 2
                || chinesePrescriptionBean.checkLevel == 3 || chinesePrescriptionBean.checkLevel == 7) {
            llWarm.setVisibility(VISIBLE);//警告容器
            tvWarmTip.setVisibility(VISIBLE);
        } else {
            llWarm.setVisibility(GONE);//警告容器
            tvWarmTip.setVisibility(GONE);
        }
        resetView(mDrugList);
        chAdapter.setNewData(mDrugList);
        // Only the last piece's warnNum and allWarns feed the warning tip.
        if (chinesePrescriptionBean.getDecoctionPiecesList().size() > 0) {
            int size = chinesePrescriptionBean.getDecoctionPiecesList().size();
            ChinesePrescriptionBean.DecoctionPiecesListBean listBean = chinesePrescriptionBean.getDecoctionPiecesList().get(size - 1);

            if (listBean.warnNum > 0) {
                // Example: warnNum 2 with allWarns "A、B、" gives "有2个风险告警：A、B". The text is set
                // only when allWarns ends with "、"; otherwise the tip keeps its previous text.
                if (listBean.allWarns.endsWith("、")) {
                    String substring = listBean.allWarns.substring(0, listBean.allWarns.length() - 1);
                    if (tvWarmTip != null) {
                        tvWarmTip.setText("有" + listBean.warnNum + "个风险告警：" + substring);
                    }
                }
            } else {
                // A warnNum of 0 or less hides the tip even at a warning level, while llWarm keeps
                // the visibility chosen above.
                if (tvWarmTip != null)
                    tvWarmTip.setVisibility(GONE);
            }
        }
    }

    /**
     * Receives the piece whose edit icon or content area was clicked. With no listener set, those
     * clicks do nothing.
     */
    public interface OnItemEditClick {
        void item(ChinesePrescriptionBean.DecoctionPiecesListBean bean);
    }

    private OnItemEditClick onItemEditClick;

    public void setOnItemEditClick(OnItemEditClick onItemEditClick) {
        this.onItemEditClick = onItemEditClick;
    }

    /**
     * Forwards only the patient_case_template_tag key to the nested patient-case view, so both
     * views carry the same value; other keys stay on this view.
     */
    @Override
    public void setTag(int key, Object tag) {
        super.setTag(key, tag);
        if (key == R.id.patient_case_template_tag) {
            viewPatientTemplate.setTag(R.id.patient_case_template_tag, tag);
        }
    }

    /**
     * Keeps the bean and the label in step. It writes to the bean, so setData must have run first.
     */
    public void updateTempName(String tempName) {
        mChinesePrescriptionBean.tempName = tempName;
        tvTempName.setText(tempName);
    }
}
