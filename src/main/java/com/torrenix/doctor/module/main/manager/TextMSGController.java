/*
 * Holds the latest snapshot of the text-consultation queues in a lazily created singleton and
 * hands out its chatting and waiting lists. setTextChatData replaces the snapshot and clears the
 * shared inquiry form when both queue counts are zero. It then posts TEXT_WAIT_DATA_UPDATE, so
 * listeners can read the new lists back through the two getters. Before the first set, both
 * getters return null.
 */
package com.torrenix.doctor.module.main.manager;

import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.chat.bean.InquiryFormManager;
import com.torrenix.doctor.module.main.bean.InquiryQueueResult;

import java.util.List;

import app.common.EventPoster;

public class TextMSGController {
    private static final String          TAG = "TextMSGController";
    ///问诊模块数据
    private        InquiryQueueResult inquiryQueueResult;
    private static TextMSGController   mController;

    private TextMSGController() {
        init();
    }

    private void init() {

    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static TextMSGController getInstance() {
        if (mController == null) mController = new TextMSGController();
        return mController;
    }

    /**
     * 获取正在图文咨询中的病人列表
     */
    public List<InquiryQueueResult.ChatWaitingListBean> getChatListIng() {
        // Returns the snapshot's own list object, or null when no snapshot has been set.
        return inquiryQueueResult != null ? inquiryQueueResult.chattingList : null;
    }

    /**
     * 图文咨询中的候诊病人列表
     */
    public List<InquiryQueueResult.ChatWaitingListBean> getChatWaitingList() {
        return inquiryQueueResult != null ? inquiryQueueResult.chatWaitingList : null;
    }

    /**
     * 更新接诊数据
     */
    public void setTextChatData(InquiryQueueResult inquiryQueueResult) {
        /*
         * 每次刷新图文问诊的接诊数据时：
         * 1.更新数据到本地
         * 2.判断是否无数据，无数据时清除问诊表单
         * 3.发送事件通知数据已更新
         */
        this.inquiryQueueResult = inquiryQueueResult;
        // Counts of 0 and 0 clear the form, while counts of 0 and 3 keep it; a null snapshot skips
        // the clear entirely.
        if (inquiryQueueResult != null && inquiryQueueResult.chattingQueueCount == 0 &&
                inquiryQueueResult.chatWaitingQueueCount == 0) {
            //清除问诊表单
            InquiryFormManager.getInstance().clear();
        }
        // The event is posted on every call, including one with a null snapshot.
        EventPoster.postCode(EventConstant.TEXT_WAIT_DATA_UPDATE);
    }
}
