// Stand-in for Tencent IM SDK: a custom element (app-defined bytes plus push description and extension).
package com.tencent.imsdk.message;

public class CustomElement extends MessageBaseElement {
    public byte[] data;
    public String description;
    public byte[] extension;

    public void setData(byte[] data) {
        this.data = data;
    }
}
