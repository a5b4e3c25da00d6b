/*
 * Drives the doctor's diagnosis-and-prescribing screen for one inquiry record. It loads the cached
 * form from InquiryFormManager by record id and renders one editable card per western and Chinese
 * herbal prescription into a scrolling container. From there the doctor can add blank cards,
 * import saved templates or past prescriptions, or prefill cards from the drugs the patient asked
 * to buy. The lists chList and westList, the views map keyed by the running mViewId counter, and
 * the card container are shared state that the add and delete paths update together; setData
 * discards and rebuilds all of it from the manager. Drug picking opens search or detail screens
 * and returns through onActivityResult, which writes into the card recorded in the mCur fields
 * before launch. Submission goes through the base activity, and the overridden checkInquiryValid
 * turns the manager's validation code into a confirm dialog, a toast, or a scroll to the first
 * flagged card.
 */
package com.torrenix.doctor.module.prescription;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import cn.org.bjca.sdk.core.utils.DialogUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.basics.base.BizViewModel;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.callback.NetListener;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.http.model.NetworkParam;
import com.torrenix.basics.view.widget.SweetAlertDialog;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.module.chat.bean.ChinesePrescriptionBean;
import com.torrenix.doctor.module.chat.bean.DoctorInquiryModel;
import com.torrenix.doctor.module.chat.bean.InquiryFormManager;
import com.torrenix.doctor.module.chat.bean.PatentPrescriptionBean;
import com.torrenix.doctor.module.main.BaseSaveFinishChatActivity;
import com.torrenix.doctor.module.main.InquiryModelCallback;
import com.torrenix.doctor.module.main.bean.DoctorServiceId;
import com.torrenix.doctor.module.main.bean.InquiryDrugBean;
import com.torrenix.doctor.module.main.bean.InquiryQueueResult;
import com.torrenix.doctor.module.prescription.adapter.ActionSheetAdapter;
import com.torrenix.doctor.module.prescription.bean.CommonPrescriptionBean;
import com.torrenix.doctor.module.prescription.bean.DiagonsisAndActionBean;
import com.torrenix.doctor.module.prescription.bean.HistoryTempBean;
import com.torrenix.doctor.module.prescription.bean.HistoryTempResult;
import com.torrenix.doctor.module.prescription.bean.PrescriptionTempBean;
import com.torrenix.doctor.module.prescription.bean.TempSaveResult;
import com.torrenix.doctor.module.prescription.utils.ActionSheetUtils;
import com.torrenix.doctor.module.prescription.view.DrugTemplateCh;
import com.torrenix.doctor.module.prescription.view.DrugTemplateWest;
import com.torrenix.doctor.module.prescription.view.PatientCaseTemplate;
import com.torrenix.doctor.module.prescription.view.PatientChTemplate;
import com.torrenix.doctor.module.prescription.view.PatientWestTemplate;
import com.torrenix.doctor.module.prescription.view.PrescriptionTemplate;
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity;
import com.torrenix.doctor2.utils.ClickListenerExtKt;
import com.torrenix.doctor2.utils.ext.LogUploadKt;
import com.torrenix.doctor2.widget.MessageDialog;
import com.torrenix.employ.helper.delegate.vm.ChatViewModel;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.http.request.PostRequest;
import com.torrenix.library.utils.CollectionUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import http.HttpClient;

import json.JsonUtils;

import kotlin.Unit;

import app.common.ToastUtils;

/**
 * 诊断开方
 */
@Route(path = DiagnosisActivity.TAG)
public class DiagnosisActivity extends BaseSaveFinishChatActivity {

    /**
     * Route path registered with ARouter; open() builds its postcard from this same constant, so
     * renaming it moves both ends together.
     */
    public static final String TAG = "/diagnosti/index";

