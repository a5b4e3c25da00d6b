/*
 * Shows each teacher's stream in a list row that holds an RtcVideoView. convert sets up the view
 * and shows the publisher's name and audio and video mute state. It then passes the view's video
 * layout to the room's local user so the stream renders into it. The activity given to the
 * constructor is kept only to run that hand-off on the UI thread.
 */
package io.agora.education.classroom.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.torrenix.doctor.R;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

import io.agora.education.api.room.EduRoom;
import io.agora.education.api.stream.data.EduStreamInfo;
import io.agora.education.classroom.bean.ClassRoomTeacherBean;
import io.agora.education.widget.RtcVideoView;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class TeacherListAdapter<T> extends BaseQuickAdapter<ClassRoomTeacherBean, BaseViewHolder> {

    Activity mActivity;

    public TeacherListAdapter(Activity activity, List<ClassRoomTeacherBean> data) {
        super(R.layout.item_classroom_teacher,data);
        this.mActivity = activity;
    }


    public void renderStream(EduRoom room, EduStreamInfo streamInfo, @Nullable ViewGroup fLocalView) {
        // The stream view is attached inside runOnUiThread, so renderStream may be called from any
        // thread; on the UI thread it runs at once.
        mActivity.runOnUiThread(() -> {
            room.getLocalUser().setStreamView(streamInfo, room.getRoomInfo().getRoomUuid(), fLocalView);
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassRoomTeacherBean data) {
        RtcVideoView rtcView = helper.getView(R.id.rtc_view);
        rtcView.init(R.layout.layout_video_large_class, false);

        EduStreamInfo streamInfo = data.getStreamInfo();
        rtcView.setName(streamInfo.getPublisher().getUserName());
        rtcView.muteVideo(!streamInfo.getHasVideo());
        rtcView.muteAudio(!streamInfo.getHasAudio());

        renderStream(data.getRoom(), data.getStreamInfo(), rtcView.getVideoLayout());

    }
}
