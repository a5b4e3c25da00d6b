package com.torrenix.doctor.module.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import dalsavex.helper.DalsaVexHelper;

import com.torrenix.basics.base.BaseActivity;
import com.torrenix.basics.base.BizViewModel;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.view.widget.ReasonAlertDialog;
import com.torrenix.basics.view.widget.SweetAlertDialog;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.doctor.module.chat.bean.ChinesePrescriptionBean;
import com.torrenix.doctor.module.chat.bean.DoctorInquiryModel;
import com.torrenix.doctor.module.chat.bean.InquiryFormManager;
import com.torrenix.doctor.module.chat.bean.PatentPrescriptionBean;
import com.torrenix.doctor.module.chat.bean.PrescriptionCheckResult;
import com.torrenix.doctor.module.main.bean.DoctorSaveAndFinishResult;
import com.torrenix.doctor.module.main.bean.DoctorServiceId;
import com.torrenix.doctor.module.main.bean.InquiryDrugBean;
import com.torrenix.doctor.module.main.bean.InquiryQueueResult;
import com.torrenix.doctor.module.main.bean.NotifyMessage;
import com.torrenix.doctor.module.main.bean.RefuseReasonSelectBean;
import com.torrenix.doctor.module.prescription.DiagnosisActivity;
import com.torrenix.doctor.module.prescription.vm.DiagnosisViewModel;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.module.auth.vm.AuthViewModel2;
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity;
import com.torrenix.doctor2.module.sharevm.ShareChatViewModel;
import com.torrenix.doctor2.module.work.bean.ReasonEvenBean;
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord;
import com.torrenix.doctor2.utils.ext.LogUploadKt;
import com.torrenix.employ.helper.delegate.vm.ChatViewModel;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.http.request.PostRequest;
import com.torrenix.library.utils.CollectionUtils;
import com.torrenix.library.utils.DeviceUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.luck.picture.lib.tools.SPUtils;

import app.bootstrap.CrashReporter;
import app.common.EventPoster;
import app.common.ToastUtils;

import kotlin.Unit;

import java.util.List;

import json.JsonObjectBuilder;

import http.HttpClient;

import kotlin.jvm.functions.Function0;

/**
 * Base for the chat and prescription screens. It runs the prescription check, save and refusal
 * flows, and shared navigation to the detail screens.
 */
public abstract class BaseSaveFinishChatActivity extends BaseActivity {

    public boolean prescriptionGenerate = false;
    /**
     * The last model fetched or submitted. It stays null until a fetch completes, and the refusal
     * event is ignored until then.
     */
    private DoctorInquiryModel mModel = null;
    /**
     * Sent back to the chat screen as "isHideChat".
     */
    private Boolean isToPrescrip = false;
    public String orderNo = "";
    public String priceType = "";
    protected AuthViewModel2 loginViewModel;

    /**
     * Used only for the delayed return after a failed message send.
     */
    private Handler mHandler = new Handler();
    public InquiryQueueResult.ChatWaitingListBean mChatItem;

