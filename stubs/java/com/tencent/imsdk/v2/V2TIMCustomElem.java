// Stand-in for Tencent IM SDK: view of a custom message's element.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.message.CustomElement;

public class V2TIMCustomElem {
    private final CustomElement element;

    V2TIMCustomElem(CustomElement element) {
        this.element = element;
    }

    public byte[] getData() {
        return element.data;
    }

    public String getDescription() {
        return element.description;
    }

    public byte[] getExtension() {
        return element.extension;
    }
}
