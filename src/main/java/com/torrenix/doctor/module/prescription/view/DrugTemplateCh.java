/*
 * Form row for one Chinese herbal medicine entry with unit, amount and remark fields, tied to a
 * prescription item by setData. Tapping the unit or remark field or its icon posts a dictionary
 * query to the server. The returned entries are offered in a single-choice action sheet, and the
 * chosen name is written both to the field and into the bound item. Views are bound with
 * ButterKnife during construction, so every constructor goes through initView.
 */
package com.torrenix.doctor.module.prescription.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import json.JsonObjectBuilder;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.doctor.R;
import com.torrenix.doctor.module.chat.bean.ChinesePrescriptionBean;
import com.torrenix.doctor.module.prescription.bean.ActionSheetBean;
import com.torrenix.doctor.module.prescription.bean.DictionaryBean;
import com.torrenix.doctor.module.prescription.utils.ActionSheetUtils;
import com.torrenix.library.http.request.PostRequest;
import com.torrenix.library.utils.CollectionUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import http.HttpClient;

import app.common.ToastUtils;

/**
 * @desc ： 中草药模板
 */

public class DrugTemplateCh extends FrameLayout {

    public static final String TAG = DrugTemplateCh.class.getSimpleName();
    /**
     * Filled with 20 placeholder entries labelled by their index at construction.
     */
    private List<ActionSheetBean> options;

    @BindView(R.id.et_unit_cn)
    EditText etUnit;
    @BindView(R.id.ll_unit)
    LinearLayout llUnit;
    @BindView(R.id.et_amount_cn)
    AmountNumberView etAmount;
    @BindView(R.id.et_remarks)
    EditText etRemarks;
    @BindView(R.id.ll_remarks)
    LinearLayout llRemarks;

    /**
     * Set by setData; the action-sheet callbacks write unit and comment straight into it, so
     * setData must be called before the user picks from a sheet.
     */
    private ChinesePrescriptionBean.DecoctionPiecesListBean chineseMedicineBean;

    public DrugTemplateCh(@NonNull Context context) {
        super(context);
        initView();
    }

    public DrugTemplateCh(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DrugTemplateCh(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initData() {
        options = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            ActionSheetBean actionSheetBean = new ActionSheetBean();
            actionSheetBean.label = "选项" + i;
            options.add(actionSheetBean);
        }
    }

    private void initView() {
        // The layout is inflated into this view before binding, because binding looks up its child
        // ids.
        inflate(getContext(), R.layout.item_drug_detail_temp_ch, this);
        ButterKnife.bind(this);
        initData();
    }

    /**
     * 中草药字典查询
     */
    private void searchDictionary(final int type) {
        // The request body is a JSON object holding only the dictionary type, e.g. {"type":12} for
        // units.
        JsonObjectBuilder jsonObjectBuilder = new JsonObjectBuilder();
        jsonObjectBuilder.addNumber("type", type);
        PostRequest<DictionaryBean> request = HttpClient.post("/his/api/dict/searchDictionary");
        request.upJson(jsonObjectBuilder.toString());
        request.mock(false);
        // The tag is the class name, so requests from all instances share it.
        request.tag(TAG);
        request.execute(new GCallback<DictionaryBean>(null, true) {
            @Override
            public void onGSuccess(GResponse<DictionaryBean> response) {
                // Unbinding clears the bound fields, so a null field means the view was unbound
                // before the reply came, and the result is dropped.
                if (etUnit == null) {
                    return;
                }
                // Failed responses, or ones without data, show the server message as a toast; an
                // empty list ends silently.
                if (!response.isOk() || response.data == null) {
                    ToastUtils.showToast(DrugTemplateCh.this.getContext(), response.msg);
                    return;
                }
                DictionaryBean.BodyBean body = response.data.body;
                if (CollectionUtils.isEmpty(body.dictList)) {
                    // 字典数据无数据
                    return;
                }
                List<DictionaryBean.BodyBean.DictListBean> dictList = body.dictList;
                // Only types 12 and 9 open a sheet; any other type is ignored once the reply
                // arrives.
                switch (type) {
                    // 单位字典
                    case 12:
                        ActionSheetUtils.getInstance().showSingleActionSheet(DrugTemplateCh.this.getContext(), "选择单位", dictList, new ActionSheetUtils.CallBack<DictionaryBean.BodyBean.DictListBean>() {
                            @Override
                            public void onCallBack(int position, DictionaryBean.BodyBean.DictListBean bean) {
                                // Entries without a Chinese name are ignored, leaving both the
                                // field and the item unchanged.
                                if (bean != null && bean.cnName != null) {
                                    String unit = bean.cnName;
                                    chineseMedicineBean.unit = unit;
                                    etUnit.setText(unit);
                                }
                            }
                        });
                        break;
                    // 备注字典
                    case 9:
                        ActionSheetUtils.getInstance().showSingleActionSheet(DrugTemplateCh.this.getContext(), "选择备注", dictList, new ActionSheetUtils.CallBack<DictionaryBean.BodyBean.DictListBean>() {
                            @Override
                            public void onCallBack(int position, DictionaryBean.BodyBean.DictListBean bean) {
                                if (bean != null && bean.cnName != null) {
                                    String comment = bean.cnName;
                                    chineseMedicineBean.comment = comment;
                                    etRemarks.setText(comment);
                                }
                            }
                        });
                        break;
                }


            }
        });
    }

    @OnClick({R.id.et_unit_cn, R.id.et_remarks, R.id.iv_unit, R.id.iv_remarks})
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The remark field or icon queries dictionary 9, and the unit field or icon queries
        // dictionary 12.
        int id = view.getId();
        // 备注字典
        if (id == R.id.et_remarks || id == R.id.iv_remarks) {
            searchDictionary(9);
        }

        // 单位字典
        else if (id == R.id.et_unit_cn || id == R.id.iv_unit) {
            searchDictionary(12);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @SuppressLint("SetTextI18n")
    public void setData(ChinesePrescriptionBean.DecoctionPiecesListBean medicineBean) {
        chineseMedicineBean = medicineBean;
        // Unit and comment are shown as stored; the amount text is set on the inner EditText,
        // which also makes AmountNumberView parse it and notify its own listener.
        etUnit.setText(medicineBean.unit);
        String amount = medicineBean.value + "";
        // Whole values like 10.0 are shown as "10", while 7.5 stays "7.5".
        if (amount.endsWith(".0")) {
            this.etAmount.getEditText().setText(amount.substring(0, amount.length() - 2));
        } else {
            this.etAmount.getEditText().setText(amount);
        }

        etRemarks.setText(medicineBean.comment);
    }


}
