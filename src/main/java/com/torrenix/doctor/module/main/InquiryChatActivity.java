/*
 * Runs the chat screen for one waiting inquiry, opened through open() with a serialized queue item
 * and a first-visit flag. onInitialization reads the item, and initView and initData each stop and
 * finish if it is null. initData waits for getPrescriptionModel and then loads either a text-chat
 * fragment or a video fragment into empty_view, depending on the service id. Event-bus codes open
 * the referral, patient, evaluation or prescription screens, and two codes only set flags that
 * later opens read. The floating button opens the prescription, first refreshing it when a
 * generated, unconfirmed prescription is pending.
 */
package com.torrenix.doctor.module.main;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.doctor.module.chat.bean.DoctorInquiryModel;
import com.torrenix.doctor.module.chat.bean.InquiryFormManager;
import com.torrenix.doctor.module.chat.view.KFFloatingView;
import com.torrenix.doctor.module.main.bean.DoctorServiceId;
import com.torrenix.doctor.module.main.bean.InquiryQueueResult;
import com.torrenix.doctor.module.main.bean.PatientInfoBean;
import com.torrenix.im.chat.ChatFragment;
import com.torrenix.library.views.floatingview.FloatingListener;
import com.torrenix.library.views.floatingview.FloatingMagnetView;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import app.common.EventPoster;

/**
 * 聊天界面
 */

@Route(path = InquiryChatActivity.TAG)
public class InquiryChatActivity extends BaseSaveFinishChatActivity {

    public static final String TAG = "/inquiry/chat";

    /**
     * Same as the two-argument form with the first-visit flag false.
     */
    public static void open(InquiryQueueResult.ChatWaitingListBean item) {
        open(item, false);
    }

    public static void open(InquiryQueueResult.ChatWaitingListBean item, boolean mIsFirst) {
        // The path literal equals TAG. The item goes under the bean's own TAG key, which
        // onInitialization reads back.
        Router.getInstance().buildPostcard("/inquiry/chat")
                .withBoolean("CHAT_IS_FIRST", mIsFirst)
                .withSerializable(InquiryQueueResult.ChatWaitingListBean.TAG, item)
                .navigation();
    }

    @BindView(com.torrenix.doctor.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.image_right)
    ImageView imageRight;
    @BindView(R.id.tv_msg_num)
    TextView tvMsgNum;

    private ChatFragment chatFragment;


