/*
 * Binds one shared row layout for a list whose items may be MeetingInfo or PBMeetingInfo. convert
 * checks each item's runtime class, renders the escaped meeting name with an audience tag as HTML
 * in a WebView title, and fills the speaker, enrollment count, time and cover image from that
 * bean. MeetingInfo rows also get a role badge and a live-status animation; PBMeetingInfo rows
 * show a start-to-end time range and always pass false for the badge. Every row, of whichever
 * type, ends with the share button made visible and registered for child clicks.
 */
package com.torrenix.doctor2.module.education.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.torrenix.doctor.R;
import com.torrenix.doctor2.module.education.bean.MeetingInfo;
import com.torrenix.doctor2.module.education.bean.PBMeetingInfo;
import com.torrenix.doctor2.module.education.view.MeetingItemWebview;
import com.torrenix.doctor2.module.mine.bean.Task;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.torrenix.library.widget.RCImageView;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import app.imageloader.ImageLoaderHolder;

public class MeetingListAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    private int listMode;//列表类型

    public Task task;

    /**
     * The row layout is fixed here; callers choose only listMode and task.
     */
    public MeetingListAdapter(int listMode, Task task) {
        super(R.layout.item_meeting_list_view);
        this.listMode = listMode;
        this.task = task;
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // Items of any other type skip both branches and only get the share button set up at the
        // end.
        if (item instanceof MeetingInfo) {
            MeetingInfo meetingInfo = (MeetingInfo) item;
            // The row whose index is 1 passes false to setVisible for its divider; every other
            // index passes true.
            helper.setVisible(R.id.v2_mt_item_divider_id, 1 != meetingInfo.index);
            WebView tv = (MeetingItemWebview) helper.getView(R.id.v2_mt_item_meeting_title);
            // audienceType 0 adds the 医教会 tag and 1 adds the 患教会 tag; both strings share one
            // template, and the name goes in escaped through htmlText.
            if (meetingInfo.audienceType == 0) {
                String html = String.format("<html><body style='margin:0;padding:0'><font style=\"color: #333333;font-size: 14px;\">%s</font>\n<font style=\"color: #FE6057;font-size: 12px;background-color:#FEE6E5;border-radius:10px;padding-left:5px;padding-right:5px;padding-top:2px;padding-bottom:2px;white-space:nowrap\">%s</font></body></html>", htmlText(meetingInfo.name), "医教会");
                tv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                JSHookAop.loadDataWithBaseURL(tv,null,html,"text/html", "utf-8", null);
            } else if (1 == meetingInfo.audienceType) {
                String html = String.format("<html><body style='margin:0;padding:0'><font style=\"color: #333333;font-size: 14px;\">%s</font>\n<font style=\"color: #FE6057;font-size: 12px;background-color:#FEE6E5;border-radius:10px;padding-left:5px;padding-right:5px;padding-top:2px;padding-bottom:2px;white-space:nowrap\">%s</font></body></html>", htmlText(meetingInfo.name), "患教会");
                tv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                JSHookAop.loadDataWithBaseURL(tv,null,html,"text/html", "utf-8", null);
            }
            helper.setText(R.id.v2_mt_item_meeting_speaker, "主讲人：" + meetingInfo.lecturerNames);
            helper.setText(R.id.v2_mt_item_meeting_cnt, "报名人数：" + meetingInfo.enrollmentCount);
            // reserveStartTime must be non-null and at least 16 characters long, or substring
            // throws. For a value shaped yyyy-MM-dd HH:mm:ss, characters 0 to 16 keep yyyy-MM-dd
            // HH:mm and drop the seconds.
            helper.setText(R.id.v2_mt_item_meeting_duration, "会议时间：" + meetingInfo.reserveStartTime.substring(0, 16));
            // A userType of 0 gives the badge 主讲 and 1 gives 已报名; any other value passes false to
            // setGone and leaves the badge text unchanged.
            if (0 == meetingInfo.userType) {//主讲
                helper.setGone(R.id.v2_mt_item_ut_txt_id, true);
                helper.setText(R.id.v2_mt_item_ut_txt_id, "主讲");
            } else if (1 == meetingInfo.userType) {//已报名
                helper.setGone(R.id.v2_mt_item_ut_txt_id, true);
                helper.setText(R.id.v2_mt_item_ut_txt_id, "已报名");
            } else {
                helper.setGone(R.id.v2_mt_item_ut_txt_id, false);
            }
            TextView tv_ing = helper.getView(R.id.v2_mt_item_meeting_status);
            RCImageView tg = helper.getView(R.id.v2_mt_item_cover_id);
            tg.setRadius(20);
            // Index 0 of getCompoundDrawables is the left drawable. The status TextView must have
            // an AnimationDrawable there, or the cast throws; if it is null, start or stop throws.
            AnimationDrawable adraw = (AnimationDrawable) tv_ing.getCompoundDrawables()[0];
            // meetingStatus 1 is the in-progress state, so only then is the animation started and
            // the status view shown. Every other status stops the animation, and a recycled row's
            // drawable does not keep running.
            if (1 == meetingInfo.meetingStatus) {
                adraw.start();
                helper.setGone(R.id.v2_mt_item_meeting_status, true);
                ImageLoaderHolder.getInstance().display(tg,meetingInfo.liveListCover,R.drawable.ic_more_picture_gray);
            } else {
                adraw.stop();
                helper.setGone(R.id.v2_mt_item_meeting_status, false);
                ImageLoaderHolder.getInstance().display(tg,meetingInfo.liveListCover,R.drawable.ic_more_picture_gray);
            }
        } else if (item instanceof PBMeetingInfo) {
            PBMeetingInfo pbMeetingInfo = (PBMeetingInfo) item;
            helper.setVisible(R.id.v2_mt_item_divider_id, 1 != pbMeetingInfo.index);
            WebView tv = (MeetingItemWebview) helper.getView(R.id.v2_mt_item_meeting_title);
            if (pbMeetingInfo.audienceType == 0) {
                String html = String.format("<html><body style='margin:0;padding:0'><font style=\"color: #333333;font-size: 14px;\">%s</font>\n<font style=\"color: #FE6057;font-size: 12px;background-color:#FEE6E5;border-radius:10px;padding-left:5px;padding-right:5px;padding-top:2px;padding-bottom:2px;white-space:nowrap\">%s</font></body></html>", htmlText(pbMeetingInfo.name), "医教会");
                tv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                JSHookAop.loadDataWithBaseURL(tv,null,html,"text/html", "utf-8", null);
            } else if (1 == pbMeetingInfo.audienceType) {
                String html = String.format("<html><body style='margin:0;padding:0'><font style=\"color: #333333;font-size: 14px;\">%s</font>\n<font style=\"color: #FE6057;font-size: 12px;background-color:#FEE6E5;border-radius:10px;padding-left:5px;padding-right:5px;padding-top:2px;padding-bottom:2px;white-space:nowrap\">%s</font></body></html>", htmlText(pbMeetingInfo.name), "患教会");
                tv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                JSHookAop.loadDataWithBaseURL(tv,null,html,"text/html", "utf-8", null);
            }
            helper.setText(R.id.v2_mt_item_meeting_speaker, "主讲人：" + pbMeetingInfo.lecturerNames);
            helper.setText(R.id.v2_mt_item_meeting_cnt, "报名人数：" + pbMeetingInfo.enrollmentCount);
            // The time range needs both times; if either is null the row shows a dash. With both
            // shaped yyyy-MM-dd HH:mm:ss, the result is the start's yyyy-MM-dd HH:mm, a hyphen,
            // then the finish's HH:mm taken from characters 11 to 16.
            if (pbMeetingInfo.reserveStartTime != null && pbMeetingInfo.reserveFinishTime != null) {
                helper.setText(R.id.v2_mt_item_meeting_duration, "会议时间：" + pbMeetingInfo.reserveStartTime.substring(0, 16) + "-" + pbMeetingInfo.reserveFinishTime.substring(11, 16));
            } else {
                helper.setText(R.id.v2_mt_item_meeting_duration, "会议时间：-");
            }
            helper.setGone(R.id.v2_mt_item_ut_txt_id, false);

            RCImageView tg = helper.getView(R.id.v2_mt_item_cover_id);
            tg.setRadius(20);
            // ic_more_picture_gray is passed as the placeholder resource for the cover load.
            ImageLoaderHolder.getInstance().display(tg,pbMeetingInfo.liveListCover,R.drawable.ic_more_picture_gray);
        }
        helper.setVisible(R.id.btn_mt_item_meeting_share,true);
        // The share button is registered on every bind, so clicks on it reach the adapter's
        // child-click handling and not the whole row.
        helper.addOnClickListener(R.id.btn_mt_item_meeting_share);
    }

    /**
     * TextUtils.htmlEncode escapes characters such as < and &, so a name like A&B becomes A&amp;B
     * and shows literally instead of as markup. A null name stays null, and String.format then
     * writes the text null into the page.
     */
    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

}
