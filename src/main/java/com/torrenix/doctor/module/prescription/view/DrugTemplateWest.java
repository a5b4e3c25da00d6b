/*
 * Form view for one western-drug entry of a prescription, tied to a PatentDrugListBean passed to
 * setData. setData fills the inputs from the bean. Taps on the usage, frequency and unit fields
 * then fetch a dictionary list from the server by type and show it as a single-choice sheet; the
 * days and dosage sheets are built locally. Each pick updates both the field and the same bean
 * object, so the caller's bean holds the edits. setData must run before any picker is used,
 * because every picker callback writes into the stored bean.
 */
package com.torrenix.doctor.module.prescription.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.doctor.R;
import com.torrenix.doctor.module.chat.bean.PatentPrescriptionBean;
import com.torrenix.doctor.module.prescription.bean.ActionSheetBean;
import com.torrenix.doctor.module.prescription.bean.DictionaryBean;
import com.torrenix.doctor.module.prescription.utils.ActionSheetUtils;
import com.torrenix.library.http.request.PostRequest;
import com.torrenix.library.utils.CollectionUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import json.JsonObjectBuilder;

import http.HttpClient;

public class DrugTemplateWest extends FrameLayout {

    @BindView(R.id.et_unit1)
    EditText etUnit1;
    @BindView(R.id.iv_unit1)
    LinearLayout ivUnit1;
    @BindView(R.id.ll_days)
    LinearLayout llDays;
    @BindView(R.id.et_days)
    EditText etDays;
    @BindView(R.id.et_frequency)
    EditText etFrequency;
    @BindView(R.id.ll_frequency)
    LinearLayout llFrequency;
    @BindView(R.id.et_number)
    EditText etNumber;
    @BindView(R.id.et_unit2)
    EditText etUnit2;
    @BindView(R.id.ll_unit2)
    LinearLayout llUnit2;
    @BindView(R.id.et_usage)
    EditText etUsage;
    @BindView(R.id.ll_usage)
    LinearLayout llUsage;
    @BindView(R.id.et_description)
    EditText etDescription;
    @BindView(R.id.et_special_remark)
    EditText etSpecialRemark;
    @BindView(R.id.av_amount)
    AmountNumberView avMount;
    @BindView(R.id.av_dosage)
    EditText avDosage;
    @BindView(R.id.iv_choose_dosage)
    LinearLayout ivChooseDosage;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.ll_unit1)
    LinearLayout llUnit1;
    @BindView(R.id.tv_unit1)
    TextView tvUnit1;

    /**
     * Choices for the days sheet; index i holds i + 1 days, which onClick relies on when it stores
     * the sheet id plus one as totalCharge.
     */
    private String[] days = {"1天", "2天", "3天", "4天", "5天", "6天", "7天",
            "8天", "9天", "10天", "11天", "12天", "13天", "14天", "15天", "16天",
            "17天", "18天", "19天", "20天", "21天", "22天", "23天", "24天", "25天", "26天", "27天", "28天", "29天", "30天"};

    /**
     * Every constructor ends in initView, so the layout is inflated and bound whichever
     * constructor is used.
     */
    public DrugTemplateWest(@NonNull Context context) {
        super(context);
        initView();
    }

    public DrugTemplateWest(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public DrugTemplateWest(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    /**
     * Builds the 51 dosage choices: index 0 is "适量" and indexes 1 to 50 hold that number as text,
     * so a choice's index equals its value except for the first.
     */
    private List<String> getNumbers() {
        List<String> list = new ArrayList();
        for (int i = 0; i < 51; i++) {
            if (i == 0) {
                list.add("适量");
            } else {
                list.add(i + "");
            }
        }
        return list;
    }

    private void initView() {
        // Inflation must come before ButterKnife.bind, since binding looks up the annotated fields
        // by id among the inflated children.
        View.inflate(getContext(), R.layout.item_drug_detail_temp_west, this);
        ButterKnife.bind(this);


        avDosage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // When the dosage is exactly "适量" no unit applies, so the unit text is cleared and
                // the unit row and divider are hidden; any other text shows them again.
                if (TextUtils.equals("适量", text)) {
                    etUnit1.setText("");
                    llUnit1.setVisibility(View.GONE);
                    viewLine.setVisibility(View.GONE);
                } else {
                    llUnit1.setVisibility(View.VISIBLE);
                    viewLine.setVisibility(View.VISIBLE);
                }
                //输入中混有“适”或“量”时，去掉这两个字
                if (((text.length() >= 3) || (text.length() == 1)) && (text.contains("适") || text.contains("量"))) {
                    if (text.contains("适")) {
                        text = text.replaceAll("适", "");
                    }
                    if (text.contains("量")) {
                        text = text.replaceAll("量", "");
                    }
                    // Setting the text re-enters this watcher, but the cleaned string holds
                    // neither character, so the second pass makes no further change; the cursor
                    // then goes to the end.
                    avDosage.setText(text);
                    avDosage.setSelection(text.length());
                }
            }
        });

    }

    /**
     * Posts {"type": type} to the dictionary endpoint, tagged with TAG, and opens a single-choice
     * sheet from the returned list: 1 usage, 2 frequency, 3 dosage unit, 4 dispensing unit. Other
     * type values and an empty list open nothing. A response that is not ok or has no data shows
     * response.msg as a toast.
     */
    private void searchDictionary(int type) {
        JsonObjectBuilder jsonObjectBuilder = new JsonObjectBuilder();
        jsonObjectBuilder.addNumber("type", type);
        HttpClient.post("/his/api/dict/searchDictionary").upJson(jsonObjectBuilder.toString()).mock(false).tag(TAG).execute(new GCallback<DictionaryBean>(null, true) {
            @Override
            public void onGSuccess(GResponse<DictionaryBean> response) {
                if (response.isOk() && response.data != null) {
                    // Returns quietly when etUsage is null, so no sheet opens and no field is
                    // written.
                    if (etUsage == null)
                        return;
                    List<DictionaryBean.BodyBean.DictListBean> dictList = response.data.body.dictList;
                    if (!CollectionUtils.isEmpty(dictList)) {
                        switch (type) {
                            case 1:
                                // Usage picks store both the display name and the dictionary id,
                                // frequency picks do the same with frequencyCode, and the two unit
                                // types store only the name.
                                ActionSheetUtils.getInstance().showSingleActionSheet(getContext(), "选择用法", dictList, new ActionSheetUtils.CallBack<DictionaryBean.BodyBean.DictListBean>() {
                                    @Override
                                    public void onCallBack(int position, DictionaryBean.BodyBean.DictListBean bean) {
                                        etUsage.setText(bean.cnName);
                                        //刷新数据源
                                        patentDrugListBean.usage = bean.cnName;
                                        patentDrugListBean.usageId = bean.id;
                                    }
                                });
                                break;
                            case 2:
                                ActionSheetUtils.getInstance().showSingleActionSheet(getContext(), "选择用药频率", dictList, new ActionSheetUtils.CallBack<DictionaryBean.BodyBean.DictListBean>() {
                                    @Override
                                    public void onCallBack(int position, DictionaryBean.BodyBean.DictListBean bean) {
                                        etFrequency.setText(bean.cnName);
                                        patentDrugListBean.frequency = bean.cnName;
                                        patentDrugListBean.frequencyCode = bean.id;
                                    }
                                });
                                break;
                            case 3:
                                ActionSheetUtils.getInstance().showSingleActionSheet(getContext(), "选择单位", dictList, new ActionSheetUtils.CallBack<DictionaryBean.BodyBean.DictListBean>() {
                                    @Override
                                    public void onCallBack(int position, DictionaryBean.BodyBean.DictListBean bean) {
                                        etUnit1.setText(bean.cnName);
                                        patentDrugListBean.dosageUnit = bean.cnName;
                                    }
                                });
                                break;
                            case 4:
                                ActionSheetUtils.getInstance().showSingleActionSheet(getContext(), "选择开药单位", dictList, new ActionSheetUtils.CallBack<DictionaryBean.BodyBean.DictListBean>() {
                                    @Override
                                    public void onCallBack(int position, DictionaryBean.BodyBean.DictListBean bean) {
                                        etUnit2.setText(bean.cnName);
                                        patentDrugListBean.totalDosageUnit = bean.cnName;
                                    }
                                });
                                break;
                        }
                    }
                } else {
                    ToastUtils.showToast(getContext(), response.msg);
                }
            }
        });
    }

    /**
     * The text field and its icon map to the same action, so tapping either behaves alike. Usage,
     * frequency and both units go through searchDictionary; the days and dosage lists are built
     * here. Analytics tracking runs after whichever branch ran.
     */
    @OnClick({R.id.et_usage, R.id.iv_usage, R.id.et_unit1, R.id.iv_unit1, R.id.et_frequency, R.id.iv_frequency,
            R.id.et_unit2, R.id.iv_unit2, R.id.et_days, R.id.iv_days, R.id.iv_choose_dosage})
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.et_usage || id == R.id.iv_usage) {//选择用法
            searchDictionary(1);
        } else if (id == R.id.et_unit1 || id == R.id.iv_unit1) {//单位
            searchDictionary(3);
        } else if (id == R.id.et_frequency || id == R.id.iv_frequency) {//用药频率
            searchDictionary(2);
        } else if (id == R.id.et_days || id == R.id.iv_days) {//天数
            List<ActionSheetBean> list = new ArrayList<>();
            for (int i = 0; i < days.length; i++) {
                ActionSheetBean actionSheetBean = new ActionSheetBean();
                actionSheetBean.label = days[i];
                actionSheetBean.id = i;
                list.add(actionSheetBean);
            }
            ActionSheetUtils.getInstance().showSingleActionSheet(getContext(),
                    "选择药量", list, new ActionSheetUtils.CallBack<ActionSheetBean>() {
                        @Override
                        public void onCallBack(int position, ActionSheetBean bean) {
                            etDays.setText(bean.label);
                            //刷新数据源
                            patentDrugListBean.totalCharge = bean.id + 1;
                        }
                    });
        } else if (id == R.id.et_unit2 || id == R.id.iv_unit2) {//开药单位
            searchDictionary(4);
        } else if (id == R.id.iv_choose_dosage) {//选择用量
            List<ActionSheetBean> list = new ArrayList<>();
            List<String> numbers = getNumbers();
            for (int i = 0; i < numbers.size(); i++) {
                ActionSheetBean actionSheetBean = new ActionSheetBean();
                actionSheetBean.label = numbers.get(i);
                actionSheetBean.id = i;
                list.add(actionSheetBean);
            }
            ActionSheetUtils.getInstance().showSingleActionSheet(getContext(),
                    "选择用量", list, new ActionSheetUtils.CallBack<ActionSheetBean>() {
                        @Override
                        public void onCallBack(int position, ActionSheetBean bean) {
                            // Setting the label also fires the dosage watcher, which hides the
                            // unit row for "适量"; the bean's dosageUnit is cleared below to match.
                            avDosage.setText(bean.label);
                            avDosage.setSelection(bean.label.length());
                            //刷新数据源
                            patentDrugListBean.dosage = bean.label;
                            if (TextUtils.equals("适量", bean.label)) {
                                patentDrugListBean.dosageUnit = "";
                            }
                        }
                    });
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Limits decimal places by checking only the text before the edit. With dest "1.234" the part
     * after the dot has 3 digits, so diff = 3 + 1 - 4 = 0 and the typed character is kept, giving
     * 4 decimals. At "1.2345" diff is 1 and one typed character is dropped, so typing one
     * character at a time stops at DECIMAL_DIGITS places.
     */
    InputFilter lengthfilter = new InputFilter() {

        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            //删除等特殊字符，直接返回
            if ("".equals(source.toString())) {
                return null;
            }
            // Text without a dot, or ending in one such as "1.", splits into a single part, so no
            // limit applies yet.
            String dValue = dest.toString();
            String[] splitArray = dValue.split("\\.");
            if (splitArray.length > 1) {
                String dotValue = splitArray[1];
                int diff = dotValue.length() + 1 - DECIMAL_DIGITS;
                if (diff > 0) {
                    return source.subSequence(start, end - diff);
                }
            }
            return null;
        }
    };

    /**
     * Maximum number of digits after the decimal point that lengthfilter lets through.
     */
    private static final int DECIMAL_DIGITS = 4;
    /**
     * Used as the tag on the dictionary HTTP request.
     */
    public static final String TAG = DrugTemplateWest.class.getSimpleName();
    /**
     * The bean being edited, held by reference; setData sets it and every picker callback writes
     * into it.
     */
    private PatentPrescriptionBean.PatentDrugListBean patentDrugListBean;

    /**
     * Fills every field from the bean. A dosage ending in ".0" is shown without it, so "2.0"
     * appears as "2". An empty dosage shows "0", while the bean keeps its own value.
     */
    public void setData(PatentPrescriptionBean.PatentDrugListBean patentDrugListBean) {
        this.patentDrugListBean = patentDrugListBean;
        etUsage.setText(patentDrugListBean.usage);
        String dosage = patentDrugListBean.dosage;
        if (!TextUtils.isEmpty(dosage)) {
            if (dosage.endsWith(".0")) {
                avDosage.setText(dosage.substring(0, dosage.length() - 2));
            } else {
                avDosage.setText(dosage);
            }
        } else {
            avDosage.setText("0");
        }
        // totalDosage is turned into text by string concatenation, so 10 shows as "10".
        avMount.getEditText().setText("" + patentDrugListBean.totalDosage);
        // A "适量" dosage also clears the bean's dosageUnit, so setData changes the bean as well as
        // the view.
        if (TextUtils.equals("适量", dosage)) {
            etUnit1.setText("");
            patentDrugListBean.dosageUnit = "";
        } else {
            etUnit1.setText(patentDrugListBean.dosageUnit);
        }
        etFrequency.setText(patentDrugListBean.frequency);
        etUnit2.setText(patentDrugListBean.totalDosageUnit);
        // A totalCharge of 0 leaves the days field as it was rather than showing "0天"; 7 shows as
        // "7天".
        if (patentDrugListBean.totalCharge != 0) {
            etDays.setText(patentDrugListBean.totalCharge + "天");
        }
        etDescription.setText(patentDrugListBean.antiComments);
        etSpecialRemark.setText(patentDrugListBean.westernSpecialRemark);
    }
}