    private boolean mChatIsFirst;
    /**
     * Set only by the CHAT_REFERRAL_GENERATE event and never reset in this class.
     */
    private boolean referralGenerate = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inquiry_chat_layout;
    }

    @Override
    protected boolean regEvent() {
        return true;
    }

    @Override
    protected void onInitialization(Bundle bundle) {
        // Reads from mBundle rather than the bundle parameter.
        mChatItem = (InquiryQueueResult.ChatWaitingListBean) mBundle.getSerializable(InquiryQueueResult.ChatWaitingListBean.TAG);
        mChatIsFirst = mBundle.getBoolean("CHAT_IS_FIRST", false);
        // finish() does not stop the remaining lifecycle calls, which is why initView and initData
        // repeat this null check.
        if (mChatItem == null) {
            finish();
        }
    }

    @Override
    protected void initView(Bundle bundle) {
        if (mChatItem == null) {
            finish();
            return;
        }
        tvTitle.setText("\u95ee\u8bca\u8be6\u60c5");

        container = getActivityRoot(this);
        mkfFloatingView = new KFFloatingView(this);
        container.addView(mkfFloatingView, getParams(this));
        mkfFloatingView.setMagnetViewListener(new FloatingListener() {
            @Override
            public void onRemove(FloatingMagnetView magnetView) {

            }

            @Override
            public void onClick(FloatingMagnetView magnetView) {
                DoctorInquiryModel item = InquiryFormManager.getInstance()
                        .get(mChatItem.recordId);
                if (prescriptionGenerate && item != null && !item.isConfirmedPrescription) {
                    queryDrugPrescription(0, mChatItem.recordId, false, new InquiryModelCallback() {
                        @Override
                        public void callback(DoctorInquiryModel item) {
                            item.isAutoGenerate = true;
                            InquiryFormManager.getInstance().updateModel(item.recordId, item);
                            openPrescription(prescriptionGenerate, referralGenerate);
                        }
                    });
                } else {
                    openPrescription(prescriptionGenerate, referralGenerate);
                }
            }
        });


    }

    @Override
    protected void initData(Bundle bundle) {

        if (mChatItem == null) {
            finish();
            return;
        }

        // Only the text and video service ids load a fragment; any other id leaves empty_view
        // empty.
        if (mChatItem.doctorServiceId == DoctorServiceId.IM) {//图文
            getPrescriptionModel(new InquiryModelCallback() {
                @Override
                public void callback(DoctorInquiryModel item) {
                    initIMView();
                }
            });

        } else if (mChatItem.doctorServiceId == DoctorServiceId.VIDEO) {//视频

            getPrescriptionModel(new InquiryModelCallback() {
                @Override
                public void callback(DoctorInquiryModel item) {
                    // Nothing loads when the model or its patient info is null. The queue item is
                    // attached to the patient info before it goes to the video fragment.
                    if (mChatItem.doctorServiceId == DoctorServiceId.VIDEO && item != null && item.locPatientInfoBean != null) {
                        item.locPatientInfoBean.chatItem = mChatItem;
                        initVideoView(item.locPatientInfoBean);
                    }
                }
            });
        }
    }

    //图文问诊
    private void initIMView() {
        chatFragment = new ChatFragment();
        Bundle bundle = new Bundle();
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(1);
        // Joins the two ids as strings. For example, patientId 12 and recordId 345 give chat id
        // "12345".
        chatInfo.setId(String.valueOf(mChatItem.patientId) + mChatItem.recordId);
        bundle.putSerializable("chatInfo", chatInfo);
        bundle.putBoolean("CHAT_IS_FIRST", mChatIsFirst);

        // Only bizType 2, 6 or 9 pass the real amcStatus along with the patient, record and
        // inquiry ids; every other type passes AMCSTATUS -1 and no ids.
        if (mChatItem.bizType == 2 ||
                mChatItem.bizType == 6 ||
                mChatItem.bizType == 9) {

            bundle.putInt("AMCSTATUS", mChatItem.amcStatus);
            bundle.putLong("patientId", mChatItem.patientId);
            bundle.putLong("recordId", mChatItem.recordId);
            bundle.putString("inquiryId", mChatItem.inquiryId);

        } else {
            bundle.putInt("AMCSTATUS", -1);
        }
        chatFragment.setArguments(bundle);
        // replace swaps out any earlier fragment in empty_view. commitAllowingStateLoss lets the
        // commit proceed even if the activity state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view,
                chatFragment).commitAllowingStateLoss();
    }


    //视频问诊
    private void initVideoView(PatientInfoBean bean) {
        // The video fragment receives the patient info, which now carries the queue item, under
        // PatientInfoBean.TAG.
        Fragment fragment = new VideoChatFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PatientInfoBean.TAG, bean);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(
                R.id.empty_view,
                fragment).commitAllowingStateLoss();
    }


    @OnClick({R.id.ll_back, R.id.image_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.image_right:
                // The right image hands off to the inherited save-and-finish with both flags
                // false.
                doctorSaveAndFinish(false, false);
                break;

        }
    }


    /**
     * Code TEXT_VIDEO_WAIT_SYS is posted only for the system back key. The on-screen back button calls finish()
     * directly and posts nothing.
     */
    @Override
    public void onBackPressed() {
        // Super runs first, so the activity is already finishing when the code is posted.
        super.onBackPressed();
        EventPoster.postCode(EventConstant.TEXT_VIDEO_WAIT_SYS);
    }

    @Override
    public void onEventBus(Event event) {
        // Super handles the event before the codes below.
        super.onEventBus(event);
        // Codes CHAT_PRESCRIPTION_GENERATE and CHAT_REFERRAL_GENERATE only set flags, and nothing here clears them. The flags are read when
        // the floating button, code CHAT_HEAD_CLICK or code CHAT_PRESCRIPTION opens a screen.
        switch (event.getCode()) {
            case EventConstant.CHAT_REFERRAL://打开转诊单
                openReferralDetail();
                break;
            case EventConstant.CHAT_HEAD_CLICK:
                openPatientDetail(prescriptionGenerate, referralGenerate);
                break;
            case EventConstant.CHAT_EVALUATION_CLICK:
                openEvaluation();
                break;
            case EventConstant.CHAT_PRESCRIPTION_GENERATE:
                prescriptionGenerate = true;
                break;
            case EventConstant.CHAT_PRESCRIPTION:

                //处方详情界面打开
                openConfirmedPrescription(prescriptionGenerate);
                break;
            case EventConstant.CHAT_REFERRAL_GENERATE:
                referralGenerate = true;
                break;
        }
    }


    /**
     * Does nothing if no model comes back. Otherwise it calls tagDoctorSent and then opens the
     * evaluation screen with only the record id, so that screen must find the model in
     * InquiryFormManager to fill its patient header.
     */
    private void openEvaluation() {
        getPrescriptionModel(new InquiryModelCallback() {
            @Override
            public void callback(DoctorInquiryModel item) {
                if (item == null) {
                    return;
                }
                tagDoctorSent(item);
                Router.getInstance().buildPostcard("/evaluation/result")
                        .withLong("recordId", item.recordId)
                        .navigation(InquiryChatActivity.this);

            }
        });


    }


    private FrameLayout container;
    private KFFloatingView mkfFloatingView;


    @Override
    protected void onStop() {
        super.onStop();

        // Like the evaluation screen, each stop calls cache() on the shared form manager, after
        // any model update from the floating-button refresh.
        InquiryFormManager.getInstance().cache();
    }
}
