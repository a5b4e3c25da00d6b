// Stand-in for the Agora RTM SDK: creates channel handles by id.
package io.agora.rtm;

public class RtmClient {
    public RtmChannel createChannel(String channelId, RtmChannelListener listener) {
        return new RtmChannel(channelId);
    }
}
