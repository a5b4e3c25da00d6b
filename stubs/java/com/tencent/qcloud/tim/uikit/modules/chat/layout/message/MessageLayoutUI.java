// Stand-in for TUIKit: the message list view and its look (avatars, names, bubbles, fonts, custom card drawer).
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;

import java.util.HashMap;
import java.util.Map;

public class MessageLayoutUI extends RecyclerView {
    public static class Properties {
        public int avatarRadius;
        public int[] avatarSize = {40, 40};
        public int leftNameVisibility = View.GONE, rightNameVisibility = View.GONE;
        public Drawable leftBubble, rightBubble;
        public final Map<String, Drawable> customBubbles = new HashMap<>();
        public int chatContextFontSize = 15;
        public int leftChatContentFontColor = Color.BLACK, rightChatContentFontColor = Color.BLACK;
        public IOnCustomMessageDrawListener onCustomMessageDrawListener;
    }

    public final Properties properties = new Properties();
    private MessageLayout.OnItemClickListener onItemClickListener;

    public MessageLayoutUI(Context context) {
        this(context, null);
    }

    public MessageLayoutUI(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageLayoutUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setAvatarRadius(int radius) {
        properties.avatarRadius = radius;
    }

    public void setAvatarSize(int[] size) {
        properties.avatarSize = size;
    }

    public void setLeftNameVisibility(int visibility) {
        properties.leftNameVisibility = visibility;
    }

    public void setRightNameVisibility(int visibility) {
        properties.rightNameVisibility = visibility;
    }

    public void setLeftBubble(Drawable bubble) {
        properties.leftBubble = bubble;
    }

    public void setRightBubble(Drawable bubble) {
        properties.rightBubble = bubble;
    }

    /** Bubble for custom messages whose JSON has this businessType. */
    public void addCustomBubble(String businessType, Drawable bubble) {
        properties.customBubbles.put(businessType, bubble);
    }

    public void setChatContextFontSize(int size) {
        properties.chatContextFontSize = size;
    }

    public void setLeftChatContentFontColor(int color) {
        properties.leftChatContentFontColor = color;
    }

    public void setRightChatContentFontColor(int color) {
        properties.rightChatContentFontColor = color;
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        properties.onCustomMessageDrawListener = listener;
    }

    public MessageLayout.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(MessageLayout.OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
