/*
 * Serializable record of a doctor's profile: identity, contact, hospital and department, title,
 * location, services, disease fields and enabled function ids, with a nested entry for each
 * service's settings. Every field is public and the class has no logic.
 */
package com.torrenix.doctor.module.uc.bean;

import java.io.Serializable;
import java.util.List;

public class DoctorInfoBean implements Serializable {

    public int id;
    public String createdAt;
    public String createdBy;
    public String updatedAt;
    public String updatedBy;
    /**
     * Defaults to -1 rather than 0 when no value is assigned.
     */
    public int status = -1;
    public String name;
    public String mobileNo;
    public String idNumber;
    public String customerId;
    public String providerId;
    public String laboratoryName;
    public String hospital;
    public String hospitalId;
    public String department;
    public String departmentId;
    /**
     * Typed as Object, so readers must check the runtime type before they use it.
     */
    public Object professionalTitle;
    public String titleId;
    public String operatorId;
    public String headUrl;
    /**
     * A boxed Long that may be null, unlike the primitive doctorId.
     */
    public Long peoId;
    public String remark;
    public String province;
    public String city;
    public String area;
    public String address;
    public long doctorId;
    public String phone;
    public String skills;
    public String workingOrg;
    public String workingPlace;
    public String realName;
    public String sex;
    public String resource;
    public String doctorTitle;
    public String doctorUserName;
    public String doctorName;
    public int networkClinicFlag;
    public String doctorServices;
    public String institutionCode;
    public List<Long> serviceBusinessIds;
    public List<DoctorConfigServicesBean> dorConfigServices;
    public String diseaseCode;
    public String diseaseName;
    public String diseaseId;
    public List<Integer>functionId;

    /**
     * One configured service. serviceEnable is an int, not a boolean.
     */
    public static class DoctorConfigServicesBean {

        public int serviceId;
        public int serviceEnable;
        public String serviceName;
    }
}
