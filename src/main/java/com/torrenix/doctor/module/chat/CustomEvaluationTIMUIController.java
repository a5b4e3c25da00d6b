/*
 * Draws a custom evaluation message: onDraw inflates the item layout, attaches it to the message
 * group and fills it from the bean. The logged-in user's avatar is fetched asynchronously from the
 * IM SDK and set when the callback arrives. The symptom and detail texts are set straight away
 * from the bean. Tapping the more area posts an event code for other parts of the app to handle.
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
import com.torrenix.doctor.module.main.bean.EvaluationBean;
import com.torrenix.library.utils.CollectionUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.gatherimage.UserIconView;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import app.chat.push.ImPushManager;

import java.util.ArrayList;
import java.util.List;

import app.common.EventPoster;

public class CustomEvaluationTIMUIController {

    private static final String TAG = CustomEvaluationTIMUIController.class.getSimpleName();

    static class ViewHolder {
        @BindView(R.id.tv_symptom)
        TextView tvSymptom;
        @BindView(R.id.ll_symptoms)
        LinearLayout llSymptoms;
        @BindView(R.id.tv_more)
        TextView tvMore;
        @BindView(R.id.tv_detail)
        TextView tvDetail;
        @BindView(R.id.ll_more)
        LinearLayout llMore;
        @BindView(R.id.right_user_icon_view)
        UserIconView userIconView;

        ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }

    public CustomEvaluationTIMUIController() {

    }

    /**
     * Returns without drawing anything for a null bean. The view is added to the parent before its
     * contents are set.
     */
    public static void onDraw(ICustomMessageViewGroup parent, EvaluationBean bean, MessageInfo messageInfo) {
        if (bean == null) {
            return;
        }


        View contentView = LayoutInflater.from(ImPushManager.getApplication()).inflate(R.layout.item_custom_evalution_view_new, null, false);
        parent.addMessageItemView(contentView);
        final ViewHolder viewHolder = new ViewHolder(contentView);

        List<String> ids = new ArrayList<>();
        // Only the current login user is queried, so index 0 of the result is the profile whose
        // avatar is used.
        ids.add(V2TIMManager.getInstance().getLoginUser());
        V2TIMManager.getInstance().getUsersInfo(ids, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {

                if (v2TIMUserFullInfos != null && !v2TIMUserFullInfos.isEmpty()){
                    if (v2TIMUserFullInfos.get(0)!=null && !TextUtils.isEmpty(v2TIMUserFullInfos.get(0).getFaceUrl())){
                        // The single face URL is wrapped in a list because setIconUrls takes a
                        // list.
                        List<Object> avatars = new ArrayList<>();
                        avatars.add(v2TIMUserFullInfos.get(0).getFaceUrl());
                        viewHolder.userIconView.setIconUrls(avatars);
                        avatars.clear();
                    }
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });


        EvaluationBean.QuestionDTOBean questionDTO = bean.questionDTO;
        if (questionDTO != null) {
            if (!CollectionUtils.isEmpty(questionDTO.conclusionDTOList)) {
                // Only the expert text of the first conclusion is shown.
                String conclusion = questionDTO.conclusionDTOList.get(0).conclusion.expert;
                viewHolder.tvSymptom.setText(conclusion);
            }
        }

        List<String> bzList = bean.bzList;
        if (!CollectionUtils.isEmpty(bzList)) {
            // Joins the items with a newline after each one, so ["a","b"] becomes "a\nb\n". With
            // an empty or null list, the detail text keeps its layout default.
            String desc = "";
            for (String s : bzList) {
                desc = desc + s + "\n";
            }
            viewHolder.tvDetail.setText(desc);
        }

        // Marks the item clickable, so it handles touches itself even though it has no listener of
        // its own.
        contentView.setClickable(true);

        viewHolder.llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Event code CHAT_EVALUATION_CLICK carries no data; listeners react to the code alone.
                EventPoster.postCodeWithData(EventConstant.CHAT_EVALUATION_CLICK, null);
                // Reports the click to the analytics helper after the event has been posted.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

}
