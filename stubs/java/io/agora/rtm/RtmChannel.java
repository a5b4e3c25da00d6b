// Stand-in for the Agora RTM SDK: a channel handle.
package io.agora.rtm;

public class RtmChannel {
    private final String id;

    RtmChannel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void release() {}
}
