/*
 * Holds the state of the current video call and the waiting list in a lazily created singleton
 * TRTCCloudListener. onNewComingCall stores the patient. If the status is VIDEO_NO_CALL and the
 * stored dismissVideoView flag is false, it calls enterRoom, which sets the dialing status and
 * opens VideoActivity. getTRTCParams builds room parameters from that patient's notify message,
 * and exitRoom clears the patient and resets the status. The waiting list is split by canJumpFlag
 * between getChatListIng and getChatWaitingList. setChatWaitData replaces the list and posts
 * VIDEO_WAIT_DATA_UPDATE.
 */
package com.torrenix.doctor.module.video;

import com.torrenix.doctor.app.BaseApp;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.chat.bean.InquiryFormManager;
import com.torrenix.doctor.module.chat.bean.NotifyMessageBean;
import com.torrenix.doctor.module.main.bean.InquiryQueueResult;
import com.torrenix.doctor.module.main.bean.PatientInfoBean;
import com.torrenix.library.utils.CollectionUtils;
import com.torrenix.library.utils.KvStore;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;

import app.common.EventPoster;

public class VideoMSGController extends TRTCCloudListener {

    private static final String TAG = "VideoMSGController";

    public static final int VIDEO_CALL_DIALING = 0;
    public static final int VIDEO_CALL_DINGED = 1;
    public static final int VIDEO_NO_CALL = -1;
    /**
     * Starts with no call; setStatus accepts any int, and these three constants are the values
     * named here.
     */
    public int mStatus = VIDEO_NO_CALL;
    public boolean needSignStatus = false;

    private PatientInfoBean patientInfoBean; //当前呼叫的病人

    private  ArrayList<InquiryQueueResult.ChatWaitingListBean> mChatWaitingList; //待接诊列表
    /**
     * isDismissVideoView overwrites this from KvStore on each call, so between calls it holds the
     * value last read or written.
     */
    private boolean dismissVideoView = true;

    private static VideoMSGController mController = null;

    private VideoMSGController() {
        init();
    }


    public static VideoMSGController getInstance() {
        if (mController == null) {
            mController = new VideoMSGController();
        }
        return mController;
    }

    private void init() {
    }

    public void enterRoom() {
        setStatus(VIDEO_CALL_DIALING);
        // The status is set before the activity opens, so another onNewComingCall meanwhile fails
        // the VIDEO_NO_CALL check and does not enter again.
        VideoActivity.openVideo();
    }

    public void exitRoom() {
        // With the patient cleared, getTRTCParams returns null until the next onNewComingCall.
        patientInfoBean = null;
        setStatus(VIDEO_NO_CALL);
    }

    public ArrayList<InquiryQueueResult.ChatWaitingListBean> getChatListIng() {
        // Returns a new one-element list holding the first entry whose canJumpFlag is false, or
        // null when the list is empty or has no such entry.
        if (!CollectionUtils.isEmpty(mChatWaitingList)) {
            for (InquiryQueueResult.ChatWaitingListBean chatWaitingListBean : mChatWaitingList) {
                if (!chatWaitingListBean.canJumpFlag) {
                    ArrayList<InquiryQueueResult.ChatWaitingListBean> listBeans = new ArrayList<>();
                    listBeans.add(chatWaitingListBean);
                    return listBeans;
                }
            }
        }
        return null;
    }

    public ArrayList<InquiryQueueResult.ChatWaitingListBean> getChatWaitingList() {
        if (!CollectionUtils.isEmpty(mChatWaitingList)) {
            ArrayList<InquiryQueueResult.ChatWaitingListBean> listBeans = new ArrayList<>();
            boolean hasIngList = false;
            for (InquiryQueueResult.ChatWaitingListBean chatWaitingListBean : mChatWaitingList) {
                if(chatWaitingListBean.canJumpFlag) {
                    listBeans.add(chatWaitingListBean);
                } else {
                    hasIngList = true;
                }
            }
            // Writes to the stored first element, e.g. flags [true, false, true] return the first
            // and third entries and set hasVideoInquiry false on the first.
            mChatWaitingList.get(0).hasVideoInquiry = !hasIngList;
            return listBeans;
        }
        // With no data the result is null, not an empty list.
        return null;
    }

    public PatientInfoBean getPatientInfoBean() {
        return patientInfoBean;
    }

    public TRTCCloudDef.TRTCParams getTRTCParams() {
        // With no patient or no notify message there are no parameters, and null is returned.
        if (patientInfoBean == null || patientInfoBean.notifyMessageVO == null) {
            return null;
        }
        int sdkAppId = patientInfoBean.notifyMessageVO.sdkAppId;
        int businessId = patientInfoBean.notifyMessageVO.roomId;
        String strRoomId = patientInfoBean.notifyMessageVO.strRoomId;
        String strToUser = patientInfoBean.notifyMessageVO.strToUser;
        // userSig and privateMapKey stay empty strings when getNewToUserAuth returns null.
        String userSig = "";
        String privateMapKey = "";
        if (patientInfoBean.notifyMessageVO.getNewToUserAuth() != null) {
            userSig = patientInfoBean.notifyMessageVO.getNewToUserAuth().userSig;
            privateMapKey = patientInfoBean.notifyMessageVO.getNewToUserAuth().privateMapKey;
        }
        // A positive roomId selects the numeric-room constructor; 0 or a negative value uses
        // strRoomId. String concatenation turns a null strToUser into "null".
        if (businessId > 0) {
            return new TRTCCloudDef.TRTCParams(sdkAppId, "" + strToUser, userSig, businessId, privateMapKey, "");
        }
        return new TRTCCloudDef.TRTCParams(sdkAppId, "" + strToUser, userSig, strRoomId, privateMapKey, "");
    }

    public boolean isDismissVideoView() {
        // The persisted value is read on each call rather than taken from the field.
        dismissVideoView = KvStore.getInstance(BaseApp.getContext()).getBoolean2("dismissVideoView");
        return dismissVideoView;
    }

    public void onNewComingCall(PatientInfoBean patientInfoBean) {
        // The patient is stored even when no room is entered, so a call that arrives during a call
        // replaces the patient that getTRTCParams reads.
        this.patientInfoBean = patientInfoBean;
        if (mStatus == VIDEO_NO_CALL && !getInstance().isDismissVideoView()) {
            enterRoom();
        }
    }

    public void setChatWaitData(ArrayList<InquiryQueueResult.ChatWaitingListBean> chatWaitingList) {
        this.mChatWaitingList = chatWaitingList;
        if (CollectionUtils.isEmpty(mChatWaitingList)) {
            // An empty or null list also clears the inquiry forms held by InquiryFormManager.
            InquiryFormManager.getInstance().clear();
        }
        // The event is posted after the list is replaced, so handlers that read the getters see
        // the new data.
        EventPoster.postCode(EventConstant.VIDEO_WAIT_DATA_UPDATE);
    }

    public void setDismissVideoView(boolean dismissVideoView) {
        this.dismissVideoView = dismissVideoView;
        // Saved under the key that isDismissVideoView reads back.
        KvStore.getInstance(BaseApp.getContext()).putBoolean("dismissVideoView", dismissVideoView);
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }


}
