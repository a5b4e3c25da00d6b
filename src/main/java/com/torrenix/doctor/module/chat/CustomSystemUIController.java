/*
 * Renders a system message as a centered grey line of 12 sp text that spans the message item's
 * width. The first onDraw builds the TextView in code and takes its Context from the holder's item
 * view. The view group must therefore be a MessageCustomHolder, or the cast throws. The View
 * overload does nothing.
 */
package com.torrenix.doctor.module.chat;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenix.doctor.module.chat.bean.SystemMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class CustomSystemUIController {

  private static final String TAG = "CustomSystemUIController";

  public static void onDraw(ICustomMessageViewGroup viewGroup, SystemMessage bean) {

    if (bean == null) {
      return;
    }
    Context context = ((MessageCustomHolder) viewGroup).itemView.getContext();

    TextView textView = new TextView(context);
    textView.setText(bean.getContent());
    textView.setTextSize(12);
    textView.setTextColor(Color.parseColor("#999999"));
    // The 20 px padding above and below is in raw pixels, unlike the text size, so its visual size
    // varies with screen density.
    textView.setPadding(0, 20, 0, 20);
    textView.setGravity(Gravity.CENTER);
    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    textView.setLayoutParams(params);
    viewGroup.addMessageItemView(textView);
  }


  public static void onDraw(View view, SystemMessage bean) {


  }

}
