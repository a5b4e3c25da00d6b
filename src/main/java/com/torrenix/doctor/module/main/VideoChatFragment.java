/*
 * Shows a patient's intake card beside a video consultation, either during a live call or when
 * reviewing a past record. The bundle supplies a patient bean, a diagnosis bean and a record flag.
 * initData copies fields from one of the two beans into a ChatInquiryMessageResult and has
 * CustomPatientIntroTIMUIController draw it into itemView. In live mode it also notifies
 * VideoMSGController of the incoming call. Both modes then request inquiry info by record id, and
 * in record mode a successful reply reveals the doctor's avatar and the call duration. Tapping
 * either avatar posts a CHAT_HEAD_CLICK event.
 */
package com.torrenix.doctor.module.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrenix.basics.base.BaseFragment;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.view.widget.CircleImageView;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.chat.CustomPatientIntroTIMUIController;
import com.torrenix.doctor.module.chat.bean.ChatInquiryMessageResult;
import com.torrenix.doctor.module.main.bean.DiagnosisPatientInfoBean;
import com.torrenix.doctor.module.main.bean.PatientInfoBean;
import com.torrenix.doctor.module.main.bean.VideoInquriyInfoBean;
import com.torrenix.doctor.module.video.VideoMSGController;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.utils.CollectionUtils;

import app.common.EventPoster;
import app.imageloader.ImageLoaderHolder;

import http.HttpClient;

import org.jetbrains.annotations.NotNull;

/**
 * 视频聊天病历内容界面
 */
public class VideoChatFragment extends BaseFragment {

    @BindView(R.id.image_head)
    CircleImageView imageHead;
    /**
     * Container into which the patient intake card is drawn; both mapping methods pass it to
     * onDraw.
     */
    @BindView(R.id.item_view)
    View itemView;
    @BindView(R.id.tv_time)
    TextView tvTime;
    /**
     * Hidden until a successful inquiry-info reply arrives in record mode.
     */
    @BindView(R.id.rl_self)
    RelativeLayout rlSelf;
    @BindView(R.id.image_head_self)
    CircleImageView imageHeadSelf;
    private PatientInfoBean patientInfoBean;
    private DiagnosisPatientInfoBean mDiagnosisPatientInfoBean;
    /**
     * Chooses the data source: true draws from mDiagnosisPatientInfoBean, false from
     * patientInfoBean. Bundle.getBoolean gives false when "CHAT_RECORD" is absent.
     */
    private boolean isRecord;

    /**
     * 视频接诊信息
     */
    private void getChatInquiryMessage(DiagnosisPatientInfoBean messageResult) {

        // Without a diagnosis bean nothing is drawn, and itemView keeps its layout content.
        if (messageResult == null)
            return;

        // Record mode copies the fields across one to one, including ageType and the drug DTO
        // object exactly as stored on the diagnosis bean.
        ChatInquiryMessageResult chatInquiryMessageResult = new ChatInquiryMessageResult();
        chatInquiryMessageResult.age = messageResult.age;
        chatInquiryMessageResult.gender = messageResult.gender;
        chatInquiryMessageResult.patientName = messageResult.patientName;
        chatInquiryMessageResult.patientDescription = messageResult.patientDescription;
        chatInquiryMessageResult.consultationTypeCode = messageResult.consultationTypeCode;
        chatInquiryMessageResult.ageType = messageResult.ageType;
        chatInquiryMessageResult.allergicHistoryDetail = messageResult.allergicHistoryDetail;
        chatInquiryMessageResult.diseaseHistoryDetail = messageResult.diseaseHistoryDetail;
        chatInquiryMessageResult.photoUrl = messageResult.photoUrl;
        chatInquiryMessageResult.inquiryDrugDTOS = messageResult.inquiryDrugDTOS;
        chatInquiryMessageResult.hasIdCard = messageResult.hasIdCard;
        chatInquiryMessageResult.idCardAuth = messageResult.idCardAuth;
        CustomPatientIntroTIMUIController.onDraw(itemView, chatInquiryMessageResult, null);
    }

