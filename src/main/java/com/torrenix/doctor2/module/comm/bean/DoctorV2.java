/*
 * Serializable record of one doctor's profile: identity, hospital and department, address, disease
 * and title data, plus creation and update audit strings, as public fields with no behavior.
 */
package com.torrenix.doctor2.module.comm.bean;

import java.io.Serializable;

public class DoctorV2 implements Serializable {
    public int id;
    public String remark;
    public String customerId;
    public String name;
    public String mobileNo;
    public String sex;
    public String idNumber;
    public String hospital;
    public String hospitalId;
    public String department;
    public String departmentId;
    public String doctorName;
    public String resource;

    public String province;
    public String city;
    public String area;
    public String address;
    public String headUrl;

    public String diseaseId;
    public String diseaseName;
    public String diseaseCode;

    public String institutionCode;
    public String doctorTitle;
    public String titleId;
    public String operatorId;
    public String doctorId;

    public String createdBy;
    public String createdAt;
    public String updatedBy;
    public String updatedAt;
    /**
     * Starts at -1, so an instance whose status was never assigned can be told apart from any zero
     * or positive value.
     */
    public int status = -1;
}
