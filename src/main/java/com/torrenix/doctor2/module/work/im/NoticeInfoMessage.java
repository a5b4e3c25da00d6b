/*
 * Draws a group system notice as a centered text item, optionally colored in ranges given by a
 * JSON style list and optionally tappable to open a web page. Short text becomes a rounded gray
 * pill inside a centered RelativeLayout; longer text spans the row. Callers supply content, style
 * and url for each message, and nothing is kept between calls.
 */
package com.torrenix.doctor2.module.work.im;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import json.JsonUtils;

import com.torrenix.doctor2.module.web.WebActivityV2;
import com.torrenix.doctor2.module.work.bean.ContextStyleBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageBaseHolder;

import app.chat.push.ImPushManager;

import java.io.Serializable;
import java.util.List;

import android.text.TextUtils;

public class NoticeInfoMessage implements Serializable {

    public static String TYPE_GROUPSYSTEMMESSAGE = "groupSystemMessage";

    public static void onDraw(ICustomMessageViewGroup viewGroup, String content, String contentStyle, final String url) {

        // Empty or null content adds no view at all, so the message row gets no item.
        if (TextUtils.isEmpty(content)) return;

        MessageBaseHolder viewHolder =  (MessageBaseHolder) viewGroup;
        TextView systemTextView = new TextView(viewHolder.itemView.getContext());
        // contentStyle is parsed only when JsonUtils.isJson accepts it; otherwise the text is
        // shown unstyled.
        if (JsonUtils.isJson(contentStyle)){
            List<ContextStyleBean> contextStyleBeans = JsonUtils.fromJsonList(contentStyle, ContextStyleBean.class);
            // If the list is null or empty, the plain content is shown.
            if (contextStyleBeans != null && !contextStyleBeans.isEmpty()) {
                SpannableString spannableString = new SpannableString(content);
                try {
                    for (int i = 0; i < contextStyleBeans.size(); i++) {
                        // Each bean gives a hex color without '#' and an inclusive end index:
                        // color FF0000 with start 2 and end 4 colors characters 2 to 4, since
                        // setSpan's end is exclusive. An invalid color or out-of-range index
                        // throws and stops the loop, and spans set before it remain.
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#" + contextStyleBeans.get(i).getColor()))
                                , contextStyleBeans.get(i).getStartIndex(), contextStyleBeans.get(i).getEndIndex() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                } catch (Exception exception) {
                }
                systemTextView.setText(spannableString);
            } else {
                systemTextView.setText(content);
            }
        }else {
            systemTextView.setText(content);
        }
        systemTextView.setGravity(Gravity.CENTER);
        // Content of 50 characters or fewer is wrapped in a pill: a 14-character notice sits
        // centered on a gray rounded background, while a 60-character one goes full width with no
        // background. Padding and radius are raw pixels.
        if (!TextUtils.isEmpty(content) && content.length() <= 50) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.parseColor("#E3E3E3"));
            shape.setCornerRadius(19);
            systemTextView.setPadding(14, 4, 14, 4);
            systemTextView.setBackground(shape);
            // The wrapper takes the application context rather than the holder's.
            RelativeLayout relativeLayout = new RelativeLayout(ImPushManager.getApplication());
            relativeLayout.setLayoutParams(new ViewGroup.MarginLayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            relativeLayout.setGravity(Gravity.CENTER);
            systemTextView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            relativeLayout.addView(systemTextView);
            viewGroup.addMessageItemView(relativeLayout);
        } else {
            systemTextView.setLayoutParams(new ViewGroup.MarginLayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            viewGroup.addMessageItemView(systemTextView);
        }

        // Only the TextView gets the listener, so in the pill case taps on the wrapper outside the
        // text do nothing.
        if (!TextUtils.isEmpty(url)) {
            systemTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    WebActivityV2.start(ImPushManager.getApplication(), url, true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
