/*
 * Single-method callback that hands one InquiryDrugBean to its implementer.
 */
package com.torrenix.doctor.module.main;

import com.torrenix.doctor.module.main.bean.InquiryDrugBean;

public interface IntentDrugsCallback {

    void callback(InquiryDrugBean drug);

}
