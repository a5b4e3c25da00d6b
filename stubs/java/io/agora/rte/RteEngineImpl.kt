// Stand-in for AgoraEducation's RTE engine: the RTM client and RTC engine; no media engine runs here, so role, mute and publish calls do nothing.
package io.agora.rte

import io.agora.rtc.RtcEngine
import io.agora.rtm.RtmClient

object RteEngineImpl {
    val rtmClient = RtmClient()
    val rtcEngine = RtcEngine()

    fun setClientRole(channelId: String, role: Int) {}

    fun muteLocalStream(muteLocalAudio: Boolean, muteLocalVideo: Boolean) {}

    fun publish(channelId: String) {}
}
