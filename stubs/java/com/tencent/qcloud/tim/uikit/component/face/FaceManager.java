// Stand-in for TUIKit: emoji text rendering; the stand-in ships no emoji images, so the text is shown as written.
package com.tencent.qcloud.tim.uikit.component.face;

import android.widget.TextView;

public class FaceManager {
    public static void handlerEmojiText(TextView textView, String content, boolean typing) {
        textView.setText(content);
    }
}
