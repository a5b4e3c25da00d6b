// Stand-in for Tencent IM SDK: an image element; Gson fills it by these field names.
package com.tencent.imsdk.message;

public class ImageElement extends MessageBaseElement {
    public String originImageUUID, originImageUrl, largeImageUUID, largeImageUrl, thumbImageUUID, thumbImageUrl;
    public long originImageFileSize, largeImageFileSize, thumbImageFileSize;
    public int originImageWidth, originImageHeight, largeImageWidth, largeImageHeight, thumbImageWidth, thumbImageHeight;
}
