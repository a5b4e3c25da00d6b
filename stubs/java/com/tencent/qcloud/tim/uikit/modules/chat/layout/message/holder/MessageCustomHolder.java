// Stand-in for TUIKit: a custom message row; the layout's IOnCustomMessageDrawListener draws the card into it.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayoutUI;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageCustomHolder extends MessageContentHolder implements ICustomMessageViewGroup {
    public MessageCustomHolder(MessageLayoutUI layout) {
        super(layout);
    }

    @Override
    protected void drawContent(MessageInfo msg) {
        try {
            JsonElement json = JsonParser.parseString(String.valueOf(msg.getExtra()));
            String type = json.isJsonObject() && json.getAsJsonObject().has("businessType") ? json.getAsJsonObject().get("businessType").getAsString() : null;
            if (type != null && layout.properties.customBubbles.containsKey(type)) {
                msgContentFrame.setBackground(copy(layout.properties.customBubbles.get(type)));
            }
        } catch (RuntimeException ignored) {
            // not JSON: keep the default bubble
        }
        if (layout.properties.onCustomMessageDrawListener != null) {
            layout.properties.onCustomMessageDrawListener.onDraw(this, msg);
        } else {
            super.drawContent(msg);
        }
    }

    @Override
    public void addMessageItemView(View view) {
        ((FrameLayout) itemView).removeAllViews();
        ((FrameLayout) itemView).addView(view);
    }

    @Override
    public void addMessageContentView(View view) {
        msgContentFrame.removeAllViews();
        msgContentFrame.addView(view);
    }
}
