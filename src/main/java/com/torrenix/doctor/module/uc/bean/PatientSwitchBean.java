/*
 * Request parameters on top of HttpParam, holding a doctor id and attentionAuditFlag.
 */
package com.torrenix.doctor.module.uc.bean;

import com.torrenix.library.http.model.HttpParam;

public class PatientSwitchBean extends HttpParam {

    public long doctorId;
    public int attentionAuditFlag;

}
