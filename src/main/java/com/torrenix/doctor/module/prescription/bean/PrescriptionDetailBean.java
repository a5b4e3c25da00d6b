/*
 * Paged template list with total size and page count, whose templates, unlike those in
 * CommonPrescriptionBean, are plain serializable records with no picker behaviour and no drug
 * lists.
 */
package com.torrenix.doctor.module.prescription.bean;

import java.io.Serializable;
import java.util.List;

public class PrescriptionDetailBean implements Serializable {

    public int totalSize;
    public int totalPage;
    public List<TemplatesBean> templates;

    public static class TemplatesBean implements Serializable {

        public int id;
        public long doctorId;
        public String tempName;
        public int tempType;
        public int status;
        public int linkId;
        public String gmtCreate;
        public String gmtUpdate;
        public long creater;
        public long hospitalId;
        public String drugNames;
        public String cnDrugNames;
        /**
         * Creation time appears twice here, as the number createDate and as the string gmtCreate.
         */
        public long createDate;
        public String tempTypeName;
        public int tempAuthority;
    }
}
