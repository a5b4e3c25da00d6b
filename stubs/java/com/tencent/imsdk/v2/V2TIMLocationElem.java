// Stand-in for Tencent IM SDK: a location element (the stand-in creates no location messages).
package com.tencent.imsdk.v2;

public abstract class V2TIMLocationElem {
    public abstract String getDesc();
}