    /**
     * Request codes for the drug detail and drug search screens; onActivityResult switches on them
     * to decide whether the returned extra is a Chinese decoction piece or a western drug entry.
     */
    public static final int ADD_DRUG_CH = 900;
    public static final int ADD_DRUG_WEST = 901;
    @BindView(com.torrenix.doctor.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_Submit)
    Button btnSubmit;
    @BindView(R.id.btn_Submit_over)
    Button btnSubmitOver;
    /**
     * Scroll container around the cards; new cards and the first flagged card are brought into
     * view with smoothScrollTo on it.
     */
    @BindView(R.id.sv_diagnostic)
    NestedScrollView svDiagnostic;
    /**
     * Holds the prescription cards in display order; the views map mirrors its children by mViewId
     * key so delete and edit results can find a card again.
     */
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.tv_add_drug)
    TextView tvAddDrug;
    @BindView(R.id.tv_add_wes)
    TextView tvAddWes;
    @BindView(R.id.tv_add_ch)
    TextView tvAddCh;
    @BindView(R.id.tv_add_common)
    TextView tvAddCommon;
    @BindView(R.id.tv_add_history)
    TextView tvAddHistory;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_right)
    ImageView ivRight;

    /**
     * Key into InquiryFormManager for this inquiry's form; also sent to the drug search screen as
     * a string and used by the video-service diagnosis request when positive.
     */
    private long mRecordId;
    private String inquiryId;
    /**
     * Form model shared with InquiryFormManager; initData fetches it and finishes the activity
     * when it is missing, so every later handler assumes it is non-null.
     */
    private DoctorInquiryModel model;

    private String channelName;
    private String channelCode;
    /**
     * Launch flags read in onInitialization; they pick between auto-adding purchased drugs and
     * generating a draft prescription, and prescriptionGenerate also selects the first argument of
     * queryDrugPrescription.
     */
    private boolean prescriptionGenerate;
    private boolean referralGenerate;

    /**
     * Drugs the patient pre-purchased, set only from the drug-list response; null or empty makes
     * the add-drug button show a "no pre-purchased drugs" toast.
     */
    private List<InquiryDrugBean.DrugListUserBean> mDrugList;
    /**
     * When true, cards are rendered through setDataShown with editing disabled and setData hides
     * every add button.
     */
    private boolean disablePresciptionEdit;
    private boolean isToPrescrip;
    private String orderNo;
    private String priceType;
    /**
     * Boxed flag read with getBoolean, so it is false when absent; it is passed unchanged as the
     * last argument when opening the Chinese drug search.
     */
    private Boolean tcmEffGary;

    /**
     * Layout inflated by the base activity; the ButterKnife fields above must match view ids in
     * it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_diagnostic_prescription_layout;
    }

    @Override
    protected void onInitialization(Bundle bundle) {
        // Each key matches one put in open(); missing booleans read as false and missing strings
        // as null.
        mRecordId = bundle.getLong("recordId");
        inquiryId = bundle.getString("inquiryId");
        channelName = bundle.getString("channelName");
        channelCode = bundle.getString("channelCode");
        prescriptionGenerate = bundle.getBoolean("prescriptionGenerate");
        referralGenerate = bundle.getBoolean("referralGenerate");
        disablePresciptionEdit = bundle.getBoolean("disablePresciptionEdit");
        isToPrescrip = bundle.getBoolean("isToPrescrip");
        orderNo = bundle.getString("orderNo");
        priceType = bundle.getString("priceType");
        tcmEffGary = bundle.getBoolean("tcmEffGary");
    }


    @Override
    protected void initView(Bundle bundle) {
        tvTitle.setText("诊断开方");

        // Both submit buttons debounce clicks for 2000 ms so a double tap does not start two
        // submissions; they differ only in the second argument passed to doctorSaveAndFinish.
        ClickListenerExtKt.setDebounceClick(btnSubmit, 2000L, new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                doctorSaveAndFinish(true, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ClickListenerExtKt.setDebounceClick(btnSubmitOver, 2000L, new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                doctorSaveAndFinish(true, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        llBack.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Caches the manager's form state before returning to the chat screen, so edits
                // made here survive the navigation; isHideChat carries the isToPrescrip launch
                // flag.
                InquiryFormManager.getInstance().cache();
                Bundle b = new Bundle();
                b.putBoolean("isHideChat", isToPrescrip);
                gBackToActivity(V2ChatActivity.class, b);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvAddDrug.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Every add action is gated by checkAgeValid on the current model; on rejection
                // the click is still reported to the tracking helper before returning.
                if (!checkAgeValid(model)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // In the advice-to-prescription channel a single western card is expected, so the
                // button does nothing once westList has any entry.
                if (isAdviceToPre && westList.size() > 0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // With pre-purchased drugs present, consultation type 1 only shows the empty
                // toast, either generate flag requests a draft prescription, and otherwise the
                // drugs are turned into cards locally through addDrugTemp.
                if (!CollectionUtils.isEmpty(mDrugList)) {
                    if (model.inquiryConsultationType == 1) {
                        ToastUtils.showToast(getContext(), "暂无预购药品");
                        LogUploadKt.logPostInfo("医生进入聊天室:" + "暂无预购药品");
                    } else if (prescriptionGenerate || referralGenerate) {
                        addReferralGenerate();
                        LogUploadKt.logPostInfo("医生进入聊天室:" + "有草稿处方！");
                    } else {
                        addDrugTemp();
                        LogUploadKt.logPostInfo("医生进入聊天室:" + "有预购药品！");
                    }
                } else {
                    ToastUtils.showToast(getContext(), "暂无预购药品");
                    LogUploadKt.logPostInfo("医生进入聊天室:" + "暂无预购药品");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvAddCh.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (!checkAgeValid(model)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // At most five Chinese prescription cards; the same limit applies to western cards
                // below and is checked against the list size, not the view count.
                if (chList.size() >= 5) {
                    showToast("最多只能添加5张中药处方");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The bean is appended to chList before its card is built, so the card's delete
                // handler can later remove the same bean from the list.
                ChinesePrescriptionBean im = ChinesePrescriptionBean.create();
                chList.add(im);
                addChTemplate(im, true, null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvAddWes.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (!checkAgeValid(model)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (westList.size() >= 5) {
                    showToast("最多只能添加5张西药处方");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                PatentPrescriptionBean im = PatentPrescriptionBean.create();
                westList.add(im);
                addWestTemplate(im, true, null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvAddCommon.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (!checkAgeValid(model)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Resetting the shared page to 1 makes the response open a fresh selection sheet
                // instead of appending to an existing adapter.
                page = 1;
                loadCommonTemp(null, null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvAddHistory.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (!checkAgeValid(model)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Same page reset as for saved templates, because both loaders share one page
                // counter.
                page = 1;
                loadHistoryTemp(null, null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void checkInquiryValid(DoctorInquiryModel inquiries, boolean isSubmit, boolean changeStatus, boolean endConsultation) {
        // The manager returns an integer verdict; case 1 goes on to signing, 2 through 5 show a
        // specific toast, and any other value falls to the default branch.
        int res = InquiryFormManager.getInstance().checkInquiryValid(inquiries);
        LogUploadKt.logPostInfo("医生进入聊天室:" + "提交处方校验：" + res);
        switch (res) {
            // For unlisted codes the cards are scanned without the missing-field re-check; any
            // card that is still flagged is scrolled into view.
            default:
                checkFormValid(false);
                break;
            // Confirmation dialog asking the doctor to submit and invoke the certified electronic
            // signature; button ids 1 and 2 are matched in the listener.
            case 1:
                MessageDialog dialog = new MessageDialog(getContext());
                dialog.setTitle("温馨提示");
                dialog.setMessageText(Gravity.CENTER, "请确认提交处方，并调用您已认证的电子签名。");
                dialog.addButton(1, "取消", 0xFF333333);
                dialog.addButton(2, "确定", 0xFFFE6058);
                dialog.setListener(new MessageDialog.OnDialogEventListener() {
                    @Override
                    public void onEvent(Dialog d, int action) {
                        d.dismiss();
                        // Only button id 2 (the confirm button added above) continues to
                        // prescriptionCheck, always with true as the second argument; cancel just
                        // dismisses.
                        switch (action) {
                            case 2:
                                prescriptionCheck(inquiries, true, changeStatus, endConsultation);
                                break;
                        }
                    }
                });
                dialog.show();
                break;
            case 2:
                showToast("请添加处方~");
                break;
            // Codes 3 to 5 run the scan with showError so the first incomplete card is scrolled
            // to, then show the reason: a card without drugs, missing required drug fields, or
            // more than five drugs on one western prescription.
            case 3:
                checkFormValid(true);
                showToast("处方单中有处方没有添加药品!");
                break;
            case 4:
                checkFormValid(true);
                showToast("请完善处方中的药品必填信息!");
                break;
            case 5:
                checkFormValid(true);
                showToast("一张西药处方最多添加5种药品!");
                break;
        }
    }


    /**
     * 校验表单
     */
    private boolean checkFormValid(boolean showError) {
        // Walks the cards in the views map and keeps the last checkForm result in isCanSubmit.
        // With showError set and a false result, it re-checks that card's drugs and sets the flag
        // true when the card has no drugs or any drug lacks a required field. The loop stops at
        // the first card whose flag ends true, and only then is a scroll posted. The returned
        // value is that flag, and non-card views leave it unchanged.
        boolean isCanSubmit = false;
        for (Map.Entry<Integer, View> entry : views.entrySet()) {
            View view = entry.getValue();
            // A western card whose mPrescriptionBean is null keeps the false checkForm result and
            // is not singled out.
            if (view instanceof PatientWestTemplate) {
                PatientWestTemplate template = (PatientWestTemplate) view;
                isCanSubmit = template.checkForm();
                if (showError && !isCanSubmit) {
                    if (template.mPrescriptionBean != null) {
                        if (!CollectionUtils.isEmpty(template.mPrescriptionBean.getPatentDrugList())) {
                            List<PatentPrescriptionBean.PatentDrugListBean> www = template.mPrescriptionBean.patentDrugList;
                            for (PatentPrescriptionBean.PatentDrugListBean bean : www) {
                                // Dosage counts as empty when blank or when it parses to zero or
                                // less. The literal 适量 (as needed) is accepted without parsing,
                                // and a non-numeric value is logged and treated as filled.
                                // Examples: "0" is empty, "1.5" is filled, "abc" fails to parse
                                // and stays filled.
                                boolean dosageEmpty = false;
                                if (!TextUtils.isEmpty(bean.dosage)) {
                                    if (!TextUtils.equals("适量", bean.dosage)) {
                                        try {
                                            dosageEmpty = Float.parseFloat(bean.dosage) <= 0;
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    dosageEmpty = true;
                                }
                                // A drug is incomplete if usage, total dosage unit, dosage unit or
                                // frequency is blank, dosage is empty as above, or total dosage or
                                // total charge is zero or negative; one such drug flags the card
                                // and stops the scan.
                                if (TextUtils.isEmpty(bean.usage) || bean.totalDosage <= 0 || TextUtils.isEmpty(bean.totalDosageUnit) || dosageEmpty || TextUtils.isEmpty(bean.dosageUnit) || TextUtils.isEmpty(bean.frequency) || bean.totalCharge <= 0) {
                                    isCanSubmit = true;
                                    break;
                                }
                            }
                        } else {
                            isCanSubmit = true;
                        }
                    }
                }
            } else if (view instanceof PatientChTemplate) {
                // Chinese cards are checked the same way, but each decoction piece needs only a
                // positive value and a non-blank unit.
                PatientChTemplate template = (PatientChTemplate) view;
                isCanSubmit = template.checkForm();
                if (showError && !isCanSubmit) {
                    if (template.mChinesePrescriptionBean != null) {
                        if (!CollectionUtils.isEmpty(template.mChinesePrescriptionBean.getDecoctionPiecesList())) {
                            List<ChinesePrescriptionBean.DecoctionPiecesListBean> www = template.mChinesePrescriptionBean.decoctionPiecesList;
                            for (ChinesePrescriptionBean.DecoctionPiecesListBean bean : www) {
                                if (bean.value <= 0 || TextUtils.isEmpty(bean.unit)) {
                                    isCanSubmit = true;
                                    break;
                                }
                            }
                        } else {
                            isCanSubmit = true;
                        }
                    }
                }
            }
            // The key is stored before the break so that mEPos names the card to scroll to when
            // the loop stops; when nothing is flagged no scroll is posted, so the leftover key has
            // no effect.
            mEPos = entry.getKey();
            if (isCanSubmit) {
                break;
            }
        }
        if (isCanSubmit) {
            // Posted so the scroll runs after pending layout, when getTop is current; the runnable
            // resets mEPos to -1 so a later run without a fresh key does nothing.
            svDiagnostic.post(new Runnable() {
                @Override
                public void run() {
                    if (svDiagnostic != null && mEPos >= 0) {
                        svDiagnostic.smoothScrollTo(0, views.get(mEPos).getTop());
                    }
                    mEPos = -1;
                }
            });
        }
        return isCanSubmit;
    }

    /**
     * Incremented for each card built and decremented on each delete; setData resets it to zero.
     */
    private int mPostion = 0;
    /**
     * Next key for a card. It only grows until setData resets it, so a deleted card's key is not
     * reused while the views map from that build is alive. The key is stored as the card's tag and
     * on its delete and add-drug buttons.
     */
    private int mViewId = 0;
    /**
     * Prescription lists obtained from InquiryFormManager in setData and
     * setDrugReferralPrescription; the 5-card limits are checked against their sizes.
     */
    private List<ChinesePrescriptionBean> chList;
    private List<PatentPrescriptionBean> westList;
    /**
     * Maps card key to card view; delete handlers remove by the tag key, and the 1000 request
     * result finds its card here.
     */
    private HashMap<Integer, View> views;
    /**
     * Card and bean whose add or edit action last launched a drug screen; onActivityResult writes
     * the returned drug into them, so they must be set before each launch.
     */
    private PatientWestTemplate mCurWestTemplate;
    private PatientChTemplate mCurChTemplate;
    private ChinesePrescriptionBean mCurrentChinesePrescriptionBean;
    private PatentPrescriptionBean mCurmPrescriptionBean;
    /**
     * Key of the card to scroll to after validation, -1 when none is pending.
     */
    private int mEPos = -1;
    /**
     * Set in initData for channel code 806; it limits the screen to one western card and switches
     * addDrugTemp to copying the diagnosis from the drug-list response.
     */
    private boolean isAdviceToPre;
    /**
     * Prescription number from the chat item, copied into western beans created from the patient's
     * drugs when non-empty.
     */
    private String prescriptionNo;

    @Override
    protected boolean regEvent() {
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or empty result carries no extras, so nothing is added and no card is
        // refreshed.
        if (data == null || data.getExtras() == null)
            return;
        switch (requestCode) {
            // The detail or search screen returns one decoction piece; it is appended to the
            // Chinese bean recorded at launch and that card redraws its drug list.
            case ADD_DRUG_CH:
                ChinesePrescriptionBean.DecoctionPiecesListBean decoctionPiecesListBean = (ChinesePrescriptionBean.DecoctionPiecesListBean)
                        data.getSerializableExtra(ChinesePrescriptionBean.DecoctionPiecesListBean.TAG);
                if (decoctionPiecesListBean != null) {
                    if (mCurrentChinesePrescriptionBean != null) {
                        mCurrentChinesePrescriptionBean.addDecoctionPieces(decoctionPiecesListBean);
                    }
                    if (mCurChTemplate != null) {
                        mCurChTemplate.refreshDrugList();
                    }
                    LogUploadKt.logPostInfo("医生进入聊天室:" + "搜索药品结束中药：" + JsonUtils.toJson(decoctionPiecesListBean));
                }
                break;
            // Same flow for a western drug entry, using the western card and bean recorded at
            // launch.
            case ADD_DRUG_WEST:
                PatentPrescriptionBean.PatentDrugListBean patientPescripDrugList = (PatentPrescriptionBean.PatentDrugListBean)
                        data.getSerializableExtra(PatentPrescriptionBean.PatentDrugListBean.TAG);
                if (patientPescripDrugList != null) {
                    if (mCurmPrescriptionBean != null) {
                        mCurmPrescriptionBean.addPatentDrugList(patientPescripDrugList);
                    }
                    if (mCurWestTemplate != null) {
                        mCurWestTemplate.refreshDrugList();
                    }
                    LogUploadKt.logPostInfo("医生进入聊天室:" + "搜索药品结束中药：" + JsonUtils.toJson(patientPescripDrugList));
                }
                break;
            // Result from the complaint edit screen: the edit names its card by a numeric view id
            // string, which is parsed and used to find the card whose inner patient template
            // receives the edited text.
            case 1000:
                ComplaintEditActivity.Edit edit = data.getParcelableExtra("editType");
                int viewId = Integer.parseInt(edit.getViewId());
                View view = views.get(viewId);
                if (view instanceof PatientChTemplate) {
                    ((PatientChTemplate) view).getViewPatientTemplate().setTextFormEdit(edit);
                }
                if (view instanceof PatientWestTemplate) {
                    ((PatientWestTemplate) view).getViewPatientTemplate().setTextFormEdit(edit);
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests tagged by the card and template views, and closes any
        // loading indicator still shown.
        HttpClient.getInstance().cancelTag(DrugTemplateCh.TAG);
        HttpClient.getInstance().cancelTag(DrugTemplateWest.TAG);
        HttpClient.getInstance().cancelTag(PatientCaseTemplate.TAG);
        HttpClient.getInstance().cancelTag(PrescriptionTemplate.TAG);
        DialogUtils.closeLoading();
    }

    @Override
    protected void initData(Bundle bundle) {
        // Everything below depends on the cached model; when it is missing, the ids are logged and
        // the screen closes before any view is built.
        model = InquiryFormManager.getInstance().get(mRecordId);
        if (model == null) {
            LogUploadKt.logPostInfo("开处方数据异常:id->${" + inquiryId + "}   reocrdId->${" + mRecordId + "}");
            finish();
            return;
        }

        // The chat item is handed to the base class through mChatItem, and its prescription number
        // is kept for western beans.
        InquiryQueueResult.ChatWaitingListBean locChatItem = model.locChatItem;
        mChatItem = locChatItem;
        if (locChatItem != null) {
            prescriptionNo = locChatItem.prescriptionNo;
        }
        // Only consultation type 0 fetches the patient's pre-purchased drugs; for type 1 the
        // add-drug button is styled as disabled below.
        if (model.inquiryConsultationType == 0) {
            getInquiryDrugList();
        }

        // This channel code alone turns on the advice-to-prescription mode.
        if (!TextUtils.isEmpty(channelCode) && "806".equals(channelCode)) {
            isAdviceToPre = true;
        }

        Serializable serializable = (PatentPrescriptionBean.PatentDrugListBean) bundle.getSerializable(PatentPrescriptionBean.PatentDrugListBean.TAG);
        if (serializable != null) {
            PatentPrescriptionBean pre = PatentPrescriptionBean.create();
            westList.add(pre);
        }

        Serializable dec = (ChinesePrescriptionBean.DecoctionPiecesListBean) bundle.getSerializable(ChinesePrescriptionBean.DecoctionPiecesListBean.TAG);
        if (dec != null) {
            ChinesePrescriptionBean ch = ChinesePrescriptionBean.create();
            chList.add(ch);
        }

        // With a store id, the add-drug button background reflects the consultation type; without
        // one, the common and history template buttons are disabled and the drug search is told
        // there is no store.
        if (model.storeId != 0) {
            tvAddDrug.setBackground(model.inquiryConsultationType == 1 ? getResources().getDrawable(R.drawable.shape_prescription_btn_disable) : getResources().getDrawable(R.drawable.shape_prescription_btn));
        }

        if (model.storeId == 0) {
            hasStoreId = false;
            disableTextView();
        }

        // Builds all cards from the manager's lists; it runs after the flags above are set because
        // card building reads inquiryDrugBeanTemp, channelName and disablePresciptionEdit.
        setData();
    }


    /**
     * Used when the inquiry has no store: the saved-template and history buttons are disabled and
     * given the disabled background.
     */
    private void disableTextView() {
        tvAddCommon.setEnabled(false);
        tvAddCommon.setBackgroundResource(R.drawable.shape_prescription_btn_disable);
        tvAddHistory.setEnabled(false);
        tvAddHistory.setBackgroundResource(R.drawable.shape_prescription_btn_disable);
    }


    /**
     * 获取问诊的预购药品
     */
    private void getInquiryDrugList() {
        // Observes the view model's drug-list request for this inquiry; the response is kept in
        // inquiryDrugBeanTemp because card building and addDrugTemp later copy templates and
        // diagnosis from it.
        BizViewModel.of(this, ChatViewModel.class).inquiryDrugBean(inquiryId)
                .observe(this, true, actuator -> {
                    actuator.onSuccess(inquiryDrugBean -> {
                        inquiryDrugBeanTemp = inquiryDrugBean;
                        if (!CollectionUtils.isEmpty(inquiryDrugBean.drugList)) {
                            mDrugList = inquiryDrugBean.drugList;
                            // While showAddAlert is set, the drugs are added straight away when
                            // neither generate flag is set; with referralGenerate a draft
                            // prescription is requested instead, and with only
                            // prescriptionGenerate nothing happens here.
                            if (model.showAddAlert && !prescriptionGenerate && !referralGenerate) {
                                if (!CollectionUtils.isEmpty(mDrugList)) {
                                    addDrugTemp();
                                }
                            } else if (referralGenerate && model.showAddAlert) {
                                showAddPrescriptionTempDialog();
                            }
                        } else {
                            mDrugList = null;
                        }
                        return Unit.INSTANCE;
                    });
                    // Failures produce no UI; mDrugList stays as it was, so the add-drug button
                    // reports no drugs.
                    actuator.onException(e -> Unit.INSTANCE);
                    return Unit.INSTANCE;
                });
    }


    /**
     * Both buttons clear showAddAlert so the prompt is not repeated for this model; adding still
     * passes the age check and needs a non-empty drug list.
     */
    private void showAddDrugTempDialog() {
        new SweetAlertDialog.Builder(getContext())
                .setTitle("温馨提示")
                .setMessage("患者有本次想购买的药品,是否添加?")
                .setPositiveButton("添加", new SweetAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int index, String content) {
                        model.showAddAlert = false;
                        if (!checkAgeValid(model)) return;
                        if (!CollectionUtils.isEmpty(mDrugList)) {
                            addDrugTemp();
                        }
                    }
                })
                .setNegativeButton("取消", new SweetAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int index, String content) {
                        model.showAddAlert = false;
                    }
                })
                .show();
    }

    /**
     * Last drug-list response; null until that request succeeds, and addWestTemplate and
     * addChTemplate skip copying from it while null.
     */
    private InquiryDrugBean inquiryDrugBeanTemp;

    /**
     * 添加在线购买药品共用模板
     */
    private void addDrugTemp() {
        // Auto-adding only runs on a form with no prescriptions yet, so repeated clicks never add
        // cards on top of existing ones.
        List<PatentPrescriptionBean> patentPrescriptionList = model.patentPrescriptionList;
        List<ChinesePrescriptionBean> chinesePrescriptionList = model.chinesePrescriptionList;
        if (patentPrescriptionList.size() > 0
                || chinesePrescriptionList.size() > 0) {
            return;
        }
        // The manager builds prescriptions from the drugs and calls back per built prescription,
        // saying whether it is Chinese, western or both; its return value 0, 1 or 2 selects the
        // toast at the end.
        int res = InquiryFormManager.getInstance().addDrugList(mRecordId, mDrugList, new InquiryFormManager.PrescriptionCallBack() {
            @Override
            public void onPresCallBack(boolean isChina, boolean isWest, ChinesePrescriptionBean chinesePrescriptionBean, PatentPrescriptionBean patentPrescriptionBean) {
                // For video consultations, the diagnosis and symptoms are fetched from the server
                // before the card is built; other consultations copy them from
                // inquiryDrugBeanTemp, which is set whenever mDrugList is non-empty.
                if (model.doctorServiceId == DoctorServiceId.VIDEO) {
                    json.JsonObjectBuilder builder = new json.JsonObjectBuilder();
                    // A positive record id identifies the consultation; otherwise the request
                    // falls back to the doctor and patient user ids.
                    if (0 < mRecordId) {
                        builder.addNumber("recordId", mRecordId);
                    } else {
                        builder.addNumber("doctorId", model.doctorId);
                        builder.addNumber("userId", model.patientUserId);
                    }
                    ((PostRequest)
                            HttpClient.post("/his-query/api/diagnosis/getDiagnosisAndAction")
                                    .tag(this))
                            .upJson(builder.toString())
                            .execute(new GCallback<DiagonsisAndActionBean>(new NetListener() {
                                @Override
                                public boolean isCancel() {
                                    return false;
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
                            }) {
                                @Override
                                protected void onGError(int i, String msg) {
                                    super.onGError(i, msg);
                                    if (isChina) {
                                        addChTemplate(chinesePrescriptionBean, true, null);
                                    }
                                    if (isWest) {
                                        addWestTemplate(patentPrescriptionBean, true, null);
                                    }
                                }

                                @Override
                                public void onGFinish() {
                                    super.onGFinish();

                                }

                                @Override
                                public void onGSuccess(GResponse<DiagonsisAndActionBean> response) {
                                    // A non-OK response or missing data shows the server message
                                    // and adds no card; getDiseaseInfo is called before the writes
                                    // below so diseaseInfo exists.
                                    if (!response.isOk() || response.data == null) {
                                        showToast(response.msg);
                                        return;
                                    }
                                    if (isChina) {
                                        chinesePrescriptionBean.getDiseaseInfo();
                                        chinesePrescriptionBean.diseaseInfo.symptom = response.data.getActionInfo();
                                        chinesePrescriptionBean.diagnosis = response.data.getDiseasesDictionaryInfos();
                                        addChTemplate(chinesePrescriptionBean, true, null);
                                    }
                                    if (isWest) {
                                        patentPrescriptionBean.getDiseaseInfo();
                                        patentPrescriptionBean.diseaseInfo.symptom = response.data.getActionInfo();
                                        patentPrescriptionBean.diagnosis = response.data.getDiseasesDictionaryInfos();
                                        addWestTemplate(patentPrescriptionBean, true, null);
                                    }
                                }
                            });
                } else if (isAdviceToPre) {
                    // Advice mode acts only when the response carries a diagnosis. It replaces any
                    // western card entry in westList with this single prefilled bean, using only
                    // the western bean, and then stores the model back in the manager.
                    if (!CollectionUtils.isEmpty(inquiryDrugBeanTemp.diagnosis)) {
                        if (westList.size() > 0) {
                            westList.clear();
                        }
                        patentPrescriptionBean.getDiseaseInfo();
                        patentPrescriptionBean.diagnosis = inquiryDrugBeanTemp.diagnosis;
                        patentPrescriptionBean.diseaseInfo.symptom = inquiryDrugBeanTemp.symptom;
                        if (!TextUtils.isEmpty(prescriptionNo)) {
                            patentPrescriptionBean.prescriptionNo = prescriptionNo;
                        }
                        addWestTemplate(patentPrescriptionBean, true, null);
                        westList.add(patentPrescriptionBean);
                        InquiryFormManager.getInstance().updateModel(mRecordId, model);
                    }
                } else {
                    // Default mode: diagnosis and symptom are copied only when the response has a
                    // diagnosis, while the template texts, advice, remarks and disease type are
                    // copied unconditionally, so null values there overwrite the bean's fields.
                    if (isChina) {
                        chinesePrescriptionBean.getDiseaseInfo();
                        if (inquiryDrugBeanTemp.diagnosis != null && inquiryDrugBeanTemp.diagnosis.size() > 0) {
                            chinesePrescriptionBean.diagnosis = inquiryDrugBeanTemp.diagnosis;
                            chinesePrescriptionBean.diseaseInfo.symptom = inquiryDrugBeanTemp.symptom;
                        }
                        // getDiseaseInfo above ensures diseaseInfo exists before these fields are
                        // written.
                        chinesePrescriptionBean.diseaseInfo.chiefComplaintTemplate = inquiryDrugBeanTemp.symptomTemplate;
                        chinesePrescriptionBean.diseaseInfo.presentIllnessTemplate = inquiryDrugBeanTemp.presentIllnessTemplate;
                        chinesePrescriptionBean.diseaseInfo.doctorAdviceTemplate = inquiryDrugBeanTemp.doctorAdviceTemplate;
                        chinesePrescriptionBean.diseaseInfo.doctorAdvice = inquiryDrugBeanTemp.doctorAdvice;
                        chinesePrescriptionBean.diseaseInfo.remark = inquiryDrugBeanTemp.remark;
                        chinesePrescriptionBean.remark = inquiryDrugBeanTemp.remark;
                        chinesePrescriptionBean.diseaseInfo.showDefaultRemark = inquiryDrugBeanTemp.showDefaultRemark;
                        chinesePrescriptionBean.diseaseInfo.diseasesType = inquiryDrugBeanTemp.diseasesType;
                        chinesePrescriptionBean.diseaseInfo.diseasesTypeName = inquiryDrugBeanTemp.diseasesTypeName;
                        chinesePrescriptionBean.diseaseInfo.presentIllness = inquiryDrugBeanTemp.presentIllness;
                        chinesePrescriptionBean.diseaseInfo.tcmRxDosage = inquiryDrugBeanTemp.tcmRxDosage;
                        addChTemplate(chinesePrescriptionBean, true, null);
                    }
                    if (isWest) {
                        patentPrescriptionBean.getDiseaseInfo();
                        if (inquiryDrugBeanTemp.diagnosis != null && inquiryDrugBeanTemp.diagnosis.size() > 0) {
                            patentPrescriptionBean.diagnosis = inquiryDrugBeanTemp.diagnosis;
                            patentPrescriptionBean.diseaseInfo.symptom = inquiryDrugBeanTemp.symptom;
                        }
                        patentPrescriptionBean.diseaseInfo.chiefComplaintTemplate = inquiryDrugBeanTemp.symptomTemplate;
                        patentPrescriptionBean.diseaseInfo.presentIllnessTemplate = inquiryDrugBeanTemp.presentIllnessTemplate;
                        patentPrescriptionBean.diseaseInfo.doctorAdviceTemplate = inquiryDrugBeanTemp.doctorAdviceTemplate;
                        patentPrescriptionBean.diseaseInfo.doctorAdvice = inquiryDrugBeanTemp.doctorAdvice;
                        patentPrescriptionBean.diseaseInfo.remark = inquiryDrugBeanTemp.remark;
                        patentPrescriptionBean.remark = inquiryDrugBeanTemp.remark;
                        patentPrescriptionBean.diseaseInfo.showDefaultRemark = inquiryDrugBeanTemp.showDefaultRemark;
                        patentPrescriptionBean.diseaseInfo.diseasesType = inquiryDrugBeanTemp.diseasesType;
                        patentPrescriptionBean.diseaseInfo.diseasesTypeName = inquiryDrugBeanTemp.diseasesTypeName;
                        patentPrescriptionBean.diseaseInfo.presentIllness = inquiryDrugBeanTemp.presentIllness;
                        // An empty prescription number from the chat item leaves the bean's own
                        // number unchanged.
                        if (!TextUtils.isEmpty(prescriptionNo)) {
                            patentPrescriptionBean.prescriptionNo = prescriptionNo;
                        }
                        addWestTemplate(patentPrescriptionBean, true, null);
                        InquiryFormManager.getInstance().updateModel(mRecordId, model);
                    }
                }
            }
        });
        // Codes from addDrugList: 0 means cards were prefilled, 1 and 2 mean the Chinese or
        // western five-prescription limit was hit.
        if (res == 0) {
            showToast("已自动添加患者病情，若有误请修改");
        } else if (res == 1) {
            showToast("中药处方最多可开5个");
        } else if (res == 2) {
            showToast("西药处方最多可开5个");
        }
    }

    /**
     * 生成草稿处方
     **/
    private void addReferralGenerate() {
        // Draft-prescription generation shares one path with the referral dialog flow.
        genDrugReferralPrescription();
    }

    /**
     * Builds one western prescription card for pre, adds it to the container and views map under
     * the current mViewId, and wires delete, edit, save-as-template and add-drug actions to it.
     * isScorll scrolls the new card into view. A non-null patentDrugListBean is added to the new
     * card at once. The caller is expected to have put pre into westList already.
     */
    private void addWestTemplate(PatentPrescriptionBean pre, boolean isScorll, PatentPrescriptionBean.PatentDrugListBean patentDrugListBean) {
        if (TextUtils.isEmpty(pre.tempName)) {
            pre.tempName = "西药处方";
        }
        // The same key is stored as the keyed tag, the plain tag, and on the delete and add
        // buttons, so any of these views leads back to the card's entry in the views map.
        PatientWestTemplate viewPatientTemplate = new PatientWestTemplate(getContext());
        viewPatientTemplate.setTag(R.id.patient_case_template_tag, mViewId);
        viewPatientTemplate.setTag(mViewId);
        viewPatientTemplate.tvDelete.setTag(mViewId);
        viewPatientTemplate.tvAddDrug.setTag(mViewId);
        viewPatientTemplate.llAddDrug.setTag(mViewId);
        if (!TextUtils.isEmpty(channelName)) {
            viewPatientTemplate.tvChannelName.setText(channelName);
            viewPatientTemplate.tvChannelName.setVisibility(View.VISIBLE);
        }
        viewPatientTemplate.tvStarHistory.setVisibility(View.VISIBLE);
        viewPatientTemplate.tvStarAllergy.setVisibility(View.VISIBLE);

        // Only non-null template texts and advice are copied, and showDefaultRemark can only be
        // switched on here, never off, so values already on the bean survive when the response
        // lacks them.
        if (inquiryDrugBeanTemp != null) {
            pre.getDiseaseInfo();
            if (inquiryDrugBeanTemp.symptomTemplate != null) {
                pre.diseaseInfo.chiefComplaintTemplate = inquiryDrugBeanTemp.symptomTemplate;
            }

            if (inquiryDrugBeanTemp.presentIllnessTemplate != null) {
                pre.diseaseInfo.presentIllnessTemplate = inquiryDrugBeanTemp.presentIllnessTemplate;
            }

            if (inquiryDrugBeanTemp.doctorAdviceTemplate != null) {
                pre.diseaseInfo.doctorAdviceTemplate = inquiryDrugBeanTemp.doctorAdviceTemplate;
            }

            if (inquiryDrugBeanTemp.doctorAdvice != null) {
                pre.diseaseInfo.doctorAdvice = inquiryDrugBeanTemp.doctorAdvice;
            }
            if (inquiryDrugBeanTemp.showDefaultRemark) {
                pre.diseaseInfo.showDefaultRemark = true;
                pre.showDefaultRemark = true;
            }
        }

        viewPatientTemplate.setDataShown(this, pre, disablePresciptionEdit);
        // Without a container the method stops before registering the card, so views and the key
        // counters stay unchanged.
        if (llContainer == null) return;
        llContainer.addView(viewPatientTemplate);
        views.put(mViewId, viewPatientTemplate);
        // Scrolling is posted because the new card has no layout position until the next layout
        // pass.
        if (isScorll) {
            svDiagnostic.post(new Runnable() {
                @Override
                public void run() {
                    if (svDiagnostic != null) {
                        svDiagnostic.smoothScrollTo(0, viewPatientTemplate.getTop());
                    }
                }
            });
        }

        viewPatientTemplate.tvDelete.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                new SweetAlertDialog.Builder(getContext())
                        .setTitle("温馨提示")
                        .setMessage("确定删除该处方?")
                        .setPositiveButton("确定", new SweetAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int index, String content) {
                                // The key comes from the delete button's tag; the view, its map
                                // entry and its bean in westList are removed together after
                                // confirmation.
                                int viewIndex = (int) v.getTag();
                                llContainer.removeView(views.get(viewIndex));
                                views.remove(viewIndex);
                                mPostion--;
                                westList.remove(viewPatientTemplate.mPrescriptionBean);
                            }
                        })
                        .setNegativeButton("取消", new SweetAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int index, String content) {
                            }
                        })
                        .show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Editing an existing drug opens its detail screen; the card and bean are recorded first
        // so the returned drug lands on this card.
        viewPatientTemplate.setOnItemEditClick(new PatientWestTemplate.OnItemEditClick() {
            @Override
            public void item(PatentPrescriptionBean.PatentDrugListBean patentDrugListBean) {
                mCurmPrescriptionBean = viewPatientTemplate.mPrescriptionBean;
                mCurWestTemplate = viewPatientTemplate;
                DrugDetailActivity.startWest(DiagnosisActivity.this, patentDrugListBean, ADD_DRUG_WEST);
            }
        });

        viewPatientTemplate.tvAddDrug.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                mCurmPrescriptionBean = viewPatientTemplate.mPrescriptionBean;
                mCurWestTemplate = viewPatientTemplate;
                // The button's label switches its role: when it reads 存为常用 (save as common) it
                // saves this prescription as a template instead of searching for drugs.
                if (viewPatientTemplate.tvAddDrug.getText().toString().contains("存为常用")) {
                    showSaveWestTempDialog(pre);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                // Diagnosis ids are narrowed from long to int for the search screen; a null
                // diagnosis list sends an empty id list.
                ArrayList<Integer> ids = new ArrayList<>();
                if (pre.diagnosis != null) {
                    for (int i = 0; i < pre.diagnosis.size(); i++) {
                        ids.add((int) pre.diagnosis.get(i).getId());
                    }
                }
                LogUploadKt.logPostInfo("医生进入聊天室:" + "开启搜索药品：" + JsonUtils.toJson(pre));
                if (mCurmPrescriptionBean != null) {
                    if (!CollectionUtils.isEmpty(mCurmPrescriptionBean.getPatentDrugList())) {
                        getIdListFromPatentDrugList(mCurmPrescriptionBean.getPatentDrugList());
                    }
                }
                // The second argument is 2 for western searches and 1 for Chinese ones; store ids
                // come from the card's existing drugs through getIdListFromPatentDrugList.
                DrugSearchActivity.openDrugSearch(DiagnosisActivity.this, 2, ADD_DRUG_WEST,
                        model.businessId, model.patientUserId, ids, hasStoreId, countStoreIdList, mRecordId + "", false);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        viewPatientTemplate.llAddDrug.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                mCurmPrescriptionBean = viewPatientTemplate.mPrescriptionBean;
                mCurWestTemplate = viewPatientTemplate;
                if (mCurmPrescriptionBean != null) {
                    if (!CollectionUtils.isEmpty(mCurmPrescriptionBean.getPatentDrugList())) {
                        // A western card holds at most five drugs, so the search is not opened
                        // once five are present.
                        if (mCurmPrescriptionBean.getPatentDrugList().size() >= 5) {
                            showToast("西药处方最多添加5种药品!");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        getIdListFromPatentDrugList(mCurmPrescriptionBean.getPatentDrugList());
                    }
                }
                ArrayList<Integer> ids = new ArrayList<>();
                if (pre.diagnosis != null) {
                    for (int i = 0; i < pre.diagnosis.size(); i++) {
                        ids.add((int) pre.diagnosis.get(i).getId());
                    }
                }
                DrugSearchActivity.openDrugSearch(DiagnosisActivity.this, 2, ADD_DRUG_WEST,
                        model.businessId, model.patientUserId, ids, hasStoreId, countStoreIdList, mRecordId + "", false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Counters advance only after the card is registered, so the next card gets a new key.
        mPostion++;
        mViewId++;
        // A drug supplied by the caller is added right after the card is built, leaving this card
        // as the current target for drug results.
        if (patentDrugListBean != null) {
            mCurmPrescriptionBean = viewPatientTemplate.mPrescriptionBean;
            mCurWestTemplate = viewPatientTemplate;
            mCurmPrescriptionBean.addPatentDrugList(patentDrugListBean);
            mCurWestTemplate.refreshDrugList();
        }
    }

    /**
     * False when the inquiry has no store id; passed to every drug search.
     */
    private boolean hasStoreId = true;
    /**
     * Store ids forwarded to the drug search; starts empty and is overwritten by the getIdList
     * helpers from the current card's drugs.
     */
    private long[] countStoreIdList = new long[0];

    /**
     * Scans the drugs from last to first and keeps the first non-empty store id array found.
     * Example: drugs [A{}, B{7}, C null] stop at B, giving {7}. When none is non-empty the field
     * ends holding the first drug's value, which may be null or empty. An empty list leaves the
     * field unchanged.
     */
    private void getIdListFromPatentDrugList(List<PatentPrescriptionBean.PatentDrugListBean> patentDrugList) {
        for (int i = patentDrugList.size() - 1; i >= 0; i--) {
            countStoreIdList = patentDrugList.get(i).countStoreIdList;
            if (countStoreIdList != null && countStoreIdList.length > 0) {
                break;
            }
        }
    }

    /**
     * Builds a Chinese prescription card the same way as addWestTemplate, except that the card is
     * always added to the container and its save-as-template choice depends on whether the
     * add-drug row is visible. isScorll also decides whether the prescription dosage is copied
     * from the drug-list response.
     */
    private void addChTemplate(ChinesePrescriptionBean iem, boolean isScorll, ChinesePrescriptionBean.DecoctionPiecesListBean decoctionPiecesListBean) {
        if (TextUtils.isEmpty(iem.tempName)) {
            iem.tempName = "中药处方";
        }
        if (inquiryDrugBeanTemp != null) {
            iem.getDiseaseInfo();
            if (inquiryDrugBeanTemp.symptomTemplate != null) {
                iem.diseaseInfo.chiefComplaintTemplate = inquiryDrugBeanTemp.symptomTemplate;
            }

            if (inquiryDrugBeanTemp.presentIllnessTemplate != null) {
                iem.diseaseInfo.presentIllnessTemplate = inquiryDrugBeanTemp.presentIllnessTemplate;
            }

            if (inquiryDrugBeanTemp.doctorAdviceTemplate != null) {
                iem.diseaseInfo.doctorAdviceTemplate = inquiryDrugBeanTemp.doctorAdviceTemplate;
            }

            if (inquiryDrugBeanTemp.doctorAdvice != null) {
                iem.diseaseInfo.doctorAdvice = inquiryDrugBeanTemp.doctorAdvice;
            }

            if (inquiryDrugBeanTemp.showDefaultRemark) {
                iem.diseaseInfo.showDefaultRemark = true;
                iem.showDefaultRemark = true;
            }

            // The herbal dosage from the response is copied only when isScorll is false, which in
            // this class is the rebuild from setData.
            if (inquiryDrugBeanTemp.tcmRxDosage != null && !isScorll) {
                iem.diseaseInfo.tcmRxDosage = inquiryDrugBeanTemp.tcmRxDosage;
            }
        }

        PatientChTemplate patientChTemplate = new PatientChTemplate(getContext());
        patientChTemplate.setTag(R.id.patient_case_template_tag, mViewId);
        patientChTemplate.setTag(mViewId);
        patientChTemplate.tvDelete.setTag(mViewId);
        patientChTemplate.tvAddDrug.setTag(mViewId);
        patientChTemplate.llAddDrug.setTag(mViewId);
        if (!TextUtils.isEmpty(channelName)) {
            patientChTemplate.tvChannelName.setText(channelName);
            patientChTemplate.tvChannelName.setVisibility(View.VISIBLE);
        }
        patientChTemplate.tvStarHistory.setVisibility(View.VISIBLE);
        patientChTemplate.tvStarAllergy.setVisibility(View.VISIBLE);
        // Unlike western cards, Chinese cards are filled without the read-only flag.
        patientChTemplate.setData(this, iem);
        llContainer.addView(patientChTemplate);

        views.put(mViewId, patientChTemplate);
        if (isScorll) {
            svDiagnostic.post(new Runnable() {
                @Override
                public void run() {
                    svDiagnostic.smoothScrollTo(0, patientChTemplate.getTop());
                }
            });
        }
        patientChTemplate.tvDelete.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                new SweetAlertDialog.Builder(getContext())
                        .setTitle("温馨提示")
                        .setMessage("确定删除该处方?")
                        .setPositiveButton("确定", new SweetAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int index, String content) {
                                int viewIndex = (int) v.getTag();
                                llContainer.removeView(views.get(viewIndex));
                                views.remove(viewIndex);
                                mPostion--;
                                chList.remove(patientChTemplate.mChinesePrescriptionBean);
                            }
                        })
                        .setNegativeButton("取消", new SweetAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int index, String content) {
                            }
                        })
                        .show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        patientChTemplate.setOnItemEditClick(new PatientChTemplate.OnItemEditClick() {
            @Override
            public void item(ChinesePrescriptionBean.DecoctionPiecesListBean decoctionPiecesListBeans) {
                mCurrentChinesePrescriptionBean = patientChTemplate.mChinesePrescriptionBean;
                mCurChTemplate = patientChTemplate;
                DrugDetailActivity.startChina(DiagnosisActivity.this, decoctionPiecesListBeans, ADD_DRUG_CH);
            }
        });
        patientChTemplate.tvAddDrug.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                mCurrentChinesePrescriptionBean = patientChTemplate.mChinesePrescriptionBean;
                mCurChTemplate = patientChTemplate;
                // When the add-drug row is visible, this button saves the prescription as a
                // template; otherwise it opens the Chinese drug search.
                if (patientChTemplate.llAddDrug.getVisibility() == View.VISIBLE) {
                    showSaveChTempDialog(iem);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                ArrayList<Integer> ids = new ArrayList<>();
                if (iem.diagnosis != null) {
                    for (int i = 0; i < iem.diagnosis.size(); i++) {
                        ids.add((int) iem.diagnosis.get(i).getId());
                    }
                }
                if (mCurrentChinesePrescriptionBean != null) {
                    if (!CollectionUtils.isEmpty(mCurrentChinesePrescriptionBean.decoctionPiecesList)) {
                        getIdListFromDecPiecesList(mCurrentChinesePrescriptionBean.decoctionPiecesList);
                    }
                }
                DrugSearchActivity.openDrugSearch(DiagnosisActivity.this, 1, ADD_DRUG_CH,
                        model.businessId, model.patientUserId, ids, hasStoreId, countStoreIdList, mRecordId + "", tcmEffGary);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        patientChTemplate.llAddDrug.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                mCurrentChinesePrescriptionBean = patientChTemplate.mChinesePrescriptionBean;
                mCurChTemplate = patientChTemplate;
                ArrayList<Integer> ids = new ArrayList<>();
                if (iem.diagnosis != null) {
                    for (int i = 0; i < iem.diagnosis.size(); i++) {
                        ids.add((int) iem.diagnosis.get(i).getId());
                    }
                }
                if (mCurrentChinesePrescriptionBean != null) {
                    if (!CollectionUtils.isEmpty(mCurrentChinesePrescriptionBean.decoctionPiecesList)) {
                        getIdListFromDecPiecesList(mCurrentChinesePrescriptionBean.decoctionPiecesList);
                    }
                }
                DrugSearchActivity.openDrugSearch(DiagnosisActivity.this, 1, ADD_DRUG_CH,
                        model.businessId, model.patientUserId, ids, hasStoreId, countStoreIdList, mRecordId + "", tcmEffGary);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mPostion++;
        mViewId++;
        if (decoctionPiecesListBean != null) {
            mCurrentChinesePrescriptionBean = patientChTemplate.mChinesePrescriptionBean;
            mCurChTemplate = patientChTemplate;
            mCurrentChinesePrescriptionBean.addDecoctionPieces(decoctionPiecesListBean);
            mCurChTemplate.refreshDrugList();
        }
    }

    /**
     * Same last-to-first scan as for western drugs: it keeps the first non-empty store id array
     * from the end, or the first piece's value when none is non-empty.
     */
    private void getIdListFromDecPiecesList(List<ChinesePrescriptionBean.DecoctionPiecesListBean> decoctionPiecesList) {
        for (int i = decoctionPiecesList.size() - 1; i >= 0; i--) {
            countStoreIdList = decoctionPiecesList.get(i).countStoreIdList;
            if (countStoreIdList != null && countStoreIdList.length > 0) {
                break;
            }
        }
    }

    /**
     * Name dialog limited to 20 characters of plain text; confirming saves this bean as a herbal
     * template under the entered name. The log runs when the dialog is shown, not on confirm.
     */
    private void showSaveChTempDialog(ChinesePrescriptionBean iem) {
        new SweetAlertDialog.Builder(getContext())
                .setTitle("模版名称")
                .setContentHide(true)
                .setInputHide(false)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setTextLimit(20)
                .setNegativeButton("取消", new SweetAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int index, String content) {
                    }
                })
                .setPositiveButton("确定", new SweetAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int index, String content) {
                        addCommonTemp(content, iem);
                    }
                })
                .show();
        LogUploadKt.logPostInfo("医生进入聊天室:" + "保存中药模板：" + JsonUtils.toJson(iem));
    }


    /**
     * Western counterpart of the save-template dialog; confirming calls the western addCommonTemp
     * overload.
     */
    private void showSaveWestTempDialog(PatentPrescriptionBean pre) {
        new SweetAlertDialog.Builder(getContext())
                .setTitle("模版名称")
                .setContentHide(true)
                .setInputHide(false)
                .setTextLimit(20)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setNegativeButton("取消", new SweetAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int index, String content) {
                    }
                })
                .setPositiveButton("确定", new SweetAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int index, String content) {
                        addCommonTemp(content, pre);
                    }
                })
                .show();
    }

    /**
     * 设置数据
     */
    private void setData() {
        // Lists are taken fresh from the manager, so any bean added to the old lists but not known
        // to the manager is dropped from the screen.
        chList = InquiryFormManager.getInstance().getChinesePrescriptionList(mRecordId);
        westList = InquiryFormManager.getInstance().getPatentPrescriptionList(mRecordId);

        views = new HashMap<>();
        // The map, container and both counters are reset together so keys start again at zero and
        // no stale card remains.
        llContainer.removeAllViews();
        mPostion = 0;
        mViewId = 0;
        // Western cards are built before Chinese ones, so on screen all western prescriptions come
        // first regardless of creation order.
        if (westList.size() > 0) {
            for (int i = 0; i < westList.size(); i++) {
                addWestTemplate(westList.get(i), false, null);
            }
        }
        if (chList.size() > 0) {
            for (int i = 0; i < chList.size(); i++) {
                addChTemplate(chList.get(i), false, null);
            }
        }
        // Read-only mode keeps the add-drug button's normal background and hides the blank-card
        // and import buttons.
        if (disablePresciptionEdit) {
            tvAddDrug.setBackground(getResources().getDrawable(R.drawable.shape_prescription_btn));
            disableAllPrescriptionButtons();
        }
    }

    /**
     * Hides, rather than disables, the four buttons that create new cards.
     */
    private void disableAllPrescriptionButtons() {
        tvAddWes.setVisibility(View.GONE);
        tvAddCh.setVisibility(View.GONE);
        tvAddCommon.setVisibility(View.GONE);
        tvAddHistory.setVisibility(View.GONE);
    }

    /**
     * Splits the selected templates by tempType, 1 for Chinese and 2 for western, ignoring other
     * types, then fetches the full prescriptions for each group in its own request.
     */
    private void addCommonTemps(List<CommonPrescriptionBean.BodyBean.TemplatesBean> check) {
        List<Long> ch = new ArrayList<>();
        List<Long> we = new ArrayList<>();
        for (int i = 0; i < check.size(); i++) {
            if (check.get(i).tempType == 1) {
                ch.add(check.get(i).id);
            } else if (check.get(i).tempType == 2) {
                we.add(check.get(i).id);
            }
        }
        if (!CollectionUtils.isEmpty(ch)) {
            // The limit counts cards already present. Example: 3 Chinese cards plus 3 selected is
            // 6, which exceeds 5, so nothing is requested; plus 2 gives 5 and is allowed.
            if (ch.size() + chList.size() > 5) {
                showToast("最多只能添加5张中药处方!");
            } else {
                json.JsonObjectBuilder builder1 = new json.JsonObjectBuilder();
                builder1.addArray("tempIds", json.JsonArrays.fromList(ch));
                ((PostRequest)
                        HttpClient.post("/his/api/template/getMoreHerbalTemplate").tag(this))
                        .upJson(builder1.toString())
                        .execute(new GCallback<CommonPrescriptionBean>(this) {
                            @Override
                            public void onGSuccess(GResponse<CommonPrescriptionBean> response) {
                                // A success needs an OK response, data, a head with error 0, a
                                // body and a non-empty template list; a non-zero error shows the
                                // head message.
                                if (response.isOk() && response.data != null) {
                                    if (response.data.head != null) {
                                        if (response.data.head.error == 0) {
                                            if (response.data.body != null) {
                                                if (!CollectionUtils.isEmpty(response.data.body.templates)) {
                                                    addCommonNetTemp(response.data.body.templates);
                                                }
                                            }
                                        } else {
                                            showToast(response.data.head.message);
                                        }
                                    } else {
                                        showToast(response.msg);
                                    }
                                } else {
                                    showToast(response.msg);
                                }
                            }
                        });
            }
        }
        // The western group is checked and requested independently, so one group can be rejected
        // while the other is still added.
        if (!CollectionUtils.isEmpty(we)) {
            if (we.size() + westList.size() > 5) {
                showToast("最多只能添加5张西药处方!");
            } else {
                json.JsonObjectBuilder builder = new json.JsonObjectBuilder();
                builder.addArray("tempIds", json.JsonArrays.fromList(we));
                ((PostRequest)
                        HttpClient.post("/his/api/template/getMorePatentPrescriptionTemplate").tag(this))
                        .upJson(builder.toString())
                        .execute(new GCallback<CommonPrescriptionBean>(this) {
                            @Override
                            public void onGSuccess(GResponse<CommonPrescriptionBean> response) {
                                if (response.isOk() && response.data != null) {
                                    if (response.data.head != null) {
                                        if (response.data.head.error == 0) {
                                            if (response.data.body != null) {
                                                if (!CollectionUtils.isEmpty(response.data.body.templates)) {
                                                    addCommonNetTemp(response.data.body.templates);
                                                }
                                            }
                                        } else {
                                            showToast(response.data.head.message);
                                        }
                                    } else {
                                        showToast(response.msg);
                                    }
                                } else {
                                    showToast(response.msg);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Turns fetched templates into cards. A Chinese template uses its embedded prescription or a
     * blank one, and a western template uses the first entry of its list or a blank one. The
     * template name overrides the prescription's name, and each bean goes into its list before its
     * card is built.
     */
    private void addCommonNetTemp(List<CommonPrescriptionBean.BodyBean.TemplatesBean> List) {
        for (CommonPrescriptionBean.BodyBean.TemplatesBean bean : List) {
            if (bean == null) continue;
            if (bean.tempType == 1) {
                ChinesePrescriptionBean src = bean.patientChineseDrug;
                if (src == null) {
                    src = ChinesePrescriptionBean.create();
                }
                src.tempName = bean.tempName;
                chList.add(src);

                addChTemplate(src, true, null);
            } else if (bean.tempType == 2) {
                PatentPrescriptionBean src;
                // Only the first western prescription of a template is used; a null or empty list
                // yields a blank prescription.
                if (!CollectionUtils.isEmpty(bean.patentPrescriptionList)) {
                    if (bean.patentPrescriptionList.get(0) != null) {
                        src = bean.patentPrescriptionList.get(0);
                    } else {
                        src = PatentPrescriptionBean.create();
                    }
                } else {
                    src = PatentPrescriptionBean.create();
                }
                src.tempName = bean.tempName;
                westList.add(src);

                addWestTemplate(src, true, null);
            }
        }
    }

    /**
     * Saves one Chinese prescription as a herbal template of type 1. On success the bean takes the
     * new name and the card recorded in mCurChTemplate, set by the click that opened the dialog,
     * shows it. A response without a head shows nothing.
     */
    private void addCommonTemp(String temp_name, ChinesePrescriptionBean val) {
        PrescriptionTempBean saveBean = new PrescriptionTempBean();
        saveBean.getChinesePrescriptionList().add(val);
        saveBean.tempName = temp_name;
        saveBean.tempType = 1;
        ((PostRequest) HttpClient.post("/his/api/template/saveHerbalTemplate").tag(this))
                .upObject(saveBean)
                .execute(new GCallback<TempSaveResult>(this, true) {
                    @Override
                    public void onGSuccess(GResponse<TempSaveResult> response) {
                        if (response.isOk() && response.data != null) {
                            if (response.data.head != null) {
                                if (response.data.head.error == 0) {
                                    // The name is written to the bean only after the server
                                    // accepts it, so a failed save leaves the old name.
                                    val.tempName = temp_name;
                                    if (mCurChTemplate != null) {
                                        mCurChTemplate.updateTempName(temp_name);
                                    }
                                    showToast("保存常用模版成功");
                                } else {
                                    showToast(response.data.head.message);
                                }
                            }
                        } else {
                            showToast(response.msg);
                        }
                    }
                });
    }

    /**
     * Western counterpart: saves the prescription as a type 2 template and renames the card held
     * in mCurWestTemplate on success.
     */
    private void addCommonTemp(String temp_name, PatentPrescriptionBean val) {
        PrescriptionTempBean saveBean = new PrescriptionTempBean();
        saveBean.getPatentPrescriptionList().add(val);
        saveBean.tempName = temp_name;
        saveBean.tempType = 2;
        ((PostRequest) HttpClient.post("/his/api/template/savePatentPrescriptionTemplate").tag(this))
                .upObject(saveBean)
                .execute(new GCallback<TempSaveResult>(this, true) {
                    @Override
                    public void onGSuccess(GResponse<TempSaveResult> response) {
                        if (response.isOk() && response.data != null) {
                            if (response.data.head != null) {
                                if (response.data.head.error == 0) {
                                    val.tempName = temp_name;
                                    if (mCurWestTemplate != null) {
                                        mCurWestTemplate.updateTempName(temp_name);
                                    }
                                    showToast("保存常用模版成功");
                                } else {
                                    showToast(response.data.head.message);
                                }
                            }
                        } else {
                            showToast(response.msg);
                        }
                    }
                });
    }

    /**
     * One page counter shared by the saved-template and history sheets; opening either resets it
     * to 1, and load-more increments it.
     */
    private int page = 1;
    private int pageSize = 20;

    /**
     * Requests a page of saved templates. adapter and act are null on the first load from the
     * button and come from the sheet on refresh or load-more; page decides whether the result
     * opens a sheet or is appended.
     */
    private void loadCommonTemp(ActionSheetAdapter adapter, SmartRefreshLayout act) {
        json.JsonObjectBuilder builder = new json.JsonObjectBuilder();
        builder.addNumber("currentPage", page);
        builder.addNumber("pageSize", pageSize);
        ((PostRequest) HttpClient.post("/his/api/template/loadRecipeTemplateList").tag(this))
                .upJson(builder.toString())
                .execute(new GCallback<CommonPrescriptionBean>(this) {
                    @Override
                    public void onGSuccess(GResponse<CommonPrescriptionBean> response) {
                        if (response.isOk() && response.data != null) {
                            if (response.data.head != null) {
                                if (response.data.head.error == 0) {
                                    if (response.data.body != null) {
                                        if (!CollectionUtils.isEmpty(response.data.body.templates)) {
                                            if (page == 1) {
                                                // The flag tells the sheet whether more pages may
                                                // exist. With pageSize 20, 20 templates returns
                                                // true; 7 returns false.
                                                showCommonDialog(response.data.body.templates, !(pageSize > response.data.body.templates.size()));
                                            } else {
                                                if (adapter != null) {
                                                    adapter.addData(response.data.body.templates);
                                                }
                                            }
                                        } else {
                                            if (page == 1) {
                                                showToast("暂无常用处方!");
                                            }
                                        }
                                        // Fewer results than pageSize, or none, marks the list
                                        // exhausted; a full page re-enables load-more.
                                        if (response.data.body.templates == null || pageSize > response.data.body.templates.size()) {
                                            if (act != null) {
                                                act.finishLoadMoreWithNoMoreData();
                                            }
                                        } else {
                                            if (act != null) {
                                                act.resetNoMoreData();
                                            }
                                        }
                                    } else {
                                        showToast("暂无常用处方!");
                                        if (act != null) {
                                            act.finishLoadMoreWithNoMoreData();
                                        }
                                    }
                                } else {
                                    showToast(response.data.head.message);
                                }
                            } else {
                                showToast("暂无常用处方!");
                            }

                        } else {
                            showToast(response.msg);
                        }
                    }


                    @Override
                    public void onGFinish() {
                        // The sheet's loading and refresh indicators are stopped whether the
                        // request succeeded or failed.
                        super.onGFinish();
                        if (act != null) {
                            act.finishLoadMore();
                            act.finishRefresh();
                        }
                    }
                });
    }

    /**
     * Requests a page of the patient's past prescriptions with source 2 and the model's patient
     * ids, using the shared page and pageSize; result handling mirrors loadCommonTemp.
     */
    private void loadHistoryTemp(ActionSheetAdapter adapter, SmartRefreshLayout act) {
        ((GetRequest) HttpClient.get("/his/api/hisotryRecord/getHisPrescriptions").tag(this))
                .params("source", 2)
                .params("patientId", model.patientId)
                .params("patientUserId", model.patientUserId)
                .params("pageSize", pageSize)
                .params("currentPage", page)
                .execute(new GCallback<HistoryTempBean>(this, true) {
                    @Override
                    public void onGSuccess(GResponse<HistoryTempBean> response) {
                        if (response.isOk() && response.data != null) {
                            if (response.data.head != null) {
                                if (response.data.head.error == 0) {
                                    List<HistoryTempBean.BodyBean> list = response.data.body;
                                    if (list != null) {
                                        // A single entry with no record id, no type code and no
                                        // drug or type data is treated as an empty history, and
                                        // the method returns without touching the sheet's loading
                                        // state.
                                        if (list.size() == 1 && list.get(0).recordId <= 0 &&
                                                list.get(0).prescriptionTypeCode <= 0 && list.get(0).drugNamesStr == null
                                                && list.get(0).prescriptionType == null && list.get(0).drugNames == null) {
                                            showToast("暂无历史处方!");
                                            return;
                                        }
                                        if (!CollectionUtils.isEmpty(list)) {
                                            if (page == 1) {
                                                showHistoryDialog(list, !(pageSize > list.size()));
                                            } else {
                                                if (adapter != null) {
                                                    adapter.addData(list);
                                                }
                                            }
                                        } else {
                                            if (page == 1) {
                                                showToast("暂无历史处方!");
                                            }
                                        }

                                        // The list counts as exhausted when it is shorter than
                                        // pageSize.
                                        if (pageSize > list.size()) {
                                            if (act != null) {
                                                act.finishLoadMoreWithNoMoreData();
                                            }
                                        } else {

                                            if (act != null) {
                                                act.resetNoMoreData();
                                            }
                                        }
                                    } else {
                                        showToast("暂无历史处方!");
                                        if (act != null) {
                                            act.finishLoadMoreWithNoMoreData();
                                        }
                                    }
                                } else {
                                    showToast(response.data.head.message);
                                }
                            } else {
                                showToast("暂无历史处方!");
                            }

                        } else {
                            showToast(response.msg);
                        }
                    }

                    @Override
                    public void onGFinish() {
                        super.onGFinish();
                        if (act != null) {
                            act.finishLoadMore();
                            act.finishRefresh();
                        }
                    }
                });
    }

    /**
     * Opens a paged multi-select sheet of saved templates; the selected items go to
     * addCommonTemps.
     */
    private void showCommonDialog(List<CommonPrescriptionBean.BodyBean.TemplatesBean> list, boolean flag) {
        ActionSheetUtils.getInstance().showMultiActionSheetPage(getContext(), "常用处方", list, false, flag,
                new ActionSheetUtils.RefreshCallBack() {
                    @Override
                    public void onLoadMore(ActionSheetAdapter adapter, SmartRefreshLayout act) {
                        // Load-more advances the shared page before fetching, so the response is
                        // appended to the sheet's adapter.
                        page++;
                        loadCommonTemp(adapter, act);
                    }

                    @Override
                    public void onRefresh(ActionSheetAdapter adapter, SmartRefreshLayout act) {
                        page = 1;
                        loadCommonTemp(adapter, act);
                    }
                }, new ActionSheetUtils.MultiCallBack<CommonPrescriptionBean.BodyBean.TemplatesBean>() {
                    @Override
                    public void onCallBack(List<CommonPrescriptionBean.BodyBean.TemplatesBean> list) {
                        addCommonTemps(list);
                    }
                });
    }

    /**
     * The referral prompt path requests the draft prescription directly.
     */
    private void showAddPrescriptionTempDialog() {
        genDrugReferralPrescription();
    }

    /**
     * Asks the base class for a draft prescription built from the patient's drugs. isScene is true
     * only when the first drug has a non-empty scene, and the first argument is 0 with
     * prescriptionGenerate and -1 otherwise.
     */
    private void genDrugReferralPrescription() {
        boolean isScene = false;
        if (inquiryDrugBeanTemp != null && inquiryDrugBeanTemp.drugList != null && inquiryDrugBeanTemp.drugList.size() > 0) {
            String scene = inquiryDrugBeanTemp.drugList.get(0).scene;
            if (scene != null && scene.length() > 0) {
                isScene = true;
            }
        }
        queryDrugPrescription(prescriptionGenerate ? 0 : -1, mRecordId, isScene, new InquiryModelCallback() {
            @Override
            public void callback(DoctorInquiryModel inquiries) {
                setDrugReferralPrescription(inquiries);
            }
        });
    }

    /**
     * Merges a generated draft into the current form. Both models are marked confirmed and the add
     * prompt is suppressed. The merged form is stored in the manager, the screen's lists and model
     * are reloaded from it, the base validation flow runs, and the cards are rebuilt.
     */
    private void setDrugReferralPrescription(DoctorInquiryModel m) {
        if (m == null) return;
        m.isConfirmedPrescription = true;
        m.showAddAlert = false;
        int res = 0;

        if (model != null) {
            model.isConfirmedPrescription = true;
            model.showAddAlert = false;
            // A list with five or more prescriptions gets the limit toast and keeps its entries;
            // otherwise the draft's prescriptions are appended, or adopted outright when the
            // current list is null.
            if (!CollectionUtils.isEmpty(m.patentPrescriptionList)) {
                if (model.patentPrescriptionList != null) {
                    if (model.patentPrescriptionList.size() >= 5) {
                        showToast("西药处方最多可开5个");
                        res = 1;
                    } else {
                        model.patentPrescriptionList.addAll(m.patentPrescriptionList);
                    }
                } else {
                    model.patentPrescriptionList = m.patentPrescriptionList;
                }
            }
            if (!CollectionUtils.isEmpty(m.chinesePrescriptionList)) {
                if (model.chinesePrescriptionList != null) {
                    if (model.chinesePrescriptionList.size() >= 5) {
                        showToast("中药处方最多可开5个");
                        res = 2;
                    } else {
                        model.chinesePrescriptionList.addAll(m.chinesePrescriptionList);
                    }
                } else {
                    model.chinesePrescriptionList = m.chinesePrescriptionList;
                }
            }
            // The merged model is written back to the manager; without a current model, the draft
            // itself is stored under its own record id.
            InquiryFormManager.getInstance().updateModel(model.recordId, model);
        } else {
            InquiryFormManager.getInstance().updateModel(m.recordId, m);
        }

        if (res == 0) {
            showToast("已自动添加患者病情，若有误请修改");
        }
        // Model and lists are re-read so that the later rebuild and validation use the manager's
        // stored state.
        model = InquiryFormManager.getInstance().get(mRecordId);
        chList = InquiryFormManager.getInstance().getChinesePrescriptionList(mRecordId);
        westList = InquiryFormManager.getInstance().getPatentPrescriptionList(mRecordId);

        if (model.storeId != 0) {
            tvAddDrug.setBackground(model.inquiryConsultationType == 1 ?
                    getResources().getDrawable(R.drawable.shape_prescription_btn_disable) : getResources().getDrawable(R.drawable.shape_prescription_btn));
        }
        // Runs the base validation on the merged form: with prescriptions it checks age and calls
        // prescriptionCheck without submitting, a video consultation without prescriptions opens
        // the refusal-reason screen, and otherwise a toast asks the doctor to add a prescription.
        getPrescriptionModel(new InquiryModelCallback() {
            @Override
            public void callback(DoctorInquiryModel inquiries) {
                if (inquiries.hasInquiry()) {
                    if (!checkAgeValid(inquiries)) return;
                    prescriptionCheck(inquiries, false, false, false);
                } else if (inquiries.doctorServiceId == DoctorServiceId.VIDEO) {
                    try {
                        Router.getInstance().buildPostcard("/doctor/refuseReason").navigation(getContext());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        showToast("数据错误");
                    }
                } else {
                    ToastUtils.showToast(getContext(), "请添加处方~");
                }
            }
        });
        // Rebuilds every card from the reloaded lists.
        setData();
    }

    /**
     * After the base class updates the prescription data, the cards are rebuilt from the manager's
     * lists.
     */
    @Override
    protected void onUpdatePrescriptionData(DoctorInquiryModel m) {
        super.onUpdatePrescriptionData(m);
        setData();
    }

    /**
     * Opens the paged multi-select sheet of past prescriptions; selections go to addHistoryTemps.
     */
    private void showHistoryDialog(List<HistoryTempBean.BodyBean> list, boolean flag) {
        ActionSheetUtils.getInstance().showMultiActionSheetPage(getContext(), "历史处方", list, false, flag,
                new ActionSheetUtils.RefreshCallBack() {
                    @Override
                    public void onLoadMore(ActionSheetAdapter adapter, SmartRefreshLayout act) {
                        page++;
                        loadHistoryTemp(adapter, act);
                    }

                    @Override
                    public void onRefresh(ActionSheetAdapter adapter, SmartRefreshLayout act) {
                        page = 1;
                        loadHistoryTemp(adapter, act);
                    }
                }, new ActionSheetUtils.MultiCallBack<HistoryTempBean.BodyBean>() {
                    @Override
                    public void onCallBack(List<HistoryTempBean.BodyBean> list) {
                        addHistoryTemps(list);
                    }
                });
    }


    /**
     * Groups the selected rows by record id, skipping null rows, and requests each record's full
     * prescriptions once. Example: rows A(record 7, code 0), B(record 7, code 1) and C(record 9,
     * code 0) give two requests; record 7 adds a western and a Chinese card, record 9 a western
     * one. Responses may arrive in any order.
     */
    private void addHistoryTemps(List<HistoryTempBean.BodyBean> list) {
        Map<Long, List<HistoryTempBean.BodyBean>> maps = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null) continue;
            long key = list.get(i).recordId;
            if (maps.get(key) != null) {
                maps.get(key).add(list.get(i));
            } else {
                List<HistoryTempBean.BodyBean> im = new ArrayList<>();
                im.add(list.get(i));
                maps.put(key, im);
            }
        }

        // One request per distinct record; each callback reads its own group from maps through the
        // captured record id.
        for (Long recordId : maps.keySet()) {
            ((GetRequest)
                    HttpClient.get("/his/api/hisotryRecord/getInquiryInfoByRecordId").tag(this)
                            .params("recordId", recordId + "")).execute(new GCallback<HistoryTempResult>(this, true) {
                @Override
                public void onGSuccess(GResponse<HistoryTempResult> response) {
                    if (response.isOk() && response.data != null) {
                        if (response.data.head != null) {
                            if (response.data.head.error == 0) {
                                if (response.data.body != null) {
                                    for (HistoryTempBean.BodyBean bodyBean : maps.get(recordId)) {
                                        // Type code 0 maps to a western card (type 2) and any
                                        // other code to a Chinese card (type 1), and each row in
                                        // the group adds its own card.
                                        addHistoryNetTemp(response.data.body, bodyBean.prescriptionTypeCode == 0 ? 2 : 1);
                                    }
                                }
                            } else {
                                showToast(response.data.head.message);
                            }
                        } else {
                            showToast(response.msg);
                        }
                    } else {
                        showToast(response.msg);
                    }

                }
            });

        }
    }

    /**
     * Adds one card from a history record: the first Chinese or western prescription of the
     * record, or a blank one when the list is empty or its first entry is null. The five-card
     * limit is checked per card.
     */
    private void addHistoryNetTemp(HistoryTempResult.BodyBean bodyBean, int type) {
        if (bodyBean != null) {
            if (type == 1) {
                ChinesePrescriptionBean src;
                if (chList.size() >= 5) {
                    showToast("最多只能添加5张中药处方");
                } else {
                    if (!CollectionUtils.isEmpty(bodyBean.chinesePrescriptionList)) {
                        if (bodyBean.chinesePrescriptionList.get(0) != null) {
                            src = bodyBean.chinesePrescriptionList.get(0);
                        } else {
                            src = ChinesePrescriptionBean.create();
                        }
                    } else {
                        src = ChinesePrescriptionBean.create();
                    }
                    chList.add(src);

                    addChTemplate(src, true, null);
                }

            } else {
                PatentPrescriptionBean src;
                if (westList.size() >= 5) {
                    showToast("最多只能添加5张西药处方!");
                } else {
                    if (!CollectionUtils.isEmpty(bodyBean.patentPrescriptionList)) {
                        if (bodyBean.patentPrescriptionList.get(0) != null) {
                            src = bodyBean.patentPrescriptionList.get(0);
                        } else {
                            src = PatentPrescriptionBean.create();
                        }
                    } else {
                        src = PatentPrescriptionBean.create();
                    }
                    westList.add(src);

                    addWestTemplate(src, true, null);
                }
            }
        }
    }

    public boolean getIsToPrescrip() {
        return isToPrescrip;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPriceType() {
        return priceType;
    }

    /**
     * Shorter entry point: opens the screen without channel name or code and with editing allowed;
     * note that orderNo comes second in the full overload.
     */
    public static void open(long recordId, boolean prescriptionGenerate, String inquiryId, boolean referralGenerate, boolean isToPrescrip, String orderNo, String priceType, Boolean tcmEffGary) {
        open(recordId, orderNo, prescriptionGenerate, inquiryId, referralGenerate, null, null, false, isToPrescrip, priceType, tcmEffGary);
    }

    /**
     * Builds the ARouter postcard with every extra onInitialization reads; the keys on both sides
     * must stay identical. tcmEffGary is unboxed for withBoolean, so it must not be null.
     */
    public static void open(long recordId, String orderNo, boolean prescriptionGenerate, String inquiryId,
                            boolean referralGenerate, String channelName, String channelCode, boolean disablePresciptionEdit
            , boolean isToPrescrip, String priceType, Boolean tcmEffGary) {
        Router.getInstance()
                .buildPostcard(TAG)
                .withLong("recordId", recordId)
                .withBoolean("prescriptionGenerate", prescriptionGenerate)
                .withBoolean("referralGenerate", referralGenerate)
                .withString("inquiryId", inquiryId)
                .withString("channelName", channelName)
                .withString("channelCode", channelCode)
                .withBoolean("disablePresciptionEdit", disablePresciptionEdit)
                .withBoolean("isToPrescrip", isToPrescrip)
                .withBoolean("tcmEffGary", tcmEffGary)
                .withString("orderNo", orderNo)
                .withString("priceType", priceType)
                .navigation();
    }
}
