/*
 * Shows and edits the dosage details of an herbal prescription, keeping a shared
 * ChinesePrescriptionBean in step with its fields. setData stores the bean and fills the fields
 * from it. Typed fields write back through text watchers. Picker fields build a fixed 1–30 day
 * list locally, or fetch a dictionary list from the server by type code. Each list opens in a
 * single-choice action sheet whose callback fills both the field and the bean. checkForm then
 * validates the fields in a fixed order before the caller uses the bean.
 */
package com.torrenix.doctor.module.prescription.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.callback.NetListener;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.http.model.NetworkParam;
import com.torrenix.doctor.R;
import com.torrenix.doctor.module.chat.bean.ChinesePrescriptionBean;
import com.torrenix.doctor.module.prescription.bean.ActionSheetBean;
import com.torrenix.doctor.module.prescription.bean.DictionaryBean;
import com.torrenix.doctor.module.prescription.bean.DictionaryBean.BodyBean;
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
 * Implements NetListener so that it can be handed to GCallback in searchDictionary. Its start, end
 * and error hooks are empty, and isCancel returns false.
 */
public class PrescriptionTemplate extends FrameLayout implements NetListener {

    /**
     * Used as the tag on every dictionary request this view sends.
     */
    public static final String TAG = PrescriptionTemplate.class.getSimpleName();
    @BindView(R.id.et_frequency)
    EditText etFrequency;
    @BindView(R.id.ll_frequency)
    LinearLayout llFrequency;
    @BindView(R.id.et_dosage)
    EditText etDosage;
    @BindView(R.id.ll_dosage)
    LinearLayout llDosage;
    @BindView(R.id.et_require)
    EditText etRequire;
    @BindView(R.id.ll_require)
    LinearLayout llRequire;
    @BindView(R.id.et_amount)
    EditText etAmount;
    @BindView(R.id.et_dosage_day)
    EditText etDosageDay;
    @BindView(R.id.et_use)
    EditText etUse;
    @BindView(R.id.ll_use)
    LinearLayout llUse;
    /**
     * Null until setData runs. The text watchers check for null, but the picker and dictionary
     * callbacks write into it directly, so setData must be called before the user opens any
     * picker.
     */
    public ChinesePrescriptionBean mPrescriptionBean;

    public PrescriptionTemplate(@NonNull Context context) {
        super(context);
        initView();
    }

