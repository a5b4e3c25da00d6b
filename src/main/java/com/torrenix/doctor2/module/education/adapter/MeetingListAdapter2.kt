/*
 * Binds meeting list rows: each MeetingListRecord gets an HTML title in a web view, speaker and
 * reservation labels, a cover, a time or replay-duration line, and two action buttons whose
 * visibility and text follow meetingStatus. The preview button's original text is cached in its
 * tag on first bind so that recycled rows can restore it. Taps on the preview button are reported
 * through the adapter's child-click mechanism.
 */
package com.torrenix.doctor2.module.education.adapter

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import app.imageloader.ImageLoaderHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.education.bean.MeetingListRecord
import com.torrenix.doctor2.module.education.view.MeetingItemWebview
import com.torrenix.library.widget.RCImageView
import com.ruffian.library.widget.RTextView

class MeetingListAdapter2 : BaseQuickAdapter<MeetingListRecord, BaseViewHolder>(R.layout.item_disease_meeting_list_view) {
    init {

        // Registers the preview button for child-click callbacks; the detail button is not
        // registered here, so its taps are not reported this way.
        addChildClickViewIds(R.id.btn_mt_item_meeting)

    }

    /**
     * Splits a count of seconds into zero-padded hours, minutes and seconds: 3725 gives hours 1,
     * temp 125, minutes 2 and seconds 5, so "01 小时 02 分钟 05 秒". Hours are not capped at 24.
     */
    private fun formatDuration(time: Int): String {
        val hours = time / 60 / 60
        var temp = time - hours * 60 * 60
        val minutes = temp / 60
        temp = time % 60
        val second: Int = temp
        return String.format("%02d", hours) + " 小时 " + String.format("%02d", minutes) + " 分钟 " + String.format("%02d", second) + " 秒"
    }

    @SuppressLint("ResourceAsColor")
    override fun convert(holder: BaseViewHolder, item: MeetingListRecord) {
        val webview = holder.getView<MeetingItemWebview>(R.id.v2_mt_item_meeting_title)

        // Texts are HTML-escaped before they are placed into the page
         val textHtml =
            String.format("<html><body style='margin:0;padding:0'><font style=\"color: #333333;font-size: 14px;\">%s</font>\n<font style=\"color: #FE6057;font-size: 12px;background-color:#FEE6E5;border-radius:10px;padding-left:5px;padding-right:5px;padding-top:2px;padding-bottom:2px;white-space:nowrap\">%s</font></body></html>",
                item.name?.let { TextUtils.htmlEncode(it) },
                item.audienceName?.let { TextUtils.htmlEncode(it) }
            )
        webview.loadDataWithBaseURL(null, textHtml, "text/html", "utf-8", null)


        val userStatus = item.userType
        holder.setVisible(R.id.v2_mt_item_ut_txt_id, userStatus == 0)

        holder.setText(
            R.id.v2_mt_item_meeting_speaker, "主讲人：" + item.lecturerNameList?.joinToString(",")
        )

        holder.setText(
            R.id.v2_mt_item_meeting_cnt,
            "预约人数：" + item.enrollmentCount
        )

        // Both actual times must be non-empty and at least 16 characters long, since substring
        // throws otherwise; the start keeps characters 0–15 and the finish only characters 11–15.
        // For statuses 0 to 3 the when block below overwrites this text, so it remains only for
        // other statuses.
        if (!item.actualStartTime.isNullOrEmpty() && !item.actualFinishTime.isNullOrEmpty()) {
            holder.setText(
                R.id.v2_mt_item_meeting_duration,
                "直播时间：" + (item.actualStartTime?.substring(0, 16) ?: "") + " - " + (item.actualFinishTime?.substring(11, 16) ?: "")
            )
        }

        // 状态相关的
        val btnPreview = holder.getView<RTextView>(R.id.btn_mt_item_meeting)
        // Caches the layout's original button text once per view; status 0 restores it from the
        // tag after a recycled row showed the replay label.
        if (btnPreview.tag == null) btnPreview.tag = btnPreview.text
        val btnDetail = holder.getView<RTextView>(R.id.btn_mt_item_meeting_already)
        val textMeetingStatus = holder.getView<TextView>(R.id.v2_mt_item_meeting_status)
        val ivPic = holder.getView<RCImageView>(R.id.v2_mt_item_cover_id)
        ivPic.setRadius(20)
        // Assumes the status view's left compound drawable is an AnimationDrawable; the cast
        // throws if it is missing or of another type.
        val startAnim = textMeetingStatus.compoundDrawables[0] as AnimationDrawable
        // Only status 1 runs the animation and shows the status view; both branches load the same
        // cover with the same placeholder.
        if (item.meetingStatus == 1) {
            startAnim.start() // 动画
            holder.setGone(R.id.v2_mt_item_meeting_status, false)
            ImageLoaderHolder.getInstance().load(ivPic, item.listPageImage, R.drawable.ic_more_picture_gray)
        } else {
            // 动画
            startAnim.stop()
            holder.setGone(R.id.v2_mt_item_meeting_status, true)
            ImageLoaderHolder.getInstance().load(ivPic, item.listPageImage, R.drawable.ic_more_picture_gray)
        }
        when(item.meetingStatus){
            0 -> {
                btnDetail.setText("已预约")

                // A nonzero audienceType hides both buttons; otherwise isEnrollment, which must
                // not be null, shows the detail button when true and the preview button when
                // false.
                if (item.audienceType != 0) {
                    btnDetail.visibility = View.GONE
                    btnPreview.visibility = View.GONE
                } else {
                    btnDetail.visibility = if (item.isEnrollment!!) View.VISIBLE else View.GONE
                    btnPreview.visibility = if (item.isEnrollment!!) View.GONE else View.VISIBLE
                    btnPreview.text = btnPreview.tag as CharSequence
                }
                holder.setText(
                    R.id.v2_mt_item_meeting_duration,
                    "会议时间：" + item.reserveStartTime
                )
            }
            1 ->{
                btnPreview.visibility = View.GONE
                btnDetail.visibility = View.GONE
                holder.setText(
                    R.id.v2_mt_item_meeting_duration,
                    "会议时间：" + item.reserveStartTime
                )
            }
            2,3 ->{
                btnDetail.visibility = View.GONE
                // A null showReplay counts as false and shows the detail button; replayDuration
                // must be non-null for formatDuration.
                if (item.showReplay == true) {
                    btnPreview.visibility = View.VISIBLE
                    btnPreview.setText("观看回放")
                    btnDetail.visibility = View.GONE
                } else {
                    btnDetail.visibility = View.VISIBLE
                    btnDetail.setText("查看详情")
                    btnPreview.visibility = View.GONE
                }
                holder.setText(
                    R.id.v2_mt_item_meeting_duration,
                    "回放时长：" + this.formatDuration(item.replayDuration!!)
                )
            }
            else -> {
                btnPreview.visibility = View.GONE
                btnDetail.visibility = View.GONE
            }
        }
    }
}
