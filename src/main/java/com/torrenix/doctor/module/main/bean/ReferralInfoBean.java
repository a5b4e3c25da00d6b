/*
 * Holds a referral's questionnaire answers. Each yes/no flag comes with a detail text, there is a
 * free supplement, and question-and-answer pairs sit in dtoList. Diseases and pictures are each
 * given both as one joined string and as a list.
 */
package com.torrenix.doctor.module.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 转介绍信息
 */
public class ReferralInfoBean implements Serializable {

    /**
     * picNum : 0
     * inquired : true
     * diseaseList : []
     * dtoList : [{"key":"是否肝肾功能异常","value":"否"},{"key":"是否过敏","value":"否"},{"key":"是否近期有不良反应","value":"否"},{"key":"您本次服用药品以外的信息","value":"用药"},{"key":"诊断","value":""}]
     * picUrlArr : []
     * diseases :
     * picUrls :
     */

    public int recordId;
    /**
     * Sent on its own beside picUrlArr and picUrls; nothing here derives it from them.
     */
    public int picNum;
    public long userId;
    public int patientId;
    public boolean inquired;
    /**
     * diseases and picUrls are single strings next to the diseaseList and picUrlArr lists, and
     * nothing here keeps the two forms in step.
     */
    public String diseases;
    public int id;
    public String picUrls;
    public List<DtoListBean> dtoList;

    /**
     * supplement : 无
     * hepatorenalCondition : false
     * allergicHistory : false
     * adverseReactionDetail :
     * allergicHistoryDetail :
     * hepatorenalConditionDetail :
     * adverseReaction : false
     */

    public String supplement;
    public boolean hepatorenalCondition;
    public boolean allergicHistory;
    public String adverseReactionDetail;
    public String allergicHistoryDetail;
    public String hepatorenalConditionDetail;
    public boolean adverseReaction;

    public List<String> diseaseList;
    public List<String> picUrlArr;


    /**
     * One question and its answer, both as display text as in the sample.
     */
    public static class DtoListBean implements Serializable {
        /**
         * key : 是否肝肾功能异常
         * value : 否
         */

        public String key;
        public String value;
    }
}
