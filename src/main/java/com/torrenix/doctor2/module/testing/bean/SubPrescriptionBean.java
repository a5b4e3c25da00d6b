/*
 * Serializable holder of the parsed sub-prescription detail. It has getters but no setters; the
 * adapter reads only isAuthorized and treats exactly "1" as permission to show the report button.
 */
package com.torrenix.doctor2.module.testing.bean;

import java.io.Serializable;

public class SubPrescriptionBean implements Serializable {

    private String isApplied;//是否申请人员信息  0：否，1：是
    private String isAuthorized;//用户是否完成人员授权报告，0：否，1：是
    private String operatorType;//操作员类型
    private String orderId;

    public String getIsApplied() {
        return isApplied;
    }

    public String getIsAuthorized() {
        return isAuthorized;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public String getOrderId() {
        return orderId;
    }
}
