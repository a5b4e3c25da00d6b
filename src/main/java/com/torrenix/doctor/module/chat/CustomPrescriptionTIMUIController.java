/*
 * Draws a prescription chat message as a card. onDraw inflates the card layout, adds it to the
 * message item and fills the title and value from the bean. It then asynchronously fetches the
 * logged-in user's profile and shows that user's face image in the icon view. A click on the card
 * posts an event code and reports the click to analytics; a null bean draws nothing.
 */
package com.torrenix.doctor.module.chat;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrenix.doctor.R;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.main.bean.IMCustomMessageBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.gatherimage.UserIconView;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;

import app.chat.push.ImPushManager;

import java.util.ArrayList;
import java.util.List;

import app.common.EventPoster;

public class CustomPrescriptionTIMUIController {

  private static final String TAG = CustomPrescriptionTIMUIController.class.getSimpleName();

  /**
   * Holds the card's views. Its constructor binds them through ButterKnife, which uses the
   * generated ViewBinding class, so every annotated id must exist in the inflated layout.
   */
  static class ViewHolder {

    @BindView(R.id.tv_value)
    TextView tvValue;
    @BindView(com.torrenix.doctor.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_more)
    LinearLayout llMore;
    @BindView(R.id.right_user_icon_view)
    UserIconView userIconView;

    ViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }

  public static void onDraw(ICustomMessageViewGroup viewGroup, IMCustomMessageBean bean) {
    if (bean == null) {
      return;
    }
    LayoutInflater inflater = LayoutInflater.from(ImPushManager.getApplication());
    // Inflated without a parent, so the view gets no parent-based layout params here; the view
    // group it is added to next decides its placement.
    View view = inflater.inflate(R.layout.item_custom_prescription_view, null, false);
    viewGroup.addMessageItemView(view);
    ViewHolder holder = new ViewHolder(view);
    holder.tvTitle.setText(bean.title);
    holder.tvValue.setText(bean.value);

    // The request carries only the logged-in user's id, so the icon shows the current user's own
    // face, not the other party's.
    List<String> userIds = new ArrayList<>();
    userIds.add(V2TIMManager.getInstance().getLoginUser());
    V2TIMManager.getInstance()
        .getUsersInfo(userIds, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
          @Override
          public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
            // Only the first entry is read, matching the single id requested; a null entry or an
            // empty face URL leaves the icon as the layout left it.
            if (v2TIMUserFullInfos.get(0) == null
                || TextUtils.isEmpty(v2TIMUserFullInfos.get(0).getFaceUrl())) {
              return;
            }
            List<Object> listOfUris = new ArrayList<>();

            listOfUris.add(v2TIMUserFullInfos.get(0).getFaceUrl());
            holder.userIconView.setIconUrls(listOfUris);
            listOfUris.clear();
          }

          @Override
          public void onError(int i, String s) {

          }
        });

    // A click posts event code CHAT_PRESCRIPTION with no payload, then reports the click to Sensors analytics.
    view.setClickable(true);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        EventPoster.postCodeWithData(EventConstant.CHAT_PRESCRIPTION, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
  }
}
