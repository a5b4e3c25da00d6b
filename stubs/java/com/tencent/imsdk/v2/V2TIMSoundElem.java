// Stand-in for Tencent IM SDK: view of a sound message's element.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.message.SoundElement;

public class V2TIMSoundElem {
    private final SoundElement element;

    V2TIMSoundElem(SoundElement element) {
        this.element = element;
    }

    public String getPath() {
        return element.soundDownloadUrl;
    }

    public int getDuration() {
        return element.soundDuration;
    }
}
