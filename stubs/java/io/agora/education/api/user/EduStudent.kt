// Stand-in for Agora's EduSDK: the local (student) user of a classroom: its stream, its stream views and its chat; no media flows here, so a stream view is an empty SurfaceView.
package io.agora.education.api.user

import android.view.SurfaceView
import android.view.ViewGroup
import io.agora.education.api.EduCallback
import io.agora.education.api.message.EduMsg
import io.agora.education.api.room.EduRoom
import io.agora.education.api.stream.data.EduStreamEvent
import io.agora.education.api.stream.data.EduStreamInfo
import io.agora.education.api.stream.data.EduStreamStateChangeType
import io.agora.education.api.stream.data.LocalStreamInitOptions
import io.agora.education.api.stream.data.VideoSourceType
import io.agora.education.api.user.data.EduUserInfo
import io.agora.education.api.user.listener.EduUserEventListener

class EduStudent internal constructor(val userInfo: EduUserInfo, private val room: EduRoom) {
    var eventListener: EduUserEventListener? = null
    var stream: EduStreamInfo? = null
        private set
    private val views = HashMap<String, SurfaceView>()

    fun initOrUpdateLocalStream(options: LocalStreamInitOptions, callback: EduCallback<EduStreamInfo>) {
        val old = stream
        val s = EduStreamInfo(options.streamUuid, options.streamName, VideoSourceType.CAMERA, options.enableCamera, options.enableMicrophone, userInfo)
        stream = s
        val event = EduStreamEvent(s, userInfo)
        when {
            old == null -> room.toOthers { l, r -> l.onRemoteStreamsAdded(listOf(event), r) }
            old.hasVideo != s.hasVideo || old.hasAudio != s.hasAudio -> {
                val type = if (old.hasVideo == s.hasVideo) EduStreamStateChangeType.Audio
                else if (old.hasAudio == s.hasAudio) EduStreamStateChangeType.Video else EduStreamStateChangeType.VideoAudio
                room.toOthers { l, r -> l.onRemoteStreamUpdated(event, type, r) }
            }
        }
        EduRoom.post { callback.onSuccess(s) }
    }

    fun setStreamView(stream: EduStreamInfo, channelId: String, viewGroup: ViewGroup?) {
        val view = views[stream.streamUuid]
        (view?.parent as? ViewGroup)?.removeView(view)
        if (viewGroup == null) {
            views.remove(stream.streamUuid)
            return
        }
        val v = view ?: SurfaceView(viewGroup.context).also { views[stream.streamUuid] = it }
        viewGroup.addView(v, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun sendRoomChatMessage(message: String, callback: EduCallback<EduMsg>) {
        val msg = EduMsg(userInfo, message, System.currentTimeMillis())
        room.toOthers { l, r -> l.onRoomChatMessageReceived(msg, r) }
        EduRoom.post { callback.onSuccess(msg) }
    }
}
