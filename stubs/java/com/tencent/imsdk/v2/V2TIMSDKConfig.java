// Stand-in for Tencent IM SDK: initSDK options (the callers pass none).
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
}
