/*
 * Adds to the patient details from another response: case history, demographics, symptom images,
 * the related notify message, common drugs and the chat queue entry. getPhotoUrl flattens the
 * symptom image list into one comma-separated string.
 */
package com.torrenix.doctor.module.main.bean;

import com.torrenix.doctor.module.chat.bean.ChatInquiryMessageResult;
import com.torrenix.doctor.module.chat.bean.NotifyMessageBean;
import com.torrenix.library.utils.CollectionUtils;

import java.io.Serializable;
import java.util.List;

/**
 * PatientInfoDetailResult  接口获取的基本信息 补充
 */

public class PatientInfoBean implements Serializable {
    public static final String TAG = PatientInfoBean.class.getSimpleName();


    /**
     * patientDescription : 问诊内容JSON
     * allergicHistoryDetail : 过敏史
     * diseaseHistoryDetail : 疾病史
     * patientId : 患者id
     * description : 补充描述
     */

    public String description;
    public int idCardAuth;//是否已入网认证
    public int allergicHistory;
    public String allergicHistoryDetail;
    public String diseaseHistoryDetail;

    public int  age;
    public int  sex;
    public int  month;
    public int  weight;
    public int  height;
    public int  source;
    public long  patientUserId;// 获取服务信息用这个

    public String name;
    public String phoneNo;

    public long   patientId;
    public List<String> symptomImgList;

    public long doctorId;

    public NotifyMessageBean notifyMessageVO;

    public long recordId;
    public String orderId;

    public String patientDescription;

    public int hasIdCard;

    public int ageType;

    // 处方添加的常用药
    public List<ChatInquiryMessageResult.InquiryDrugDTOSBean.DrugListBean> drugList;

    // 聊天-接诊
    public InquiryQueueResult.ChatWaitingListBean chatItem;


    public String getPhotoUrl() {
        // Joins the entries in list order, with a comma before every entry after the first, e.g.
        // ["a", "b", "c"] gives "a,b,c". When CollectionUtils.isEmpty reports the list empty the
        // result is "", and a null entry is written as the text null.
        StringBuffer photoUrl = new StringBuffer();
        if (!CollectionUtils.isEmpty(symptomImgList)) {
            for (int i = 0; i < symptomImgList.size(); i++) {
                String mUrl = symptomImgList.get(i);
                if (i == 0) {
                    photoUrl.append(mUrl);
                } else {
                    photoUrl.append("," + mUrl);
                }
            }
        }
        return photoUrl.toString();
    }
}
