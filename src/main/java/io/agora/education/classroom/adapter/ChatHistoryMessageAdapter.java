/*
 * Binds each history chat message to a row. Sender name, message text and avatar are set straight
 * from the entry, and the timestamp string is cut down to month, day, hour and minute. Null or
 * empty text fields show as empty. An empty timestamp, or one without whitespace, leaves the time
 * view blank.
 */
package io.agora.education.classroom.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torrenix.basics.view.widget.CircleImageView;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

import io.agora.education.service.bean.response.HistoryMessageResponse;
import com.torrenix.doctor.R;

import java.util.List;

import app.imageloader.ImageLoaderHolder;

public class ChatHistoryMessageAdapter extends BaseQuickAdapter<HistoryMessageResponse.DataBean, BaseViewHolder> {

    public ChatHistoryMessageAdapter(int layoutResId, @Nullable List<HistoryMessageResponse.DataBean> data) {
        super(layoutResId, data);
    }

    private String checkStringNull(String msg) {
        return TextUtils.isEmpty(msg) ? "" : msg;
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryMessageResponse.DataBean data) {
        TextView tvName = helper.getView(R.id.tv_name);
        CircleImageView ivHead = helper.getView(com.torrenix.doctor.R.id.iv_header);
        TextView tvContent = helper.getView(com.torrenix.doctor.R.id.tv_content);

        tvName.setText(checkStringNull(data.getName()));
        tvContent.setText(checkStringNull(data.getPayload()));

        ImageLoaderHolder.getInstance().load(ivHead, checkStringNull(data.getHeadImage()), com.torrenix.doctor.R.drawable.v2_ic_doctor_default);

        TextView tvTime = helper.getView(com.torrenix.doctor.R.id.tv_time);

        String time = data.getMs();

        // Setting "" before returning clears any time left over from a recycled row.
        if (TextUtils.isEmpty(time)) {
            tvTime.setText("");
            return;
        }

        // Date and time parts, shown as "month-day hour:minute"
        String[] timeSplits = time.split("\\s+");

        // A single token means no time part follows the date, so there is nothing to format.
        if (timeSplits == null || timeSplits.length == 1) {
            tvTime.setText("");
            return;
        }

        // Expects the date part as year-month-day; index 0, the year, is dropped.
        String[] yyYYmm = timeSplits[0].split("-");
        String month = yyYYmm[1];
        String day = yyYYmm[2];

        String[] HHmm = timeSplits[1].split(":");
        String HH = HHmm[0];
        String mm = HHmm[1];

        // A value shaped yyyy-MM-dd HH:mm:ss yields MM-dd HH:mm here, so the seconds are dropped
        // as well.
        tvTime.setText(month + "-" + day + " " + HH + ":" + mm);

    }
}
