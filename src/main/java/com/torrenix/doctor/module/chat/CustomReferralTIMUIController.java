/*
 * Renders a referral chat card from a ReferralInfoBean, and draws nothing for a null bean. One
 * onDraw inflates a fresh layout and adds it to a message view group; the other fills a view the
 * caller already has. Both go through setData. setData writes the disease names joined by commas,
 * a picture-count line or a fallback text, and one key/value row per DTO entry. It also sets a
 * click listener that posts an event.
 */
package com.torrenix.doctor.module.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrenix.doctor.R;
import com.torrenix.doctor.app.BaseApp;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.main.bean.ReferralInfoBean;
import com.torrenix.library.utils.CollectionUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;

import app.chat.push.ImPushManager;

import java.util.List;

import app.common.EventPoster;

public class CustomReferralTIMUIController {

  private static final String TAG = CustomReferralTIMUIController.class.getSimpleName();

  /**
   * Builds one row from a fixed layout, showing the key followed by a full-width colon, then the
   * value.
   */
  private static View createItemView(ReferralInfoBean.DtoListBean bean) {
    View view = View.inflate(BaseApp.getContext(), R.layout.item_custom_entry, null);
    TextView title = view.findViewById(com.torrenix.doctor.R.id.tv_title);
    TextView content = view.findViewById(R.id.tv_content);
    title.setText(bean.key + "：");
    content.setText(bean.value);
    return view;
  }

  /**
   * Appends the separator after every item, then drops the last character. For ["a","b"] and ',',
   * the builder holds "a,b," and the result is "a,b". With an empty list, substring(0, -1) throws,
   * so the list must hold at least one item, as setData checks.
   */
  public static String listToString(List<String> list, char separator) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < list.size(); i++) {
      sb.append(list.get(i)).append(separator);
    }
    return sb.toString().substring(0, sb.toString().length() - 1);
  }


  public static void onDraw(ICustomMessageViewGroup viewGroup, ReferralInfoBean bean) {
    if (bean == null) {
      return;
    }
    LayoutInflater inflater = LayoutInflater.from(ImPushManager.getApplication());
    View view = inflater.inflate(R.layout.item_custom_referral_view, null, false);
    viewGroup.addMessageContentView(view);
    setData(bean, view);
  }

  private static void setData(ReferralInfoBean bean, View view) {
    ViewHolder holder = new ViewHolder(view);
    List<ReferralInfoBean.DtoListBean> list = bean.dtoList;
    List<String> disease = bean.diseaseList;
    // When CollectionUtils reports the list empty, a fixed placeholder is shown instead of calling
    // listToString, which needs at least one item.
    if (!CollectionUtils.isEmpty(disease)) {
      holder.tvDisease.setText(listToString(disease, ','));
    } else {
      holder.tvDisease.setText("无");
    }

    List<String> pdfs = bean.picUrlArr;
    if (!CollectionUtils.isEmpty(pdfs)) {
      // The %1$s slot receives the picture count; for example, three URLs put 3 into the fixed
      // text.
      holder.tvEvidence.setText(String.format("已上传图片(%1$s张)", pdfs.size()));
    } else {
      holder.tvEvidence.setText("就诊凭证不在身边或者遗失");
    }

    // Old rows are removed first, so a view reused through the second onDraw does not keep rows
    // from an earlier bean.
    holder.llEntry.removeAllViews();
    if (!CollectionUtils.isEmpty(list)) {
      for (int i = 0; i < list.size(); i++) {
        holder.llEntry.addView(createItemView(list.get(i)));
      }
    }
    view.setClickable(true);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        // A click posts event code CHAT_REFERRAL with no payload, then reports the click to analytics.
        EventPoster.postCodeWithData(EventConstant.CHAT_REFERRAL, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
  }

  /**
   * Fills a view the caller already inflated with the referral layout, skipping inflation and
   * attachment to a message view group.
   */
  public static void onDraw(View view, ReferralInfoBean bean, String extra) {
    if (bean == null) {
      return;
    }
    setData(bean, view);
  }


  static class ViewHolder {

    @BindView(R.id.tv_more)
    TextView tvMore;
    @BindView(R.id.ll_entry)
    LinearLayout llEntry;
    @BindView(R.id.tv_disease)
    TextView tvDisease;
    @BindView(R.id.tv_evidence)
    TextView tvEvidence;

    ViewHolder(View view) {
      ButterKnife.bind(this, view);
    }

  }
}
