/*
 * Shows and edits one patient case for a prescription: chief complaint, present illness, past and
 * allergy history, diagnoses, disease classification, doctor advice and remark. setData or
 * setDataAndShow hands in a shared DiseaseInfoBean and diagnosis list, and from then on
 * TextWatchers copy every edited field back into that bean. Diagnoses are picked from a paged,
 * searchable multi-select sheet backed by searchDictionaryByName, and the classification from a
 * single-select sheet backed by searchDictionary. setAfterEditData fills the classification,
 * remark, advice, present illness and complaint from the bean's templates. Long texts are edited
 * in other screens, which return results through EventBus events or setTextFormEdit.
 */
package com.torrenix.doctor.module.prescription.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.callback.NetListener;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.http.model.NetworkParam;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.doctor.module.chat.bean.DiagnosisBean;
import com.torrenix.doctor.module.chat.bean.DiseaseInfoBean;
import com.torrenix.doctor.module.prescription.ComplaintEditActivity;
import com.torrenix.doctor.module.prescription.adapter.ActionSheetResultAdapter;
import com.torrenix.doctor.module.prescription.bean.DictionaryBean;
import com.torrenix.doctor.module.prescription.utils.ActionSheetUtils;
import com.torrenix.library.http.request.PostRequest;
import com.torrenix.library.utils.CollectionUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.common.AppLogger;
import app.common.ToastUtils;

import json.JsonObjectBuilder;

import java.util.List;

import http.HttpClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

/**
 * Implements NetListener so it can be passed as the listener to each GCallback; its network hooks
 * are empty.
 */
public class PatientCaseTemplate extends FrameLayout implements NetListener {
    public static final String TAG = PatientCaseTemplate.class.getSimpleName();
    @BindView(R.id.ll_diagnosis)
    LinearLayout llDiagnosis;
    @BindView(R.id.rl_remark)
    RelativeLayout rlRemak;

    @BindView(R.id.ic_history_present)
    ImageView icHistoryPresent;
    @BindView(R.id.et_history_present)
    TextView etHistoryPresent;
    @BindView(R.id.ic_present)
    ImageView icPresent;
    @BindView(R.id.et_present)
    TextView etPresent;
    @BindView(R.id.et_history)
    EditText etHistory;
    @BindView(R.id.et_history_allergy)
    EditText etHistoryAllergy;
    @BindView(R.id.et_history_diagnosis)
    EditText etHistoryDiagnosis;
    @BindView(R.id.ll_classify)
    LinearLayout llClassify;
    @BindView(R.id.et_classify)
    EditText etClassify;
    @BindView(R.id.et_advice)
    TextView etAdvice;
    @BindView(R.id.et_remark)
    EditText etRemark;
    /**
     * Library value sent as "diseasesLibrary" in every diagnosis search; setData replaces the
     * default.
     */
    private int mDiseasesLibrary = 0;
    /**
     * Current page of the diagnosis search, shared by both diagnosis sheets. A new search, a
     * refresh or opening a sheet resets it to 1; load-more raises it by one before the request.
     */
    private int page = 1;
    /**
     * Page size of the diagnosis search; a page shorter than this marks the end of the results.
     */
    private int pageSize = 30;
    /**
     * Advice shown before any data is set, and substituted whenever the advice field is cleared or
     * the bean's advice is empty or equals "无".
     */
    private String defaultAdvice = "用药前请仔细阅读说明书中禁忌、注意事项等内容，用药过程中如有不适，请随时线上咨询或线下医院检查就诊，注意按时复诊";
    /**
     * Bean shared with the caller and written by the TextWatchers; it stays null until setData, so
     * edits before then are not recorded.
     */
    private DiseaseInfoBean mDiseaseInfoBean;
    /**
     * Selected diagnoses. The sheet callbacks refill this caller-supplied list in place, so the
     * caller sees the new selection.
     */
    private List<DiagnosisBean> mDiagnosisBeanList;
    /**
     * Comma-joined diagnosis labels from the last setDiagnosisText call, used to fill the "{%s}"
     * placeholder in templates.
     */
    private String diseaseBeanStr = "";

