// Stand-in for the TRTC SDK: room parameters and callback value types.
package com.tencent.trtc;

public class TRTCCloudDef {
    /**
     * Has fewer fields than the SDK's TRTCParams, which also carries ones such as role and
     * streamId.
     */
    public static class TRTCParams {
        public int sdkAppId, roomId;
        public String userId, userSig, strRoomId, privateMapKey, businessInfo;

        public TRTCParams(int sdkAppId, String userId, String userSig, int roomId, String privateMapKey, String businessInfo) {
            this(sdkAppId, userId, userSig, privateMapKey, businessInfo);
            this.roomId = roomId;
        }

        public TRTCParams(int sdkAppId, String userId, String userSig, String strRoomId, String privateMapKey, String businessInfo) {
            this(sdkAppId, userId, userSig, privateMapKey, businessInfo);
            this.strRoomId = strRoomId;
        }

        private TRTCParams(int sdkAppId, String userId, String userSig, String privateMapKey, String businessInfo) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
            this.privateMapKey = privateMapKey;
            this.businessInfo = businessInfo;
        }
    }

    public static class TRTCQuality {
        public String userId;
        public int quality;

        public TRTCQuality(String userId, int quality) {
            this.userId = userId;
            this.quality = quality;
        }
    }

    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }
}
