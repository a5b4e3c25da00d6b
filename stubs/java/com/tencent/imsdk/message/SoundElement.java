// Stand-in for Tencent IM SDK: a sound element; Gson fills it by these field names.
package com.tencent.imsdk.message;

public class SoundElement extends MessageBaseElement {
    public String soundUUID, soundDownloadUrl;
    public long soundFileSize;
    public int soundDuration;
}
