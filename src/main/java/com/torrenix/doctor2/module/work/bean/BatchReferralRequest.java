/*
 * Request body listing inquiries, each with an int status, plus the original operator's id and
 * name. The @SerializedName keys fix the JSON names, so renaming a Java field leaves its JSON key
 * unchanged.
 */
package com.torrenix.doctor2.module.work.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BatchReferralRequest {
    @SerializedName("referralInquiries")
    public List<ReferralInquiry> referralInquiries;
    
    @SerializedName("originalOperatorId")
    public String originalOperatorId;
    
    @SerializedName("originalOperatorName")
    public String originalOperatorName;
    
    /**
     * Each entry pairs one inquiry id with an int status.
     */
    public static class ReferralInquiry {
        @SerializedName("inquiryId")
        public String inquiryId;
        
        @SerializedName("status")
        public int status;
        
        public ReferralInquiry(String inquiryId, int status) {
            this.inquiryId = inquiryId;
            this.status = status;
        }
    }
}
