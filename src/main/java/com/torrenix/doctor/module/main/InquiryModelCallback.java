package com.torrenix.doctor.module.main;

import com.torrenix.doctor.module.chat.bean.DoctorInquiryModel;

/**
 * Receives the inquiry model once it is loaded (from the local cache or the server).
 */
public interface InquiryModelCallback {
    void callback(DoctorInquiryModel model);
}