    /**
     * Builds the risk text shown in the check dialog. A null or empty list gives "无风险", but a list
     * whose entries all have empty text gives an empty result. Each entry is followed by a blank
     * line.
     */
    private CharSequence getCheckWarnTip(List<PrescriptionCheckResult.PrescriptionWarnTipListBean> warnTipListBeans) {
        if (CollectionUtils.isEmpty(warnTipListBeans)) {
            return "无风险";
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        for (PrescriptionCheckResult.PrescriptionWarnTipListBean warnTipListBean : warnTipListBeans) {
            if (TextUtils.isEmpty(warnTipListBean.text)) {
                continue;
            }

            SpannableString spannableString = new SpannableString(warnTipListBean.text);

            if (!CollectionUtils.isEmpty(warnTipListBean.testStyles)) {

                for (PrescriptionCheckResult.PrescriptionWarnTipListBean.TextStylesBean textStylesBean : warnTipListBean.testStyles) {

                    if (textStylesBean.matchText != null) {
                        try {

                            if (TextUtils.isEmpty(textStylesBean.textColor)) {
                                // The default grey is written back onto the bean, so later reads
                                // of textColor see it too.
                                textStylesBean.textColor = "#ff666666";
                            }

                            // Only the first occurrence is coloured. For example, matchText "B" in
                            // "A 与 B" gets a span from 4 to 5.
                            if (warnTipListBean.text.contains(textStylesBean.matchText)) {
                                int index = warnTipListBean.text.indexOf(textStylesBean.matchText);
                                int endIndex = index + textStylesBean.matchText.length();
                                // Color.parseColor throws for an unparsable colour. The catch
                                // below keeps the entry, just without this span.
                                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(textStylesBean.textColor)),
                                        index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            spannableStringBuilder.append(spannableString);
            spannableStringBuilder.append("\n");
            spannableStringBuilder.append("\n");
        }

        return spannableStringBuilder;
    }

    /**
     * Hook called with the updated model after each check. It does nothing by default.
     */
    protected void onUpdatePrescriptionData(DoctorInquiryModel model) {

    }


    /**
     * Shows the controlled goods returned by the check. Tapping an item or the button only closes
     * the dialog.
     */
    final void dialogList(List<String> list) {    //  dialog列表
        final String[] items = list.toArray(new String[0]);
        AlertDialog.Builder listDialog =
                new AlertDialog.Builder(BaseSaveFinishChatActivity.this);
        listDialog.setTitle("药品风险提示");
        listDialog.setIcon(R.mipmap.ic_launcher);
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        listDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        listDialog.create().show();
    }

    /**
     * 调接口 /finish 结束问诊，成功后执行 onFinish，失败时提示重试
     */
    private void finishInquiryAtPrescription(String inquiryId, Runnable onFinish) {
        if (TextUtils.isEmpty(inquiryId)) {
            if (onFinish != null) onFinish.run();
            return;
        }
        // Posted before the request, whatever the outcome.
        EventPoster.postCode(EventConstant.FINISH_VIDEO);

        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.putString("inquiryId", inquiryId);
        builder.putJson("member", InquiryRecord.Companion.toMemberJson());

        HttpClient.post(ApiHosts.buildUrl("/his-business-center/api/inquiry_process/finish"))
                .tag(this)
                .upJson(builder.toString())
                .execute(new GCallback<Object>() {
                    @Override
                    protected void onGError(int code, String msg) {
                        super.onGError(code, msg);
                        LogUploadKt.logPostInfo("医生进入聊天室:开方页直发 /finish 失败 inquiryId="
                                + inquiryId + " code=" + code + " msg=" + msg);
                        ToastUtils.showToast(BaseSaveFinishChatActivity.this, "结束问诊失败，请重试");
                    }

                    @Override
                    public void onGSuccess(GResponse<Object> response) {
                        LogUploadKt.logPostInfo("医生进入聊天室:开方页直发 /finish 成功 inquiryId=" + inquiryId);
                        if (onFinish != null) onFinish.run();
                    }
                });
    }

    /**
     * Hook for subclasses. Returning false stops doctorSaveAndFinish.
     */
    protected boolean checkAgeValid(DoctorInquiryModel model) {
        return true;
    }

    /**
     * Loads the inquiry model from the shared chat view model and keeps it in mModel before the
     * callback runs. A missing inquiryId is filled from the view model and reported, so callers
     * always receive a model with an inquiryId set.
     */
    private void getInquiryModel(final InquiryModelCallback callback) {
        ShareChatViewModel shareChatViewModel = ShareChatViewModel.of2(BaseSaveFinishChatActivity.this);
        shareChatViewModel.getInquiryCallback().invoke(doctorInquiryModel -> {
            mModel = doctorInquiryModel;
            if (mModel.inquiryId == null) {
                mModel.inquiryId = "" + shareChatViewModel.getInquiryId();
                CrashReporter.reportError("出现InquiryId为空 补充ID" + shareChatViewModel.getInquiryId());
            }
            if (null != callback) {
                callback.callback(mModel);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Asks for the reason required to submit a prescription flagged at level 3, up to 100
     * characters. Cancel reopens the editor using the prescriptionGenerate field, not the generate
     * argument.
     */
    final void showInputReasonDialog(final DoctorInquiryModel model, final boolean generate, final boolean haveFinish) {
        new ReasonAlertDialog.Builder(getContext())
                .setTitle("填写提交原因")
                .setHideInput(false)
                .setHideMessage(true)
                .setMaxInputLength(100)
                .setRightButton("提交处方", (dialog, index, reason) -> {
                    // Only spaces and line breaks are ignored when checking for an empty reason.
                    // The reason is stored as typed.
                    if (!TextUtils.isEmpty(reason.replaceAll(" ", "").replaceAll("\n", ""))) {
                        if (model.patentPrescriptionList != null) {
                            for (int i = 0; i < model.patentPrescriptionList.size(); i++) {
                                if (model.patentPrescriptionList.get(i).checkLevel == 3) {
                                    model.patentPrescriptionList.get(i).submitReason = reason;
                                }
                            }
                        }

                        if (model.chinesePrescriptionList != null) {
                            for (int i = 0; i < model.chinesePrescriptionList.size(); i++) {
                                if (model.chinesePrescriptionList.get(i).checkLevel == 3) {
                                    model.chinesePrescriptionList.get(i).submitReason = reason;
                                }
                            }
                        }

                        doctorSaveAndFinishRequest(model, generate, haveFinish);
                    } else {
                        showToast("提交原因不能为空");
                    }
                })
                .setLeftButton("取消", new ReasonAlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int index, String text) {
                        openPrescription(prescriptionGenerate, false);
                    }
                }).create();
    }

    /**
     * Result codes from InquiryFormManager: 1 goes on to the server check, 2 to 4 show a toast,
     * and any other value offers to edit the prescription.
     */
    public void checkInquiryValid(DoctorInquiryModel model, boolean prescriptionGenerate,
                                  boolean check, boolean haveFinish) {

        //执行校验逻辑
        int invalidType = InquiryFormManager.getInstance().checkInquiryValid(model);
        switch (invalidType) {
            case 1:    //  success
                prescriptionCheck(model, prescriptionGenerate, check, haveFinish);
                break;

            case 2:    //  没有开任何处方
                ToastUtils.showToast(BaseSaveFinishChatActivity.this, "请添加处方~");
                break;

            case 3:    //  有的处方没有药品
                showToast("处方单中有处方没有添加药品!");
                break;
            case 4:    //  有的处方药品信息不完整
                showToast("请完善处方中的药品必填信息!");
                break;

            default:    //  处方未填写完整
            {
                new SweetAlertDialog.Builder(getContext())
                        .setTitleHide(true)
                        .setTitle("温馨提示")
                        .setMessage("请填写完整的处方信息或删除处方单再结束问诊")
                        .setPositiveButton("修改处方", new SweetAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int index, String text) {
                                openPrescription(prescriptionGenerate, false);
                            }
                        })
                        .setNegativeButton("取消", new SweetAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int index, String text) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
            break;
        }
    }

    /**
     * Entry point for "save and finish". The method's generate argument becomes the check flag,
     * and the prescriptionGenerate field becomes the generate flag. Without an inquiry, a video
     * service opens the refusal reason screen, and any other service only shows a toast.
     */
    public void doctorSaveAndFinish(boolean generate, boolean haveFinish) {
        getPrescriptionModel(new InquiryModelCallback() {
            @Override
            public void callback(DoctorInquiryModel model) {
                mModel = model;
                if (model.hasInquiry()) {
                    // A subclass returning false from checkAgeValid ends the flow without any
                    // message.
                    if (!checkAgeValid(model)) {
                        return;
                    }
                    BaseSaveFinishChatActivity.this.checkInquiryValid(model, prescriptionGenerate, generate, haveFinish);
                } else if (model.doctorServiceId == DoctorServiceId.VIDEO) {
                    try {
                        Router.getInstance().buildPostcard("/doctor/refuseReason").navigation(BaseSaveFinishChatActivity.this);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        showToast("数据错误");
                    }
                } else {
                    ToastUtils.showToast(BaseSaveFinishChatActivity.this, "请添加处方~");
                }
            }
        });
    }

    //处方审核接口
    public void prescriptionCheck(final DoctorInquiryModel model, final boolean prescriptionGenerate, final boolean generate, final boolean haveFinish) {
        DiagnosisViewModel diagnosisViewModel = BizViewModel.of(this, DiagnosisViewModel.class);
        diagnosisViewModel.observeUITask(this);

        diagnosisViewModel.getControlByGoodsNos(model, new io.agora.base.callback.Callback<List<String>>() {
            @Override
            public void onSuccess(@Nullable List<String> stringList) {
                // A non-empty list of controlled goods stops the flow. The dialog only lists them,
                // and nothing is checked or saved.
                if (stringList != null && stringList.size() > 0) {
                    dialogList(stringList); //  dialog列表
                } else {
                    // Assigns numbers before the check request because the response is matched
                    // back by prescriptionNo in updatePrescription. Patent and Chinese
                    // prescriptions get their numbers from different generators.
                    if (model.patentPrescriptionList != null && model.patentPrescriptionList.size() > 0) {
                        for (int i = 0; i < model.patentPrescriptionList.size(); i++) {
                            if (TextUtils.isEmpty(model.patentPrescriptionList.get(i).prescriptionNo)) {
                                model.patentPrescriptionList.get(i).prescriptionNo = PatentPrescriptionBean.genPrescriptionNo();
                            }
                        }
                    }
                    if (model.chinesePrescriptionList != null && model.chinesePrescriptionList.size() > 0) {
                        for (int i = 0; i < model.chinesePrescriptionList.size(); i++) {
                            if (TextUtils.isEmpty(model.chinesePrescriptionList.get(i).prescriptionNo)) {
                                model.chinesePrescriptionList.get(i).prescriptionNo = InquiryFormManager.genPrescriptionNo();
                            }
                        }
                    }

                    PostRequest postRequest = HttpClient.post("/his/api/client/prescription/check")
                            .tag(this)
                            .mock(false)
                            .mockUrl("http://203.0.113.16:7780/mockjsdata/236/his/api/client/prescription/check/test")
                            .upObject(model);
                    postRequest.execute(new GCallback<PrescriptionCheckResult>(BaseSaveFinishChatActivity.this, true) {
                        @Override
                        public void onGSuccess(GResponse<PrescriptionCheckResult> result) {
                            if (result.isOk() && result.data != null) {
                                PrescriptionCheckResult checkResult = result.data;
                                // Runs before any dialog, so the stored draft already has the new
                                // levels and warnings when the doctor goes back to edit.
                                updatePrescription(model, checkResult);

                                //患者已主动结束问诊
                                if (TextUtils.equals("1", checkResult.patientInquiryStatus)) {
                                    new SweetAlertDialog.Builder(BaseSaveFinishChatActivity.this.getContext()).setTitle("温馨提示")
                                            .setMessage("该患者已主动结束问诊，无需再开具处方")
                                            .setPositiveButton("知道了", new SweetAlertDialog.OnButtonClickListener() {
                                                @Override
                                                public void onClick(Dialog dialog, int index, String text) {
                                                    if (!CollectionUtils.isEmpty(model.patentPrescriptionList)) {
                                                        model.patentPrescriptionList.clear();
                                                    }
                                                    if (!CollectionUtils.isEmpty(model.chinesePrescriptionList)) {
                                                        model.chinesePrescriptionList.clear();
                                                    }
                                                    doctorSaveAndFinishRequest(model, prescriptionGenerate, haveFinish);
                                                }
                                            })
                                            .show();
                                    return;
                                }

                                // Which action follows depends on the overall checkLevel, and only
                                // when the server returned warning tips. Levels 1, 5 and 7 save at
                                // once, but only when generate is true, and otherwise nothing
                                // happens. Levels 6 and 4 always ask for confirmation. Level 3
                                // asks for a reason. Level 0, level 2 and any unknown level put
                                // "去修改" on the positive button.
                                if (!CollectionUtils.isEmpty(checkResult.prescriptionWarnTipList)) {
                                    int level = checkResult.checkLevel;

                                    CharSequence riskTip = getCheckWarnTip(checkResult.prescriptionWarnTipList);
                                    if (riskTip == null) {
                                        riskTip = "无风险";
                                    }

                                    switch (level) {
                                        case 1:
                                        case 5:
                                        case 7:
                                            if (generate)
                                                doctorSaveAndFinishRequest(model, prescriptionGenerate, haveFinish);
                                            break;
                                        case 6:
                                            new SweetAlertDialog.Builder(BaseSaveFinishChatActivity.this.getContext())
                                                    .setTitle("温馨提示")
                                                    .setMessage("本次处方未经合理用药系统审核，请您认真核对，如果确认信息无误，请点击提交处方。")
                                                    .setPositiveButton("提交处方", new SweetAlertDialog.OnButtonClickListener() {
                                                        @Override
                                                        public void onClick(Dialog dialog, int index, String text) {
                                                            doctorSaveAndFinishRequest(model, prescriptionGenerate, haveFinish);
                                                        }
                                                    })
                                                    .setNegativeButton("去修改", new SweetAlertDialog.OnButtonClickListener() {
                                                        @Override
                                                        public void onClick(Dialog dialog, int index, String text) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .show();
                                            break;
                                        case 4:
                                            new SweetAlertDialog.Builder(BaseSaveFinishChatActivity.this.getContext())
                                                    .setTitle("温馨提示")
                                                    .setMessage("请您认真核对处方笺信息，开出后不可更改，请您认真仔细核对哦！~")
                                                    .setPositiveButton("提交处方", new SweetAlertDialog.OnButtonClickListener() {
                                                        @Override
                                                        public void onClick(Dialog dialog, int index, String text) {
                                                            doctorSaveAndFinishRequest(model, prescriptionGenerate, haveFinish);
                                                        }
                                                    })
                                                    .setNegativeButton("去修改", new SweetAlertDialog.OnButtonClickListener() {
                                                        @Override
                                                        public void onClick(Dialog dialog, int index, String text) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .show();
                                            break;
                                        // Submitting at this level goes through
                                        // showInputReasonDialog, which attaches the reason to
                                        // every prescription whose checkLevel is 3.
                                        case 3:
                                            if (generate) {
                                                new SweetAlertDialog.Builder(BaseSaveFinishChatActivity.this.getContext())
                                                        .setTitle("处方审核")
                                                        .setMessage(riskTip)
                                                        .setPositiveButton("提交处方", new SweetAlertDialog.OnButtonClickListener() {
                                                            @Override
                                                            public void onClick(Dialog dialog, int index, String text) {
                                                                showInputReasonDialog(model, prescriptionGenerate, haveFinish);
                                                            }
                                                        })
                                                        .setNegativeButton("去修改", new SweetAlertDialog.OnButtonClickListener() {
                                                            @Override
                                                            public void onClick(Dialog dialog, int index, String text) {
                                                                openPrescription(BaseSaveFinishChatActivity.this.prescriptionGenerate, false);
                                                            }
                                                        })
                                                        .show();
                                            }
                                            break;
                                        case 0:
                                        case 2:
                                        // Here the buttons are swapped compared with the other
                                        // dialogs: the positive button edits and the negative one
                                        // submits.
                                        default:
                                            if (generate) {
                                                new SweetAlertDialog.Builder(BaseSaveFinishChatActivity.this.getContext())
                                                        .setTitle("处方审核")
                                                        .setMessage(riskTip)
                                                        .setPositiveButton("去修改", new SweetAlertDialog.OnButtonClickListener() {
                                                            @Override
                                                            public void onClick(Dialog dialog, int index, String text) {
                                                                openPrescription(BaseSaveFinishChatActivity.this.prescriptionGenerate, false);
                                                            }
                                                        })
                                                        .setNegativeButton("提交处方", new SweetAlertDialog.OnButtonClickListener() {
                                                            @Override
                                                            public void onClick(Dialog dialog, int index, String text) {
                                                                doctorSaveAndFinishRequest(model, prescriptionGenerate, haveFinish);
                                                            }
                                                        })
                                                        .show();
                                            }
                                            break;
                                    }
                                } else {
                                    // With no warning tips, a confirmation is shown only when
                                    // generate is true. Otherwise the prescription is saved
                                    // directly.
                                    if (generate) {
                                        new SweetAlertDialog.Builder(BaseSaveFinishChatActivity.this.getContext())
                                                .setTitle("温馨提示")
                                                .setMessage("请您认真核对处方笺信息，开出后不可更改，请您认真仔细核对哦！~")
                                                .setPositiveButton("提交处方", new SweetAlertDialog.OnButtonClickListener() {
                                                    @Override
                                                    public void onClick(Dialog dialog, int index, String text) {
                                                        doctorSaveAndFinishRequest(model, true, haveFinish);
                                                    }
                                                })
                                                .setNegativeButton("去修改", new SweetAlertDialog.OnButtonClickListener() {
                                                    @Override
                                                    public void onClick(Dialog dialog, int index, String text) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    } else {
                                        doctorSaveAndFinishRequest(model, true, haveFinish);
                                    }
                                }
                                return;
                            }
                            showToast(result.msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * Copies the server check result back onto the model and then always stores the model as the
     * local draft under model.recordId and calls onUpdatePrescriptionData, even when data is null.
     * Results are matched to prescriptions by prescriptionNo and to drugs by goodsNo, so both must
     * be set before the check request is sent.
     */
    protected void updatePrescription(DoctorInquiryModel model, PrescriptionCheckResult data) {
        if (data != null) {
            if (model.patentPrescriptionList != null && !model.patentPrescriptionList.isEmpty()) {
                for (PatentPrescriptionBean patentPrescriptionBean : model.patentPrescriptionList) {
                    for (PatentPrescriptionBean.PatentDrugListBean patentDrugList : patentPrescriptionBean.getPatentDrugList()) {
                        patentDrugList.sexWarnList = null;
                    }
                    break;
                }
            }
            List<PrescriptionCheckResult.PrescriptionSexWarnTipListBean> warnTipListBeanList = data.patientDiagnosePrescriptionWarnList;
            if (warnTipListBeanList != null && !warnTipListBeanList.isEmpty() && !CollectionUtils.isEmpty(model.patentPrescriptionList)) {
                int size = data.patientDiagnosePrescriptionWarnList.size();
                for (int i = 0; i < size; i++) {
                    PrescriptionCheckResult.PrescriptionSexWarnTipListBean warnTipListBean = data.patientDiagnosePrescriptionWarnList.get(i);
                    for (PatentPrescriptionBean patentPrescriptionBean : model.patentPrescriptionList) {
                        // Uses equals on the model's prescriptionNo, so that number must not be
                        // null here. prescriptionCheck fills in any missing number before the
                        // check request for this reason.
                        if (patentPrescriptionBean.prescriptionNo.equals(warnTipListBean.prescriptionNo)) {
                            for (PatentPrescriptionBean.PatentDrugListBean patentDrugList : patentPrescriptionBean.getPatentDrugList()) {
                                patentDrugList.sexWarnList = null;
                            }
                            if (patentPrescriptionBean.getPatentDrugList() != null && !patentPrescriptionBean.getPatentDrugList().isEmpty()) {
                                int patentSize = patentPrescriptionBean.getPatentDrugList().size();
                                if (patentSize > 0) {
                                    // The diagnosis warning is attached only to the last drug of
                                    // the matching prescription, after the sex warnings on all its
                                    // drugs have been reset.
                                    patentPrescriptionBean.getPatentDrugList().get(patentSize - 1).sexWarnList = warnTipListBean;
                                }
                            }
                            break;
                        }
                    }
                }
            }

            if (!CollectionUtils.isEmpty(model.patentPrescriptionList) && !CollectionUtils.isEmpty(data.patentPrescriptionWarnDetailList)) {
                int warnNum = 0;
                String allWarns = "";
                for (PrescriptionCheckResult.PrescriptionWarnDetailBean prescriptionWarnDetailBean : data.patentPrescriptionWarnDetailList) {
                    for (PatentPrescriptionBean patentPrescriptionBean : model.patentPrescriptionList) {
                        if (TextUtils.equals(patentPrescriptionBean.prescriptionNo, prescriptionWarnDetailBean.prescriptionNo)) {
                            //prescription的检查结果
                            patentPrescriptionBean.checkLevel = prescriptionWarnDetailBean.checkLevel;

                            if (!CollectionUtils.isEmpty(patentPrescriptionBean.patentDrugList) && !CollectionUtils.isEmpty(prescriptionWarnDetailBean.patentDrugList)) {
                                for (PatentPrescriptionBean.PatentDrugListBean patentDrugListBean : patentPrescriptionBean.patentDrugList) {
                                    for (PrescriptionCheckResult.PrescriptionWarnDetailBean.DecoctionPiecesListBean decoctionPiecesListBean : prescriptionWarnDetailBean.patentDrugList) {
                                        if (TextUtils.equals(patentDrugListBean.goodsNo, decoctionPiecesListBean.goodsNo)) {
                                            patentDrugListBean.drugWarns = decoctionPiecesListBean.drugWarns;
                                            if (patentDrugListBean.drugWarns != null) {
                                                for (PrescriptionCheckResult.PrescriptionWarnDetailBean.DrugWarnsBean drugWarnsBean : patentDrugListBean.drugWarns) {
                                                    if (drugWarnsBean != null) {
                                                        int checkLevel = drugWarnsBean.checkLevel;
                                                        // Levels above zero other than 1, 5 and 7 count as
                                                        // warnings, the same levels that make
                                                        // prescriptionCheck show a dialog instead of
                                                        // submitting directly. For example, drug warns with
                                                        // levels 1, 3, 0 and 6 add two to warnNum.
                                                        if (checkLevel != 1 && checkLevel != 5 && checkLevel != 7 && checkLevel > 0) {
                                                            warnNum++;

                                                            // Each drug name is added once, followed by "、", so
                                                            // two warned drugs give "A、B、" with a trailing
                                                            // separator.
                                                            if (!allWarns.contains(patentDrugListBean.drugName)) {
                                                                allWarns = allWarns + patentDrugListBean.drugName + "、";
                                                            }
                                                        }
                                                    }
                                                }
                                                patentDrugListBean.warnNum = warnNum;
                                                patentDrugListBean.allWarns = allWarns;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Clears every decoction piece's warnings before the new results are applied, so a
            // piece the server no longer flags shows no old warning.
            if (!CollectionUtils.isEmpty(model.chinesePrescriptionList)) {
                for (ChinesePrescriptionBean chinesePrescriptionBean : model.chinesePrescriptionList) {
                    for (ChinesePrescriptionBean.DecoctionPiecesListBean decoctionPiecesListBean : chinesePrescriptionBean.decoctionPiecesList) {
                        decoctionPiecesListBean.drugWarns = null;
                    }
                }
            }

            // Chinese prescriptions also read their results from patentPrescriptionWarnDetailList.
            // Only the prescriptionNo match keeps them apart from the patent ones.
            if (!CollectionUtils.isEmpty(model.chinesePrescriptionList) && !CollectionUtils.isEmpty(data.patentPrescriptionWarnDetailList)) {
                int warnNum = 0;
                String allWarns = "";
                for (PrescriptionCheckResult.PrescriptionWarnDetailBean prescriptionWarnDetailBean : data.patentPrescriptionWarnDetailList) {
                    for (ChinesePrescriptionBean chinesePrescriptionBean : model.chinesePrescriptionList) {
                        if (TextUtils.equals(chinesePrescriptionBean.prescriptionNo, prescriptionWarnDetailBean.prescriptionNo)) {
                            //prescription的检查结果
                            chinesePrescriptionBean.checkLevel = prescriptionWarnDetailBean.checkLevel;

                            //decoctionPiecesList的检查结果
                            if (!CollectionUtils.isEmpty(chinesePrescriptionBean.decoctionPiecesList) && !CollectionUtils.isEmpty(prescriptionWarnDetailBean.patentDrugList)) {
                                for (ChinesePrescriptionBean.DecoctionPiecesListBean decoctionPiecesListBean : chinesePrescriptionBean.decoctionPiecesList) {
                                    for (PrescriptionCheckResult.PrescriptionWarnDetailBean.DecoctionPiecesListBean decoctionPiecesList : prescriptionWarnDetailBean.patentDrugList) {
                                        if (TextUtils.equals(decoctionPiecesListBean.goodsNo, decoctionPiecesList.goodsNo)) {
                                            decoctionPiecesListBean.drugWarns = decoctionPiecesList.drugWarns;
                                            if (decoctionPiecesListBean.drugWarns != null) {
                                                for (PrescriptionCheckResult.PrescriptionWarnDetailBean.DrugWarnsBean drugWarnsBean : decoctionPiecesListBean.drugWarns) {
                                                    if (drugWarnsBean != null) {
                                                        int checkLevel = drugWarnsBean.checkLevel;
                                                        if (checkLevel != 1 && checkLevel != 5 && checkLevel != 7 && checkLevel > 0) {
                                                            warnNum++;

                                                            if (!allWarns.contains(decoctionPiecesListBean.drugName)) {
                                                                allWarns = allWarns + decoctionPiecesListBean.drugName + "、";
                                                            }
                                                        }
                                                    }
                                                }

                                                decoctionPiecesListBean.warnNum = warnNum;
                                                decoctionPiecesListBean.allWarns = allWarns;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        InquiryFormManager.getInstance().updateModel(model.recordId, model);

        onUpdatePrescriptionData(model);
    }


    /**
     * Submits the prescription and returns to the chat screen. A call is dropped silently while a
     * request tagged "doctorSaveAndFinish" is still pending. doctorSaveAndFinishReasonRequest uses
     * the same tag, so either request blocks this one.
     */
    public void doctorSaveAndFinishRequest(final DoctorInquiryModel model, final boolean generate, final boolean haveFinish) {
        if (HttpClient.getInstance().hasRequest("doctorSaveAndFinish")) {
            return;
        }
        LogUploadKt.logPostInfo("医生进入聊天室:开始提交处方：");
        // An empty orderNo or one equal to "0" leaves the model's own orderId in place. priceType
        // is applied whenever it is non-empty.
        if (orderNo != null && orderNo.length() > 0 && !TextUtils.equals(orderNo, "0")) {
            model.orderId = orderNo;
        }
        if (priceType != null && priceType.length() > 0) {
            model.priceType = priceType;
        }

        // The save request is built and sent only inside the callback given to
        // DalsaVexHelper.saveDiagnosis, so nothing is posted unless that helper calls it.
        DalsaVexHelper.saveDiagnosis(this, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                PostRequest postRequest = HttpClient.post("/his/api/outpatient/prescription/save").tag(this);
                postRequest
                        .tag("doctorSaveAndFinish")
                        .upObject(model)
                        .execute(new GCallback<List<String>>(BaseSaveFinishChatActivity.this, true) {
                                     @Override
                                     public void onGSuccess(GResponse<List<String>> result) {
                                         List<String> recordIdList = result.data;
                                         // Success needs an ok result and at least one record id.
                                         // The ids are needed to send the prescription messages to
                                         // the chat.
                                         if (!result.isOk() || recordIdList == null || recordIdList.isEmpty()) {
                                             ToastUtils.showToast(BaseSaveFinishChatActivity.this, "提交失败，请稍后重试～");
                                             return;
                                         }
                                         ChatViewModel chatViewModel = BizViewModel.of(BaseSaveFinishChatActivity.this, ChatViewModel.class);
                                         chatViewModel.notifyPrescriptionNOList(recordIdList, model.inquiryId, d -> {
                                             // If the prescription messages fail, the local draft
                                             // is still deleted and the screen returns to the chat
                                             // 200 ms after the failure toast.
                                             if (d == null) {
                                                 ToastUtils.showToast(BaseSaveFinishChatActivity.this, "提交失败，请稍后重试～");
                                                 InquiryFormManager.getInstance().del(model.recordId);
                                                 Bundle bundle = new Bundle();
                                                 bundle.putBoolean("isHideChat", isToPrescrip);
                                                 bundle.putBoolean("isOver", haveFinish);

                                                 mHandler.postDelayed(new Runnable() {
                                                     @Override
                                                     public void run() {
                                                         BaseSaveFinishChatActivity.this.gBackToActivity(V2ChatActivity.class, bundle);
                                                     }
                                                 }, 200);

                                             } else {
                                                 ShareChatViewModel.of2(BaseSaveFinishChatActivity.this).sendPrescriptionMessage(model);
                                                 InquiryFormManager.getInstance().del(model.recordId);
                                                 ToastUtils.showToast(BaseSaveFinishChatActivity.this, "提交成功");
                                                 Bundle bundle = new Bundle();
                                                 bundle.putBoolean("isHideChat", isToPrescrip);
                                                 bundle.putBoolean("isOver", haveFinish);
                                                 // Stores a flag noting that a prescription was sent.
                                                 // It is set only on this success path.
                                                 SPUtils.getInstance().put("key_public_send_prescription", true);
                                                 // When the inquiry is also being finished, the
                                                 // return to the chat waits for /finish to succeed.
                                                 // If /finish fails, the doctor stays on this screen.
                                                 if (haveFinish) {
                                                     finishInquiryAtPrescription(model.inquiryId, () ->
                                                             BaseSaveFinishChatActivity.this.gBackToActivity(V2ChatActivity.class, bundle));
                                                 } else {
                                                     BaseSaveFinishChatActivity.this.gBackToActivity(V2ChatActivity.class, bundle);
                                                 }
                                             }
                                         });
                                     }
                                 }
                        );
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Hook called before opening the detail screens. It does nothing by default.
     */
    public void tagDoctorSent(DoctorInquiryModel model) {
    }

    public void openConfirmedPrescription(final boolean generate) {
        getPrescriptionModel(new InquiryModelCallback() {
            @Override
            public void callback(DoctorInquiryModel model) {
                if (null == model) {
                    return;
                }
                tagDoctorSent(model);
                Router.getInstance().buildPostcard("/inquiry/prescriptionDetail")
                        .withLong("recordId", model.recordId)
                        .withBoolean("prescriptionGenerate", generate)
                        .withSerializable(InquiryQueueResult.ChatWaitingListBean.TAG, mChatItem)
                        .navigation(BaseSaveFinishChatActivity.this);
            }
        });
    }

    /**
     * The editor opens only from the callback of DalsaVexHelper.checkDoctorCaStatus. orderNo and
     * priceType are passed along with the model's tcmEffGray.
     */
    public void openPrescription(final boolean generate, final boolean referraGenerate) {
        getPrescriptionModel(new InquiryModelCallback() {
            @Override
            public void callback(final DoctorInquiryModel model) {
                if (null == model) return;
                DalsaVexHelper.checkDoctorCaStatus(BaseSaveFinishChatActivity.this, model.recordId, () -> {
                    DiagnosisActivity.open(model.recordId, generate, model.inquiryId, referraGenerate,true, orderNo, priceType,model.tcmEffGray);

                    return Unit.INSTANCE;
                });
            }
        });
    }

    public void openReferralDetail() {
        getPrescriptionModel(new InquiryModelCallback() {
            @Override
            public void callback(DoctorInquiryModel model) {
                if (null == model) {
                    return;
                }
                tagDoctorSent(model);
                Router.getInstance().buildPostcard("/inquiry/referralInfo")
                        .withLong("recordId", model.recordId)
                        .navigation(BaseSaveFinishChatActivity.this);
            }
        });
    }

    /**
     * Writes the inquiryId onto mChatItem, so mChatItem must be set before this is called.
     */
    public void openPatientDetail(final boolean prescriptionGenerate, final boolean referralGenerate) {
        getPrescriptionModel(new InquiryModelCallback() {
            @Override
            public void callback(DoctorInquiryModel model) {
                if (null == model) {
                    return;
                }
                tagDoctorSent(model);
                mChatItem.inquiryId = model.inquiryId;
                Router.getInstance().buildPostcard("/inquiry/detail")
                        .withLong("recordId", model.recordId)
                        .withSerializable(InquiryQueueResult.ChatWaitingListBean.TAG, mChatItem)
                        .withBoolean("prescriptionGenerate", prescriptionGenerate)
                        .withBoolean("referralGenerate", referralGenerate)
                        .navigation(BaseSaveFinishChatActivity.this);
            }
        });
    }

    /**
     * The callback runs only for an ok result with data. Otherwise the server message is shown as
     * a toast.
     */
    public void queryDrugPrescription(int isReal, long recordId, boolean tcmEffGray, final InquiryModelCallback typeCallback) {
        GetRequest getRequest = HttpClient.get("/his/api/draft/queryDrugPrescription")
                .params("recordId", recordId)
                .params("isreal", isReal)
                .params("tcmEffGray", tcmEffGray)
                .mock(false)
                .mockUrl("http://203.0.113.16:7780/mockjsdata/217/his/api/draft/queryDrugPrescription")
                .tag(this);
        getRequest.execute(new GCallback<DoctorInquiryModel>(BaseSaveFinishChatActivity.this, false) {
            @Override
            public void onGSuccess(GResponse<DoctorInquiryModel> result) {
                if (result.isOk() && result.data != null) {
                    DoctorInquiryModel model = result.data;
                    typeCallback.callback(model);
                    return;
                }
                showToast(result.msg);
            }
        });
    }

    /**
     * Does nothing, and never calls back, when mChatItem is null.
     */
    public void getInquiryDrugList(final IntentDrugsCallback callback) {
        if (mChatItem == null) {
            return;
        }

        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.putNumber("doctorId", UserManager.getInstance().getDoctorInfo().doctorId);
        builder.putNumber("doctorServiceId", mChatItem.doctorServiceId);
        builder.putNumber("patientId", mChatItem.patientId);
        builder.putNumber("source", 2);
        builder.putNumber("status", 0);
        builder.putString("inquiryId", mChatItem.inquiryId);
        builder.putNumber("systemAutoAllocation", 1);
        builder.putString("userId", UserManager.getInstance().getUser().userId);

        HttpClient.post("/his/api/server/inquiryDrug/getPatientPreOrderedDrugs")
                .upJson(builder.toString())
                .mock(false)
                .tag(this)
                .execute(new GCallback<InquiryDrugBean>(this, false) {
                    @Override
                    public void onGSuccess(GResponse<InquiryDrugBean> result) {
                        if (result.isOk() && result.data != null) {
                            callback.callback(result.data);
                            return;
                        }

                        showToast(result.msg);
                    }
                });
    }

    /**
     * Picks the record id from mChatItem first and from mModel only when there is no chat item. A
     * chat item whose recordId is 0 therefore never falls back to mModel.
     */
    public void getPrescriptionModel(final InquiryModelCallback callback) {
        long recordId = 0;
        if (mChatItem != null) {
            recordId = mChatItem.recordId;
        } else {
            if (mModel != null) {
                recordId = mModel.recordId;
            }
        }

        // A locally saved draft for a positive record id wins over fetching. Otherwise the model
        // comes from the shared chat view model. A null callback does nothing.
        if (callback != null && recordId > 0 && InquiryFormManager.getInstance().get(recordId) != null) {
            // 优先使用本地已保存的处方单
            callback.callback(InquiryFormManager.getInstance().get(recordId));
        } else if (callback != null) {
            getInquiryModel(callback);
        }
    }

    /**
     * recordId is passed separately from the model so a caller can send an id the model no longer
     * holds. The response is ignored.
     */
    public void requestPushNotify(int msgType, DoctorInquiryModel model, long recordId) {
        JsonObjectBuilder jsonObjectBuilder = new JsonObjectBuilder();
        jsonObjectBuilder.putNumber("doctorServiceId", model.doctorServiceId);
        jsonObjectBuilder.putNumber("fromUser", model.doctorId);

        jsonObjectBuilder.putString("patientId", model.patientId);
        jsonObjectBuilder.putNumber("message", msgType);
        jsonObjectBuilder.putNumber("recordId", recordId);
        jsonObjectBuilder.putNumber("toUser", model.patientUserId);

        HttpClient.post("/his/api/message/push-notify")
                .upJson(jsonObjectBuilder.toString())
                .tag(this.getContext())
                .execute(new GCallback<Object>(this, true) {
                    @Override
                    public void onGSuccess(GResponse<Object> result) {

                    }
                });
    }

    /**
     * orderNo, priceType and isToPrescrip are filled only for DiagnosisActivity. Other subclasses
     * keep "" and false, so the save leaves the model's orderId and priceType untouched.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this instanceof DiagnosisActivity) {
            DiagnosisActivity activity = (DiagnosisActivity) this;
            isToPrescrip = activity.getIsToPrescrip();
            orderNo = activity.getOrderNo();
            priceType = activity.getPriceType();
        }

    }

    /**
     * Event SAVE_AND_FINISH must carry a ReasonEvenBean, because the cast fails on any other data type. It is
     * ignored until a model has been fetched into mModel.
     */
    @Override
    public void onEventBus(Event event) {
        super.onEventBus(event);
        if (event.getCode() == EventConstant.SAVE_AND_FINISH) {
            Log.i("jhjkak", BaseSaveFinishChatActivity.class.getCanonicalName());
            if (mModel != null && event.getData() != null) {
                Log.i("jhjkak", event.getData().toString());
                ReasonEvenBean bean = (ReasonEvenBean) event.getData();
                doctorSaveAndFinishReasonRequest(mModel, bean.getReasonSelectBeans());
            }
        }
    }

    /**
     * Saves a refusal with the selected reasons. Flagutils.issaveIng blocks a second call until
     * this one ends with an error or a response.
     */
    public void doctorSaveAndFinishReasonRequest(final DoctorInquiryModel model, final List<RefuseReasonSelectBean> reasonSelectBeans) {
        if (Flagutils.issaveIng) return;

        model.inquiryRefuseList = reasonSelectBeans;
        Flagutils.issaveIng = true;
        Flagutils.INSTANCE.requestTimeOut(this);
        PostRequest postRequest = HttpClient.post("/his/api/outpatient/doctorSaveAndFinish").tag(BaseSaveFinishChatActivity.this);
        postRequest
                .tag("doctorSaveAndFinish")
                .upObject(model)
                .execute(new GCallback<DoctorSaveAndFinishResult>(this, true) {
                    @Override
                    protected void onGError(int code, String msg) {
                        super.onGError(code, msg);
                        Flagutils.issaveIng = false;
                    }

                    @Override
                    public void onGSuccess(GResponse<DoctorSaveAndFinishResult> result) {
                        // Posted on every response, including failed ones, before the result is
                        // checked.
                        EventPoster.postCodeWithData(EventConstant.DOCTOR_SAVE_AND_FINISH, model.recordId);
                        Flagutils.issaveIng = false;
                        if (result.isOk()
                                && result.data.body != null
                                && result.data.head != null
                                && result.data.head.error == 0) {

                            model.patientId = "" + result.data.body.patientId;
                            // The old record id is kept because the server returns a new one. The
                            // push notice refers to the old id, while the draft deletion and the
                            // follow-up event use the new one.
                            long tmpRecordId = model.recordId;
                            model.recordId = result.data.body.recordId;

                            if (model.doctorServiceId == DoctorServiceId.VIDEO) {
                                //拒绝后推送消息
                                requestPushNotify(NotifyMessage.NO_PRESCRIPTION, model, tmpRecordId);
                            }

                            InquiryFormManager.getInstance().del(result.data.body.recordId);
                            EventPoster.postCodeWithData(EventConstant.SAVE_AND_FINISH_REASON, model.recordId);
                            return;
                        }

                        if (result.data.head != null) {
                            showToast(result.data.head.message);
                        } else {
                            showToast(result.msg);
                        }
                    }
                });
    }

    /**
     * Dark status bar text with keyboard handling. The DiagnosisViewModel observer is also
     * registered here.
     */
    @Override
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.keyboardEnable(true);
        mImmersionBar.statusBarDarkFont(true, 0.5f).init();
        BizViewModel.of(this, DiagnosisViewModel.class).observeUITask(this);
    }

    /**
     * Returns the activity's content container, or null when the activity is null or the container
     * is not a FrameLayout.
     */
    public FrameLayout getActivityRoot(Activity pActivity) {
        if (pActivity == null) {
            return null;
        }

        FrameLayout activityRoot = null;
        try {
            activityRoot = (FrameLayout) pActivity.getWindow().getDecorView()
                    .findViewById(android.R.id.content);
        } catch (Exception aE) {
            aE.printStackTrace();
        }
        return activityRoot;
    }

    /**
     * Places a view at the bottom right, 15 dp from the right edge and 150 dp from the bottom,
     * converted to pixels for the given context.
     */
    public FrameLayout.LayoutParams getParams(final Context pActivity) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        int right = DeviceUtils.dp2px(pActivity, 15);
        int bottom = DeviceUtils.dp2px(pActivity, 150);
        layoutParams.setMargins(layoutParams.leftMargin,
                layoutParams.topMargin, right, bottom);
        return layoutParams;
    }
}
