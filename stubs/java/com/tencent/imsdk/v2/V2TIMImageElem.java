// Stand-in for Tencent IM SDK: view of an image message's element.
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import com.tencent.imsdk.message.ImageElement;

public class V2TIMImageElem {
    private final ImageElement element;

    V2TIMImageElem(ImageElement element) {
        this.element = element;
    }

    /** The smallest image known: thumbnail, then large, then original (a local path for a sent image). */
    public String getPath() {
        return !TextUtils.isEmpty(element.thumbImageUrl) ? element.thumbImageUrl
                : !TextUtils.isEmpty(element.largeImageUrl) ? element.largeImageUrl : element.originImageUrl;
    }
}