    public PrescriptionTemplate(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PrescriptionTemplate(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Called from all three constructors. The layout must be inflated into this FrameLayout before
     * binding, because the binding looks the views up by id inside it. Every listener below relies
     * on those bound fields.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.item_drug_detail_temp_case, this);
        ButterKnife.bind(this);
        // The cursor move is posted 100 ms later so it runs after focus handling has settled,
        // leaving the caret after the existing text (for "12" the selection becomes 2).
        etAmount.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etAmount.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String content = etAmount.getText().toString();
                            //重新设置光标
                            etAmount.setSelection(content.length());
                        }
                    }, 100);
                }
            }
        });
        etDosageDay.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etDosageDay.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String content = etDosageDay.getText().toString();
                            //重新设置光标
                            etDosageDay.setSelection(content.length());
                        }
                    }, 100);
                }
            }
        });
        // Watches the dose-count field. onTextChanged runs before afterTextChanged, so a value
        // reaches the bean before the range check can clear it.
        etAmount.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                String content = editable.toString().trim();
                if (!content.isEmpty()) {
                    try {
                        // Valid range is 1..999. For "0", setText("") re-enters this watcher with
                        // empty text, which clears the error first; the outer call then sets the
                        // "must be greater than 0" error, so it stays visible.
                        int number = Integer.parseInt(content);
                        if (number == 0) {
                            // 转换后数字为0，视为无效输入
                            etAmount.setText("");
                            etAmount.setError("输入值必须大于0");
                        } else if (number > 999) {
                            etAmount.setText("");
                            etAmount.setError("输入值必须小于999");
                        }else {
                            etAmount.setError(null);
                        }
                    } catch (NumberFormatException e) {
                        // 转换失败，输入非数字字符，视为无效输入
                        etAmount.setError("请输入有效数字");
                    }
                }else {
                    etAmount.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only a positive integer is pushed on; for example "3" sets totalDosage to "3"
                // and notifies the listener. The bean is updated only when a listener is
                // registered.
                if (mPrescriptionBean != null&&!charSequence.toString().trim().isEmpty()&&isPositiveNumber(charSequence.toString().trim())){
                    if (onItemEditClick!=null){
                        mPrescriptionBean.totalDosage = charSequence.toString().trim();
                        onItemEditClick.item(charSequence.toString().trim());
                    }
                }
            }
        });
        etDosageDay.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Copied verbatim after trimming, including the empty string, with no numeric
                // check.
                if (mPrescriptionBean != null) {
                    mPrescriptionBean.dailyDosage = charSequence.toString().trim();
                }
            }

            public void afterTextChanged(Editable editable) {
                etDosageDay.setError(null, null);
            }
        });
        // The day picker is built locally. It has 30 entries labelled "1天".."30天" with ids 1..30,
        // and the chosen id becomes totalCharge, so picking "7天" stores 7. etDosage's click
        // handler below repeats this.
        llDosage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                List<ActionSheetBean> list = new ArrayList<>();
                for (int i = 0; i < 30; i++) {
                    ActionSheetBean bean = new ActionSheetBean();
                    bean.label = (i + 1) + "天";
                    bean.id = i + 1;
                    list.add(bean);
                }
                ActionSheetUtils.getInstance().showSingleActionSheet(getContext(), "选择药量", list, new ActionSheetUtils.CallBack<ActionSheetBean>() {
                    @Override
                    public void onCallBack(int position, ActionSheetBean obj) {
                        etDosage.setText(obj.label);
                        mPrescriptionBean.totalCharge = obj.id;
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        etDosage.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                List<ActionSheetBean> list = new ArrayList<>();
                for (int i = 0; i < 30; i++) {
                    ActionSheetBean bean = new ActionSheetBean();
                    bean.label = (i + 1) + "天";
                    bean.id = i + 1;
                    list.add(bean);
                }
                ActionSheetUtils.getInstance().showSingleActionSheet(getContext(), "选择药量", list, new ActionSheetUtils.CallBack<ActionSheetBean>() {
                    @Override
                    public void onCallBack(int position, ActionSheetBean obj) {
                        etDosage.setText(obj.label);
                        mPrescriptionBean.totalCharge = obj.id;
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Any edit clears the error left on this field by checkForm. The frequency, usage and
        // requirement fields do the same below.
        etDosage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                etDosage.setError(null, null);
            }
        });
        // Frequency choices come from the server as dictionary type 25. The row container and the
        // field both open it.
        etFrequency.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                searchDictionary(25);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        llFrequency.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                searchDictionary(25);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        etFrequency.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                etFrequency.setError(null, null);
            }
        });
        // Usage choices are dictionary type 6.
        llUse.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                searchDictionary(6);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        etUse.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                searchDictionary(6);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        etUse.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                etUse.setError(null, null);
            }
        });
        // The requirement list depends on the current usage text: empty asks for type 7, "口服" for
        // 27, and "外用" for 26. Any other usage text sends no request, so nothing opens.
        llRequire.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                String str = etUse.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    searchDictionary(7);
                } else if (TextUtils.equals("口服", str)) {
                    searchDictionary(27);
                } else if (TextUtils.equals("外用", str)) {
                    searchDictionary(26);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        etRequire.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                String str = etUse.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    searchDictionary(7);
                } else if (TextUtils.equals("口服", str)) {
                    searchDictionary(27);
                } else if (TextUtils.equals("外用", str)) {
                    searchDictionary(26);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        etRequire.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                etRequire.setError(null, null);
            }
        });
        initData();
    }

    private void initData() {
    }

    /**
     * Returns false for empty, non-numeric, zero, negative or out-of-int-range text. For example
     * "5" gives true and "-5" gives false.
     */
    private static boolean isPositiveNumber(String text) {
        try {
            return Integer.parseInt(text) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Posts {"type": n} as JSON. On a successful reply with a non-empty list, showActionSheet
     * receives the same type, which selects the sheet title and the target field.
     */
    private void searchDictionary(int type) {
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.addNumber("type", type);
        PostRequest<DictionaryBean> httpRequest = HttpClient.post("/his/api/dict/searchDictionary")
                .upJson(builder.toString())
                .mock(false)
                .tag(TAG);
        httpRequest.execute(new GCallback<DictionaryBean>(this,true) {
            @Override
            public void onGSuccess(GResponse<DictionaryBean> response) {
                // The binding's unbind sets the view fields to null. A reply arriving after that
                // is dropped here, before any field is touched.
                if (llUse == null) {
                    return;
                }
                // A failed or empty response shows the server's message as a toast and opens no
                // sheet.
                if (!response.isOk() || response.data == null) {
                    ToastUtils.showToast(getContext(), response.msg);
                    return;
                }
                DictionaryBean.BodyBean body = response.data.body;
                // An empty dictionary list opens nothing and shows no message.
                if (!CollectionUtils.isEmpty(body.dictList)) {
                    List<BodyBean.DictListBean> list = body.dictList;
                    showActionSheet(list, type);
                }
            }
        });
    }

    /**
     * Usage (6) stores both name and id, and frequency (25) stores the name plus its id as
     * frequencyCode. The three requirement types store only the name. Any other type is ignored.
     */
    private void showActionSheet(List<BodyBean.DictListBean> list, int type) {
        switch (type) {
            case 6:
                ActionSheetUtils.getInstance().showSingleActionSheet(getContext(), "选择用法", list, new ActionSheetUtils.CallBack<BodyBean.DictListBean>() {
                    @Override
                    public void onCallBack(int position, BodyBean.DictListBean obj) {
                        etUse.setText(obj.cnName);
                        mPrescriptionBean.usage = obj.cnName;
                        mPrescriptionBean.usageId = obj.id;
                    }
                });
                break;
            case 7:
            case 27:
            case 26:
                ActionSheetUtils.getInstance().showSingleActionSheet(getContext(), "选择服用要求", list, new ActionSheetUtils.CallBack<BodyBean.DictListBean>() {
                    @Override
                    public void onCallBack(int position, BodyBean.DictListBean obj) {
                        etRequire.setText(obj.cnName);
                        mPrescriptionBean.requirement = obj.cnName;
                    }
                });
                break;
            case 25:
                ActionSheetUtils.getInstance().showSingleActionSheet(getContext(), "选择用药频率", list, new ActionSheetUtils.CallBack<BodyBean.DictListBean>() {
                    @Override
                    public void onCallBack(int position, BodyBean.DictListBean obj) {
                        etFrequency.setText(obj.cnName);
                        mPrescriptionBean.frequency = obj.cnName;
                        mPrescriptionBean.frequencyCode = obj.id;
                    }
                });
                break;
        }
    }

    public String getFormData() {
        return null;
    }

    /**
     * Returns true at the first failing check, after marking that field with an error and showing
     * a toast. It returns false only when every check passes. The order decides which error the
     * user sees first.
     */
    public boolean checkForm() {
        if (TextUtils.isEmpty(etAmount.getText().toString())) {
            etAmount.setError("请输入剂数");
            ToastUtils.showToast(getContext(), "请输入剂数");
            return true;
        }
        int amount;
        try {
            amount = Integer.parseInt(etAmount.getText().toString());
        } catch (NumberFormatException e) {
            etAmount.setError("请输入有效数字");
            ToastUtils.showToast(getContext(), "请输入有效数字");
            return true;
        }
        // Stricter than the typing check's 999 limit, so 150 is accepted while typing but rejected
        // here.
        if(amount > 100) {
            etAmount.setError("剂数最大100");
            ToastUtils.showToast(getContext(), "剂数最大100");
            return true;
        }
        if (TextUtils.isEmpty(etDosageDay.getText().toString())) {
            etDosageDay.setError("请输入每日剂量");
            ToastUtils.showToast(getContext(), "请输入每日剂量");
            return true;
        }
        if (TextUtils.isEmpty(etFrequency.getText().toString())) {
            etFrequency.setError("请选择用药频率");
            ToastUtils.showToast(getContext(), "请选择用药频率");
            return true;
        }
        if (TextUtils.isEmpty(etDosage.getText().toString())) {
            etDosage.setError("请选择药量");
            ToastUtils.showToast(getContext(), "请选择药量");
            return true;
        }
        // Non-empty day text is not enough on its own. The bean's day count must also be positive,
        // as set by the day picker or carried in through setData.
        if (mPrescriptionBean.totalCharge <= 0) {
            etDosage.setError("请选择药量");
            ToastUtils.showToast(getContext(), "请选择药量");
            return true;
        }
        if (TextUtils.isEmpty(etUse.getText().toString())) {
            etUse.setError("请选择用法");
            ToastUtils.showToast(getContext(), "请选择用法");
            return true;
        }
        if (TextUtils.isEmpty(etRequire.getText().toString())) {
            etRequire.setError("请选择服用要求");
            ToastUtils.showToast(getContext(), "请选择服用要求");
            return true;
        }
        return false;
    }

    /**
     * Defaults from diseaseInfo.tcmRxDosage apply only when both it and decoctionPiecesList are
     * present. Daily dosage, requirement and usage are filled only when empty. The final setText
     * calls fire the watchers, so the amount watcher notifies the listener again and dailyDosage
     * is written back.
     */
    public void setData(ChinesePrescriptionBean bean) {
        mPrescriptionBean = bean;
        if (mPrescriptionBean.diseaseInfo != null) {
            if (mPrescriptionBean.diseaseInfo.tcmRxDosage != null && mPrescriptionBean.decoctionPiecesList != null) {
                if (TextUtils.isEmpty(mPrescriptionBean.dailyDosage)) {
                    mPrescriptionBean.dailyDosage = String.valueOf(mPrescriptionBean.diseaseInfo.tcmRxDosage.dailyDosage);
                }
                if (mPrescriptionBean.diseaseInfo.tcmRxDosage.totalDosage > 0) {
                    // Unlike the other defaults, totalDosage is overwritten whenever no day count
                    // is set yet, even if it already has a value.
                    if (mPrescriptionBean.totalCharge == 0) {
                        mPrescriptionBean.totalDosage = String.valueOf(mPrescriptionBean.diseaseInfo.tcmRxDosage.totalDosage);
                    }
                    //  单次用药
                    if (mPrescriptionBean.diseaseInfo.tcmRxDosage.originalScene != null && mPrescriptionBean.diseaseInfo.tcmRxDosage.originalScene.equals("single")) {
                        etAmount.setEnabled(false);
                    }
                }
                if (TextUtils.isEmpty(mPrescriptionBean.requirement)) {
                    mPrescriptionBean.requirement = mPrescriptionBean.diseaseInfo.tcmRxDosage.requirement;
                }
                if (TextUtils.isEmpty(mPrescriptionBean.usage)) {
                    mPrescriptionBean.usage = mPrescriptionBean.diseaseInfo.tcmRxDosage.usage;
                }
            }
        }
        etAmount.setText(mPrescriptionBean.totalDosage);
        etDosageDay.setText(mPrescriptionBean.dailyDosage);
        etFrequency.setText(mPrescriptionBean.frequency);
        // Uses the same format as the picker labels, so 7 shows as "7天" and 0 leaves the field
        // empty.
        etDosage.setText(mPrescriptionBean.totalCharge > 0 ? mPrescriptionBean.totalCharge + "天" : "");
        etRequire.setText(mPrescriptionBean.requirement);
        etUse.setText(mPrescriptionBean.usage);
    }

    @Override
    public void onNetError(NetworkParam netWorkParam) {

    }

    @Override
    public void onNetStart(NetworkParam netWorkParam) {

    }

    @Override
    public void onNetEnd(NetworkParam netWorkParam) {

    }

    @Override
    public boolean isCancel() {
        return false;
    }
    /**
     * Receives the trimmed dose-count text each time a positive integer is typed or set.
     */
    public interface OnItemEditClick {
        void item(String title);
    }
    private OnItemEditClick onItemEditClick;

    public void setOnItemEditClick(OnItemEditClick onItemEditClick) {
        this.onItemEditClick = onItemEditClick;
    }
}
