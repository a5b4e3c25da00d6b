// Stand-in for the TRTC SDK: call statistics (only named as a type by the app).
package com.tencent.trtc;

public class TRTCStatistics {
}
