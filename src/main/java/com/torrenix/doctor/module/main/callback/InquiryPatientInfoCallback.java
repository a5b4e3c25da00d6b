/*
 * Single-method callback that hands a PatientInfoBean to its implementer.
 */
package com.torrenix.doctor.module.main.callback;

import com.torrenix.doctor.module.main.bean.PatientInfoBean;

public interface InquiryPatientInfoCallback {

    void callback(PatientInfoBean bean);

}
