// Stand-in for the Agora RTM SDK: channel events (the app passes none).
package io.agora.rtm;

public interface RtmChannelListener {
}
