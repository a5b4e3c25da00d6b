// Stand-in for Tencent IM SDK: a C2C read receipt (the stand-in sends none).
package com.tencent.imsdk.v2;

public class V2TIMMessageReceipt {
}
