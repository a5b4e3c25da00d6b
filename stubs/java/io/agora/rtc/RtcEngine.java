// Stand-in for the Agora RTC engine (native in the served full-sdk): keeps whether audio is enabled; no audio runs here.
package io.agora.rtc;

public class RtcEngine {
    private boolean audioEnabled = true;

    public int enableAudio() {
        audioEnabled = true;
        return 0;
    }

    public int disableAudio() {
        audioEnabled = false;
        return 0;
    }
}