    public PatientCaseTemplate(@NonNull Context context) {
        super(context);
        initView();
    }

    public PatientCaseTemplate(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PatientCaseTemplate(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Locks fields that already hold data after setDataAndShow; it needs setData to have run
     * first, because it reads mDiseaseInfoBean and the diagnosis text set by setDiagnosisText.
     */
    private void disableEditOperation() {
        // Complaint and present illness are locked only when the bean has content; their edit
        // icons are hidden so the field no longer looks editable.
        if (!TextUtils.isEmpty(mDiseaseInfoBean.getSymptomAndSupplement())) {
            icHistoryPresent.setVisibility(View.GONE);
            etHistoryPresent.setEnabled(false);
        }
        if (!TextUtils.isEmpty(mDiseaseInfoBean.getPresentIllness())) {
            icPresent.setVisibility(View.GONE);
            etPresent.setEnabled(false);
        }
        // Diagnosis is locked only when setDiagnosisText produced text. Past history, allergy and
        // advice are locked in every case.
        if (!TextUtils.isEmpty(etHistoryDiagnosis.getText())) {
            llDiagnosis.setEnabled(false);
            etHistoryDiagnosis.setEnabled(false);
        }
        etHistory.setEnabled(false);
        etHistoryAllergy.setEnabled(false);
        etAdvice.setEnabled(false);
    }

    /**
     * Inflates the layout into this frame, binds the views, and attaches every watcher and click
     * handler; all three constructors call it.
     */
    private void initView() {
        // Inflating with this frame as root adds a child view, which triggers onViewAdded and so
        // registers with EventBus.
        inflate(getContext(), R.layout.item_patient_case, this);
        ButterKnife.bind(this);
        etHistoryPresent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The same pattern is used by every field watcher: mirror the trimmed text into
                // the bean once one exists, so the bean always holds what is on screen.
                if (mDiseaseInfoBean != null) {
                    mDiseaseInfoBean.symptom = s.toString().trim();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the error that checkForm may have set, as soon as the user edits the
                // field.
                etHistoryPresent.setError(null, null);
            }
        });
        etPresent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mDiseaseInfoBean != null) {
                    mDiseaseInfoBean.presentIllness = s.toString().trim();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                etPresent.setError(null, null);
            }
        });
        etHistory.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mDiseaseInfoBean != null) {
                    mDiseaseInfoBean.previousHistory = s.toString().trim();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etHistoryAllergy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mDiseaseInfoBean != null) {
                    mDiseaseInfoBean.allergyHistory = s.toString().trim();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Only clears errors: the diagnosis text is not copied into the bean, because diagnoses
        // are kept as DiagnosisBean objects in mDiagnosisBeanList.
        etHistoryDiagnosis.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                etHistoryDiagnosis.setError(null, null);
            }
        });

        llDiagnosis.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each opening starts a new search from page 1, so a page count left over from an
                // earlier sheet is not reused.
                page = 1;

                // Opens a multi-select search sheet with the current diagnoses pre-selected.
                // Typing and refresh search from page 1 and load-more requests the next page; all
                // three pass in the sheet's adapter and refresh layout, which
                // searchDictionaryByName fills.
                ActionSheetUtils.getInstance().showMultiSearchActionSheetPage(
                        getContext(),
                        "选择诊断",
                        null,
                        mDiagnosisBeanList,
                        false,
                        false,
                        new ActionSheetUtils.SearchCallBack() {
                            @Override
                            public void onBeforeTextChange(String memo, ActionSheetResultAdapter adapter, SmartRefreshLayout smartRefreshLayout) {

                            }

                            @Override
                            public void onTextChange(String s, ActionSheetResultAdapter mActionSheetAdapter1, SmartRefreshLayout smartRefreshLayout) {
                                page = 1;
                                searchDictionaryByName(s, mActionSheetAdapter1, smartRefreshLayout);
                            }

                            @Override
                            public void onAfterTextChange(String memo, ActionSheetResultAdapter adapter, SmartRefreshLayout smartRefreshLayout) {

                            }
                        }, new ActionSheetUtils.SearchRefreshCallBack() {
                            @Override
                            public void onLoadMore(String s, ActionSheetResultAdapter adapter, SmartRefreshLayout smartRefreshLayout) {
                                page++;
                                searchDictionaryByName(s, adapter, smartRefreshLayout);
                            }

                            @Override
                            public void onRefresh(String s, ActionSheetResultAdapter adapter, SmartRefreshLayout smartRefreshLayout) {
                                page = 1;
                                searchDictionaryByName(s, adapter, smartRefreshLayout);
                            }

                        },
                        new ActionSheetUtils.MultiCallBack<DiagnosisBean>() {
                            @Override
                            public void onCallBack(List<DiagnosisBean> selectList) {
                                // setAfterEditData is called before the shared list is refilled.
                                // Clearing the list needs a non-null mDiagnosisBeanList, so
                                // setData must have run before the sheet can be used.
                                setAfterEditData(selectList);
                                mDiagnosisBeanList.clear();
                                mDiagnosisBeanList.addAll(selectList);
                            }
                        });

            }
        });
        // Same sheet and callbacks as the row click above, so tapping the text field itself also
        // opens the picker.
        etHistoryDiagnosis.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;

                ActionSheetUtils.showMultiSearchActionSheetPage(
                        getContext(),
                        "选择诊断",
                        null,
                        mDiagnosisBeanList,
                        false,
                        false,
                        new ActionSheetUtils.SearchCallBack() {
                            @Override
                            public void onBeforeTextChange(String memo, ActionSheetResultAdapter adapter, SmartRefreshLayout smartRefreshLayout) {

                            }

                            @Override
                            public void onTextChange(String s, ActionSheetResultAdapter mActionSheetAdapter1, SmartRefreshLayout smartRefreshLayout) {
                                page = 1;
                                searchDictionaryByName(s, mActionSheetAdapter1, smartRefreshLayout);
                            }

                            @Override
                            public void onAfterTextChange(String memo, ActionSheetResultAdapter adapter, SmartRefreshLayout smartRefreshLayout) {

                            }
                        }, new ActionSheetUtils.SearchRefreshCallBack() {
                            @Override
                            public void onLoadMore(String s, ActionSheetResultAdapter adapter, SmartRefreshLayout smartRefreshLayout) {
                                page++;
                                searchDictionaryByName(s, adapter, smartRefreshLayout);
                            }

                            @Override
                            public void onRefresh(String s, ActionSheetResultAdapter adapter, SmartRefreshLayout smartRefreshLayout) {
                                page = 1;
                                searchDictionaryByName(s, adapter, smartRefreshLayout);
                            }

                        },
                        new ActionSheetUtils.MultiCallBack<DiagnosisBean>() {
                            @Override
                            public void onCallBack(List<DiagnosisBean> selectList) {
                                setAfterEditData(selectList);
                                mDiagnosisBeanList.clear();
                                mDiagnosisBeanList.addAll(selectList);
                            }
                        });

            }
        });

        // Both the classification row and its text field load dictionary type 24 and then show the
        // single-select sheet.
        llClassify.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDictionary(24);
            }
        });
        etClassify.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDictionary(24);//24. 疾病分类
            }
        });
        etClassify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                etClassify.setError(null, null);
            }
        });

        etAdvice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied advice field stores defaultAdvice instead of an empty string, so the
                // bean always carries some advice once it is set.
                if (mDiseaseInfoBean != null) {
                    if (TextUtils.isEmpty(s.toString().trim())) {
                        mDiseaseInfoBean.doctorAdvice = defaultAdvice;
                    } else {
                        mDiseaseInfoBean.doctorAdvice = s.toString().trim();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Opens the complaint editor with type 0. The view's patient_case_template_tag is passed
        // along as a string, or "" when no tag is set; setTextFormEdit routes type 0 back to this
        // field.
        etHistoryPresent.setOnClickListener(v -> {
            ComplaintEditActivity.Companion.open(
                    (Activity) getContext(),
                    new ComplaintEditActivity.Edit(
                            0,
                            etHistoryPresent.getText().toString(),
                            "主诉",
                            (getTag(R.id.patient_case_template_tag) == null ? "" : getTag(R.id.patient_case_template_tag).toString())
                    ));
        });
        etPresent.setOnClickListener(v -> {
            // Keeps this view's string form as the event name the editor's result will carry;
            // setText(Event) compares against it to fill this field.
            etPresentId = v + "";
            // Type 1 marks the present-illness field, and setTextFormEdit uses the same code to
            // route the edited text back.
            ComplaintEditActivity.Companion.open(
                    (Activity) getContext(),
                    new ComplaintEditActivity.Edit(
                            1,
                            etPresent.getText().toString(),
                            "现病史",
                            (getTag(R.id.patient_case_template_tag) == null ? "" : getTag(R.id.patient_case_template_tag).toString())));
            AppLogger.debugWithTag("注册", etPresentId);
        });
        etAdvice.setOnClickListener(v -> {
            // The advice editor receives the same id string as "viewId", and setText(Event) puts
            // its reply into etAdvice when an event with that name arrives.
            etAdviceId = v + "";
            Router.getInstance()
                    .buildPostcard("/drug/infoedit")
                    .withInt("type", 2)
                    .withString("content", etAdvice.getText().toString())
                    .withString("viewId", etAdviceId)
                    .navigation(getContext());
        });
        // Runs while mDiseaseInfoBean is still null, so the advice watcher shows the default text
        // without writing anything to a bean.
        etAdvice.setText(defaultAdvice);

        etRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mDiseaseInfoBean != null) {
                    mDiseaseInfoBean.remark = s.toString().trim();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        initData();

    }

    private void initData() {

    }

    /**
     * Removes every parenthesised span, matching lazily so each "(" pairs with the next ")". For
     * example "a(b)c(d)" becomes "ac", and "(x(y)z)" becomes "z)".
     */
    public static String removeBracketedText(String input) {
        return input.replaceAll("\\(.*?\\)", "");
    }

    /**
     * Posts the dictionary type and, if the reply holds entries, shows them through
     * showActionSheet for that type.
     */
    private void searchDictionary(int type) {
        JsonObjectBuilder jsonObjectBuilder = new JsonObjectBuilder();
        jsonObjectBuilder.addNumber("type", type);

        PostRequest<DictionaryBean> postRequest = HttpClient.<DictionaryBean>post("/his/api/dict/searchDictionary")
                .upJson((jsonObjectBuilder.toString()))
                .mock(false)
                .tag(TAG);


        postRequest.execute(new GCallback<DictionaryBean>(this, true) {
            @Override
            public void onGSuccess(GResponse<DictionaryBean> response) {

                // Returns without touching the UI when the bound view is null.
                if (llDiagnosis == null) {
                    return;
                }


                if (response.isOk() && response.data != null) {

                    DictionaryBean.BodyBean body = response.data.body;
                    // An empty dictionary list opens no sheet and shows no message; only a failed
                    // response shows the server message.
                    if (!CollectionUtils.isEmpty(body.dictList)) {
                        showActionSheet(body.dictList, type);
                    }


                } else {
                    ToastUtils.showToast(getContext(), response.msg);
                }
            }
        });
    }

    /**
     * Loads one page of diagnoses that match a name, using the shared page and pageSize, and fills
     * the given sheet adapter and refresh layout.
     */
    private void searchDictionaryByName(String stringName, ActionSheetResultAdapter mActionSheetAdapter1, SmartRefreshLayout smartRefreshLayout) {

        JsonObjectBuilder jsonObjectBuilder = new JsonObjectBuilder();
        jsonObjectBuilder.addNumber("diseasesLibrary", mDiseasesLibrary);
        jsonObjectBuilder.addString("diseasesName", stringName);
        jsonObjectBuilder.addNumber("pageNumber", page);
        jsonObjectBuilder.addNumber("pageSize", pageSize);

        PostRequest<List<DiagnosisBean>> postRequest = HttpClient.<List<DiagnosisBean>>post("/his/api/diseasesDictionaryInfo/getByName")
                .upJson((jsonObjectBuilder.toString()))
                .mock(false)
                .tag(TAG);

        postRequest.execute(new GCallback<List<DiagnosisBean>>(this, true) {
            @Override
            public void onGSuccess(GResponse<List<DiagnosisBean>> response) {

                if (llDiagnosis == null) {
                    return;
                }

                if (response.isOk() && response.data != null) {
                    if (!CollectionUtils.isEmpty(response.data)) {

                        // Copies each result's id into diseaseId, so picked items carry the id
                        // under the diseaseId field.
                        for (int i = 0; i < response.data.size(); i++) {
                            response.data.get(i).setDiseaseId(response.data.get(i).getId());
                        }
                        // Page 1 replaces the adapter's data and later pages append. With pageSize
                        // 30, results 1–30 fill page 1 and page 2 adds results 31–60 below them.
                        if (page == 1) {
                            if (mActionSheetAdapter1 != null) {
                                mActionSheetAdapter1.setNewData(response.data);
                            }

                        } else {
                            if (mActionSheetAdapter1 != null) {
                                mActionSheetAdapter1.addData(response.data);

                            }
                        }

                        // A short page ends paging. For example, 12 results against a page size of
                        // 30 marks no more data; a full page of 30 re-enables load-more.
                        if (pageSize > response.data.size()) {
                            if (smartRefreshLayout != null) {
                                smartRefreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        } else {
                            if (smartRefreshLayout != null) {
                                smartRefreshLayout.resetNoMoreData();
                            }
                        }
                    } else {
                        // No match clears the sheet's list, stops load-more and shows a toast.
                        mActionSheetAdapter1.setNewData(null);
                        if (smartRefreshLayout != null) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        ToastUtils.showToast(getContext(), "没有匹配项");
                    }
                } else {
                    if (smartRefreshLayout != null) {
                        smartRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    ToastUtils.showToast(getContext(), response.msg);
                }
            }

            @Override
            public void onGFinish() {
                super.onGFinish();
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * 填写每条诊断的编码和名称，并把诊断名称用逗号连接后显示
     *
     * @param mList
     */
    private void setDiagnosisText(List<DiagnosisBean> mList) {

        // The single-item and multi-item branches do the same work: for each non-null entry,
        // diseaseCode takes diseasesCode when that is non-empty, diseaseName takes the label, and
        // non-empty labels are joined with commas. Labels "A", "B", "C" give "A,B,C".
        StringBuilder diagnosisSb = new StringBuilder();
        if (!CollectionUtils.isEmpty(mList)) {

            if (mList.size() == 1) {

                if (mList.get(0) != null) {
                    mList.get(0).diseaseCode = !TextUtils.isEmpty(mList.get(0).diseasesCode) ? mList.get(0).diseasesCode : mList.get(0).diseaseCode;
                    mList.get(0).diseaseName = mList.get(0).getLabel();
                    if (!TextUtils.isEmpty(mList.get(0).getLabel())) {
                        diagnosisSb.append(mList.get(0).getLabel());
                    }
                }

            } else {
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i) != null) {
                        mList.get(i).diseaseCode = !TextUtils.isEmpty(mList.get(i).diseasesCode) ? mList.get(i).diseasesCode : mList.get(i).diseaseCode;
                        mList.get(i).diseaseName = mList.get(i).getLabel();
                        if (i == mList.size() - 1) {
                            //最后一条
                            if (!TextUtils.isEmpty(mList.get(i).getLabel())) {
                                diagnosisSb.append(mList.get(i).getLabel());
                            }
                        } else {

                            if (!TextUtils.isEmpty(mList.get(i).getLabel())) {
                                diagnosisSb.append(mList.get(i).getLabel()).append(",");
                            }
                        }
                    }
                }
            }
        }
        // The joined text is kept in diseaseBeanStr for template filling as well as shown in the
        // diagnosis field.
        diseaseBeanStr = diagnosisSb.toString();
        etHistoryDiagnosis.setText(diagnosisSb.toString());
    }

    /**
     * @param mList 此方法不通用，只用做病症类型选择
     */
    private void showActionSheet(List<DictionaryBean.BodyBean.DictListBean> mList, int type) {
        // Only type 24 opens a sheet; any other type does nothing.
        if (type == 24) {
            ActionSheetUtils.getInstance().showSingleActionSheet(getContext(), "选择疾病类型", mList, new ActionSheetUtils.CallBack<DictionaryBean.BodyBean.DictListBean>() {
                @Override
                public void onCallBack(int position, DictionaryBean.BodyBean.DictListBean labelAndValue) {
                    // Setting the text shows the picked name, and the bean gets both the display
                    // name and the enValue converted to a string as the classification code. This
                    // needs a non-null mDiseaseInfoBean.
                    etClassify.setText(labelAndValue.cnName);
                    mDiseaseInfoBean.diseasesTypeName = labelAndValue.cnName;
                    mDiseaseInfoBean.diseasesType = labelAndValue.enValue + "";
                }
            });
        }
    }

    /**
     * Puts the bean's past and allergy history back on screen, showing "无" when either is empty;
     * setDataAndShow runs it right after setData.
     */
    private void showData() {
        this.etHistory.setText(!TextUtils.isEmpty(mDiseaseInfoBean.previousHistory) ? mDiseaseInfoBean.previousHistory : "无");
        this.etHistoryAllergy.setText(!TextUtils.isEmpty(mDiseaseInfoBean.allergyHistory) ? mDiseaseInfoBean.allergyHistory : "无");

    }

    /**
     * 表单校验
     *
     * @return true 表单校验失败， false 表单校验通过
     */
    public boolean checkForm() {
        // Checks fields in a fixed order and stops at the first failure, marking that field and
        // showing a toast. The return value is inverted: true means the form is invalid.
        if (TextUtils.isEmpty(etHistoryPresent.getText().toString())) {
            etHistoryPresent.setError("请输入主诉");
            ToastUtils.showToast(getContext(), "请输入主诉");
            return true;
        }
        if (TextUtils.isEmpty(etPresent.getText().toString())) {
            etPresent.setError("请输入现病史");
            ToastUtils.showToast(getContext(), "请输入现病史");
            return true;
        }
        if (TextUtils.isEmpty(etHistory.getText().toString())) {
            etHistory.setError("请输入既往史");
            ToastUtils.showToast(getContext(), "请输入既往史");
            return true;
        }
        if (TextUtils.isEmpty(etHistoryAllergy.getText().toString())) {
            etHistoryAllergy.setError("请输入过敏史");
            ToastUtils.showToast(getContext(), "请输入过敏史");
            return true;
        }
        if (TextUtils.isEmpty(etHistoryDiagnosis.getText().toString())) {
            etHistoryDiagnosis.setError("请输入诊断");
            ToastUtils.showToast(getContext(), "请输入诊断");
            return true;
        }
        // Text in the diagnosis field is not enough: at least one DiagnosisBean must also be in
        // the selected list.
        if (CollectionUtils.isEmpty(mDiagnosisBeanList)) {
            etHistoryDiagnosis.setError("请选择匹配的诊断信息");
            ToastUtils.showToast(getContext(), "请选择匹配的诊断信息");
            return true;
        }
        if (TextUtils.isEmpty(etClassify.getText().toString())) {
            etClassify.setError("请选择疾病分类");
            ToastUtils.showToast(getContext(), "请选择疾病分类");
            return true;
        }

        return false;
    }

    /**
     * Returning false means this listener never asks GCallback to drop a response as cancelled.
     */
    @Override
    public boolean isCancel() {
        return false;
    }

    /**
     * EventBus registration follows child views being added and removed; the frame's own layout
     * child is added when initView inflates it.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewRemoved(View child) {
        EventBus.getDefault().unregister(this);
        AppLogger.debugWithTag("注册", "");
        super.onViewRemoved(child);
    }

    /**
     * Applies a new diagnosis selection. It rebuilds the diagnosis text, sets the classification
     * and remark from the diagnoses, then rewrites advice, present illness and chief complaint
     * from the bean's templates. It needs a non-null mDiseaseInfoBean.
     */
    public void setAfterEditData(List<DiagnosisBean> mList) {

        setDiagnosisText(mList);

        //是否包含慢性病
        boolean flag = false;
        // The flag becomes true if any selected diagnosis has ncd set; one such diagnosis is
        // enough to select the first branch.
        for (DiagnosisBean itemDiagnosisBean : mList) {
            if (itemDiagnosisBean.ncd) {
                flag = true;
            }
        }
        // The first branch stores code "2" with its label and shows the remark row, adding the
        // default remark only when showDefaultRemark is set. The other branch stores code "0" and
        // empties the remark; the remark row's visibility is not changed there.
        if (flag) {
            mDiseaseInfoBean.diseasesTypeName = "慢性病";
            mDiseaseInfoBean.diseasesType = "2";
            etClassify.setText("慢性病");
            rlRemak.setVisibility(View.VISIBLE);
            if (mDiseaseInfoBean.showDefaultRemark) {
                etRemark.setText("慢性疾病长期用药");
                mDiseaseInfoBean.remark = "慢性疾病长期用药";
            } else {
                etRemark.setText("");
                mDiseaseInfoBean.remark = "";
            }
        } else {
            mDiseaseInfoBean.diseasesType = "0";
            mDiseaseInfoBean.diseasesTypeName = "普通";
            etClassify.setText("普通");
            etClassify.setText(mDiseaseInfoBean.diseasesTypeName);
            etRemark.setText("");
            mDiseaseInfoBean.remark = "";
        }
        // Templates are used only when at least one label was joined. Every literal "{%s}" is
        // replaced with the joined labels; for example, with labels "A,B", the template "for {%s}"
        // becomes "for A,B".
        if (diseaseBeanStr != null && diseaseBeanStr.length() > 0) {

            if (mDiseaseInfoBean.doctorAdviceTemplate != null) {
                String DoctorAdvice = mDiseaseInfoBean.doctorAdviceTemplate.replace("{%s}", diseaseBeanStr);
                mDiseaseInfoBean.doctorAdvice = DoctorAdvice;
                etAdvice.setText(DoctorAdvice);
            }

            if (mDiseaseInfoBean.presentIllnessTemplate != null) {
                // Brackets are removed after the labels are inserted, so a diagnosis label such as
                // "X(Y)" appears as "X" in the present illness and chief complaint, but keeps its
                // brackets in the advice.
                String presentIllness = removeBracketedText(mDiseaseInfoBean.presentIllnessTemplate.replace("{%s}", diseaseBeanStr));
                mDiseaseInfoBean.presentIllness = presentIllness;
                etPresent.setText(presentIllness);
            }


            if (mDiseaseInfoBean.chiefComplaintTemplate != null) {
                String chiefComplaint = removeBracketedText(mDiseaseInfoBean.chiefComplaintTemplate.replace("{%s}", diseaseBeanStr));
                mDiseaseInfoBean.symptom = chiefComplaint;
                etHistoryPresent.setText(chiefComplaint);
            }

        }


        // Writes the bean's past history back into its field; the field's watcher then stores the
        // trimmed text in the bean again.
        etHistory.setText(mDiseaseInfoBean.previousHistory);

    }

    /**
     * Stores the caller's list and bean by reference and fills every field from them. The bean is
     * assigned before any setText call, so each field watcher immediately writes the shown value
     * back into the bean.
     */
    public void setData(List<DiagnosisBean> mDiagnosisBeanList, DiseaseInfoBean mDiseaseInfoBean, int diseasesLibrary) {
        this.mDiseasesLibrary = diseasesLibrary;
        this.mDiseaseInfoBean = mDiseaseInfoBean;
        this.mDiagnosisBeanList = mDiagnosisBeanList;
        // Also sets diseaseCode and diseaseName on the caller's DiagnosisBean objects, as
        // described in setDiagnosisText.
        setDiagnosisText(mDiagnosisBeanList);

        this.etHistoryPresent.setText(this.mDiseaseInfoBean.getSymptomAndSupplement());
        this.etPresent.setText(this.mDiseaseInfoBean.getPresentIllness());
        this.etClassify.setText(this.mDiseaseInfoBean.diseasesTypeName);
        // Empty histories are shown as "无", and through the watchers the bean then holds "无" too.
        this.etHistory.setText(!TextUtils.isEmpty(this.mDiseaseInfoBean.previousHistory) ? this.mDiseaseInfoBean.previousHistory : "无");
        this.etHistoryAllergy.setText(!TextUtils.isEmpty(this.mDiseaseInfoBean.allergyHistory) ? this.mDiseaseInfoBean.allergyHistory : "无");
        // Advice that is empty or exactly "无" is replaced by defaultAdvice. For example, a bean
        // with doctorAdvice "无" ends up holding defaultAdvice once the watcher runs.
        if (!TextUtils.isEmpty(this.mDiseaseInfoBean.doctorAdvice) && "无".equals(this.mDiseaseInfoBean.doctorAdvice)) {
            etAdvice.setText(defaultAdvice);
        } else {
            if (TextUtils.isEmpty(this.mDiseaseInfoBean.doctorAdvice)) {
                etAdvice.setText(defaultAdvice);
            } else {
                etAdvice.setText(this.mDiseaseInfoBean.doctorAdvice);
            }
        }

        // The remark is loaded only when showDefaultRemark is set; otherwise the field keeps its
        // existing text.
        if (mDiseaseInfoBean.showDefaultRemark) {
            this.etRemark.setText(mDiseaseInfoBean.remark);
        }
    }

    /**
     * The enable flag, when true, locks the filled fields through disableEditOperation after the
     * data is shown.
     */
    public void setDataAndShow(List<DiagnosisBean> mDiagnosisBeanList, DiseaseInfoBean mDiseaseInfoBean, int diseasesLibrary, boolean enablePatientCaseTemplate) {
        setData(mDiagnosisBeanList, mDiseaseInfoBean, diseasesLibrary);
        showData();
        if (enablePatientCaseTemplate) {
            disableEditOperation();
        }
    }

    /**
     * Event names to match for editor results. They hold "" until the matching field is clicked,
     * and are then set to that view's string form.
     */
    String etPresentId = "";
    String etAdviceId = "";

    @Subscribe
    public void setText(Event event) {
        if (etPresentId.equals(event.getEventName())) {
            etPresent.setText(event.getData().toString());
        } else if (etAdviceId.equals(event.getEventName())) {
            etAdvice.setText(event.getData().toString());
        }
    }

    @Override
    public void onNetStart(NetworkParam networkParam) {

    }

    @Override
    public void onNetError(NetworkParam networkParam) {

    }

    @Override
    public void onNetEnd(NetworkParam networkParam) {

    }

    /**
     * Puts text from the complaint editor into a field chosen by the type passed when the editor
     * was opened: 0 for the chief complaint, 1 for present illness. Any other type is ignored.
     */
    public void setTextFormEdit(ComplaintEditActivity.Edit request) {
        if (request.getType() == 0) {
            etHistoryPresent.setText(request.getContent());
        } else if (request.getType() == 1) {
            etPresent.setText(request.getContent());
        }
    }
}
