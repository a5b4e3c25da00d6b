// Stand-in for JShare: what to share (type, text, url, image).
package cn.jiguang.share.android.api;

import android.graphics.Bitmap;

public class ShareParams {
    public int shareType;
    public String title, text, url, imagePath;
    public Bitmap imageData;

    public void setShareType(int shareType) { this.shareType = shareType; }

    public void setTitle(String title) { this.title = title; }

    public void setText(String text) { this.text = text; }

    public void setUrl(String url) { this.url = url; }

    public void setImagePath(String imagePath) { this.imagePath = imagePath; }

    public void setImageData(Bitmap imageData) { this.imageData = imageData; }
}