    /**
     * Live mode maps the patient bean onto the card model: sex becomes gender and name becomes
     * patientName, and month is carried over as well.
     */
    @NotNull
    private void getChatInquiryMessageResult(PatientInfoBean patientInfoBeans) {

        if (patientInfoBeans == null)
            return;

        ChatInquiryMessageResult chatInquiryMessageResult = new ChatInquiryMessageResult();
        chatInquiryMessageResult.age = patientInfoBeans.age;
        chatInquiryMessageResult.gender = patientInfoBeans.sex;
        chatInquiryMessageResult.patientName = patientInfoBeans.name;
        chatInquiryMessageResult.month = patientInfoBeans.month;
        chatInquiryMessageResult.patientDescription = patientInfoBeans.patientDescription;
        if (patientInfoBeans.notifyMessageVO != null) {
            // The consultation type is taken from notifyMessageVO when present, otherwise from
            // chatItem; with neither, it stays at the model's default.
            chatInquiryMessageResult.consultationTypeCode = patientInfoBeans.notifyMessageVO.inquiryConsultationType;
        } else if (patientInfoBeans.chatItem != null) {
            chatInquiryMessageResult.consultationTypeCode = patientInfoBeans.chatItem.inquiryConsultationType;
        }
        // PatientInfoBean carries no age unit, so the unit is fixed to years here.
        chatInquiryMessageResult.ageType = "岁";
        chatInquiryMessageResult.allergicHistoryDetail = patientInfoBeans.allergicHistoryDetail;
        chatInquiryMessageResult.diseaseHistoryDetail = patientInfoBeans.diseaseHistoryDetail;
        //见病历图片转为 照片
        if (!CollectionUtils.isEmpty(patientInfoBeans.symptomImgList)) {
            // Appends each image URL to photoUrl, putting a comma before every URL after the
            // first; for [u1, u2] the appended text is "u1,u2".
            for (int i = 0; i < patientInfoBeans.symptomImgList.size(); i++) {
                String url = patientInfoBeans.symptomImgList.get(i);
                if (i == 0) {
                    chatInquiryMessageResult.photoUrl = chatInquiryMessageResult.photoUrl + url;
                } else {
                    chatInquiryMessageResult.photoUrl = chatInquiryMessageResult.photoUrl + "," + url;
                }
            }
        }

        // A fresh drug wrapper is built that holds only the patient's drug list.
        chatInquiryMessageResult.inquiryDrugDTOS = new ChatInquiryMessageResult.InquiryDrugDTOSBean();
        chatInquiryMessageResult.inquiryDrugDTOS.drugList = patientInfoBeans.drugList;

        chatInquiryMessageResult.hasIdCard = patientInfoBeans.hasIdCard;
        chatInquiryMessageResult.idCardAuth = patientInfoBeans.idCardAuth;
        CustomPatientIntroTIMUIController.onDraw(itemView, chatInquiryMessageResult, null);
    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {
        super.onInitialization(savedInstanceState);
        // Here the bundle carries the fragment's start data; a missing key gives null for either
        // bean.
        patientInfoBean = (PatientInfoBean) savedInstanceState.getSerializable(PatientInfoBean.TAG);
        mDiagnosisPatientInfoBean = (DiagnosisPatientInfoBean) savedInstanceState.getSerializable(DiagnosisPatientInfoBean.TAG);
        isRecord = savedInstanceState.getBoolean("CHAT_RECORD");
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (isRecord) {
            getChatInquiryMessage(mDiagnosisPatientInfoBean);
        } else {
            getChatInquiryMessageResult(patientInfoBean);
            // The call notification is only raised in live mode, never when reviewing a record.
            VideoMSGController.getInstance().onNewComingCall(patientInfoBean);
        }
        // Runs in both modes, after the card has been drawn.
        requestInquiryInfo();
    }

    private void requestInquiryInfo() {
        // Record id resolution: with no patient bean it comes from the diagnosis bean; otherwise
        // from notifyMessageVO; if that is also null it stays empty and no request is made.
        String recordId = "";
        if (patientInfoBean == null) {
            recordId = mDiagnosisPatientInfoBean.recordId + "";
        } else if (patientInfoBean.notifyMessageVO != null) {
            recordId = patientInfoBean.notifyMessageVO.recordId + "";
        }

        // Both an empty id and the text "0" count as having no record, so no request is sent.
        if (TextUtils.isEmpty(recordId) || TextUtils.equals("0", recordId)) {
            return;
        }

        GetRequest getRequest = HttpClient.get("/his/api/outpatient/getInquiryInfo")
                .params("doctorId", UserManager.getInstance().getDoctorInfo().doctorId)
                .params("recordId", recordId)
                .tag(this);
        getRequest.execute(new GCallback<VideoInquriyInfoBean>(this, false) {
            @Override
            public void onGSuccess(GResponse<VideoInquriyInfoBean> response) {
                // Only record mode changes the screen; in live mode a successful reply is ignored.
                // An empty inquiryPeriod is shown as "00:00".
                if (response.isOk()) {
                    if (isRecord) {
                        rlSelf.setVisibility(View.VISIBLE);
                        ImageLoaderHolder.getInstance().displayImage(imageHeadSelf, UserManager.getInstance().getDoctorInfo().headUrl, R.drawable.default_head);
                        tvTime.setText("通话时长 " + (TextUtils.isEmpty(response.data.inquiryPeriod) ? "00:00" : response.data.inquiryPeriod));
                    }
                }
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_chat_layout;
    }

    @OnClick({R.id.image_head, R.id.image_head_self})
    public void onViewClicked() {
        // Both avatars post the same event with no data attached, so receivers cannot tell which
        // avatar was tapped.
        EventPoster.postCodeWithData(EventConstant.CHAT_HEAD_CLICK, null);
    }
}
