// Stand-in for the WeBank face SDK: verification modes.
package com.webank.facelight.process;

public class FaceVerifyStatus {
    public enum Mode { GRADE }
}
