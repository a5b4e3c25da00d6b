/*
 * Response listing past prescription templates, each body item a three-line picker row whose label
 * is the formatted createDate, whose sub-label is the prescription type, and whose picker text and
 * third label are both the drug names string.
 */
package com.torrenix.doctor.module.prescription.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import app.tracking.DateUtils;

/**
 * 历史药品模板
 */

public class HistoryTempBean  implements Serializable{

    public HeadBean head;
    public List<BodyBean> body;

    public static class HeadBean {

        public int error;
        public String message;
    }

    public static class BodyBean extends BasePickerBean{

        public String drugNamesStr;
        public String createDate;
        public int prescriptionTypeCode;
        public String prescriptionType;
        public long recordId;

        public List<String> drugNames;

        public String type;

        /**
         * DateUtils.formatDate is called only when createDate holds text, so a null or empty date
         * gives an empty label without reaching the formatter.
         */
        @Override
        public String getLabel() {
            return !TextUtils.isEmpty(createDate)? DateUtils.formatDate(createDate):"";
        }

        @Override
        public String getPickerViewText() {
            return !TextUtils.isEmpty(drugNamesStr)?drugNamesStr:"";
        }

        @Override
        public String getSubLabel() {
            return !TextUtils.isEmpty(prescriptionType)?prescriptionType:"";
        }

        @Override
        public String getThirdLabel() {

            return !TextUtils.isEmpty(drugNamesStr)?drugNamesStr:"";
        }

        /**
         * Always SINGTHIRDETYPE, whatever fieldType holds.
         */
        @Override
        public int getItemType() {
            return SINGTHIRDETYPE;
        }
    }
}
