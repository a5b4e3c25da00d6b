/*
 * One doctor service setting as returned by the server: which service it is, whether it is enabled
 * as an int flag, its name and description, and who created and last updated it and when.
 */
package com.torrenix.doctor.module.main.bean;

import java.io.Serializable;

/**
 * 医生服务信息
 */
public class DoctorServiceConfig implements Serializable {


    /**
     * serviceName : 图文咨询
     * serviceEnable : 0
     * serviceDesc : 图文咨询服务
     * serviceId : 1
     */

    public String gmtUpdate;
    public long updatedBy;
    public long doctorId;
    public String serviceName;
    public String gmtCreate;
    public int serviceEnable;
    public String serviceDesc;
    public long createdBy;
    public long serviceId;


}
