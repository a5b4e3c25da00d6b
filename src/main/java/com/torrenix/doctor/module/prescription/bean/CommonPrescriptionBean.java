/*
 * Response wrapper for a paged list of prescription templates, where head carries an error code
 * and message and body carries page counts and the templates. Each template is itself a picker
 * entry, showing its creation time as label and its name as picker text and sub-label, and may
 * carry patent drug items and a Chinese drug prescription.
 */
package com.torrenix.doctor.module.prescription.bean;

import android.text.TextUtils;

import com.torrenix.doctor.module.chat.bean.ChinesePrescriptionBean;
import com.torrenix.doctor.module.chat.bean.PatentPrescriptionBean;

import java.io.Serializable;
import java.util.List;

import app.tracking.DateUtils;

public class CommonPrescriptionBean implements Serializable {

    public HeadBean head;
    public BodyBean body;

    public static class HeadBean implements Serializable{

        public int error;
        public String message;
    }

    public static class BodyBean implements Serializable {

        public int totalSize;
        public int totalPage;
        public List<TemplatesBean> templates;

        public static class TemplatesBean extends BasePickerBean {

            public long id;
            public long doctorId;
            public String tempName;
            public int tempType;
            public int status;
            public int linkId;
            public long hospitalId;
            public String drugNames;
            public String cnDrugNames;
            public long createDate;
            public String tempTypeName;
            public long creater;
            public int tempAuthority;

            public List<PatentPrescriptionBean> patentPrescriptionList;

            public ChinesePrescriptionBean patientChineseDrug;

            /**
             * The label comes from DateUtils.formatTime applied to the numeric createDate, not
             * from any string field.
             */
            @Override
            public String getLabel() {
                return DateUtils.formatTime(createDate);
            }

            @Override
            public String getPickerViewText() {
                return !TextUtils.isEmpty(tempName)?tempName:"";
            }

            @Override
            public String getSubLabel() {
                return !TextUtils.isEmpty(tempName)?tempName:"";
            }

            /**
             * Always returns 1, the same value as SINGLEDOUBLETYPE, so the inherited fieldType is
             * ignored for templates.
             */
            @Override
            public int getItemType() {
                return 1;
            }
        }
    }
}
