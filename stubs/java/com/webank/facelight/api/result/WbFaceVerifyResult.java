// Stand-in for the WeBank face SDK: result of the face check.
package com.webank.facelight.api.result;

public class WbFaceVerifyResult {
    private final boolean success;
    private final String orderNo, liveRate, similarity;
    private final WbFaceError error;

    public WbFaceVerifyResult(boolean success, String orderNo, String liveRate, String similarity, WbFaceError error) {
        this.success = success;
        this.orderNo = orderNo;
        this.liveRate = liveRate;
        this.similarity = similarity;
        this.error = error;
    }

    public boolean isSuccess() { return success; }

    public String getOrderNo() { return orderNo; }

    public String getLiveRate() { return liveRate; }

    public String getSimilarity() { return similarity; }

    public WbFaceError getError() { return error; }
}
