// Stand-in for TUIKit: a message row (avatar, name, bubble msgContentFrame, read state of one's own one-to-one messages)
// drawing text, image and voice messages.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.gatherimage.UserIconView;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayoutUI;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.util.Collections;

/**
 * Builds the whole row in code and draws text, image and voice content itself, whereas TUIKit's
 * MessageContentHolder is abstract and leaves the content to a holder for each message type.
 */
public class MessageContentHolder extends MessageEmptyHolder {
    protected final LinearLayout row, column;
    protected final UserIconView leftUserIcon, rightUserIcon;
    protected final TextView usernameText, readText;

    public MessageContentHolder(MessageLayoutUI layout) {
        super(layout);
        row = new LinearLayout(itemView.getContext());
        int pad = ScreenUtil.getPxByDp(8);
        row.setPadding(pad, pad, pad, pad);
        leftUserIcon = new UserIconView(itemView.getContext());
        rightUserIcon = new UserIconView(itemView.getContext());
        column = new LinearLayout(itemView.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(pad, 0, pad, 0);
        usernameText = new TextView(itemView.getContext());
        usernameText.setTextSize(12);
        column.addView(usernameText);
        column.addView(msgContentFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        readText = new TextView(itemView.getContext());
        readText.setTextSize(11);
        column.addView(readText);
        row.addView(leftUserIcon);
        row.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        row.addView(rightUserIcon);
    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        MessageLayoutUI.Properties p = layout.properties;
        boolean self = msg.isSelf();
        ((FrameLayout) itemView).removeAllViews();
        ((FrameLayout) itemView).addView(row);
        int size = ScreenUtil.getPxByDp(p.avatarSize[0]);
        for (UserIconView icon : new UserIconView[]{leftUserIcon, rightUserIcon}) {
            icon.setLayoutParams(new LinearLayout.LayoutParams(size, ScreenUtil.getPxByDp(p.avatarSize[1])));
            icon.setRadius(ScreenUtil.getPxByDp(p.avatarRadius));
            icon.setVisibility((icon == rightUserIcon) == self ? View.VISIBLE : View.GONE);
            icon.setOnClickListener(v -> {
                if (layout.getOnItemClickListener() != null) layout.getOnItemClickListener().onUserIconClick(v, getAdapterPosition(), msg);
            });
        }
        V2TIMMessage tim = msg.getTIMMessage();
        String face = tim == null ? null : tim.getFaceUrl();
        (self ? rightUserIcon : leftUserIcon).setIconUrls(TextUtils.isEmpty(face) ? null : Collections.singletonList(face));
        column.setGravity(self ? Gravity.END : Gravity.START);
        String nick = tim == null ? null : tim.getNickName();
        usernameText.setText(TextUtils.isEmpty(nick) ? msg.getFromUser() : nick);
        usernameText.setVisibility(self ? p.rightNameVisibility : p.leftNameVisibility);
        msgContentFrame.removeAllViews();
        msgContentFrame.setOnClickListener(null);
        msgContentFrame.setBackground(copy(self ? p.rightBubble : p.leftBubble));
        msgContentFrame.setOnLongClickListener(v -> {
            if (layout.getOnItemClickListener() != null) layout.getOnItemClickListener().onMessageLongClick(v, getAdapterPosition(), msg);
            return true;
        });
        readText.setVisibility(self && tim != null && tim.getGroupID() == null ? View.VISIBLE : View.GONE);
        readText.setText(msg.isPeerRead() ? "已读" : "未读");
        drawContent(msg);
    }

    protected static Drawable copy(Drawable d) {
        return d == null || d.getConstantState() == null ? d : d.getConstantState().newDrawable().mutate();
    }

    protected void drawContent(MessageInfo msg) {
        V2TIMMessage tim = msg.getTIMMessage();
        if (msg.getMsgType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE && tim != null) {
            ImageView image = new ImageView(itemView.getContext());
            image.setAdjustViewBounds(true);
            image.setMaxWidth(ScreenUtil.getPxByDp(160));
            image.setMaxHeight(ScreenUtil.getPxByDp(160));
            msgContentFrame.addView(image);
            GlideEngine.loadImage(image, tim.getImageElem().getPath());
            return;
        }
        TextView text = new TextView(itemView.getContext());
        int pad = ScreenUtil.getPxByDp(10);
        text.setPadding(pad, pad, pad, pad);
        text.setTextSize(layout.properties.chatContextFontSize);
        text.setTextColor(msg.isSelf() ? layout.properties.rightChatContentFontColor : layout.properties.leftChatContentFontColor);
        if (msg.getMsgType() == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND && tim != null) {
            text.setText("[语音] " + tim.getSoundElem().getDuration() + "\"");
            msgContentFrame.setOnClickListener(v -> AudioPlayer.getInstance().startPlay(tim.getSoundElem().getPath()));
        } else {
            text.setText(String.valueOf(msg.getExtra()));
        }
        msgContentFrame.addView(text);
    }
}
