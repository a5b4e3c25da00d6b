/*
 * Draws a testing-order chat card from a TestingMessageBean. The first onDraw inflates the layout,
 * adds it to the message content and removes the content frame's background. The second onDraw
 * fills an existing view. Both use setData, which writes the sub-id number, a patient line, an
 * optional detection row and the target value.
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
import com.torrenix.doctor.module.chat.bean.TestingMessageBean;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageContentHolder;

import app.chat.push.ImPushManager;

public class CustomTestingMessageTIMUIController {

  private static final String TAG = CustomTestingMessageTIMUIController.class.getSimpleName();

  static class ViewHolder {

    @BindView(R.id.tv_num)
    TextView tv_num;
    @BindView(R.id.tv_base_info)
    TextView tv_base_info;
    @BindView(R.id.tv_zhenduan)
    TextView tv_zhenduan;
    @BindView(R.id.tv_project)
    TextView tv_project;
    @BindView(R.id.ll_testing_zhenduan)
    LinearLayout ll_testing_zhenduan;

    ViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }

  public static void onDraw(ICustomMessageViewGroup viewGroup, TestingMessageBean bean) {
    if (bean == null) {
      return;
    }
    LayoutInflater inflater = LayoutInflater.from(ImPushManager.getApplication());
    View view = inflater.inflate(R.layout.item_custom_testing_message, null, false);
    viewGroup.addMessageContentView(view);
    ((MessageContentHolder) viewGroup).msgContentFrame.setBackground(null);
    setData(bean, view);
  }

  private static void setData(TestingMessageBean bean, View view) {
    ViewHolder holder = new ViewHolder(view);
    // A sub-id of 12 reads NO.12; string concatenation turns a null sub-id into NO.null.
    holder.tv_num.setText("NO." + bean.getPrescriptionSubId());
    // A gender of "1" picks the first label, and any other value, null included, picks the second.
    // Name, label and age are joined with spaces, and a fixed unit follows the age.
    holder.tv_base_info.setText(bean.getPatientName() + " "
        + ("1".equals(bean.getGender()) ? "男 " : "女 ")
        + bean.getAge() + "岁");
    // The detection row is shown when there is a detection name and hidden when there is none.
    if (!TextUtils.isEmpty(bean.getDetectionName())) {
      holder.ll_testing_zhenduan.setVisibility(View.VISIBLE);
      holder.tv_zhenduan.setText(bean.getDetectionName());
    } else {
      holder.ll_testing_zhenduan.setVisibility(View.GONE);
      // The text is cleared so a reused view cannot keep an earlier bean's detection name behind
      // the hidden row.
      holder.tv_zhenduan.setText("");
    }

    holder.tv_project.setText(bean.getTargetValue());
  }


  /**
   * Fills a view the caller already inflated with this layout, without adding it to a view group
   * or touching any background.
   */
  public static void onDraw(View view, TestingMessageBean bean, String extra) {
    if (bean == null) {
      return;
    }
    setData(bean, view);
  }


}
